/*
 * Wraps android.util.Base64: encoding never inserts line breaks, and decoding takes the default
 * flags.
 */
package com.telvora.yd.requset;

// 标准 Base64 编解码：编码不换行，解码忽略换行
public class Base64 {

	public static byte[] encode(byte[] data) {
		return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(byte[] data) {
		return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
	}
}
