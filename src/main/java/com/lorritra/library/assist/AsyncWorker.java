package com.lorritra.library.assist;

import android.content.Context;
import android.os.AsyncTask;

import com.lorritra.library.R;
import com.lorritra.library.application.MyDialog;
import com.lorritra.library.utility.NetworkHelper;
import com.lorritra.library.utility.StringHelper;

import java.io.File;
import java.util.Map;

/**
 * 替代AsyncTask，提供网络是否可用的判断、请求过程中的对话框显示、请求进度的发布、请求结果的后续处理、是否需要网络的判断等等
 */
public abstract class AsyncWorker extends AsyncTask<Object, Object, Object> {
	/**
	 * Markers at index 1 of published values. Result_OK marks the six-element success layout;
	 * Result_Error makes onProgressUpdate take the error layout: id, marker, message.
	 */
	public static final String Result_OK = "AsyncWorker_Result_OK";
	public static final String Result_Error = "AsyncWorker_Result_Empty";
	private Context context;
	private boolean showNetworkDisconnectTips = false;
	private boolean showProgressDialogTips = false;
	private String progressDialogTips;
	private boolean needNetwork = true;
	private Clouder clouder;

	/**
	 * 构造
	 * 
	 * @param context
	 */
	public AsyncWorker(Context context) {
		this.context = context;
		clouder = new Clouder(context);
	}

	/**
	 * 是否显示网络断开提示
	 * 
	 * @param showNetworkDisconnectTips
	 *            true:显示;false:不显示
	 */
	public void setShowNetworkDisconnectTips(boolean showNetworkDisconnectTips) {
		this.showNetworkDisconnectTips = showNetworkDisconnectTips;
	}

	/**
	 * 是否显示进度对话框
	 * 
	 * @param showProgressDialogTips
	 *            true:显示;false:不显示
	 */
	public void setShowProgressDialogTips(boolean showProgressDialogTips) {
		this.showProgressDialogTips = showProgressDialogTips;
	}

	/**
	 * 设置进度对话框的显示内容
	 * 
	 * @param progressDialogTips
	 */
	public void setProgressDialogTips(String progressDialogTips) {
		this.progressDialogTips = progressDialogTips;
	}

	/**
	 * 获取是否需要网络
	 * 
	 * @return true:需要;false:不需要
	 */
	public boolean isNeedNetwork() {
		return needNetwork;
	}

	/**
	 * 设置是否需要网络。 如果设置为需要，那么会判断网络状况，若网络不可用，则提示网络不可用
	 * 
	 * @param needNetwork
	 *            true:需要;false:不需要
	 */
	public void setNeedNetwork(boolean needNetwork) {
		this.needNetwork = needNetwork;
	}

	/**
	 * Only status 2 from isNetworkAvailable counts as connected. Any other value cancels the task
	 * before the progress dialog is shown, and turns the dialog off so that onCancelled has nothing
	 * to dismiss.
	 */
	@Override
	protected void onPreExecute() {
		if (needNetwork) {
			int conStatus = NetworkHelper.isNetworkAvailable(context);
			if (conStatus != 2) {
				if (showNetworkDisconnectTips) {
					MyDialog.showToast(context,
							context.getString(R.string.network_disconnect));
				}
				// 结束AsyncTask
				showProgressDialogTips = false;
				this.cancel(true);
				return;
			}
		}
		if (showProgressDialogTips && !StringHelper.isNullOrEmpty(progressDialogTips)) {
			MyDialog.showProgressDialog(context, "", progressDialogTips);
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		// This must match the condition in onPreExecute, or a dialog that was never shown gets
		// dismissed, or one that was shown stays up.
		if (showProgressDialogTips && !StringHelper.isNullOrEmpty(progressDialogTips)) {
			MyDialog.dismissProgressDialog();
		}
	}

	@Override
	protected void onCancelled(Object result) {
		// onPostExecute does not run for a task cancelled while its request runs; the dialog shown
		// in onPreExecute is dismissed here.
		if (showProgressDialogTips && !StringHelper.isNullOrEmpty(progressDialogTips)) {
			MyDialog.dismissProgressDialog();
		}
	}

	// 可用于doInBackground方法，发布进度
	public void publish(Object... values) {
		// publishProgress is protected final in AsyncTask. This wrapper lets Clouder, which lives
		// outside android.os, publish through this task.
		super.publishProgress(values);
	}

	/**
	 * post请求，请求之后的结果在onPostResponse方法中处理
	 * 
	 * @param targetUrl
	 * @param params
	 * @return
	 */
	public Clouder.Result executePost(String id, String targetUrl,
			Map<String, String> params) {
		return clouder.post(targetUrl, params, this, id);
	}

	public Clouder.Result executePostFiles(String id, String targetUrl,
			Map<String, String> params, File[] files, String[] fileNameParams) {
		return clouder.postFiles(targetUrl, params, files, fileNameParams,
				this, id);
	}

	/**
	 * doConvertData runs on the calling thread before publishing. The same converted object goes
	 * to onPostResponse and back to the caller. The value order must match PostResponse's indices
	 * and onProgressUpdate.
	 */
	public Object publishResult(String id, int status, String message,
			String data, String requestCode) {
		// 先处理数据
		Object resultData = doConvertData(id, status, message, data, requestCode);
		// 之后，发布结果，在onProgressUpdate方法中监听后续
		super.publishProgress(id, Result_OK, status, message, resultData,
				requestCode);
		return resultData;
	}

	/**
	 * 转换服务器请求的数据，默认直接返回data参数的值
	 * 
	 * @param id
	 * @param status
	 * @param message
	 * @param data
	 * @param requestCode
	 * @return
	 */
	public Object doConvertData(String id, int status, String message,
			String data, String requestCode) {
		return data;
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		// Index 0 must be a String id and index 1 a String marker, or the casts throw. Any marker
		// other than Result_Error falls into the six-element success layout.
		String id = (String) values[0];
		String result = (String) values[1];
		if (Result_Error.equals(result)) {
			String msg = (String) values[2];
			onResultError(id, msg);
		} else {
			int status = (Integer) values[2];
			String message = (String) values[3];
			Object data = values[4];
			String requestCode = (String) values[5];
			onPostResponse(id, status, message, data, requestCode);
		}
	}

	protected void onResultError(String id, String msg) {
		// 这里显示错误消息
	}

	protected void onPostResponse(String id, int status, String message,
			Object data, String requestCode) {
		// 在这里处理请求之后的结果
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Wraps a success-layout progress array from publishResult. An error-layout array has only
	 * three elements, so the getters past index 2 would fail on it.
	 */
	public static class PostResponse {
		public static final int Index_Status = 2;
		public static final int Index_Message = 3;
		public static final int Index_Data = 4;
		public static final int Index_RequestCode = 5;
		private Object[] values;

		public PostResponse(Object[] values) {
			this.values = values;
		}

		public int getStatus() {
			return (Integer) values[Index_Status];
		}

		public String getMessage() {
			return (String) values[Index_Message];
		}

		public Object getData() {
			return values[Index_Data];
		}

		public String getRequestCode() {
			return (String) values[Index_RequestCode];
		}
	}
}
