/*
 * Validates a change-password form and sends it to the server in the background. A confirm tap
 * first checks the network state. modify() then checks the three fields and hands userName, old
 * and new password to the shared BaseRunnable, which runs on a new thread and reports back through
 * mHandler. On success the new password replaces the stored "password" value, which other screens
 * send with their requests, and LoginActivity is opened.
 */
package com.lorritra.mobilephone.wxdew.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorritra.library.application.AppMgr;
import com.lorritra.library.application.MyDialog;
import com.lorritra.library.utility.NetworkHelper;
import com.lorritra.mobilephone.wxdew.R;
import com.lorritra.mobilephone.wxdew.support.config.AppConfig;
import com.lorritra.mobilephone.wxdew.support.runnable.BaseRunnable;
import com.lorritra.mobilephone.wxdew.view.AppBaseActivity;
import com.lorritra.mobilephone.wxdew.view.MyApp;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码
 */
public class ModifyPwdActivity extends AppBaseActivity {

	private EditText etOriginalPwd;	//原密码
	private EditText etNewPwd;		//新密码
	private EditText etConfirmPwd;	//确认密码
	private Button btnConfirm;		//确定
	private Button btnReset;		//重置
	/**
	 * Created once in initView with mHandler as its callback and reused for every confirm tap,
	 * each run getting fresh params.
	 */
	private BaseRunnable modifyPasswordRunnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_modify_pwd);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// Only a network result of exactly 2 lets modify() run; every other value shows the
			// disconnected toast.
			case R.id.btnConfirm:
				//确定按钮
				if (NetworkHelper.isNetworkAvailable(this) != 2) 
				{		
					MyDialog.showToast(this,getString(R.string.network_disconnect));
				}else {modify();}
			break;
			case R.id.btnReset:
				//重置按钮
				etOriginalPwd.setText("");
				etNewPwd.setText("");
				etConfirmPwd.setText("");
				break;
		}
	}

	@Override
	protected void initView() {
		AppMgr.getInstance().addActivity(this);
		setHeader(getStringById(R.string.activity_hader_upd_password), true, false, 0, null);
		
		etOriginalPwd = editTextInit(R.id.etOriginalPwd);
		etNewPwd = editTextInit(R.id.etNewPwd);
		etConfirmPwd = editTextInit(R.id.etConfirmPwd);
		btnConfirm = buttonInit(R.id.btnConfirm);
		btnReset = buttonInit(R.id.btnReset);

		modifyPasswordRunnable = new BaseRunnable(this, mHandler);
	}
	
	private Handler mHandler = new Handler(new Handler.Callback(){
		public boolean handleMessage(Message msg) {
			// Every reply closes the progress dialog opened in modify(), whatever its status.
			MyDialog.dismissProgressDialog();
			switch (msg.what) {
			case AppConfig.STATUS_ERROR9:
				MyDialog.showToast(ModifyPwdActivity.this, (String)msg.obj);
				break;
			case AppConfig.STATUS_ERROR1:
			case AppConfig.STATUS_ERROR2:
				// For these statuses obj is a String array whose first entry is the message shown;
				// STATUS_ERROR9 instead carries a plain String.
				String[] array = (String[])msg.obj;
				MyDialog.showToast(ModifyPwdActivity.this, array[0]);
				break;
			case AppConfig.STATUS_RIGHT:
				MyDialog.showToast(ModifyPwdActivity.this,getString(R.string.toast_modify_PwdSuccess));
				// Stores the new password under "password", so later requests from NearByActivity
				// and OutPathActivity send it.
				MyApp.shared.saveValueByKey("password", etNewPwd.getText().toString());
				openActivity(ModifyPwdActivity.this, LoginActivity.class, new Bundle(), false);
				break;
			}
			return false;
		}
	});

	private void modify(){
		// Checks run in order and stop at the first failure. For example, old "a", new "abc" and
		// confirm "abd" pass the empty checks and show the mismatch toast, and nothing is sent.
		if (etOriginalPwd.getText().toString().equals("")) {
			MyDialog.showToast(this,getString(R.string.toast_modify_pwd_oldpwdempty));
		}else if (etNewPwd.getText().toString().equals("")) {
			MyDialog.showToast(this,getString(R.string.toast_modify_pwd_newpwdempty));
		}else if (etConfirmPwd.getText().toString().equals("")) {
			MyDialog.showToast(this,getString(R.string.toast_modify_pwd_confirmpwdempty));
		}else if (!etNewPwd.getText().toString().equals(etConfirmPwd.getText().toString())) {
			MyDialog.showToast(this,getString(R.string.toast_modify_pwd_pwddiffer));
		}else {
			MyDialog.showProgressDialog(this, getResources().getString(R.string.progress_friendly), getResources().getString(R.string.progress_modifying));
			Map<String, String> params = new HashMap<>();
			params.put("userName", MyApp.shared.getValueByKey("userName"));
			params.put("oldPassword", etOriginalPwd.getText().toString());
			// The confirm field is sent as the new password; the check above guarantees it equals
			// etNewPwd.
			params.put("newPassword", etConfirmPwd.getText().toString());

			modifyPasswordRunnable.setTargetUrl("resetPwdAction.do");
			modifyPasswordRunnable.setParams(params);
			new Thread(modifyPasswordRunnable).start();

		}
	}

	@Override
	protected void setListener() {
		btnConfirm.setOnClickListener(this);
		btnReset.setOnClickListener(this);
	}


}
