/*
 * Computes MD5 digests of a UTF-8 string, a byte array or a file's contents. Each call takes a
 * fresh MessageDigest, so calls share no state, and every path ends in toHex.
 */
package com.ellaza.controller.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要, 结果为32位小写十六进制字符串.
 */
public class MD5Util {
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private static MessageDigest newDigest() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Each byte becomes two chars, high nibble first. The mask after the shift drops the sign
	 * bits; for example, byte 0xA3 (-93) gives 'a' and then '3'.
	 */
	private static String toHex(byte[] bytes) {
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
			out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
		}
		return new String(out);
	}

	public static String getMD5String(String s) {
		try {
			return getMD5String(s.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getMD5String(byte[] bytes) {
		return toHex(newDigest().digest(bytes));
	}

	public static String getFileMD5String(File file) throws IOException {
		MessageDigest digest = newDigest();
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int n;
			// Reads 8 KB at a time until read returns -1. The stream is closed in finally even
			// when reading throws.
			while ((n = in.read(buffer)) > 0) {
				digest.update(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		return toHex(digest.digest());
	}
}
