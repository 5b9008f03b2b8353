/*
 * Writes an error-level log entry tagged with the class name. When asked, it also appends the same
 * entry with a timestamp to log.txt at the root of external storage.
 */
package com.lorritra.library.utility;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/**
 * 日志输出
 */
public class LogHelper {

	private LogHelper() {

	}

	/**
	 * 输出日志
	 * 
	 * @param className
	 * @param methodName
	 * @param message
	 * @param saveToFile
	 *            true:同时写入外部存储的log.txt
	 */
	public static void exportLog(String className, String methodName, String message,
			boolean saveToFile) {
		String text = methodName + ": " + message;
		Log.e(className, text);
		if (saveToFile) {
			FileWriter writer = null;
			try {
				// Append mode keeps earlier entries, and each line reads "yyyy-MM-dd HH:mm:ss
				// Class.method: message". A write failure is only logged, never thrown.
				writer = new FileWriter(CommonHelper.getExternalStoragePath() + "/log.txt", true);
				writer.write(DateTimeHelper.formatDate("yyyy-MM-dd HH:mm:ss", new Date()) + " "
						+ className + "." + text + "\n");
			} catch (IOException e) {
				Log.e(className, "log file: " + e.getMessage());
			} finally {
				if (writer != null) {
					try {
						writer.close();
					} catch (IOException e) {
						// ignore
					}
				}
			}
		}
	}
}
