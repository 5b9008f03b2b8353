/*
 * Sends a form POST or a multipart file upload and turns the JSON reply into a Result whose
 * status, message, data and request code come from the returnCode, returnMsg, returnData and
 * RequestCode fields. The outcome is also reported to an optional receiver: an AsyncWorker gets it
 * as published progress, a Handler gets it as a sent Message, and a Handler.Callback is called
 * directly on the calling thread. An empty reply skips parsing and sends the receiver the
 * server-no-response text instead. Each post overload ends in the five-argument post, with UTF-8
 * as the default charset.
 */
package com.lorritra.library.assist;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lorritra.library.R;
import com.lorritra.library.utility.CloudHelper;
import com.lorritra.library.utility.FileHelper;
import com.lorritra.library.utility.JSONHelper;
import com.lorritra.library.utility.StringHelper;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

/**
 * 提供云平台参数操作，
 */
public class Clouder {
	public static final int ERROR_STATUS1 = -1;
	public static final int ERROR_STATUS2 = -2;
	/**
	 * ERROR_STATUS9 marks an empty server reply, both as Result.status and as Message.what; being
	 * negative, it makes isSuccess false.
	 */
	public static final int ERROR_STATUS9 = -9;
	private Context context;

	public Clouder(Context context) {
		this.context = context;
	}

	/**
	 * 获取当前环境的Context
	 * @return
	 */
	public Context getContext() {
		return context;
	}

	public Result post(String targetUrl, Map<String, String> params) {
		return post(targetUrl, params, null, null);
	}

	public Result post(String targetUrl, Map<String, String> params, String charset) {
		return post(targetUrl, params, null, null, charset);
	}

	/**
	 * 默认调用编码方式为UTF-8的post
	 * 
	 * @param targetUrl
	 * @param params
	 * @param attachObj
	 * @param attachParam
	 * @return
	 */
	public Result post(String targetUrl, Map<String, String> params,
			Object attachObj, Object attachParam) {
		return post(targetUrl, params, attachObj, attachParam, "UTF-8");
	}

	/**
	 * 执行post操作，如果attachObj是Handler的话，会发送结果通知，发送的Message.obj就是String数组<br/>
	 * 拿到该数组的data后，通过 String[] parameters=(String[])data;获取到message和data，进行后续处理
	 * 
	 * @param targetUrl
	 *            POST目标URL
	 * @param params
	 *            提交的参数
	 * @param charset
	 *            请求编码方式(UTF-8，gb2312)
	 * @param attachObj
	 *            主要是给结果反馈用的，目前支持AsyncWorker、Handler和Handler.Callback
	 * @param attachParam
	 *            附带参数，如果attachObj是AsyncWorker的话，这里传入请求的ID<br/>
	 *            如果是Handler的话，会将该参数当做发送的Message的what值。<br/>
	 *            如果为null的话，就将请求状态当做发送的Message的what值
	 * @return 返回请求结果
	 */
	public Result post(String targetUrl, Map<String, String> params,
			Object attachObj, Object attachParam, String charset) {
		// 获得返回的字符串
		String result = CloudHelper.getStringDataOfCloudByPostMap(targetUrl,
				params, charset);
		Result rs;
		// For a null or empty reply, the receiver is told first, then a Result with status -9 and
		// the localized no-response text is returned; its data and requestCode stay null.
		if (StringHelper.isNullOrEmpty(result)) {
			doAttachWithNoResult(attachObj, attachParam);
			rs = new Result();
			rs.status = ERROR_STATUS9;
			rs.message = context.getResources().getString(R.string.toast_serverNoResponse);
			return rs;
		}

		// 提取返回参数
		JSONObject jsonObject = JSONHelper.getJSONObject(result);
		// returnCode is passed through unchanged as the status, and Result.isSuccess treats any
		// value >= 0 as success.
		int status = JSONHelper.getInt(jsonObject, "returnCode");
		String message = JSONHelper.getString(jsonObject, "returnMsg");
		String data = JSONHelper.getString(jsonObject, "returnData");
		String requestCode = JSONHelper.getString(jsonObject, "RequestCode");

		// With an AsyncWorker receiver, data becomes whatever its doConvertData returns; with any
		// other receiver, or none, it stays the raw returnData string.
		Object dataObj = doAttachWithResult(attachObj, attachParam, status, message, data, requestCode);

		rs = new Result();
		rs.data = dataObj;
		rs.status = status;
		rs.message = message;
		rs.requestCode = requestCode;
		return rs;
	}

	public Result postFiles(String targetUrl,
			Map<String, String> params, File[] files, String[] fileNameParams,
			Object attachObj, Object attachParam) {
		Result rs = null;
		FileHelper.FormFile[] formFiles = null;
		// fileNameParams needs at least as many entries as files. Each file i is sent under form
		// field fileNameParams[i], with its own name and type text/xml. A null files array passes
		// null form files to the upload.
		if (files != null) {
			formFiles = new FileHelper.FormFile[files.length];
			for (int i = 0; i < formFiles.length; i++) {
				String fileNameParam = fileNameParams[i];
				FileHelper.FormFile formfile = new FileHelper.FormFile(files[i].getName(), files[i],
						fileNameParam,
						"text/xml");
				formFiles[i] = formfile;
			}
		}
		String result = FileHelper.uploadFileByHttp(targetUrl, params,
				formFiles);
		// Unlike post, an empty reply here returns null rather than a Result with status -9, so
		// callers must check for null.
		if (StringHelper.isNullOrEmpty(result)) {
			doAttachWithNoResult(attachObj, attachParam);
			return rs;
		}

		JSONObject jsonObject = JSONHelper.getJSONObject(result);
		int status = JSONHelper.getInt(jsonObject, "returnCode");
		String message = JSONHelper.getString(jsonObject, "returnMsg");
		String data = JSONHelper.getString(jsonObject, "returnData");
		String requestCode = JSONHelper.getString(jsonObject, "RequestCode");

		Object dataObj = doAttachWithResult(attachObj, attachParam, status, message, data, requestCode);

		rs = new Result();
		rs.data = dataObj;
		rs.status = status;
		rs.message = message;
		rs.requestCode = requestCode;
		return rs;
	}

	protected void doAttachWithNoResult(Object attachObj, Object attachParam) {
		if (attachObj == null) {
			return;
		}

		// The worker gets three values (id, Result_Error, message), which is the error layout its
		// onProgressUpdate reads.
		if (attachObj instanceof AsyncWorker) {
			String id = (String) attachParam;
			((AsyncWorker) attachObj).publish(id, AsyncWorker.Result_Error,
					context.getResources().getString(R.string.toast_serverNoResponse));
		} else if (attachObj instanceof Handler) {
			Handler handler = (Handler) attachObj;
			int what = ERROR_STATUS9;
			// Message.obtain binds the message to this handler, so it is handled on the handler's
			// thread. The Callback branch below runs handleMessage at once, on the thread doing
			// the request.
			Message msg = Message.obtain(handler, what, context.getResources().getString(R.string.toast_serverNoResponse));
			handler.sendMessage(msg);
		} else if (attachObj instanceof Handler.Callback) {
			Handler.Callback callback = (Handler.Callback) attachObj;
			int what = ERROR_STATUS9;
			Message msg = new Message();
			msg.what = what;
			msg.obj = context.getResources().getString(R.string.toast_serverNoResponse);
			callback.handleMessage(msg);
		}
	}

	protected Object doAttachWithResult(Object attachObj, Object attachParam,
			int status, String message, String data, String requestCode) {
		if (attachObj == null) {
			return data;
		}

		Object dataObj = data;
		if (attachObj instanceof AsyncWorker) {
			String id = (String) attachParam;
			dataObj = ((AsyncWorker) attachObj).publishResult(id, status, message, data, requestCode);
		} else if (attachObj instanceof Handler) {
			Handler handler = (Handler) attachObj;
			int what = status;
			// attachParam must be an Integer here. It replaces what only for a non-negative
			// status: status 0 with attachParam 7 gives what 7, while status -1 gives what -1
			// whatever attachParam is.
			if (status >= 0 && attachParam != null) {
				what = (Integer) attachParam;
			}
			// Receivers read obj as a String array, with the message at index 0 and the data at
			// index 1.
			Message msg = Message.obtain(handler, what, new String[] {message, data });
			handler.sendMessage(msg);
		} else if (attachObj instanceof Handler.Callback) {
			Handler.Callback callback = (Handler.Callback) attachObj;
			int what = status;
			if (status >= 0 && attachParam != null) {
				what = (Integer) attachParam;
			}
			Message msg = new Message();
			msg.what = what;
			msg.obj = new String[] {message, data };
			callback.handleMessage(msg);
		}
		return dataObj;
	}

	public static class Result {
		public Object data;
		public int status;
		public String message;
		public String requestCode;

		public boolean isSuccess() {
			return status >= 0;
		}
	}
}
