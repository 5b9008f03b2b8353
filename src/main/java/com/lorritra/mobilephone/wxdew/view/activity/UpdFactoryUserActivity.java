/*
 * Lets the user edit their contact name, phone, address, department, position and
 * province/city/county. initView binds the province list and fills every field from MyApp.shared.
 * The submit button validates name and phone, packs the form into a JSON data parameter with the
 * stored credentials, and runs mBaseRunnable on a new thread against updCustomerByAppAction.do.
 * mHandler receives the reply, closes the progress dialog and shows the server message; on success
 * it copies the form into MyApp.shared and opens MainActivity. The spinners cascade: a province
 * choice rebinds the city list, a city choice rebinds the county list, and a prompt row hides and
 * resets the levels below it.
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
import com.lorritra.library.utility.JSONHelper;
import com.lorritra.library.utility.RegexHelper;
import com.lorritra.library.utility.StringHelper;
import com.lorritra.mobilephone.wxdew.R;
import com.lorritra.mobilephone.wxdew.support.common.SpinnerUtil;
import com.lorritra.mobilephone.wxdew.support.config.AppConfig;
import com.lorritra.mobilephone.wxdew.support.runnable.BaseRunnable;
import com.lorritra.mobilephone.wxdew.view.AppBaseActivity;
import com.lorritra.mobilephone.wxdew.view.MyApp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 修改资料_厂家经销商
 *
 */
public class UpdFactoryUserActivity extends AppBaseActivity implements View.OnTouchListener {

	private EditText etRealName; // 姓名
	private EditText etPhoneNo; // 手机号
	private EditText etDetailAddress; // 详细地址
	private EditText etDepartment; //  部门
	private EditText etStationName; //  职务

	
	private Button btnRegister; // 提交按钮
	
	private Spinner  spnProvince; // 省份
	private Spinner  spnCity; // 城市
	private Spinner  spnCounty; // 县区

	/**
	 * Value that marks a spinner's prompt row; the selection listeners compare the chosen item's
	 * value with it, ignoring case, and bindArea receives it for every list.
	 */
	private String spinnerPromptIndex = "index"; // spinner默认的下标

	private BaseRunnable mBaseRunnable;
	/**
	 * Built in a field initializer, so it binds to the Looper of the thread that constructs the
	 * activity, the main thread; msg.obj is a String for STATUS_ERROR9 and a String[] whose first
	 * entry is shown for the other handled codes.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// Dismissed before the switch, so every reply, including unhandled codes, closes the
			// dialog opened in onClick.
			MyDialog.dismissProgressDialog();
			
			switch (msg.what) {
				case AppConfig.STATUS_ERROR9:
					MyDialog.showToast(UpdFactoryUserActivity.this, (String) msg.obj);
					break;
				case AppConfig.STATUS_ERROR2:
				case AppConfig.STATUS_ERROR1:
					MyDialog.showToast(UpdFactoryUserActivity.this, ((String[]) msg.obj)[0]);
					break;
				case AppConfig.STATUS_RIGHT:
					// Only success rewrites MyApp.shared, so a failed request leaves the cached
					// profile unchanged; updSharedValue re-reads the widgets at this moment rather
					// than reusing the submitted JSON.
					MyDialog.showToast(UpdFactoryUserActivity.this, ((String[]) msg.obj)[0]);
					
					//保存到share表
					updSharedValue();
					
					openActivity(UpdFactoryUserActivity.this, MainActivity.class, new Bundle(), false);
					break;

				default:
					break;
			}
			// Returning false lets Handler fall through to its own handleMessage, which this
			// Handler does not override.
			return false;
		}
	});
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_upd_factory_user);
	}
	
	/**
	 * 保存到share表
	 * */
	protected void updSharedValue() {
		
	
		//地址
		MyApp.shared.saveValueByKey("addr", 			etDetailAddress.getText().toString());
		//联系人
		MyApp.shared.saveValueByKey("linkMan", 			etRealName.getText().toString());
		//手机号
		MyApp.shared.saveValueByKey("mobile", 			etPhoneNo.getText().toString());
		
		
		//岗位
		MyApp.shared.saveValueByKey("position", 		etStationName.getText().toString());
		
		//部门
		MyApp.shared.saveValueByKey("department", 		etDepartment.getText().toString());
		
		//省
		if (spnProvince.getSelectedItemPosition() == 0) {
			// Position 0 is the prompt row and is stored as an empty string; initData then skips
			// restoring that level.
			MyApp.shared.saveValueByKey("province", 	"");
		} else {
			MyApp.shared.saveValueByKey("province", 	((SpinnerExt) spnProvince.getSelectedItem()).getValue());
		}
		
		//市
		if(spnCity.getSelectedItemPosition() == 0
				|| spnCity.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
			// INVALID_POSITION means the city spinner has no selection, as when no list has been bound
			// yet. Like the prompt at position 0, it is stored as an empty string.
			MyApp.shared.saveValueByKey("city", 		"");
		} else {
			// The selected SpinnerExt's value is what initData later hands to SpinnerUtil to
			// reselect this city.
			MyApp.shared.saveValueByKey("city", 		((SpinnerExt) spnCity.getSelectedItem()).getValue());
		}
		
		//区县
		if(spnCounty.getSelectedItemPosition() == 0
				|| spnCounty.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
			MyApp.shared.saveValueByKey("areas", 		"");
		} else {
			MyApp.shared.saveValueByKey("areas", 		((SpinnerExt) spnCounty.getSelectedItem()).getValue());
		}
		
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRegister:
			// isRightFormat shows its own toast on failure, so nothing else happens when it
			// returns false.
			if (isRightFormat()) {
				
				JSONObject json = JSONHelper.getJSONObjectInstance();
				
				// idCard and gender are always sent empty, and realName comes from the stored
				// userName rather than a form field.
				JSONHelper.put(json, "idCard", 			"");
				
				JSONHelper.put(json, "department", 		etDepartment.getText()
							.toString());
				
				JSONHelper.put(json, "position", 		etStationName.getText()
							.toString());
				
				JSONHelper.put(json, "addr", 			etDetailAddress.getText()
							.toString());
				
				JSONHelper.put(json, "linkMan", 		etRealName.getText()
							.toString());
				
				JSONHelper.put(json, "gender", 		"");
				
				JSONHelper.put(json, "realName", 		MyApp.shared.getValueByKey("userName"));
				
				JSONHelper.put(json, "mobile", 			etPhoneNo.getText()
							.toString());

				// Same rule as updSharedValue: the prompt row, or no selection for city and
				// county, becomes an empty string, so saved and submitted region values match.
				if (spnProvince.getSelectedItemPosition() == 0) {
					
					JSONHelper.put(json, "province", 	"");
				} else {
					
					JSONHelper.put(json, "province", 	((SpinnerExt) spnProvince.getSelectedItem()).getValue());
				}
				
				if(spnCity.getSelectedItemPosition() == 0
						|| spnCity.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
					
					JSONHelper.put(json, "city", 		"");
				} else {
					
					JSONHelper.put(json, "city", 		((SpinnerExt) spnCity.getSelectedItem()).getValue());
				}
				
				if(spnCounty.getSelectedItemPosition() == 0
						|| spnCounty.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
					
					JSONHelper.put(json, "areas", 		"");
				} else {
					
					JSONHelper.put(json, "areas", 		((SpinnerExt) spnCounty.getSelectedItem()).getValue());
				}

				// The profile travels as one JSON string under data, next to the stored login
				// credentials.
				Map<String, String> params = new HashMap<String, String>();
				params.put("data", 						json.toString());
				params.put("Username", 					MyApp.shared.getValueByKey("userName"));
				params.put("Password", 					MyApp.shared.getValueByKey("password"));

				mBaseRunnable.setTargetUrl("updCustomerByAppAction.do");
				mBaseRunnable.setParams(params);

				// mHandler closes this dialog when the reply arrives; the request itself runs off
				// the main thread.
				MyDialog.showProgressDialog(this, "", getStringById(R.string.progress_submiting));
				new Thread(mBaseRunnable).start();

			}
			break;
		}
	}

	/**
	 * Checks the name before the phone and stops at the first failure, so at most one toast
	 * appears; phone format rules belong to RegexHelper.isValidPhoneNO.
	 */
	private boolean isRightFormat() {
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

	@Override
	protected void initView() {
		setHeader(getStringById(R.string.activity_hader_upd_info), true, false, 0, null);
		
		initComponent(); // 组件
		
	
		// The province list is bound first, with "0" as its parent value, because initData
		// reselects the saved province and then reads it to bind the city list.
		bindArea(spnProvince, "0", spinnerPromptIndex,
				getStringById(R.string.java_select_province)); // 加载地址
		
		initData();
		
	}
	
	private void initData() {
		
		etRealName.setText(MyApp.shared.getValueByKey("linkMan"));
		etPhoneNo.setText(MyApp.shared.getValueByKey("mobile"));
		etDetailAddress.setText(MyApp.shared.getValueByKey("addr"));
		etDepartment.setText(MyApp.shared.getValueByKey("department"));
		etStationName.setText(MyApp.shared.getValueByKey("position"));
		
		
		// An empty stored value means that level was saved as the prompt row, so the spinner keeps
		// its default.
		if(!(MyApp.shared.getValueByKey("province")).equals("")){
			SpinnerUtil.setSpinnerItemSelectedByValue(spnProvince, MyApp.shared.getValueByKey("province"));
		}
		
		if(!MyApp.shared.getValueByKey("city").equals("")){
			spnCity.setVisibility(View.VISIBLE);
			// Reads the province selection restored just above; the county block likewise reads
			// the city chosen on the next line, so these three blocks must keep this order.
			bindArea(spnCity,((SpinnerExt) spnProvince.getSelectedItem()).getValue(),spinnerPromptIndex,getStringById(R.string.java_select_city));
			SpinnerUtil.setSpinnerItemSelectedByValue(spnCity, MyApp.shared.getValueByKey("city"));
		}
		
		// The county is restored only when a city was also stored, since its list is bound from
		// the city's selection.
		if(!MyApp.shared.getValueByKey("areas").equals("") && !MyApp.shared.getValueByKey("city").equals("")){
			spnCounty.setVisibility(View.VISIBLE);
			bindArea(spnCounty,((SpinnerExt) spnCity.getSelectedItem()).getValue(),spinnerPromptIndex,getStringById(R.string.java_select_county));
			SpinnerUtil.setSpinnerItemSelectedByValue(spnCounty, MyApp.shared.getValueByKey("areas"));
		}
		
		
	}

	private void initComponent() {
		etRealName = editTextInit(R.id.etRealName);
		etPhoneNo = editTextInit(R.id.etPhoneNo);
		etDetailAddress = editTextInit(R.id.etDetailAddress);
		etDepartment = editTextInit(R.id.etDepartment);
		etStationName = editTextInit(R.id.etStationName);
	
		
		btnRegister = buttonInit(R.id.btnRegister); // 提交按钮
		
	
		spnProvince = spinnerInit(R.id.spnProvince);
		spnCity = spinnerInit(R.id.spnCity);
		spnCounty = spinnerInit(R.id.spnCounty);

		// mHandler is handed to BaseRunnable here, which is how results reach the handler; onClick
		// reuses this single instance for every submit.
		mBaseRunnable = new BaseRunnable(this, mHandler);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void setListener() {
		// Only province and city get listeners, since each drives the level below it; the county
		// spinner ends the chain.
		spnCity.setOnItemSelectedListener(new SpinnerCityItemSelectedListener()); //城市
		spnProvince.setOnItemSelectedListener(new SpinnerProvinceItemSelectedListener()); //省份
		btnRegister.setOnClickListener(this);
	}

	/**
	 * 消费所有触摸事件
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return true;
	}

	/**
	 * 城市选择监听
	 */
	private class SpinnerCityItemSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> av, View arg1, int arg2, long arg3) {
			// The chosen city's value becomes the parent for the county list.
			String pID = ((SpinnerExt) av.getSelectedItem()).getValue();

			if (!pID.equalsIgnoreCase(spinnerPromptIndex)) {
				spnCounty.setVisibility(Spinner.VISIBLE);
				bindArea(spnCounty, pID, spinnerPromptIndex,
						getStringById(R.string.java_select_county));
			} else {
				// Resetting to position 0 makes updSharedValue and onClick store an empty county.
				spnCounty.setVisibility(Spinner.INVISIBLE);
				spnCounty.setSelection(0);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	/**
	 * 省份选择监听
	 */
	private class SpinnerProvinceItemSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> av, View arg1, int arg2, long arg3) {
			String pID = ((SpinnerExt) av.getSelectedItem()).getValue();

			if (!pID.equalsIgnoreCase(spinnerPromptIndex)) {
				spnCity.setVisibility(Spinner.VISIBLE);
				bindArea(spnCity, pID, spinnerPromptIndex,
						getStringById(R.string.java_select_city));
			} else {
				// A prompt province hides both lower levels and resets them to position 0, which
				// saving and submitting treat as empty.
				spnCity.setVisibility(Spinner.INVISIBLE);
				spnCity.setSelection(0);
				spnCounty.setVisibility(Spinner.INVISIBLE);
				spnCounty.setSelection(0);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}
}
