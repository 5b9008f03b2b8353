/*
 * Shows a single photo slot inside a caller-supplied ViewGroup and lets the user fill, replace or
 * clear it from the album or the camera. Each slot is a small view tree built by createImageView.
 * Tapping the picture opens GetPhotoMenu, the chosen menu id goes to onClick, which starts an
 * activity for result, and the host forwards that result to onActivityResult, which decodes the
 * chosen file into the tapped view. The host Context must therefore be an Activity that also
 * implements GetPhotoMenu.MenuSelected. Chosen paths are kept in mAllPhotoPath, keyed by the
 * slot's positive id, and getPhotoPath exposes that map.
 */
package com.lorritra.mobilephone.wxdew.support.images;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.lorritra.library.application.MyDialog;
import com.lorritra.library.utility.CommonHelper;
import com.lorritra.library.utility.LogHelper;
import com.lorritra.mobilephone.wxdew.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageDynamicUtil {
	// 加入图片的布局
	private ViewGroup mViewGroup;
	// 动态创建ImageView
	private ImageView mImageView;
	/**
	 * Views are stored in the order their rows were added to mViewGroup, and delPhoto relies on a
	 * list index equalling the child index in mViewGroup.
	 */
	private List<ImageView> mImageViews;
	// 获取用户所选择的照片，1、相册，2相机
	private final int GET_ALBUM_PHOTO = 1;
	private final int GET_CAMERA_PHOTO = 2;
	// 总共能插入多少张图片
	private final int MAX_PHOTO_NUM = 1;
	// ImageView ID，用负数标识删除的imageview
	private int photoLatestIndex = 4096;
	// 用户选中的ImageView ID
	private int photoSelectedIndex = 0;
	// 已经初始化图片
	private boolean isLoaded = false;
	// 图片位置已满，不能再增加
	private boolean isFull = false;
	// 返回插入的图片的本地路径
	private Map<Integer, String> mAllPhotoPath;

	private Context mContext;
	private Intent mIntent;
	/**
	 * For camera results this is the path set by startCamera before launching, so that call must
	 * happen on this same instance before the result arrives.
	 */
	private String mPhotoPath;
	private File mPhotoFile;
	private Bitmap mBitmap;
	private Uri mUri;
	private File[] mPhotoFiles;

	public ImageDynamicUtil(Context context, ViewGroup viewGroup) {
		mContext = context;
		mViewGroup = viewGroup;
		initView();
		// Creates the initial empty add slot, since isLoaded is still false and no views exist
		// yet.
		addImageView();
	}

	private void initView() {
		mImageViews = new ArrayList<ImageView>();
		mAllPhotoPath = new HashMap<Integer, String>();
	}

	/*
	 * 解析照片
	 */
	public void structurePhoto() {
		isLoaded = true;
		// 创建本地和服务端的图片
		for (String photoPath : mAllPhotoPath.values()) {
				// With MAX_PHOTO_NUM at 1, a view is built for each stored path only while at most
				// one path is stored, and existing views are not removed first.
				if(mAllPhotoPath.size() <= MAX_PHOTO_NUM){
					createImageView(photoPath);
				}
		}
		// 创建空图片
		if(mAllPhotoPath.size() <= 0){
			createImageView("");
		}
	}

	/*
	 * 加入ImageView
	 */
	public void addImageView() {
		// An empty slot is added only while the list is empty: at construction (!isLoaded) or when
		// the tapped slot is the newest one. Once a result fills the single slot, the list is
		// non-empty and nothing is added.
		if ((!isLoaded || photoSelectedIndex == (photoLatestIndex - 1))
				&& mImageViews.size() <= 0) {
			// 创建空图片
			createImageView("");
			isLoaded = true;
		}
	}

	/*
	 * 创建的图片
	 */
	@SuppressLint("ResourceAsColor")
	public void createImageView(String imgPath) {
		// 设置linearlayout的布局属性
		LinearLayout lLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams lLayoutlayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lLayoutlayoutParams.setMargins(5, 10, 0, 10);
		lLayoutlayoutParams.gravity = Gravity.CENTER;
		lLayout.setLayoutParams(lLayoutlayoutParams);
		// 设置frame布局属性
		FrameLayout frameLayout = new FrameLayout(mContext);
		LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		frameLayoutLayoutParams.gravity = Gravity.CENTER;
		frameLayout.setLayoutParams(frameLayoutLayoutParams);
		// 设置imageview属性

		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ScaleType.FIT_XY);
		FrameLayout.LayoutParams imageViewLayoutParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// The picture is a fixed 100dp square, and FIT_XY stretches the image to fill it.
		imageViewLayoutParams.width = CommonHelper.dp2px(mContext, 100);
		imageViewLayoutParams.height = CommonHelper.dp2px(mContext, 100);
		imageView.setLayoutParams(imageViewLayoutParams);
		imageView.setId(photoLatestIndex);
		imageView.setTag(photoLatestIndex);
		// 赋予图片
		if (!TextUtils.isEmpty(imgPath)) {
			// 访问服务端图片
			ImageOptionUtil.setImageByUrl(imageView, imgPath);
		} else {
			imageView.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.add_pic));
		}
		// 点击图片，加入图片，更换图片
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This id becomes the map key when the result is decoded, and mImageView marks
				// which view receives the bitmap.
				photoSelectedIndex = Math.abs(v.getId());
				mImageView = (ImageView) v;
				// The Context is cast to the menu callback, so a Context that does not implement
				// it throws ClassCastException here.
				GetPhotoMenu.showMenu(mContext,
						(GetPhotoMenu.MenuSelected) mContext, null);
			}
		});
		frameLayout.addView(imageView);
		// 删除图片
		ImageView imgDel = new ImageView(frameLayout.getContext());
		FrameLayout.LayoutParams imgDelLayoutParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imgDelLayoutParams.gravity = Gravity.RIGHT;
		// The delete button is 20 pixels, not dp, and sits at the right edge over the picture.
		imgDelLayoutParams.width = 20;
		imgDelLayoutParams.height = 20;
		imgDel.setLayoutParams(imgDelLayoutParams);
		imgDel.setId(-photoLatestIndex);
		imgDel.setTag(photoLatestIndex);
		imgDel.setImageDrawable(mContext.getResources().getDrawable(
				R.drawable.del_pic));
		imgDel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				photoSelectedIndex = Math.abs(v.getId());
				delPhoto(v);
			}
		});
		frameLayout.addView(imgDel);
		lLayout.addView(frameLayout);

		// Each call appends one row to mViewGroup and one entry to mImageViews, which keeps the
		// two indices aligned.
		mViewGroup.addView(lLayout);
		// 创建完之后保存该图片
		mImageViews.add(imageView);
		// The newest slot becomes the target for the next decoded photo until another picture is
		// tapped.
		mImageView = imageView;
		photoLatestIndex++;
	}

	/*
	 * 删除照片
	 */
	public void delPhoto(View v) {
		if (v != null) {
			int iIndex = -1;
			//找到删除对象的位置
			for (int i = 0; i < mImageViews.size(); i++) {
				// Matching is by tag because the delete button and its picture share the positive
				// index as tag while their ids differ in sign.
				if (mImageViews.get(i).getTag().equals(v.getTag())) {
					iIndex = i;
					break;
				}
			}
			//存在则删除
			if (iIndex >= 0) {
				mImageViews.remove(iIndex);
				// 如果本地缓存中包含有该图片，则删除
				mAllPhotoPath.remove(Math.abs(v.getId()));
				// 删除图片
				mViewGroup.removeViewAt((iIndex));
			}
			// 删除完之后，需要增加一个ADD图片
			if(isFull || iIndex == mImageViews.size()){
				createImageView("");
				// 重置最后图片为空标志
				isFull = false;
			}
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			showPhoto(requestCode, data);
			// 照片达到最多的时候，删除之后再创建空图片，否则不再添加
			if (mImageViews.size() == 1 && mAllPhotoPath.size() == MAX_PHOTO_NUM) {
				isFull = true;
			}
			addImageView();
		}
	}

	/*
	 * 显示照片
	 */
	public void showPhoto(int requestCode, Intent data) {
		// Any other request code is ignored.
		switch (requestCode) {
		case GET_ALBUM_PHOTO:
			showAlbumPhoto(data);
			break;
		case GET_CAMERA_PHOTO:
			showCameraPhoto();
			break;
		}
	}

	/*
	 * 显示相机照片
	 */
	public void showCameraPhoto() {
		bitmapDecodeFile();
	}

	/*
	 * 显示图片 -- 注意异常处理
	 */
	public void showAlbumPhoto(Intent data) {
		// 照片的原始资源地址
		mUri = data.getData();
		// 获取照片路径
		mPhotoPath = PhotoFactory.getInstance().getAlbumPhotoPath(mContext,
				mUri);

		// 选择本地照片
		if (TextUtils.isEmpty(mPhotoPath)) {
			// The path is empty when the Uri lookup failed or returned no row.
			MyDialog.showToast(mContext, "请选择本地照片");
		}
		// 选取手机照片
		else {
			bitmapDecodeFile();
		}
	}

	/*
	 * bitmap处理
	 */
	public void bitmapDecodeFile() {
		// 位图工厂方法，加载压缩位图
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 uses two bytes per pixel, and BitmapFactory rounds inSampleSize 10 down to 8, so
		// a 4000x3000 photo decodes at 500x375.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inJustDecodeBounds = false;
		options.inSampleSize = 10;

		// 判断文件是否存在
		File file = new File(mPhotoPath);
		if (file.exists()) {
			InputStream inputStream = null;
			try {
				inputStream = new FileInputStream(mPhotoPath);
				if (inputStream != null) {
					mBitmap = BitmapFactory.decodeStream(inputStream, null,
							options);
				}
			} catch (Exception e) {
				// Open or decode failures are only logged.
				LogHelper.exportLog(CommonHelper.getCName(new Exception()),
						CommonHelper.getMName(new Exception()), e.getMessage(), false);
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e2) {
						LogHelper.exportLog(CommonHelper
										.getCName(new Exception()),
								CommonHelper.getMName(new Exception()),
								e2.getMessage(), false);
					}
				}
			}
			// The path is recorded whenever the file exists, keyed by the id of the last tapped
			// slot.
			mAllPhotoPath.put(photoSelectedIndex, mPhotoPath);
			// 显示图片
			mImageView.setImageBitmap(mBitmap);
		} else {
			MyDialog.showToast(mContext, "本地不存在该图片");
		}
	}

	/*
	 * 点击事件
	 */
	public void onClick(int whichButton) {
		switch (whichButton) {
		// whichButton is the id of the view chosen in the menu.
		case R.id.tvCamera:
			startCamera();
			break;
		case R.id.tvAlbum:
			mIntent = PhotoFactory.getInstance().getImageFromAlbum();
			((Activity) mContext).startActivityForResult(mIntent,
					GET_ALBUM_PHOTO);
			break;
		}
	}

	/*
	 * 开启相机
	 */
	public void startCamera() {
		// 获取闪照路径和文件
		mPhotoPath = PhotoFactory.getInstance().getCameraPhotoPath();
		// The empty target file and its folders are created before the camera is launched.
		mPhotoFile = PhotoFactory.getInstance().getPhotoFile(mPhotoPath);
		if (mPhotoFile == null) {
			MyDialog.showToast(mContext, "请插入SD卡");
		} else {
			mIntent = PhotoFactory.getInstance().getImageFromCamera(mPhotoFile);
			if (mIntent == null) {
				MyDialog.showToast(mContext, "请插入SD卡");
			} else {
				((Activity) mContext).startActivityForResult(mIntent,
						GET_CAMERA_PHOTO);
			}
		}
	}
	
	/**
	 * Returns the live map, so callers see later changes and their edits change this object's
	 * state.
	 */
	public Map<Integer, String> getPhotoPath(){
		return mAllPhotoPath;
	}
}
