package com.lorritra.mobilephone.wxdew.support.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.lorritra.library.R;
import com.lorritra.library.application.MyDialog;
import com.lorritra.library.utility.ThreadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载安装包到savePath/saveFileName，显示下载进度，完成后打开安装界面
 */
public class AppUpdateNew {
	private Context mContext;
	private String mCheckVersionUrl;
	private String mSavePath;
	private String mSaveFileName;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public AppUpdateNew(Context context, String checkVersionUrl, String savePath, String saveFileName) {
		mContext = context;
		mCheckVersionUrl = checkVersionUrl;
		mSavePath = savePath;
		mSaveFileName = saveFileName;
	}

	/**
	 * 立即下载安装包
	 *
	 * @param url 安装包地址，为空时使用检查版本的地址
	 */
	public void updateImmediate(String url) {
		final String apkUrl = url == null ? mCheckVersionUrl : url;
		View v = LayoutInflater.from(mContext).inflate(R.layout.update_progress, null);
		final ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progress);
		final AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle(R.string.download_title)
				.setView(v).setCancelable(false).show();
		ThreadUtils.getExecutorInstance().execute(new Runnable() {
			@Override
			public void run() {
				final File apk = download(apkUrl, progressBar);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						if (apk == null) {
							MyDialog.showToast(mContext,
									mContext.getString(R.string.toast_serverNoResponse));
						} else {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(apk),
									"application/vnd.android.package-archive");
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);
						}
					}
				});
			}
		});
	}

	private File download(String apkUrl, final ProgressBar progressBar) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(apkUrl).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			final int total = conn.getContentLength();
			File dir = new File(mSavePath);
			dir.mkdirs();
			File apk = new File(dir, mSaveFileName);
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(apk);
			byte[] buffer = new byte[8192];
			int len;
			int count = 0;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				count += len;
				if (total > 0) {
					progressBar.setProgress(count * 100 / total);
				}
			}
			out.close();
			in.close();
			return apk;
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
