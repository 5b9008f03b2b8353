/*
 * Launches the camera app to capture a photo straight into a given file, creating the file's
 * parent directories first, and asks the media scanner to index a saved file so the system media
 * store picks it up. The caller gets the capture result in onActivityResult under the same
 * requestCode.
 */
package com.lorritra.library.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 照相帮助类
 * 
 */
public class CameraHelper {

	/**
	 * 打开相机
	 * 
	 * @param activity
	 * @param requestCode
	 * @param file
	 */
	public static void openCamera(Activity activity, int requestCode, File file) {
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}

		Uri imageUri = Uri.fromFile(file);

		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT set, the camera app writes the full image to this file URI instead of
		// returning it in the result intent.
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

		activity.startActivityForResult(openCameraIntent, requestCode);
	}

	/**
	 * 通知系统更新图片
	 * 
	 * @param context
	 * @param file
	 */
	public static void notifyScanFile(Context context, File file) {
		Intent intentBc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri imageUri = Uri.fromFile(file);
		intentBc.setData(imageUri);
		context.sendBroadcast(intentBc);
	}
}
