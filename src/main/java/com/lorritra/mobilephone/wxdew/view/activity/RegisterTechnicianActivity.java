/*
 * Registers a technician account under the logged-in station. submit validates the form, packs it
 * into one nested JSON document and posts it through a BaseRunnable on a background thread. The
 * document has three parts: a one-entry engineList of blank fields, a customerDetail built from
 * the form plus the device IMEI and the stored station id, and a gps object taken from the saved
 * userLocation. The whole document is sent as the single "data" parameter. mHandler receives the
 * outcome on the main thread; on success it shows a pending-verification toast and opens
 * MainActivity.
 */
package com.lorritra.mobilephone.wxdew.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorritra.library.application.MyDialog;
import com.lorritra.library.utility.CommonHelper;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterTechnicianActivity extends AppBaseActivity{
	
	private Button btnRegister;
	
	private EditText etLoginName;
	private EditText etRealName;
	private EditText etPassword;
	private EditText etConfirmPassword;
	private EditText etPhoneNo;
	private EditText etIdentityCard;
	
	/**
	 * Created anew on every valid submit rather than in initView, so nothing carries over between
	 * attempts.
	 */
	private BaseRunnable mBaseRunnable;
	
	/**
	 * Network failures carry a String in obj and server-reported errors a String[] whose first
	 * element is shown; the progress dialog is dismissed for every message.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			MyDialog.dismissProgressDialog();
			switch (msg.what) {
			case AppConfig.STATUS_ERROR9://网络异常
				MyDialog.showToast(RegisterTechnicianActivity.this, (String)msg.obj);
				break;
			case AppConfig.STATUS_ERROR1:
			case AppConfig.STATUS_ERROR2:
				MyDialog.showToast(RegisterTechnicianActivity.this, ((String[])msg.obj)[0]);
				break;
			case AppConfig.STATUS_RIGHT:
				// On success the user is told the account awaits verification and MainActivity is
				// opened, with true passed as openActivity's last argument.
				MyDialog.showToast(RegisterTechnicianActivity.this, getString(R.string.toast_please_wait_verify));
				openActivity(RegisterTechnicianActivity.this, MainActivity.class, new Bundle(), true);
				break;
			}
			return false;
		}
	});
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_register_technician);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRegister:
			submit();
			break;
		}
	}
	
	/**
	 * 提交表单
	 */
	private void submit() {
		if (isRightFormat()) {
			JSONObject json = JSONHelper.getJSONObjectInstance();
			
			// The payload always includes an engineList holding a single engine object whose
			// fields are all empty strings.
			JSONArray arrayEngineList = JSONHelper.getJSONArrayInstance();
			JSONObject jsonEngine = JSONHelper.getJSONObjectInstance();
			JSONHelper.put(jsonEngine, "engineNo", "");
			JSONHelper.put(jsonEngine, "engineModel", "");
			JSONHelper.put(jsonEngine, "purchaseDate", "");
			JSONHelper.put(jsonEngine, "plateNumber", "");
			JSONHelper.put(jsonEngine, "vehicleBrand", "");
			JSONHelper.put(arrayEngineList, jsonEngine);
			JSONHelper.put(json, "engineList", arrayEngineList);
			
			JSONObject jsonCustomer = JSONHelper.getJSONObjectInstance();
			JSONHelper.put(jsonCustomer, "loginName", etLoginName.getText().toString());
			JSONHelper.put(jsonCustomer, "password", etPassword.getText().toString());
			// realName is filled from the login name field, while the value typed into etRealName
			// is sent as linkMan.
			JSONHelper.put(jsonCustomer, "realName", etLoginName.getText().toString());
			JSONHelper.put(jsonCustomer, "linkMan", etRealName.getText().toString());
			JSONHelper.put(jsonCustomer, "mobile", etPhoneNo.getText().toString());
			JSONHelper.put(jsonCustomer, "idCard", etIdentityCard.getText().toString());
			// Identifies the registering device by the IMEI that CommonHelper reads for this
			// activity.
			JSONHelper.put(jsonCustomer, "imei", CommonHelper.getIMEI(RegisterTechnicianActivity.this));
			JSONHelper.put(jsonCustomer, "gender", "");
			JSONHelper.put(jsonCustomer, "province", "");
			JSONHelper.put(jsonCustomer, "city", "");
			JSONHelper.put(jsonCustomer, "areas", "");
			JSONHelper.put(jsonCustomer, "addr", "");
			JSONHelper.put(jsonCustomer, "department", "");
			JSONHelper.put(jsonCustomer, "position", "");
			// groupId ties the new account to the logged-in station through its stored id, and
			// userType is sent as the fixed string "4".
			JSONHelper.put(jsonCustomer, "groupId", MyApp.shared.getValueByKey("id"));
			JSONHelper.put(jsonCustomer, "userType", "4");
			JSONHelper.put(json, "customerDetail", jsonCustomer);
			
			// userLocation 格式为 "纬度,经度"
			JSONObject jsonLatLng = JSONHelper.getJSONObjectInstance();
			// Index 1 is longitude and index 0 is latitude; e.g. "31.2,121.5" gives longitude
			// "121.5" and latitude "31.2". A stored value with no comma would make index 1 throw.
			if (!StringHelper.isNullOrEmpty(MyApp.shared.getValueByKey("userLocation"))) {
				JSONHelper.put(jsonLatLng, "longitude", MyApp.shared.getValueByKey("userLocation").split(",")[1]);
				JSONHelper.put(jsonLatLng, "latitude", MyApp.shared.getValueByKey("userLocation").split(",")[0]);
			} else {
				// With no saved location, the gps object still carries both keys, with empty
				// strings.
				JSONHelper.put(jsonLatLng, "longitude", "");
				JSONHelper.put(jsonLatLng, "latitude", "");
			}
			JSONHelper.put(json, "gps", jsonLatLng);
			
			Map<String, String> params = new HashMap<String, String>();
			// The nested document is serialised to one string and sent under the single key
			// "data".
			params.put("data", json.toString());
			
			mBaseRunnable = new BaseRunnable(RegisterTechnicianActivity.this, mHandler);
			mBaseRunnable.setTargetUrl("registerCustomerAction.do");
			mBaseRunnable.setParams(params);
			
			// Shown just before the thread starts; every handler message dismisses it.
			MyDialog.showProgressDialog(this, "", getStringById(R.string.progress_registering));
			new Thread(mBaseRunnable).start();
		}
	}

	/**
	 * 判断用户输入的信息是否正确
	 */
	private boolean isRightFormat() {
		// Checks run top to bottom and stop at the first failure with one toast. The passwords are
		// compared only after both are non-empty, as exact strings, so case and spaces count.
		boolean isRight = true;
		if (StringHelper.isNullOrEmpty(etLoginName.getText().toString())) {
			MyDialog.showToast(this, getString(R.string.toast_please_input_account));
			isRight = false;
		} else if (StringHelper.isNullOrEmpty(etRealName.getText().toString())) {
			MyDialog.showToast(this, getString(R.string.toast_please_input_technician_name));
			isRight = false;
		} else if (StringHelper.isNullOrEmpty(etPassword.getText().toString())) {
			MyDialog.showToast(this, getString(R.string.toast_please_input_password));
			isRight = false;
		} else if (StringHelper.isNullOrEmpty(etConfirmPassword.getText().toString())) {
			MyDialog.showToast(this, getString(R.string.toast_please_input_confirm_password));
			isRight = false;
		} else if (!etPassword.getText().toString().equals(etConfirmPassword.getText().toString())) {
			MyDialog.showToast(this, getString(R.string.toast_modify_pwd_pwddiffer));
			isRight = false;
		} else if (!RegexHelper.isValidPhoneNO(etPhoneNo.getText().toString())) {
			MyDialog.showToast(this, getString(R.string.toast_please_input_right_phone));
			isRight = false;
		} else if (!RegexHelper.isIdentityCard(etIdentityCard.getText().toString())){
			MyDialog.showToast(this, getString(R.string.toast_please_input_right_identity_card));
			isRight = false;
		}
		
		return isRight;
	}

	/**
	 * Only binds views here; the runnable that submit needs is created inside submit.
	 */
	@Override
	protected void initView() {
		setHeader(getStringById(R.string.activity_hader_register_technician), true, false, 0, null);
		
		etLoginName = editTextInit(R.id.etLoginName);
		etRealName = editTextInit(R.id.etRealName);
		etPassword = editTextInit(R.id.etPassword);
		etConfirmPassword = editTextInit(R.id.etConfirmPassword);
		etPhoneNo = editTextInit(R.id.etPhoneNo);
		etIdentityCard = editTextInit(R.id.etIdentityCard);
		btnRegister = buttonInit(R.id.btnRegister);
	}

	@Override
	protected void setListener() {
		btnRegister.setOnClickListener(this);
	}

}
