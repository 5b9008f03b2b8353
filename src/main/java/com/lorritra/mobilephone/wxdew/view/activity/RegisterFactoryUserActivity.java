/*
 * Runs a registration form, validates it and posts it as a single JSON document with user type
 * "6". initView fetches the views and binds the province spinner first. setListener then attaches
 * the cascading spinner listeners and the button handler. On a click that passes isRightFormat,
 * onClick assembles the engine, customer and GPS sections and starts the shared BaseRunnable on a
 * fresh thread. The runnable's result comes back to mHandler on the UI thread, which ends the
 * progress dialog and routes by status code.
 */
package com.lorritra.mobilephone.wxdew.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.lorritra.library.application.MyDialog;
import com.lorritra.library.assist.SpinnerExt;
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

public class RegisterFactoryUserActivity extends AppBaseActivity implements
		View.OnTouchListener {

	private Spinner spnCity;
	private Spinner spnCounty;
	private Spinner spnProvince;

	private Button btnRegister;

	private EditText etDepartment;
	private EditText etDetailAddress;
	private EditText etStationName;
	private EditText etConfirmPassword;
	private EditText etLoginName;
	private EditText etRealName;
	private EditText etPassword;
	private EditText etPhoneNo;

	/**
	 * Value that marks a spinner's prompt entry; the listeners compare the selected value against
	 * it, ignoring case, to decide whether a real area was chosen.
	 */
	private String spinnerPromptIndex = "index";// 下拉提示的标志
	/**
	 * A single instance is made in initView, and each submit overwrites its target URL and params
	 * before starting it.
	 */
	private BaseRunnable mBaseRunnable;

	/**
	 * Because it is created during activity construction on the UI thread, this callback executes
	 * there and can update the UI after the worker thread finishes. The dialog is closed for every
	 * message, including unknown codes. Returning false still lets Handler.handleMessage run
	 * afterwards.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			MyDialog.dismissProgressDialog();
			switch (msg.what) {
			// Success tells the user to wait for verification and opens MainActivity.
			case AppConfig.STATUS_RIGHT:
				MyDialog.showToast(RegisterFactoryUserActivity.this, getString(R.string.toast_please_wait_verify));
				openActivity(RegisterFactoryUserActivity.this, MainActivity.class,new Bundle(), true);
				break;

			// These two codes carry a String[] in msg.obj; the toast shows element 0.
			case AppConfig.STATUS_ERROR2:
			case AppConfig.STATUS_ERROR1:
				MyDialog.showToast(RegisterFactoryUserActivity.this,
						((String[]) msg.obj)[0]);
				break;
			// This code carries a single String as msg.obj.
			case AppConfig.STATUS_ERROR9:
				MyDialog.showToast(RegisterFactoryUserActivity.this,(String) msg.obj);

				break;
			default:
				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_register_factory_user);
	}

	
	@Override
	public void onClick(View v) {
		// Only btnRegister is handled; a failed isRightFormat just leaves the toast it showed.
		switch (v.getId()) {
		case R.id.btnRegister:
      if (isRightFormat()) {
  			// The top-level object gets engineList, customerDetail and gps, in that order.
  			JSONObject json = JSONHelper.getJSONObjectInstance();
			// engineList is always a one-element array whose engine entry has only empty strings.
			JSONArray arrayEngineList = JSONHelper.getJSONArrayInstance();
			JSONObject jsonEngine = JSONHelper.getJSONObjectInstance();
			JSONHelper.put(jsonEngine,"engineNo","");
			JSONHelper.put(jsonEngine,"engineModel","");
			JSONHelper.put(jsonEngine,"purchaseDate","");
			JSONHelper.put(jsonEngine,"plateNumber","");
			JSONHelper.put(jsonEngine,"vehicleBrand","");
			JSONHelper.put(arrayEngineList,jsonEngine);
			JSONHelper.put(json,"engineList",arrayEngineList);
      JSONObject jsonCustomer = JSONHelper.getJSONObjectInstance();
      JSONHelper.put(jsonCustomer,"loginName", etLoginName.getText() .toString());
      JSONHelper.put(jsonCustomer,"password", etPassword.getText() .toString());
      JSONHelper.put(jsonCustomer,"realName", etLoginName.getText() .toString());
      // The real name field is sent as linkMan.
      JSONHelper.put(jsonCustomer,"linkMan", etRealName.getText() .toString());
      JSONHelper.put(jsonCustomer,"mobile", etPhoneNo.getText().toString());
      // The device IMEI comes from CommonHelper.getIMEI.
      JSONHelper.put(jsonCustomer,"imei", CommonHelper.getIMEI(this));
      JSONHelper.put(jsonCustomer,"gender", "");
      
      // Position 0 is the prompt item and is sent as an empty province. This spinner is always
      // bound in initView, so INVALID_POSITION is not checked.
      if(spnProvince.getSelectedItemPosition()==0){
    	  JSONHelper.put(jsonCustomer,"province", "");
      }else{
    	  JSONHelper.put(jsonCustomer,"province", ((SpinnerExt) spnProvince.getSelectedItem()).getValue());
      }
      // INVALID_POSITION means the city spinner has no selection yet, for example before a province is chosen.
      // It is treated like the prompt and sent empty.
      if(spnCity.getSelectedItemPosition()==0||spnCity.getSelectedItemPosition()==AdapterView.INVALID_POSITION){
    	  JSONHelper.put(jsonCustomer,"city", "");
      }else{
    	  JSONHelper.put(jsonCustomer,"city", ((SpinnerExt) spnCity.getSelectedItem()).getValue());
      }
      if(spnCounty.getSelectedItemPosition()==0||spnCounty.getSelectedItemPosition()==AdapterView.INVALID_POSITION){
    	  JSONHelper.put(jsonCustomer,"areas", "");
      }else{
    	  JSONHelper.put(jsonCustomer,"areas", ((SpinnerExt) spnCounty.getSelectedItem()).getValue());
      }
      
      JSONHelper.put(jsonCustomer,"addr", etDetailAddress.getText() .toString());
      JSONHelper.put(jsonCustomer,"idCard", "");
      // Department and position come from their own fields on this form.
      JSONHelper.put(jsonCustomer,"department", etDepartment.getText() .toString());
      JSONHelper.put(jsonCustomer,"position", etStationName.getText() .toString());
      JSONHelper.put(jsonCustomer,"groupId", "");
      // User type for this form; RegisterFactoryActivity uses "2" on the same action.
      JSONHelper.put(jsonCustomer,"userType","6");
      JSONHelper.put(json,"customerDetail", jsonCustomer);
			JSONObject jsonLatLng = JSONHelper.getJSONObjectInstance();
			// The stored userLocation has latitude before the comma and longitude after it.
			// "30.5,114.3" yields latitude "30.5" from index 0 and longitude "114.3" from index 1.
			// If nothing is stored, both coordinates are empty strings.
			if(!StringHelper.isNullOrEmpty(MyApp.shared.getValueByKey("userLocation"))){
				JSONHelper.put(jsonLatLng,"longitude",MyApp.shared.getValueByKey("userLocation").split(",")[1]);
				JSONHelper.put(jsonLatLng,"latitude",MyApp.shared.getValueByKey("userLocation").split(",")[0]);
			}else{
				JSONHelper.put(jsonLatLng,"longitude","");
				JSONHelper.put(jsonLatLng,"latitude", "");
			}
			JSONHelper.put(json,"gps", jsonLatLng);
      // The serialized JSON is the only parameter, under the key "data".
      Map<String, String> params = new HashMap<String, String>();
			params.put("data", json.toString());

			mBaseRunnable.setTargetUrl("registerCustomerAction.do");
			mBaseRunnable.setParams(params);

			// The dialog opens before the thread starts, and mHandler closes it when a result
			// arrives.
			MyDialog.showProgressDialog(this, "",getStringById(R.string.progress_registering));

			new Thread(mBaseRunnable).start();
		}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Each condition is tested in order and only the first failure is reported, by a toast and a
	 * false result. For example, a valid real name with an eight-digit phone number fails at the
	 * phone check if RegexHelper rejects it, and later fields are not looked at. Department,
	 * station name, address and the spinners are not validated. The passwords are compared with
	 * equals, so case and spaces must match.
	 */
	private boolean isRightFormat() {
		if (StringHelper.isNullOrEmpty(etRealName.getText().toString())) {
      MyDialog.showToast(this, getString(R.string.toast_please_input_name));
		} else if (!RegexHelper.isValidPhoneNO(etPhoneNo.getText().toString())) {
      MyDialog.showToast(this, getString(R.string.toast_please_input_right_phone));
		} else if (StringHelper.isNullOrEmpty(etLoginName.getText().toString())) {
      MyDialog.showToast(this, getString(R.string.toast_please_input_login_name));
		} else if (StringHelper.isNullOrEmpty(etPassword.getText().toString())) {
      MyDialog.showToast(this, getString(R.string.toast_please_input_password));
		} else if (StringHelper.isNullOrEmpty(etConfirmPassword.getText().toString())) {
      MyDialog.showToast(this, getString(R.string.toast_please_input_confirm_password));
		} else if (!etPassword.getText().toString()
				.equals(etConfirmPassword.getText().toString())) {
      MyDialog.showToast(this, getString(R.string.toast_modify_pwd_pwddiffer));

		}else
			return true;

		return false;
	}

	@Override
	protected void initView() {
    setHeader(getStringById(R.string.activity_hader_register_factory_user), true, false, 0, null);
		etRealName = editTextInit(R.id.etRealName);
		etPhoneNo = editTextInit(R.id.etPhoneNo);
		etDetailAddress = editTextInit(R.id.etDetailAddress);
		etDepartment = editTextInit(R.id.etDepartment);
		etStationName = editTextInit(R.id.etStationName);
		etPassword = editTextInit(R.id.etPassword);
		etConfirmPassword = editTextInit(R.id.etConfirmPassword);
		etLoginName = editTextInit(R.id.etLoginName);
		btnRegister = buttonInit(R.id.btnRegister);
		spnProvince = spinnerInit(R.id.spnProvince);
		spnCity = spinnerInit(R.id.spnCity);
		spnCounty = spinnerInit(R.id.spnCounty);
		mBaseRunnable = new BaseRunnable(RegisterFactoryUserActivity.this, mHandler);

		// Binds the province list under root key "0". The city and county lists stay empty until a
		// selection triggers bindArea.
		bindArea(spnProvince, "0", spinnerPromptIndex ,getStringById(R.string.java_select_province));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	
	@Override
	protected void setListener() {
		// Only the city and province spinners get listeners; the county is the lowest level.
		spnCity.setOnItemSelectedListener(new SpinnerCityItemSelectedListener());
		spnProvince.setOnItemSelectedListener(new SpinnerProvinceItemSelectedListener());
		btnRegister.setOnClickListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

	/**
	 * The cast means every item in these spinners must be a SpinnerExt.
	 */
	private class SpinnerCityItemSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> av, View view, int position,long id) {
			String pID = ((SpinnerExt) av.getSelectedItem()).getValue();

			// A non-prompt city loads the counties for that city's value and shows the county
			// spinner.
			if (!pID.equalsIgnoreCase(spinnerPromptIndex)) {
				spnCounty.setVisibility(View.VISIBLE);
				// 绑定下一级地址
				bindArea(spnCounty, pID, spinnerPromptIndex,getStringById(R.string.java_select_county));
			} else {
				// Selecting the prompt hides the county and moves it to position 0, so onClick
				// sends empty areas.
				spnCounty.setVisibility(View.INVISIBLE);
				spnCounty.setSelection(0);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	}

	private class SpinnerProvinceItemSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> av, View view, int position,long id) {
			String pID = ((SpinnerExt) av.getSelectedItem()).getValue();

			// A non-prompt province loads its cities and shows the city spinner.
			if (!pID.equalsIgnoreCase(spinnerPromptIndex)) {
				spnCity.setVisibility(View.VISIBLE);
				// 绑定下一级地址
				bindArea(spnCity, pID, spinnerPromptIndex,getStringById(R.string.java_select_city));
			} else {
				// Back on the prompt, city and county are both hidden and set to position 0. Their
				// earlier lists remain, but onClick then sends empty city and areas.
				spnCity.setVisibility(View.INVISIBLE);
				spnCity.setSelection(0);
				spnCounty.setVisibility(View.INVISIBLE);				
				spnCounty.setSelection(0);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	}

}
