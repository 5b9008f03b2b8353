package com.lorritra.mobilephone.wxdew.support.images;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 获取照片的Intent
 */
public class IntentFactory {
	private static IntentFactory mIntentFactory;

	public static IntentFactory getInstance() {
		if (mIntentFactory == null) {
			mIntentFactory = new IntentFactory();
		}
		return mIntentFactory;
	}

	/** 从相册选择 **/
	public Intent getImageFromAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		return intent;
	}

	/** 拍照，照片存入out；没有SD卡时返回null **/
	public Intent getImageFromCamera(File out) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
		return intent;
	}
}
