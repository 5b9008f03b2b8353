package com.lorritra.mobilephone.wxdew.support.runnable;

import android.content.Context;
import android.os.Handler;

import com.lorritra.library.assist.Clouder;
import com.lorritra.mobilephone.wxdew.support.config.AppConfig;

import java.util.Map;

/**
 * 向服务器提交请求，结果通过Handler返回：what为返回码，obj为{返回信息, 返回数据}；无响应时what为-9，obj为提示文字
 */
public class BaseRunnable implements Runnable {
	protected final Context context;
	protected final Handler handler;
	protected String targetUrl;
	protected Map<String, String> params;

	public BaseRunnable(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/** 接口名称，相对于AppConfig.URL_BASE **/
	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	@Override
	public void run() {
		new Clouder(context).post(AppConfig.URL_BASE + targetUrl, params, handler, null);
	}
}
