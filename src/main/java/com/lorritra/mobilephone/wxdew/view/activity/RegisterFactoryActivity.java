/*
 * Shows a registration form, checks it and sends it to the server as one JSON document with user
 * type "2". initView looks up the fields and fills the province spinner. setListener connects the
 * province, city and county cascade and the register button. onClick builds the payload once
 * isRightFormat passes, then runs the shared BaseRunnable on a new thread. The runnable reports
 * back through mHandler, which closes the progress dialog and either opens MainActivity or shows
 * the error text.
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

public class RegisterFactoryActivity extends AppBaseActivity implements
		View.OnTouchListener {

	private Spinner spnCity;
	private Spinner spnCounty;
	private Spinner spnProvince;

	private Button btnRegister;

	private EditText etDetailAddress;
	private EditText etDuty;
	private EditText etConfirmPassword;
	private EditText etLoginName;
	private EditText etRealName;
	private EditText etPassword;
	private EditText etPhoneNo;
	private EditText etYardName;

	/**
	 * Marker that the item listeners compare against the selected entry's value, ignoring case; a
	 * match counts as the prompt rather than a real area.
	 */
	private String spinnerPromptIndex = "index";// 下拉提示的标志
	/**
	 * Created once in initView and reused for every submit; onClick sets its URL and params again
	 * before each start.
	 */
	private BaseRunnable mBaseRunnable;

	/**
	 * Built in a field initializer while the activity is created on the UI thread, so this
	 * callback runs there and may touch views even though BaseRunnable runs on a worker thread.
	 * The progress dialog is dismissed first for every message, whatever its what code. Returning
	 * false lets Handler.handleMessage run after the callback.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			MyDialog.dismissProgressDialog();
			switch (msg.what) {
			// A successful registration shows the wait-for-verification toast and moves on to
			// MainActivity.
			case AppConfig.STATUS_RIGHT:
				MyDialog.showToast(RegisterFactoryActivity.this, getString(R.string.toast_please_wait_verify));
				openActivity(RegisterFactoryActivity.this, MainActivity.class,new Bundle(), true);
				break;

			// Both codes expect msg.obj to be a String[], and only its first element is shown.
			case AppConfig.STATUS_ERROR2:
			case AppConfig.STATUS_ERROR1:
				MyDialog.showToast(RegisterFactoryActivity.this,
						((String[]) msg.obj)[0]);
				break;
			// For this code msg.obj is expected to be a plain String.
			case AppConfig.STATUS_ERROR9:
				MyDialog.showToast(RegisterFactoryActivity.this,(String) msg.obj);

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
		setLayout(R.layout.activity_register_factory);
	}

	
	@Override
	public void onClick(View v) {
		// Only the register button is handled, and nothing is sent unless isRightFormat returns
		// true.
		switch (v.getId()) {
		case R.id.btnRegister:
      if (isRightFormat()) {
  			// The payload has three top-level keys: engineList, customerDetail and gps.
  			JSONObject json = JSONHelper.getJSONObjectInstance();
				// engineList always holds exactly one engine entry, with every field set to an
				// empty string.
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
      // The yard name field goes out as realName, and the real name field goes out as linkMan.
      JSONHelper.put(jsonCustomer,"realName", etYardName.getText() .toString());
      JSONHelper.put(jsonCustomer,"linkMan", etRealName.getText() .toString());
      JSONHelper.put(jsonCustomer,"mobile", etPhoneNo.getText().toString());
      // The device IMEI from CommonHelper is sent with the account details.
      JSONHelper.put(jsonCustomer,"imei", CommonHelper.getIMEI(this));
      JSONHelper.put(jsonCustomer,"gender", "");
      
      // Position 0 is the prompt item, so it is sent as an empty province. The province spinner is
      // bound in initView, so it is not checked for INVALID_POSITION.
      if(spnProvince.getSelectedItemPosition()==0){
    	  JSONHelper.put(jsonCustomer,"province", "");
      }else{
    	  JSONHelper.put(jsonCustomer,"province", ((SpinnerExt) spnProvince.getSelectedItem()).getValue());
      }
      // INVALID_POSITION (no selection) covers a city spinner that has not been bound yet because no province
      // was picked. Both 0 and INVALID_POSITION send an empty city.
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
      JSONHelper.put(jsonCustomer,"department", "");
      JSONHelper.put(jsonCustomer,"position", etDuty.getText() .toString());
      JSONHelper.put(jsonCustomer,"groupId", "");
      // This is the fixed user type for this form; RegisterFactoryUserActivity posts to the same
      // action with "6".
      JSONHelper.put(jsonCustomer,"userType","2");
      JSONHelper.put(json,"customerDetail", jsonCustomer);
			JSONObject jsonLatLng = JSONHelper.getJSONObjectInstance();
			// userLocation is stored as "latitude,longitude". For "31.23,121.47", index 0 gives
			// latitude "31.23" and index 1 gives longitude "121.47". With no stored value, both
			// are sent as empty strings.
			if(!StringHelper.isNullOrEmpty(MyApp.shared.getValueByKey("userLocation"))){
				JSONHelper.put(jsonLatLng,"longitude",MyApp.shared.getValueByKey("userLocation").split(",")[1]);
				JSONHelper.put(jsonLatLng,"latitude",MyApp.shared.getValueByKey("userLocation").split(",")[0]);
			}else{
				JSONHelper.put(jsonLatLng,"longitude","");
				JSONHelper.put(jsonLatLng,"latitude", "");
			}
			JSONHelper.put(json,"gps", jsonLatLng);

			// The whole JSON document is sent as the single "data" form parameter.
			Map<String, String> params = new HashMap<String, String>();
			params.put("data", json.toString());

			mBaseRunnable.setTargetUrl("registerCustomerAction.do");
			mBaseRunnable.setParams(params);

			// The dialog is shown before the thread starts, so the handler's dismiss comes after
			// it.
			MyDialog.showProgressDialog(this, "",getStringById(R.string.progress_registering));

			new Thread(mBaseRunnable).start();
      }

			break;

		default:
			break;
		}
	}

	/**
	 * The checks run in a fixed order and stop at the first failure, which shows one toast and
	 * returns false. For example, an empty real name together with a bad phone number reports only
	 * the name. Address, yard name, duty and the spinners are not checked. The two passwords must
	 * match exactly, including case.
	 */
	private boolean isRightFormat() {
		if (StringHelper.isNullOrEmpty(etRealName.getText().toString())) {
      MyDialog.showToast(this, getString(R.string.toast_please_input_user_name));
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

		}  else
			return true;

		return false;
	}

	@Override
	protected void initView() {
    setHeader(getStringById(R.string.activity_hader_register_factory), true, false, 0, null);
		etRealName = editTextInit(R.id.etRealName);
		etPhoneNo = editTextInit(R.id.etPhoneNo);
		etDetailAddress = editTextInit(R.id.etDetailAddress);
		etYardName = editTextInit(R.id.etYardName);
		etDuty = editTextInit(R.id.etDuty);
		etPassword = editTextInit(R.id.etPassword);
		etConfirmPassword = editTextInit(R.id.etConfirmPassword);
		etLoginName = editTextInit(R.id.etLoginName);
		btnRegister = buttonInit(R.id.btnRegister);
		spnProvince = spinnerInit(R.id.spnProvince);
		spnCity = spinnerInit(R.id.spnCity);
		spnCounty = spinnerInit(R.id.spnCounty);
		mBaseRunnable = new BaseRunnable(RegisterFactoryActivity.this, mHandler);

		// Only the province level is filled at start, under key "0". City and county are bound
		// later by the item listeners.
		bindArea(spnProvince, "0", spinnerPromptIndex ,getStringById(R.string.java_select_province));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	
	@Override
	protected void setListener() {
		// The county spinner gets no listener, since it has no lower level to bind.
		spnCity.setOnItemSelectedListener(new SpinnerCityItemSelectedListener());
		spnProvince.setOnItemSelectedListener(new SpinnerProvinceItemSelectedListener());
		btnRegister.setOnClickListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

	/**
	 * The spinner's items are cast to SpinnerExt, so every adapter bound by bindArea must hold
	 * SpinnerExt entries.
	 */
	private class SpinnerCityItemSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> av, View view, int position,long id) {
			String pID = ((SpinnerExt) av.getSelectedItem()).getValue();

			// A real city binds the county list, keyed by the city's value, and makes it visible.
			if (!pID.equalsIgnoreCase(spinnerPromptIndex)) {
				spnCounty.setVisibility(View.VISIBLE);
				// 绑定下一级地址
				bindArea(spnCounty, pID, spinnerPromptIndex,getStringById(R.string.java_select_county));
			} else {
				// On the prompt, the county is hidden and reset to position 0 so that onClick
				// sends an empty areas value.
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

			// A real province binds the city list, keyed by the province's value; the county stays
			// as it is until a city is chosen.
			if (!pID.equalsIgnoreCase(spinnerPromptIndex)) {
				spnCity.setVisibility(View.VISIBLE);
				// 绑定下一级地址
				bindArea(spnCity, pID, spinnerPromptIndex,getStringById(R.string.java_select_city));
			} else {
				// Returning to the prompt resets both lower levels to position 0. Their old lists
				// stay bound, but a previously chosen city or county is then sent as empty.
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
