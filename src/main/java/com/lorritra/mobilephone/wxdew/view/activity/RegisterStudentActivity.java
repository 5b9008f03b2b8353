/*
 * Collects a trainee's real name and phone number and submits them as an application to the
 * training class named in the launching intent. A click on the register button runs isRightFormat,
 * then fills mBaseRunnable with the stored login credentials, the station id and the name/phone
 * pair, and starts it on a new thread. The runnable reports back through mHandler, which always
 * dismisses the progress dialog and then either toasts an error or opens a dialog offering to
 * clear the form for another trainee or to leave. initView must run before any click, because it
 * creates mBaseRunnable with the handler.
 */
package com.lorritra.mobilephone.wxdew.view.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorritra.library.application.MyDialog;
import com.lorritra.library.utility.RegexHelper;
import com.lorritra.library.utility.StringHelper;
import com.lorritra.mobilephone.wxdew.R;
import com.lorritra.mobilephone.wxdew.support.config.AppConfig;
import com.lorritra.mobilephone.wxdew.support.runnable.BaseRunnable;
import com.lorritra.mobilephone.wxdew.view.AppBaseActivity;
import com.lorritra.mobilephone.wxdew.view.MyApp;

import java.util.HashMap;
import java.util.Map;

public class RegisterStudentActivity extends AppBaseActivity{
	
	private Button btnRegister;
	
	private EditText etRealName;
	private EditText etPhoneNo;
	
	/**
	 * Created once in initView and reused for every submission, so its target URL and params are
	 * overwritten on each click.
	 */
	private BaseRunnable mBaseRunnable;
	
	/**
	 * Built while the activity is constructed on the main thread, so it uses the main looper and
	 * its callback may touch views.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			MyDialog.dismissProgressDialog();
			switch (msg.what) {
			// Network failures carry a plain String in obj, while the server-reported cases below
			// carry a String[] whose first entry is the message.
			case AppConfig.STATUS_ERROR9://网络异常
				MyDialog.showToast(RegisterStudentActivity.this, (String)msg.obj);
				break;
			case AppConfig.STATUS_ERROR1:
			case AppConfig.STATUS_ERROR2:
				MyDialog.showToast(RegisterStudentActivity.this, ((String[])msg.obj)[0]);
				break;
			case AppConfig.STATUS_RIGHT:
				showSuccessDialog(((String[])msg.obj)[0]);
				break;
			}
			return false;
		}
	});
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_register_student);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRegister:
			// isRightFormat shows its own toast when a field fails, so nothing else happens here
			// in that case.
			if (isRightFormat()) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("Username", MyApp.shared.getValueByKey("userName"));
				params.put("Password", MyApp.shared.getValueByKey("password"));
				// Both fields are packed into one comma-joined value, e.g. name "Li" and phone
				// "13800000000" give "Li,13800000000".
				params.put("applyinfo", etRealName.getText().toString() + "," + etPhoneNo.getText().toString());
				params.put("stationid", MyApp.shared.getValueByKey("id"));
				// The starting intent must carry extras with trainingClassId; with no extras at
				// all, getExtras() returns null and this line throws.
				params.put("classid", getIntent().getExtras().getString("trainingClassId"));
				
				// Shown before the thread starts; mHandler dismisses it whatever status comes
				// back.
				MyDialog.showProgressDialog(this, "", getStringById(R.string.progress_registering));
				mBaseRunnable.setTargetUrl("applyTCInfoAppAction.do");
				mBaseRunnable.setParams(params);
				new Thread(mBaseRunnable).start();
			}
			break;
		}
	}

	@Override
	protected void initView() {
		setHeader(getStringById(R.string.activity_hader_register_student), true, false, 0, null);
		
		etRealName = editTextInit(R.id.etRealName);
		etPhoneNo = editTextInit(R.id.etPhoneNo);
		btnRegister = buttonInit(R.id.btnRegister);
		
		mBaseRunnable = new BaseRunnable(this, mHandler);
	}

	@Override
	protected void setListener() {
		btnRegister.setOnClickListener(this);
	}
	
	/**
	 * 判断用户输入的信息是否正确
	 */
	private boolean isRightFormat() {
		// The name is checked before the phone and checking stops at the first failure, so at most
		// one toast appears.
		boolean isRight = true;
		if (StringHelper.isNullOrEmpty(etRealName.getText().toString())) {
			MyDialog.showToast(this, getString(R.string.toast_please_input_name));
			isRight = false;
		} else if (!RegexHelper.isValidPhoneNO(etPhoneNo.getText().toString())) {
			MyDialog.showToast(this, getString(R.string.toast_please_input_right_phone));
			isRight = false;
		}
		
		return isRight;
	}
	
	/**
	 * "Continue" clears both fields and keeps the activity open for another registration, while
	 * "stop" finishes the activity.
	 */
	private void showSuccessDialog(String msg) {
		DialogInterface.OnClickListener confirmClickListener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				etRealName.setText("");
				etPhoneNo.setText("");
			}
		};
		
		DialogInterface.OnClickListener cancelClickListener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		};
		
		MyDialog.showAlertDialog(this, getStringById(R.string.alertdialog_prompt),
				msg, 
				getStringById(R.string.alertdialog_continue_register), 
				getStringById(R.string.alertdialog_stop_register), 
				confirmClickListener, 
				cancelClickListener);
	}
}
