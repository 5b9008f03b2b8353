/*
 * Sends form-encoded POST requests and reads the reply as text. encodeParams builds the body, the
 * request writes it, and readBody turns a 2xx response into a string. Any IOException along the
 * way ends in an empty string, and TIMEOUT is shared with the other helpers of this package.
 */
package com.lorritra.library.utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 访问服务器
 */
public class CloudHelper {
	/**
	 * Milliseconds, used here for both the connect and read timeouts, and also read by
	 * CommonHelper and FileHelper.
	 */
	static final int TIMEOUT = 15000;

	private CloudHelper() {

	}

	/**
	 * POST表单，返回服务器的响应内容，失败时返回空字符串
	 * 
	 * @param url
	 * @param params
	 *            可为null
	 * @param charset
	 *            编码方式(UTF-8，gb2312)
	 * @return
	 */
	public static String getStringDataOfCloudByPostMap(String url, Map<String, String> params,
			String charset) {
		HttpURLConnection conn = null;
		try {
			// An unknown charset name throws UnsupportedEncodingException, which is an
			// IOException, so it also yields the empty string.
			byte[] data = encodeParams(params, charset).getBytes(charset);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=" + charset);
			OutputStream os = conn.getOutputStream();
			os.write(data);
			// Closing the output ends the request body before the response is read.
			os.close();
			return readBody(conn, charset);
		} catch (IOException e) {
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 表单编码的参数，params可为null */
	public static String encodeParams(Map<String, String> params, String charset) throws IOException {
		StringBuilder body = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				String value = entry.getValue() == null ? "" : entry.getValue();
				// URLEncoder turns spaces into '+' and escapes reserved characters, so a map
				// iterating {"a":"x y","b":null} becomes "a=x+y&b=", in the map's iteration order.
				body.append(URLEncoder.encode(entry.getKey(), charset)).append('=')
						.append(URLEncoder.encode(value, charset));
			}
		}
		return body.toString();
	}

	/** 读取响应内容，非2xx时返回空字符串 */
	public static String readBody(HttpURLConnection conn, String charset) throws IOException {
		int code = conn.getResponseCode();
		// A non-2xx reply and an empty 2xx reply both give the empty string.
		if (code < 200 || code >= 300) {
			return "";
		}
		InputStream is = conn.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return new String(out.toByteArray(), charset);
		} finally {
			is.close();
		}
	}
}
