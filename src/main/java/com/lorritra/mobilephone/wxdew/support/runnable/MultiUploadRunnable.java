package com.lorritra.mobilephone.wxdew.support.runnable;

import android.content.Context;
import android.os.Handler;

import com.lorritra.library.assist.Clouder;
import com.lorritra.mobilephone.wxdew.support.config.AppConfig;

import java.io.File;

/**
 * 上传多个文件，结果与BaseRunnable一样通过Handler返回
 */
public class MultiUploadRunnable extends BaseRunnable {
	private File[] files;
	private String[] serverFileNames;

	public MultiUploadRunnable(Context context, Handler handler) {
		super(context, handler);
	}

	public void setFile(File[] files) {
		this.files = files;
	}

	/** 每个文件在表单中的字段名，与文件一一对应 **/
	public void setServerFileName(String[] serverFileNames) {
		this.serverFileNames = serverFileNames;
	}

	@Override
	public void run() {
		new Clouder(context).postFiles(AppConfig.URL_BASE + targetUrl, params, files,
				serverFileNames, handler, null);
	}
}
