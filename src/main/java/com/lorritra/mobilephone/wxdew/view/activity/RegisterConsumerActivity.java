/*
 * Registers a consumer account from a form with personal details, login credentials, an address
 * picked through cascading province, city and county spinners, and one vehicle's engine number,
 * purchase date, plate and brand. On submit, isRightFormat checks the fields, then onClick builds
 * a JSON payload with engineList, customerDetail and gps sections and runs mBaseRunnable on a new
 * thread. mHandler receives the outcome: on success it stores the credentials and address in
 * MyApp.shared and opens MainActivity, and otherwise it shows a toast. The scan button opens
 * CaptureActivity, and onActivityResult copies the scanned code into the engine number field.
 */
package com.lorritra.mobilephone.wxdew.view.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.google.zxing.activity.CaptureActivity;
import com.lorritra.library.application.MyDialog;
import com.lorritra.library.assist.SpinnerExt;
import com.lorritra.library.utility.CommonHelper;
import com.lorritra.library.utility.DateTimeHelper;
import com.lorritra.library.utility.JSONHelper;
import com.lorritra.library.utility.RegexHelper;
import com.lorritra.library.utility.StringHelper;
import com.lorritra.mobilephone.wxdew.R;
import com.lorritra.mobilephone.wxdew.support.config.AppConfig;
import com.lorritra.mobilephone.wxdew.support.runnable.BaseRunnable;
import com.lorritra.mobilephone.wxdew.view.AppBaseActivity;
import com.lorritra.mobilephone.wxdew.view.MyApp;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterConsumerActivity extends AppBaseActivity {
	
	//根据地区 查询工作地之类的储存字符串的
	private String spinnerPromptIndex = "index";

	private EditText etRealName;
	private EditText etPhoneNo;

	private EditText etBuyDate;
	private EditText etCarNo;

	private EditText etLoginName;
	private EditText etPassword;
	private EditText etConfirmPassword; //确认密码
	private EditText etDetailAddress;
	private EditText etCarBrand;  //汽车品牌
	private EditText etEngineNo;

	private Spinner spnProvince;
	private Spinner spnCity;
	private Spinner spnCounty;
	
	private ImageButton ibtnScan;
	private Button btnRegister;
	
	private BaseRunnable mBaseRunnable;
	/**
	 * Built with the no-argument Handler constructor while the activity is being constructed, so
	 * callbacks run on the main thread and can touch the views. The progress dialog is dismissed
	 * first for every message, whatever its status.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			MyDialog.dismissProgressDialog();

			switch (msg.what) {
			case AppConfig.STATUS_RIGHT: // 注册成功

				// For STATUS_RIGHT, STATUS_ERROR1 and STATUS_ERROR2, msg.obj is a String array
				// whose first element is the message shown. For STATUS_ERROR9 it is a plain
				// String.
				MyDialog.showToast(RegisterConsumerActivity.this, ((String[])(msg.obj))[0]);				

				// Login name and password are trimmed before saving, and userType "0" matches the
				// value sent in customerDetail.
				MyApp.shared.saveValueByKey("userName", etLoginName.getText().toString().trim());
				MyApp.shared.saveValueByKey("password", etPassword.getText()
						.toString().trim());
				MyApp.shared.saveValueByKey("userType", "0");
				MyApp.shared.saveValueByKey("addr", etDetailAddress.getText().toString());
				
				// 保存省、市、县数据
				if (spnProvince.getSelectedItemPosition() == 0) {
					MyApp.shared.saveValueByKey("province", "");
				} else {
					MyApp.shared.saveValueByKey("province", ((SpinnerExt) spnProvince.getSelectedItem()).getValue());
				}

				// City and county also test INVALID_POSITION because they may have no selection at
				// all, for example when no province or city was ever chosen. Calling
				// getSelectedItem then would give no SpinnerExt to read.
				if (spnCity.getSelectedItemPosition() == 0 || spnCity.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
					MyApp.shared.saveValueByKey("city", "");
				} else {
					MyApp.shared.saveValueByKey("city", ((SpinnerExt) spnCity.getSelectedItem()).getValue());					
				}

				if (spnCounty.getSelectedItemPosition() == 0 || spnCounty.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
					MyApp.shared.saveValueByKey("areas", "");
				} else {
					MyApp.shared.saveValueByKey("areas", ((SpinnerExt) spnCounty.getSelectedItem()).getValue());					
				}
				
				MyApp.shared.saveValueByKey("linkMan", etRealName.getText().toString());				
				MyApp.shared.saveValueByKey("mobile", etPhoneNo.getText().toString());

				openActivity(RegisterConsumerActivity.this, MainActivity.class,
						new Bundle(), true);
				
				break;

			case AppConfig.STATUS_ERROR1: // 注册失败
			case AppConfig.STATUS_ERROR2: // 注册失败
				MyDialog.showToast(RegisterConsumerActivity.this,((String[]) (msg.obj))[0]);
				break;

			case AppConfig.STATUS_ERROR9:
				MyDialog.showToast(RegisterConsumerActivity.this,(String) msg.obj);
				break;

			}

			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_register_consumer);
	}
	

	@Override
	protected void initView() {

		setHeader(getStringById(R.string.activity_hader_register_consumer),true, false, 0, null);

		etRealName = editTextInit(R.id.etRealName);
		etPhoneNo = editTextInit(R.id.etPhoneNo);
		etDetailAddress = editTextInit(R.id.etDetailAddress);
		etCarBrand = editTextInit(R.id.etCarBrand);
		etEngineNo = editTextInit(R.id.etEngineNo);
		etBuyDate = editTextInit(R.id.etBuyDate);
		etCarNo = editTextInit(R.id.etCarNo);
		etPassword = editTextInit(R.id.etPassword);
		etConfirmPassword = editTextInit(R.id.etConfirmPassword);
		etLoginName = editTextInit(R.id.etLoginName);
		
		ibtnScan = imageButtonInit(R.id.ibtnScan);
		btnRegister = buttonInit(R.id.btnRegister);
		spnProvince = spinnerInit(R.id.spnProvince);
		spnCity = spinnerInit(R.id.spnCity);
		spnCounty = spinnerInit(R.id.spnCounty);
		
    	// Defaults the purchase date to today in yyyy-MM-dd, the same format dateSetListener
    	// writes.
    	etBuyDate.setText(DateTimeHelper.formatDate("yyyy-MM-dd", new Date()));

		// One runnable serves every submission. Its target URL and params are reset on each click
		// before a new thread starts it.
		mBaseRunnable = new BaseRunnable(this, mHandler);
    	
		// Only the province spinner is filled here, with parent id "0". City and county are filled
		// later by the selection listeners when their parent changes.
		bindArea(spnProvince, "0", spinnerPromptIndex, getStringById(R.string.java_select_province));
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void setListener() {

		// 选择省，绑定市级数据
		spnProvince.setOnItemSelectedListener(new SpinnerProvinceItemSelectedListener());		
		
		spnCity.setOnItemSelectedListener(new SpinnerCityItemSelectedListener());

		ibtnScan.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		etBuyDate.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ibtnScan:
			Bundle bundle = new Bundle();
			
			bundle.putString("operate_type", "55");
			bundle.putString("scan_mode", "0");
			openActivityForResult(this, CaptureActivity.class, 0, bundle);

			break;
		case R.id.btnRegister:
			// isRightFormat has already shown the toast for the first failing field, so nothing is
			// sent.
			if (!isRightFormat()) {
				break;
			}

			// The payload holds engineList (an array with exactly one engine), customerDetail and
			// gps. It is later serialized whole into the single "data" request parameter.
			JSONObject json = JSONHelper.getJSONObjectInstance();
			JSONArray arrayEngineList = JSONHelper.getJSONArrayInstance();
			JSONObject jsonEngine  = JSONHelper.getJSONObjectInstance();		
			JSONHelper.put(jsonEngine, "engineNo", etEngineNo.getText().toString());			
			JSONHelper.put(jsonEngine, "engineModel", "");
			JSONHelper.put(jsonEngine, "purchaseDate", etBuyDate.getText().toString());
			JSONHelper.put(jsonEngine, "plateNumber", etCarNo.getText().toString());
			JSONHelper.put(jsonEngine, "vehicleBrand", etCarBrand.getText().toString());
			JSONHelper.put(arrayEngineList, jsonEngine);
			JSONHelper.put(json, "engineList", arrayEngineList);		

			JSONObject jsonCustomer = JSONHelper.getJSONObjectInstance(); // 客户信息	

			JSONHelper.put(jsonCustomer, "loginName", etLoginName.getText().toString());
			JSONHelper.put(jsonCustomer, "password", etPassword.getText().toString());
			JSONHelper.put(jsonCustomer, "realName", etLoginName.getText().toString());
			JSONHelper.put(jsonCustomer, "linkMan", etRealName.getText().toString());
			JSONHelper.put(jsonCustomer, "mobile", etPhoneNo.getText().toString());		
			// The device IMEI from CommonHelper is sent with the customer details.
			JSONHelper.put(jsonCustomer, "imei", CommonHelper.getIMEI(this));
			
			JSONHelper.put(jsonCustomer, "gender", "");
		

			// Uses the same position-to-value rules as the success handler, so the server gets the
			// same empty strings that are later saved locally.
			if (spnProvince.getSelectedItemPosition() == 0) {
				JSONHelper.put(jsonCustomer, "province", "");
			} else {
				JSONHelper.put(jsonCustomer, "province", ((SpinnerExt) spnProvince.getSelectedItem()).getValue());					
			}
			
			if (spnCity.getSelectedItemPosition() == 0 || spnCity.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
				JSONHelper.put(jsonCustomer, "city", "");
			} else {
				JSONHelper.put(jsonCustomer, "city", ((SpinnerExt) spnCity.getSelectedItem()).getValue());					
			}

			if (spnCounty.getSelectedItemPosition() == 0 || spnCounty.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
				JSONHelper.put(jsonCustomer, "areas", "");
			} else {
				JSONHelper.put(jsonCustomer, "areas", ((SpinnerExt) spnCounty.getSelectedItem()).getValue());					
			}
			
			JSONHelper.put(jsonCustomer, "addr", etDetailAddress.getText().toString());
			JSONHelper.put(jsonCustomer, "idCard", "");
			JSONHelper.put(jsonCustomer, "department", "");
			JSONHelper.put(jsonCustomer, "position", "");
			JSONHelper.put(jsonCustomer, "groupId", "");
			JSONHelper.put(jsonCustomer, "userType", "0");
			JSONHelper.put(json, "customerDetail", jsonCustomer);

	   		JSONObject jsonLatLng = JSONHelper.getJSONObjectInstance();
	   		//define gps	   		
			if (!StringHelper.isNullOrEmpty(MyApp.shared.getValueByKey("userLocation"))) {
				JSONHelper.put(jsonLatLng, "longitude", MyApp.shared.getValueByKey("userLocation").split(",")[1]);
				JSONHelper.put(jsonLatLng, "latitude", MyApp.shared.getValueByKey("userLocation").split(",")[0]);	
			} else {
				JSONHelper.put(jsonLatLng, "longitude", "");
				JSONHelper.put(jsonLatLng, "latitude", "");		
			}			
			JSONHelper.put(json, "gps", jsonLatLng);

			Map<String,String> params = new HashMap<String,String>();
			
			params.put("data", json.toString());		
	
			mBaseRunnable.setTargetUrl("registerCustomerAction.do");
			mBaseRunnable.setParams(params);
			
			// The dialog is shown before the thread starts, and mHandler dismisses it when any
			// result message arrives.
			MyDialog.showProgressDialog(this, "", getStringById(R.string.progress_registering));	
	    	new Thread(mBaseRunnable).start();

			break;

		case R.id.etBuyDate:
			
			// dateSetListener writes the chosen date back into etBuyDate.
			MyDialog.showDatePickerDialog(this,dateSetListener).show();
			break;
		}

	}

	/**
	 * Checks run in a fixed order and stop at the first failure, so at most one toast appears. The
	 * order is real name, phone format via RegexHelper, engine number, login name, password,
	 * confirm password, then an exact match of the two passwords, which are compared without
	 * trimming.
	 */
	private boolean isRightFormat() {

		boolean isRight = true;

		if (StringHelper.isNullOrEmpty(etRealName.getText().toString())) {
			MyDialog.showToast(this, getString(R.string.toast_please_input_user_name));
			isRight = false;
		} else if (!RegexHelper.isValidPhoneNO(etPhoneNo.getText()
				.toString())) {
			MyDialog.showToast(this, getString(R.string.toast_please_input_right_phone));
			isRight = false;
		} else if (StringHelper.isNullOrEmpty(etEngineNo.getText().toString())) {
			MyDialog.showToast(this, getString(R.string.toast_please_input_engine_number));
			isRight = false;
		} else if (StringHelper.isNullOrEmpty(etLoginName.getText().toString())) {
			MyDialog.showToast(this, getString(R.string.toast_please_input_login_name));
			isRight = false;
		} else if (StringHelper.isNullOrEmpty(etPassword.getText().toString())) {
			MyDialog.showToast(this, getString(R.string.toast_please_input_password));
			isRight = false;
		} else if(StringHelper.isNullOrEmpty(etConfirmPassword.getText().toString())) {
			MyDialog.showToast(this, getString(R.string.toast_please_input_confirm_password));
			isRight = false;
		}else if(!etPassword.getText().toString().equals(etConfirmPassword.getText().toString())){
			MyDialog.showToast(this, getString(R.string.toast_modify_pwd_pwddiffer));
			isRight = false;
		}

		return isRight;
	}
	
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			// monthOfYear is zero-based, so 1 is added before padding. Single digits get a leading
			// zero, so monthOfYear 2 and dayOfMonth 5 produce "-03-05" after the year.
			String month = "", day = "";

			if (String.valueOf(monthOfYear + 1).length() == 1) {
				month = "0" + (monthOfYear + 1);
			} else {
				month = "" + (monthOfYear + 1);
			}

			if (String.valueOf(dayOfMonth).length() == 1) {
				day = "0" + dayOfMonth;
			} else {
				day = "" + dayOfMonth;
			}

			etBuyDate.setText(new StringBuilder().append(year).append("-")
					.append(month).append("-").append(day).toString());
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// requestCode is ignored and only RESULT_OK results are used. An empty scanned code leaves
		// the engine number unchanged.
		if (resultCode == RESULT_OK) {
			String idcode = data.getExtras().getString("single-pass_scaned_result");

			if (!StringHelper.isNullOrEmpty(idcode)) {
				etEngineNo.setText(idcode);
			}
		}
	}

	// 根据省名称 获取省代号，然后绑定下面的市
	private class SpinnerProvinceItemSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1,
				int position, long arg3) {
			
			// The selected item's value is the province id used as the parent for the city list.
			// When the prompt is selected instead, no id exists to bind from.
			String pID=((SpinnerExt) arg0.getSelectedItem()).getValue();
			
			if (!pID.equalsIgnoreCase(spinnerPromptIndex)) {
				spnCity.setVisibility(View.VISIBLE);
				bindArea(spnCity, pID, spinnerPromptIndex, getStringById(R.string.java_select_city));

			} else {
				// 隐藏
				spnCity.setVisibility(View.INVISIBLE);
				// Resetting city and county to the prompt row keeps hidden spinners from holding
				// stale picks. Otherwise the submit and success paths, which only look at
				// positions, would still send and save the old city or county.
				spnCity.setSelection(0);
				spnCounty.setVisibility(View.INVISIBLE);
				spnCounty.setSelection(0);

			}

		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		
		}

	}

	
	// 根据市 获取市代号，然后及县级市
	private class SpinnerCityItemSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1,
				int position, long arg3) {
			
			// Works like the province listener one level down. A real city id fills the county
			// spinner, and the prompt hides the county spinner and resets it to position 0.
			String pID=((SpinnerExt) arg0.getSelectedItem()).getValue();
			
			if (!pID.equalsIgnoreCase(spinnerPromptIndex)) {
				spnCounty.setVisibility(View.VISIBLE);
				bindArea(spnCounty, pID, spinnerPromptIndex, getStringById(R.string.java_select_county));

			} else {
				// 隐藏
				spnCounty.setVisibility(View.INVISIBLE);
				spnCounty.setSelection(0);

			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		
		}

	}


}
