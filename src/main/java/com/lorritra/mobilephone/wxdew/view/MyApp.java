/*
 * Application object created before any activity. onCreate publishes the instance and the shared
 * key-value store and sets up the image loader, so MyApp.shared and getInstance are null until it
 * has run. startGetLocation writes the device position into the store under "userLocation", first
 * from a cached fix and then from fresh fixes delivered on the main thread.
 */
package com.lorritra.mobilephone.wxdew.view;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.lorritra.library.utility.ThreadUtils;
import com.lorritra.mobilephone.wxdew.support.config.AppConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.concurrent.ExecutorService;

/**
 * 应用程序：本地数据缓存、定位、线程池
 */
public class MyApp extends Application {

	/** 本地数据缓存 **/
	public static Shared shared;
	private static MyApp instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Private SharedPreferences under AppConfig.SHARED_NAME; every Shared call goes through
		// this one instance.
		shared = new Shared(getSharedPreferences(AppConfig.SHARED_NAME, Context.MODE_PRIVATE));
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static MyApp getInstance() {
		return instance;
	}

	/** 共享线程池 **/
	public static ExecutorService getExecutorServiceInstance() {
		return ThreadUtils.getExecutorInstance();
	}

	/**
	 * 获取当前位置，以"纬度,经度"保存在userLocation中。先保存最近一次的位置，再请求一次新的位置。
	 */
	public void startGetLocation() {
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		try {
			// getProviders(true) lists only enabled providers; the first one holding a cached fix
			// is saved and the rest are skipped.
			for (String provider : lm.getProviders(true)) {
				Location last = lm.getLastKnownLocation(provider);
				if (last != null) {
					saveLocation(last);
					break;
				}
			}
			for (String provider : lm.getProviders(true)) {
				// One single update is requested per enabled provider, delivered on the main
				// looper. Each fix that arrives overwrites the previous value, so the last
				// provider to answer wins.
				lm.requestSingleUpdate(provider, new LocationListener() {
					@Override
					public void onLocationChanged(Location location) {
						saveLocation(location);
					}

					@Override
					public void onStatusChanged(String provider, int status, Bundle extras) {
					}

					@Override
					public void onProviderEnabled(String provider) {
					}

					@Override
					public void onProviderDisabled(String provider) {
					}
				}, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			// 没有定位权限时保留原来的位置
		}
	}

	private void saveLocation(Location location) {
		// Both coordinates are written as double strings joined by the separator, e.g. 31.23 and
		// 121.47 become "31.23" + separator + "121.47".
		shared.saveValueByKey("userLocation", location.getLatitude() + AppConfig.SEPARATOR_COMMA
				+ location.getLongitude());
	}

	/**
	 * 本地数据缓存，没有的键返回空字符串
	 */
	public static class Shared {
		private SharedPreferences preferences;

		public Shared(SharedPreferences preferences) {
			this.preferences = preferences;
		}

		public String getValueByKey(String key) {
			return preferences.getString(key, "");
		}

		public void saveValueByKey(String key, String value) {
			// commit writes synchronously; its boolean result is ignored.
			preferences.edit().putString(key, value).commit();
		}
	}
}
