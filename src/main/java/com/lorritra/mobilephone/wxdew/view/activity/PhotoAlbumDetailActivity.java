/*
 * Downloads a product picture album file named by the launching intent and opens it in an external
 * PDF viewer. initView shows a progress dialog and starts a DownLoadFile worker thread with
 * mHandler. The worker reports back through mHandler, which always dismisses the dialog, shows the
 * returned message, and on success calls loadAlbum. mFilePath and mFileName are set in
 * downLoadAlbum before the thread starts and are read by loadAlbum, so loadAlbum depends on a
 * download having been requested.
 */
package com.lorritra.mobilephone.wxdew.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.lorritra.library.application.MyDialog;
import com.lorritra.library.utility.CommonHelper;
import com.lorritra.mobilephone.wxdew.R;
import com.lorritra.mobilephone.wxdew.support.config.AppConfig;
import com.lorritra.mobilephone.wxdew.support.runnable.DownLoadFile;
import com.lorritra.mobilephone.wxdew.view.AppBaseActivity;
import com.lorritra.mobilephone.wxdew.view.MyApp;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PhotoAlbumDetailActivity extends AppBaseActivity {
	
	private WebView wvPhotoAlbum; // 查看图集
	private String mFileName;
	private String mFilePath;
	private DownLoadFile mDownLoadFile;
	
	/**
	 * Error 9 carries a plain String as obj, while errors 1 to 3 and success carry a String[]
	 * whose first element is the toast text. Returning false lets the Handler's own handleMessage
	 * run afterwards, as Handler.Callback defines.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			MyDialog.dismissProgressDialog();
			switch (msg.what) {
			case AppConfig.STATUS_ERROR9:
				MyDialog.showToast(PhotoAlbumDetailActivity.this, (String) msg.obj);
				break;
			case AppConfig.STATUS_ERROR1:
			case AppConfig.STATUS_ERROR2:
			case AppConfig.STATUS_ERROR3:
				MyDialog.showToast(PhotoAlbumDetailActivity.this, ((String[]) msg.obj)[0]);
				break;
			case AppConfig.STATUS_RIGHT:
				MyDialog.showToast(PhotoAlbumDetailActivity.this, ((String[]) msg.obj)[0]);
				loadAlbum();
				break;
			}
			return false;
		}
	});
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_photo_album_detail);
	}
	
	protected void loadAlbum() {
		// Rebuilds the path the download targeted: the wxdew_file folder under external storage
		// plus the name from the intent.
		File file = new File(mFilePath + File.separator + mFileName);
		Uri uri = Uri.fromFile(file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/pdf");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		try
		{
		    // If no installed app handles application/pdf, startActivity throws and the catch
		    // shows a toast instead.
		    startActivity(intent);
		} 
		catch(Exception e)
		{
			MyDialog.showToast(PhotoAlbumDetailActivity.this, getString(R.string.action_settings));
		}
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected void initView() {
		setHeader(getStringById(R.string.activity_hader_product_photo), true, false,
				0, null);
		wvPhotoAlbum = webViewInit(R.id.wv0);
		downLoadAlbum();
	}
	
	private void downLoadAlbum() {
		MyDialog.showProgressDialog(this, "", getStringById(R.string.progress_loading_data));
		
		// Expects extras holding pictureName and id; with no extras, bundle is null and the next
		// getString throws.
		Bundle bundle = getIntent().getExtras();
		mFilePath = CommonHelper.getExternalStoragePath() + "/"
				+ "wxdew_file";
		mFileName = bundle.getString("pictureName");
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("Username", MyApp.shared.getValueByKey("userName"));
		params.put("Password", MyApp.shared.getValueByKey("password"));
		params.put("id", bundle.getString("id"));

		// The worker receives the folder, the file name, the server action and the credentials;
		// results come back only through mHandler.
		mDownLoadFile = new DownLoadFile(this, mHandler, 
				mFilePath, mFileName,
				"downloadEnginePictureByAppAction.do", params);
		new Thread(mDownLoadFile).start();

	}

	
	@Override
	protected void setListener() {
		
	}

}
