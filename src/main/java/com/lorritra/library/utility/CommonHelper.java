/*
 * Stateless helpers for caller names, screen units, device and app information, dialing and image
 * download. getPackageInfo is shared by the three app-version methods, and returnBitMap reuses
 * CloudHelper.TIMEOUT.
 */
package com.lorritra.library.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 常用方法
 */
public class CommonHelper {

	private CommonHelper() {

	}

	/** 调用处的类名(传入new Exception()) */
	public static String getCName(Exception e) {
		// Element 0 of a fresh exception's stack trace is the frame that created it, so a new
		// Exception() passed from JSONHelper.put yields JSONHelper here and put from getMName.
		return e.getStackTrace()[0].getClassName();
	}

	/** 调用处的方法名(传入new Exception()) */
	public static String getMName(Exception e) {
		return e.getStackTrace()[0].getMethodName();
	}

	/** dp转px */
	public static int dp2px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel. 10 dp at density 1.5 is 15,
		// plus 0.5 gives 15.5, cut to 15. 3 dp at 1.5 is 4.5, plus 0.5 gives 5.0, which becomes 5.
		return (int) (dp * density + 0.5f);
	}

	/** 设备IMEI，无权限或取不到时用ANDROID_ID，不返回null */
	public static String getIMEI(Context context) {
		String imei = null;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			try {
				imei = tm.getDeviceId();
			} catch (SecurityException e) {
				// 没有读取手机状态的权限
			}
		}
		// An empty or missing IMEI falls back to ANDROID_ID, and if that is also null the result
		// is an empty string.
		if (StringHelper.isNullOrEmpty(imei)) {
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return imei == null ? "" : imei;
	}

	/** 外部存储根目录 */
	public static String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** 打开拨号界面 */
	public static void tel(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; otherwise
		// the platform rejects the call.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** 下载网络图片，失败返回null(不可在主线程调用) */
	public static Bitmap returnBitMap(String url) {
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CloudHelper.TIMEOUT);
			conn.setReadTimeout(CloudHelper.TIMEOUT);
			conn.setDoInput(true);
			is = conn.getInputStream();
			// decodeStream returns null for data it cannot decode, so a null result covers both
			// network failure and bad image data.
			return BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					// ignore
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 版本名称 */
	public static String getAppVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/** 版本号 */
	public static int getAppVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	/** 包名 */
	public static String getAppPackageName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? context.getPackageName() : info.packageName;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			// Flags 0 asks for the basic PackageInfo. A missing package gives null, which each
			// caller maps to an empty string, to 0 or to the context's package name.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
