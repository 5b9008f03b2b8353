/*
 * Static helpers for toasts and dialogs. The progress dialog lives in one shared field, so
 * showProgressDialog and dismissProgressDialog always act on the same dialog, and at most one is
 * open at a time.
 */
package com.lorritra.library.application;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import java.util.Calendar;

/**
 * 对话框、提示
 */
public class MyDialog {
	/** 全局共用的进度对话框 */
	private static ProgressDialog progressDialog;

	private MyDialog() {

	}

	/** 显示提示 */
	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 显示进度对话框，已有的先关闭 */
	public static void showProgressDialog(Context context, String title, String message) {
		// The old dialog is closed first because once the field is overwritten, the earlier dialog
		// could no longer be reached through this class.
		dismissProgressDialog();
		progressDialog = ProgressDialog.show(context, title, message);
	}

	/** 关闭进度对话框，没有显示时不做任何事 */
	public static void dismissProgressDialog() {
		// The field is cleared before dismissing, so a second call, or one made after a failed
		// dismiss, finds nothing and does nothing.
		ProgressDialog dialog = progressDialog;
		progressDialog = null;
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				// 所属窗口已销毁
			}
		}
	}

	/** 显示带确定、取消按钮的对话框 */
	public static void showAlertDialog(Context context, String title, String message,
			String positiveText, String negativeText,
			DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(positiveText, positiveListener)
				.setNegativeButton(negativeText, negativeListener).show();
	}

	/** 创建日期选择对话框(默认今天)，由调用者显示 */
	public static DatePickerDialog showDatePickerDialog(Context context,
			DatePickerDialog.OnDateSetListener listener) {
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH counts from 0, the same as DatePickerDialog's month argument, so no
		// adjustment is needed.
		return new DatePickerDialog(context, listener, c.get(Calendar.YEAR),
				c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}
}
