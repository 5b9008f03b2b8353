package com.lorritra.mobilephone.wxdew.support.images;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.lorritra.library.utility.CommonHelper;
import com.lorritra.library.utility.LogHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/*
 * 照片处理
 */
public class PhotoFactory {
	private static PhotoFactory mPhotoFactory;
	// 图片路径
	private String mPhotoPath;

	// 默认相机照片路径
	private final String CAMERA_PHOTO_PATH = "mnt/sdcard/DCIM/Camera/";

	// 获取files子目录的位置
	private final int FILE_SUB_POSITION = 7;

	private PhotoFactory() {
	}

	/*
	 * 单例
	 */
	public static synchronized PhotoFactory getInstance() {
		if (mPhotoFactory == null) {
			synchronized (PhotoFactory.class) {
				if (mPhotoFactory == null) {
					mPhotoFactory = new PhotoFactory();
				}
			}
		}
		return mPhotoFactory;
	}

	/**
	 * Replaces the shared instance, so later getInstance calls return whatever is passed. Passing
	 * null makes the next call create a fresh instance.
	 */
	public static void setmPhotoFactory(PhotoFactory mPhotoFactory) {
		PhotoFactory.mPhotoFactory = mPhotoFactory;
	}

	/*
	 * 获取相册
	 */
	public Intent getImageFromAlbum() {
		return IntentFactory.getInstance().getImageFromAlbum();
	}

	/*
	 * 获取照相--照相之后存放在本地
	 */
	public Intent getImageFromCamera(File photoFile) {
		return IntentFactory.getInstance().getImageFromCamera(photoFile);
	}

	/*
	 * 获取照片文件
	 */
	public File getPhotoFile(String photoPath) {
		File photo = null;
		try {
			// The folder is everything up to and including the last slash, so a path with no slash
			// gives an empty folder string.
			String folderPath = photoPath
					.substring(0, photoPath.lastIndexOf("/") + 1);
			File file = new File(folderPath);
			if (!file.exists()) {
				file.mkdirs();
			}
			photo = new File(photoPath);
			if (!photo.exists()) {
				// If this throws, the File is still returned, because it was assigned before this
				// call.
				photo.createNewFile();
			}
		} catch (IOException e) {
			LogHelper.exportLog(CommonHelper.getCName(new Exception()),
					CommonHelper.getMName(new Exception()), e.getMessage(), false);
		}
		return photo;
	}

	/*
	 * 获取相册图片路径
	 */
	@SuppressWarnings("deprecation")
	public String getAlbumPhotoPath(Context context, Uri uri) {
		// mPhotoPath is a field on the shared instance, so each lookup overwrites the value a
		// camera path call stored.
		Cursor cursor = null;
		try {
			// file:// 形式的uri，直接截取路径
			if (uri.toString().startsWith("file://")) {
				mPhotoPath = uri.getPath();
				return mPhotoPath;
			}
			// 通过内容提供者查询照片路径
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			cursor = context.getContentResolver().query(uri, filePathColumn,
					null, null, null);
			// A null cursor returns an empty string at once, and callers treat an empty result as
			// no usable photo.
			if (cursor != null) {
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				mPhotoPath = cursor.getString(columnIndex);
			} else {
				return "";
			}
		} catch (Exception e) {
			mPhotoPath = "";
			LogHelper.exportLog(CommonHelper.getCName(new Exception()),
					CommonHelper.getMName(new Exception()), e.getMessage(), false);
		} finally {
			if (cursor!=null) {
				cursor.close();
			}
		}
		// Also reached after the catch, for example when the cursor is empty and getString throws;
		// the path is then empty, not the one an earlier call stored.
		return mPhotoPath;
	}

	/*
	 * 获取相机照片路径
	 */
	@SuppressLint("SimpleDateFormat")
	public String getCameraPhotoPath() {
		String folderPath = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DCIM).getAbsolutePath();
		mPhotoPath = folderPath + "/" + getPhotoFileName();
		return mPhotoPath;
	}

	/*
	 * 获取照片名称 --日期
	 */
	@SuppressLint("SimpleDateFormat")
	public String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// Names have one-second resolution, so two calls within one second give the same name, and
		// getPhotoFile then reuses the existing file.
		SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return format.format(date) + ".jpg";
	}
}
