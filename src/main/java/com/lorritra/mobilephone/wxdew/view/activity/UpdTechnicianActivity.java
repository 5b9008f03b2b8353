/*
 * Lets the user edit the name, phone and identity card stored for a technician profile and sends
 * them to updCustomerByAppAction.do on a background thread. initView binds the fields and fills
 * them from MyApp.shared. A click on btnRegister validates the input and submits it. mHandler then
 * receives the outcome, closes the progress dialog and, on success, saves the values back and
 * moves to MainActivity.
 */
package com.lorritra.mobilephone.wxdew.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorritra.library.application.MyDialog;
import com.lorritra.library.utility.JSONHelper;
import com.lorritra.library.utility.RegexHelper;
import com.lorritra.library.utility.StringHelper;
import com.lorritra.mobilephone.wxdew.R;
import com.lorritra.mobilephone.wxdew.support.config.AppConfig;
import com.lorritra.mobilephone.wxdew.support.runnable.BaseRunnable;
import com.lorritra.mobilephone.wxdew.view.AppBaseActivity;
import com.lorritra.mobilephone.wxdew.view.MyApp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdTechnicianActivity extends AppBaseActivity {

	private Button btnRegister;
	private EditText etRealName, etPhoneNo, etIdentityCard;
	private BaseRunnable mBaseRunnable;

	/**
	 * It is created with the activity, so it is tied to the UI thread's Looper, and its toasts and
	 * navigation run on that thread; submit hands it to BaseRunnable.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Dismissed for every message, including unmatched codes, so the dialog from submit
			// never stays open.
			MyDialog.dismissProgressDialog();
			switch (msg.what) {
			// Success and the first two error codes carry a String[] whose first element is the
			// message, while STATUS_ERROR9 carries a plain String, so each cast must match its
			// code.
			case AppConfig.STATUS_RIGHT:
				MyDialog.showToast(UpdTechnicianActivity.this,
						((String[]) msg.obj)[0]);
				// Saved before leaving so the next initData shows the accepted values; the fields
				// are read when the reply arrives.
				updSharedValue();
				openActivity(UpdTechnicianActivity.this, MainActivity.class,
						new Bundle(), true);
				break;
			case AppConfig.STATUS_ERROR1:
			case AppConfig.STATUS_ERROR2:
				MyDialog.showToast(UpdTechnicianActivity.this,
						((String[]) msg.obj)[0]);
				break;
			case AppConfig.STATUS_ERROR9:
				MyDialog.showToast(UpdTechnicianActivity.this, (String) msg.obj);
				break;
			}

			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_upd_technician);
	}

	protected void updSharedValue() {

		MyApp.shared.saveValueByKey("linkMan", etRealName.getText()
				.toString());
		MyApp.shared.saveValueByKey("mobile", etPhoneNo.getText()
				.toString());
		MyApp.shared.saveValueByKey("idCard", etIdentityCard
				.getText().toString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRegister:
			submit();
			break;
		}
	}

	private void submit() {
		if (isRightFormat()) {

			// Fields this screen doesn't edit are sent as empty strings; realName comes from the
			// stored userName, and the typed name goes into linkMan.
			JSONObject json = JSONHelper.getJSONObjectInstance();
			JSONHelper.put(json, "idCard", etIdentityCard.getText()
					.toString());
			JSONHelper.put(json, "department", "");
			JSONHelper.put(json, "position", "");
			JSONHelper.put(json, "addr", "");
			JSONHelper.put(json, "linkMan", etRealName.getText()
					.toString());
			JSONHelper.put(json, "gender", "");
			JSONHelper.put(json, "realName",
					MyApp.shared.getValueByKey("userName"));
			JSONHelper.put(json, "mobile", etPhoneNo.getText()
					.toString());
			JSONHelper.put(json, "province", "");
			JSONHelper.put(json, "city", "");
			JSONHelper.put(json, "areas", "");

			// The whole profile travels as one JSON string under data, next to the stored login
			// values.
			Map<String, String> params = new HashMap<String, String>();
			params.put("data", json.toString());
			params.put("Username",
					MyApp.shared.getValueByKey("userName"));
			params.put("Password",
					MyApp.shared.getValueByKey("password"));

			mBaseRunnable = new BaseRunnable(this, mHandler);
			mBaseRunnable.setTargetUrl("updCustomerByAppAction.do");
			mBaseRunnable.setParams(params);

			MyDialog.showProgressDialog(this, "",
					getStringById(R.string.progress_submiting));
			new Thread(mBaseRunnable).start();

		}
	}

	/**
	 * 验证表单输入格式
	 */
	private boolean isRightFormat() {
		// Checks name, then phone, then identity card and stops at the first failure, so only one
		// toast shows; an empty name with a bad phone reports only the name.
		boolean result = true;
		if (StringHelper.isNullOrEmpty(etRealName.getText().toString())) {
			MyDialog.showToast(
					this,
					getString(R.string.toast_please_input_technician_name));
			result = false;
		} else if (!RegexHelper.isValidPhoneNO(etPhoneNo.getText().toString())) {
			MyDialog.showToast(this,
					getString(R.string.toast_please_input_right_phone));
			result = false;
		} else if (!RegexHelper.isIdentityCard(etIdentityCard.getText()
				.toString())) {
			MyDialog.showToast(this,
					getString(R.string.toast_please_input_right_identity_card));
			result = false;
		}
		return result;
	}

	@Override
	protected void initView() {
		setHeader(
				getStringById(R.string.activity_hader_user_update),
				true,
				false,
				0, null);

		etRealName = editTextInit(R.id.etRealName);
		etPhoneNo = editTextInit(R.id.etPhoneNo);
		etIdentityCard = editTextInit(R.id.etIdentityCard);
		btnRegister = buttonInit(R.id.btnRegister);

		// Must follow the editTextInit calls, because initData writes into those fields.
		initData();
	}

	private void initData() {
		etRealName.setText(MyApp.shared.getValueByKey("linkMan"));
		etPhoneNo.setText(MyApp.shared.getValueByKey("mobile"));
		etIdentityCard.setText(MyApp.shared.getValueByKey("idCard"));
	}

	@Override
	protected void setListener() {
		// btnRegister is assigned in initView, so this needs initView to have run first.
		btnRegister.setOnClickListener(this);
	}
}
