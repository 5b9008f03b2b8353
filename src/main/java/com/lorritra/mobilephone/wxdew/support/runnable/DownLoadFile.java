package com.lorritra.mobilephone.wxdew.support.runnable;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lorritra.library.utility.CloudHelper;
import com.lorritra.library.utility.JSONHelper;
import com.lorritra.mobilephone.wxdew.R;
import com.lorritra.mobilephone.wxdew.support.config.AppConfig;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 下载文件保存到saveDir/fileName。成功时what为0，obj为{下载成功, 文件路径}；
 * 服务器以错误信息答复时what为其返回码，obj为{返回信息, 返回数据}；无响应时what为-9，obj为提示文字
 */
public class DownLoadFile implements Runnable {
	private Context context;
	private Handler handler;
	private String saveDir;
	private String fileName;
	private String targetUrl;
	private Map<String, String> params;

	public DownLoadFile(Context context, Handler handler, String saveDir, String fileName,
			String targetUrl, Map<String, String> params) {
		this.context = context;
		this.handler = handler;
		this.saveDir = saveDir;
		this.fileName = fileName;
		this.targetUrl = targetUrl;
		this.params = params;
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(AppConfig.URL_BASE + targetUrl).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(CloudHelper.encodeParams(params, AppConfig.DATA_CODING).getBytes(AppConfig.DATA_CODING));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				sendNoResponse();
				return;
			}
			String contentType = conn.getContentType();
			if (contentType != null && contentType.startsWith("application/json")) {
				// 服务器以错误信息答复
				JSONObject json = JSONHelper.getJSONObject(CloudHelper.readBody(conn, AppConfig.DATA_CODING));
				handler.sendMessage(Message.obtain(handler, JSONHelper.getInt(json, "returnCode"),
						new String[] { JSONHelper.getString(json, "returnMsg"),
								JSONHelper.getString(json, "returnData") }));
				return;
			}
			File dir = new File(saveDir);
			dir.mkdirs();
			File file = new File(dir, fileName);
			InputStream in = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			fos.close();
			in.close();
			handler.sendMessage(Message.obtain(handler, AppConfig.STATUS_RIGHT,
					new String[] { context.getString(R.string.toast_load_success),
							file.getAbsolutePath() }));
		} catch (Exception e) {
			sendNoResponse();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void sendNoResponse() {
		handler.sendMessage(Message.obtain(handler, AppConfig.STATUS_ERROR9,
				context.getString(R.string.toast_serverNoResponse)));
	}
}
