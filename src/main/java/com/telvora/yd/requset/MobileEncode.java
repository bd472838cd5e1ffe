/*
 * Turns text into Triple DES CBC ciphertext wrapped in Base64, and back again, using the fixed key
 * and IV constants below. It also computes SHA-1 and MD5 digests of byte arrays. Every method
 * catches its own exceptions and prints the stack trace instead of throwing: the byte helpers then
 * return null and the two string codecs return "".
 */
package com.telvora.yd.requset;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class MobileEncode {
	/**
	 * Both constants are converted with getBytes() on every call, so encoding and decoding only
	 * agree while these values stay the same.
	 */
	public static final String KEY_UDB = "YOUR_3DES_KEY_24_BYTES__";
	public static final String KEYIV_UDB = "01020312";



	public MobileEncode() {
	}

	/**
	 * Returns null, not an empty array, for both null and "" input.
	 */
	public static byte[] StringtoBytesArray(String s) {
		byte bytes[] = null;
		if (!"".equals(s) && s != null)
			try {
				bytes = s.getBytes("UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		return bytes;
	}

	public static byte[] encodedSHA1(byte[] input) {
		byte digest[] = null;
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			md.update(input);
			digest = md.digest();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return digest;
	}
	
	public static byte[]  encodeedMd5(byte[] string) {
	    byte[] buf=null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5"); 
			md.reset(); 
			md.update(string);
			 buf = md.digest(); 
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return buf;
	}

	// 加密
	public static String allEncode(String data) {
		try {
			byte[] dataArray = StringtoBytesArray(data);
			
			byte[] CBCArray = Des3.des3EncodeCBC(KEY_UDB.getBytes(),KEYIV_UDB.getBytes(), dataArray);

			String value = new String(Base64.encode(CBCArray));
			return value;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	

	// 解密
	public static String allDencode(String dencodeData) {
		try {
			// A null argument throws here and lands in the catch, so the method returns "".
			byte[] data=Base64.decode(dencodeData.getBytes());
			byte[] decode = Des3.des3DecodeCBC(KEY_UDB.getBytes(),KEYIV_UDB.getBytes(), data);
			
			return new String(decode,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	
	

}
