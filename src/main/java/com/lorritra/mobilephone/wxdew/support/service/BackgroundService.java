package com.lorritra.mobilephone.wxdew.support.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.lorritra.library.assist.Clouder;
import com.lorritra.library.assist.ServiceBinder;
import com.lorritra.library.utility.NumberHelper;
import com.lorritra.library.utility.StringHelper;
import com.lorritra.library.utility.ThreadUtils;
import com.lorritra.mobilephone.wxdew.support.config.AppConfig;
import com.lorritra.mobilephone.wxdew.view.MyApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 后台服务：定时获取登录用户的未读公告数，在主线程通知监听者
 */
public class BackgroundService extends Service {
	/** 查询间隔(毫秒) **/
	private static final long INTERVAL = 60 * 1000;
	private final List<OnBackgroundAdapter> listeners = new ArrayList<OnBackgroundAdapter>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private int unreadCount;

	private final Runnable checkAction = new Runnable() {
		@Override
		public void run() {
			mHandler.removeCallbacks(this);
			ThreadUtils.getExecutorInstance().execute(new Runnable() {
				@Override
				public void run() {
					checkUnreadCount();
				}
			});
			mHandler.postDelayed(this, INTERVAL);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		mHandler.post(checkAction);
		return new ServiceBinder(this);
	}

	@Override
	public void onDestroy() {
		mHandler.removeCallbacks(checkAction);
		super.onDestroy();
	}

	public void addBackgroundListener(OnBackgroundAdapter listener) {
		listeners.add(listener);
	}

	public void removeBackgroundListener(OnBackgroundAdapter listener) {
		listeners.remove(listener);
	}

	private void checkUnreadCount() {
		String userName = MyApp.shared.getValueByKey("userName");
		String password = MyApp.shared.getValueByKey("password");
		if (StringHelper.isNullOrEmpty(userName) || StringHelper.isNullOrEmpty(password)) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("Username", userName);
		params.put("Password", password);
		Clouder.Result result = new Clouder(this).post(AppConfig.URL_BASE + AppConfig.URL_GET_NOTICE_COUNT, params);
		if (result.status != AppConfig.STATUS_RIGHT) {
			return;
		}
		final int count = NumberHelper.toInt(result.data);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				int prevCount = unreadCount;
				unreadCount = count;
				for (OnBackgroundAdapter listener : new ArrayList<OnBackgroundAdapter>(listeners)) {
					listener.onUnreadCount(prevCount, count);
				}
			}
		});
	}

	/**
	 * 后台消息的监听
	 */
	public static class OnBackgroundAdapter {
		/**
		 * 未读公告数
		 */
		public void onUnreadCount(int prevCount, int unreadCount) {
		}
	}
}
