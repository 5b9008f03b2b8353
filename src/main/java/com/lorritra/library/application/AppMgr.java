/*
 * Keeps one process-wide list of open activities so that the whole app can be closed at once.
 * Activities register with addActivity and leave with removeActivity, and quit finishes every one
 * still listed.
 */
package com.lorritra.library.application;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity管理，用于退出程序
 */
public class AppMgr {
	private static AppMgr instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	private AppMgr() {

	}

	/** 获取单例 */
	public static synchronized AppMgr getInstance() {
		if (instance == null) {
			instance = new AppMgr();
		}
		return instance;
	}

	/** 添加Activity，重复添加只记一次 */
	public void addActivity(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/** 移除Activity */
	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** 关闭所有Activity，退出程序 */
	public void quit() {
		// The loop runs over a copy, so it stays valid even if removeActivity is called while it
		// runs, and clearing first leaves the manager empty afterwards.
		List<Activity> list = new ArrayList<Activity>(activities);
		activities.clear();
		for (Activity activity : list) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
