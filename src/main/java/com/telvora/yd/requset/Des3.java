/*
 * Encrypts and decrypts byte arrays with Triple DES in CBC mode with PKCS5 padding, building a new
 * Cipher for each call.
 */
package com.telvora.yd.requset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

// 3DES（DESede/CBC/PKCS5Padding）加解密
public class Des3 {

	public static byte[] des3EncodeCBC(byte[] key, byte[] keyiv, byte[] data) throws Exception {
		return cipher(Cipher.ENCRYPT_MODE, key, keyiv).doFinal(data);
	}

	public static byte[] des3DecodeCBC(byte[] key, byte[] keyiv, byte[] data) throws Exception {
		return cipher(Cipher.DECRYPT_MODE, key, keyiv).doFinal(data);
	}

	private static Cipher cipher(int mode, byte[] key, byte[] keyiv) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		// DESedeKeySpec needs at least 24 key bytes and throws if fewer are given; the IV must be
		// 8 bytes, the DES block size. Any failure propagates as the declared Exception.
		cipher.init(mode, SecretKeyFactory.getInstance("desede").generateSecret(new DESedeKeySpec(key)),
				new IvParameterSpec(keyiv));
		return cipher;
	}
}
