/*
 * Sends GalriTraInfo's requests over HttpURLConnection and returns the response body as a UTF-8
 * string. A GET puts the encoded parameters in the query. A POST first builds the whole body in
 * memory: a multipart form if any value is the path of an existing file, a URL-encoded form
 * otherwise. It then writes the body in 8 KB chunks and reports percent progress after each one.
 * Any non-200 status or I/O failure becomes a GalriTraException, and the connection is
 * disconnected in every case.
 */
package com.galritra.net;

import android.content.Context;

import com.galritra.ilistener.UpdataProgressListener;

import org.apache.http.HttpVersion;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The HTTP calls of GalriTraInfo: GET with the parameters in the query, POST as a form, or as a
 * multipart form when a parameter names a file on the device (the image uploads); and a plain
 * HTTP client for the voice downloads.
 */
public class Utility {
	/**
	 * Separates the multipart parts, so it must never appear inside any part's content.
	 */
	private static final String BOUNDARY = "7cd4a6d158c";
	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;

	public static String openUrl(String url, String method, GalriTraParameters params) throws GalriTraException {
		return openUrl(url, method, params, null);
	}

	public static String openUrl(String url, String method, GalriTraParameters params,
			UpdataProgressListener listener) throws GalriTraException {
		HttpURLConnection conn = null;
		try {
			if ("GET".equalsIgnoreCase(method)) {
				String query = encodeUrl(params);
				// If url already contains '?', the parameters are joined with '&'; with no
				// parameters the url is used unchanged.
				conn = (HttpURLConnection) new URL(query.length() == 0 ? url
						: url + (url.contains("?") ? "&" : "?") + query).openConnection();
				conn.setRequestMethod("GET");
				setTimeouts(conn);
			} else {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				setTimeouts(conn);
				byte[] body;
				if (hasFile(params)) {
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
					body = multipart(params);
				} else {
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					body = encodeUrl(params).getBytes("UTF-8");
				}
				// The length is known in advance because the body was built in full, so the
				// connection can send it in fixed-length mode.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				int chunk = 8 * 1024;
				for (int off = 0; off < body.length; off += chunk) {
					out.write(body, off, Math.min(chunk, body.length - off));
					if (listener != null) {
						// The long cast keeps bytes times 100 from overflowing int for bodies
						// larger than about 21 MB. Example: a 20000-byte body reports 40, 81 and
						// then 100.
						listener.getProgress((int) ((long) Math.min(off + chunk, body.length) * 100 / body.length));
					}
				}
				out.close();
			}
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				// The error body, if there is one, becomes the message, together with the status.
				throw new GalriTraException(read(conn.getErrorStream()), status);
			}
			return read(conn.getInputStream());
		} catch (IOException e) {
			throw new GalriTraException(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * The client the voice downloads run on.
	 */
	public static DefaultHttpClient getHttpClient(Context context) {
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, READ_TIMEOUT);
		return new DefaultHttpClient(params);
	}

	/**
	 * Null params give an empty result, and entries with a null value are skipped. Example: a=1,
	 * b=null, c="x y" encode to a=1&c=x+y.
	 */
	public static String encodeUrl(GalriTraParameters params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params == null) {
			return "";
		}
		for (int i = 0; i < params.size(); i++) {
			String value = params.getValue(i);
			if (value == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(params.getKey(i), "UTF-8")).append('=')
					.append(URLEncoder.encode(value, "UTF-8"));
		}
		return sb.toString();
	}

	private static boolean hasFile(GalriTraParameters params) {
		for (int i = 0; params != null && i < params.size(); i++) {
			if (isFile(params.getValue(i))) {
				return true;
			}
		}
		return false;
	}

	private static boolean isFile(String value) {
		// A value counts as a file only if it starts with '/' and names an existing regular file,
		// so other text starting with '/' stays a text field.
		return value != null && value.startsWith("/") && new File(value).isFile();
	}

	private static byte[] multipart(GalriTraParameters params) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < params.size(); i++) {
			String key = params.getKey(i);
			String value = params.getValue(i);
			if (value == null) {
				continue;
			}
			out.write(("--" + BOUNDARY + "\r\n").getBytes("UTF-8"));
			if (isFile(value)) {
				File file = new File(value);
				out.write(("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + file.getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				InputStream in = new FileInputStream(file);
				copy(in, out);
				in.close();
			} else {
				// Text fields are sent without a content type.
				out.write(("Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n" + value).getBytes("UTF-8"));
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		// The closing boundary ends with an extra "--" after the boundary text.
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}

	private static String read(InputStream in) throws IOException {
		// A null stream, which getErrorStream can return, reads as empty.
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out);
		in.close();
		return out.toString("UTF-8");
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}

	private static void setTimeouts(HttpURLConnection conn) {
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
	}
}
