package com.lorritra.mobilephone.wxdew.support.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.lorritra.library.R;
import com.lorritra.library.application.MyDialog;
import com.lorritra.library.utility.CloudHelper;
import com.lorritra.library.utility.CommonHelper;
import com.lorritra.library.utility.JSONHelper;
import com.lorritra.library.utility.ThreadUtils;
import com.lorritra.mobilephone.wxdew.support.config.AppConfig;

import org.json.JSONObject;

import java.text.MessageFormat;

/**
 * 检查新版本：服务器返回的版本号(versionCode)大于当前版本时提示下载(url)
 */
public class APKUpdate {

	/**
	 * @param userAsked 用户手动检查时，已是最新版本也给出提示
	 */
	public static void checkAPKVersion(final Context context, final boolean userAsked) {
		final String url = MessageFormat.format(AppConfig.URL_CHECK_VERSION, "checkVersion",
				AppConfig.APP_PUBLISH_NAME, String.valueOf(CommonHelper.getAppVersionCode(context)));
		final Handler handler = new Handler(Looper.getMainLooper());
		ThreadUtils.getExecutorInstance().execute(new Runnable() {
			@Override
			public void run() {
				final JSONObject data = JSONHelper.getJSONObject(JSONHelper.getString(
						JSONHelper.getJSONObject(CloudHelper.getStringDataOfCloudByPostMap(url, null,
								AppConfig.DATA_CODING)), "returnData"));
				handler.post(new Runnable() {
					@Override
					public void run() {
						showResult(context, data, userAsked);
					}
				});
			}
		});
	}

	private static void showResult(final Context context, JSONObject data, boolean userAsked) {
		if (data == null) {
			if (userAsked) {
				MyDialog.showToast(context, context.getString(R.string.toast_serverNoResponse));
			}
			return;
		}
		int latest = JSONHelper.getInt(data, "versionCode");
		if (latest <= CommonHelper.getAppVersionCode(context)) {
			if (userAsked) {
				MyDialog.showToast(context, context.getString(R.string.update_no));
			}
			return;
		}
		final String apkUrl = JSONHelper.getString(data, "url");
		new AlertDialog.Builder(context).setTitle(R.string.update_title).setMessage(R.string.update_msg)
				.setPositiveButton(R.string.button_download, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String packageName = CommonHelper.getAppPackageName(context);
						new AppUpdateNew(context, apkUrl, CommonHelper.getExternalStoragePath() + "/"
								+ packageName, AppConfig.PROJECT_NAME + ".apk").updateImmediate(apkUrl);
					}
				}).setNegativeButton(R.string.button_ignore, null).show();
	}
}
