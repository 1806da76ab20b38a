/*
 * Gzips a string and carries the result as Base64 text, and reverses those two steps; both
 * directions turn text into bytes with the platform default charset.
 */
package com.galritra.util;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipHelper {
	private static int BUFFERSIZE = 1024;
	
	public static String compress(String str) throws IOException {
		if (TextUtils.isEmpty(str)) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream(str.length());
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		gzip.write(str.getBytes());
		// Closing the gzip stream writes its trailer, so the bytes must be read out of the buffer
		// only after this.
		gzip.close();
		out.close();
		byte[] arr =  out.toByteArray();
		out.flush();
		out.close();
		return Base64.encodeToString(arr, Base64.DEFAULT);
	}
	
	/**
	 * Returns an empty string for empty input and null when the decoded bytes fail to gunzip.
	 */
	public static String decompressForGzip(String str) {
		if (TextUtils.isEmpty(str)) {
			return "";
		}
		byte[] arr =  Base64.decode(str, Base64.DEFAULT);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ByteArrayInputStream in = new ByteArrayInputStream(arr);
			GZIPInputStream gunzip = new GZIPInputStream(in);
			byte[] buffer = new byte[BUFFERSIZE];
			int n;
			while ((n = gunzip.read(buffer, 0, buffer.length)) > 0) {
				out.write(buffer, 0, n);
			}
			// toString()使用平台默认编码，也可以显式的指定如toString("GBK")
			gunzip.close();
			in.close();
			out.close();
			return  out.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
