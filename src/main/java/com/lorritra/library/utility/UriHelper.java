/*
 * Resolves a Uri to a file path. File Uris give their path directly, and other Uris are queried
 * through the content resolver for the MediaStore DATA column; every failure gives an empty
 * string.
 */
package com.lorritra.library.utility;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Uri帮助类
 */
public class UriHelper {

	private UriHelper() {

	}

	/** 由Uri获取文件路径，无法获取时返回空字符串 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return "";
		}
		// file:// 形式的uri，直接取路径
		if ("file".equals(uri.getScheme())) {
			String path = uri.getPath();
			return path == null ? "" : path;
		}
		// 通过内容提供者查询图片路径
		String path = null;
		Cursor cursor = null;
		try {
			String[] columns = { MediaStore.Images.Media.DATA };
			// If the provider rejects the query, for example with SecurityException or
			// IllegalArgumentException, the catch below leaves path null, so the result is empty.
			cursor = context.getContentResolver().query(uri, columns, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(columns[0]);
				if (index >= 0) {
					path = cursor.getString(index);
				}
			}
		} catch (RuntimeException e) {
			// 查询失败
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return path == null ? "" : path;
	}
}
