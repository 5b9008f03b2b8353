/*
 * Uploads form fields and files as one multipart/form-data POST. Each field, then each file, is
 * written as a part opened by the boundary line, and file bytes are streamed in 4 KB chunks. A
 * closing boundary ends the body, and CloudHelper.readBody reads the reply; any IOException yields
 * an empty string.
 */
package com.lorritra.library.utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 文件上传
 */
public class FileHelper {
	private static final String CHARSET = "UTF-8";
	private static final String LINE_END = "\r\n";

	private FileHelper() {

	}

	/**
	 * 以multipart/form-data方式POST参数和文件，返回服务器的响应内容，失败时返回空字符串
	 * 
	 * @param url
	 * @param params
	 *            可为null
	 * @param files
	 *            可为null
	 * @return
	 */
	public static String uploadFileByHttp(String url, Map<String, String> params,
			FormFile[] files) {
		// The boundary appears after "--" before every part and, with "--" appended, once more at
		// the very end.
		String boundary = "----FormBoundary" + System.currentTimeMillis();
		String prefix = "--" + boundary + LINE_END;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CloudHelper.TIMEOUT);
			// The read timeout is four times the connect timeout, 60000 ms.
			conn.setReadTimeout(CloudHelper.TIMEOUT * 4);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Charset", CHARSET);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream os = conn.getOutputStream();
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					String value = entry.getValue() == null ? "" : entry.getValue();
					// A field id=7 is written as "--" plus the boundary, then Content-Disposition:
					// form-data; name="id", then the text/plain type line, a blank line, "7" and
					// CRLF. A null value is sent as empty.
					String part = prefix + "Content-Disposition: form-data; name=\""
							+ entry.getKey() + "\"" + LINE_END
							+ "Content-Type: text/plain; charset=" + CHARSET + LINE_END + LINE_END
							+ value + LINE_END;
					os.write(part.getBytes(CHARSET));
				}
			}
			if (files != null) {
				for (FormFile formFile : files) {
					String head = prefix + "Content-Disposition: form-data; name=\""
							+ formFile.getParameterName() + "\"; filename=\""
							+ formFile.getFileName() + "\"" + LINE_END
							+ "Content-Type: " + formFile.getContentType() + LINE_END + LINE_END;
					os.write(head.getBytes(CHARSET));
					// A missing or unreadable file throws FileNotFoundException, which is an
					// IOException, so the whole call returns an empty string after earlier parts
					// were already written.
					InputStream is = new FileInputStream(formFile.getFile());
					try {
						byte[] buffer = new byte[4096];
						int len;
						while ((len = is.read(buffer)) != -1) {
							os.write(buffer, 0, len);
						}
					} finally {
						is.close();
					}
					// This CRLF separates the file bytes from the next boundary line.
					os.write(LINE_END.getBytes(CHARSET));
				}
			}
			os.write(("--" + boundary + "--" + LINE_END).getBytes(CHARSET));
			os.close();
			return CloudHelper.readBody(conn, CHARSET);
		} catch (IOException e) {
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 上传的文件
	 */
	public static class FormFile {
		/**
		 * The name sent to the server as the filename; it is independent of the real file's name.
		 */
		private String fileName;
		private File file;
		private String parameterName;
		private String contentType;

		/**
		 * @param fileName
		 *            文件名
		 * @param file
		 *            文件
		 * @param parameterName
		 *            表单字段名
		 * @param contentType
		 *            内容类型
		 */
		public FormFile(String fileName, File file, String parameterName, String contentType) {
			this.fileName = fileName;
			this.file = file;
			this.parameterName = parameterName;
			this.contentType = contentType;
		}

		public String getFileName() {
			return fileName;
		}

		public File getFile() {
			return file;
		}

		public String getParameterName() {
			return parameterName;
		}

		public String getContentType() {
			return contentType;
		}
	}
}
