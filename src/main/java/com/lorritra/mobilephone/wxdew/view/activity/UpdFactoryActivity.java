/*
 * Edits the contact name, phone, address, yard name, duty and province/city/county area, posts
 * them to the same customer-update action the consumer screen uses, and copies them into the
 * shared store on success. initView binds provinces, then initData restores stored values and
 * rebuilds the city and county lists in cascade, and the two spinner listeners keep that cascade
 * in step. onClick builds the JSON payload and starts the shared BaseRunnable on a new thread;
 * mHandler closes the progress dialog, shows the reply text and, for STATUS_RIGHT, saves the
 * values and opens MainActivity.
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

public class UpdFactoryActivity extends AppBaseActivity implements View.OnTouchListener{

	private Spinner spnProvince;
	private Spinner spnCity;
	private Spinner spnCounty;
	private EditText etRealName;
	private EditText etPhoneNo;
	private EditText etDetailAddress;
	private EditText etYardName;
	private EditText etDuty;

	private Button btnRegister;

	/**
	 * Handed to bindArea with each prompt text; the listeners treat a selected value equal to it,
	 * ignoring case, as the prompt row.
	 */
	private String spinnerPromptIndex = "index";

	/**
	 * One instance, made in initComponent with mHandler; onClick resets its URL and params before
	 * each start.
	 */
	private BaseRunnable mBaseRunnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setLayout(R.layout.activity_upd_factory);

	}

	/**
	 * Initialized with the object, so it exists before initComponent passes it to BaseRunnable.
	 * obj is a String array for STATUS_RIGHT, STATUS_ERROR1 and STATUS_ERROR2, showing only the
	 * first entry, and a String for STATUS_ERROR9.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Closes the submit dialog for every reply, including codes with no case below.
			MyDialog.dismissProgressDialog();
			Bundle bl = new Bundle();
			switch (msg.what) {
			case AppConfig.STATUS_RIGHT:
				String[] successMesg = (String[]) msg.obj;
				MyDialog.showToast(UpdFactoryActivity.this, successMesg[0]);
				// Saves the fields as they stand when the reply arrives, then opens MainActivity
				// with an empty bundle.
				updSharedValue();
				openActivity(UpdFactoryActivity.this, MainActivity.class, bl,
						false);
				break;
			case AppConfig.STATUS_ERROR1:
			case AppConfig.STATUS_ERROR2:
				String[] dealFailMesg = (String[]) msg.obj;
				MyDialog.showToast(UpdFactoryActivity.this, dealFailMesg[0]);
				break;
			case AppConfig.STATUS_ERROR9:
				String exceMesg = (String) msg.obj;
				MyDialog.showToast(UpdFactoryActivity.this, exceMesg);
				break;
			}
			return false;
		}
	});

	/**
	 * Duty goes under "position" and yard name under "realName", the same keys the JSON uses and
	 * initData reads back.
	 */
	protected void updSharedValue() {
		MyApp.shared.saveValueByKey("addr", etDetailAddress
				.getText().toString());
		MyApp.shared.saveValueByKey("linkMan", etRealName
				.getText().toString());
		MyApp.shared.saveValueByKey("mobile", etPhoneNo.getText()
				.toString());
		MyApp.shared.saveValueByKey("position", etDuty.getText()
				.toString());
		MyApp.shared.saveValueByKey("realName", etYardName.getText()
				.toString());
		

		// Position 0 is the prompt row. INVALID_POSITION means the city or county spinner has no selection. Both
		// are stored as an empty string, which initData treats as "not set".
		if (spnProvince.getSelectedItemPosition() == 0) {
			MyApp.shared.saveValueByKey("province", "");
		} else {
			MyApp.shared.saveValueByKey("province",
					((SpinnerExt) spnProvince.getSelectedItem()).getValue());
		}
		if (spnCity.getSelectedItemPosition() == 0
				|| spnCity.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
			MyApp.shared.saveValueByKey("city", "");
		} else {
			MyApp.shared.saveValueByKey("city",
					((SpinnerExt) spnCity.getSelectedItem()).getValue());
		}
		if (spnCounty.getSelectedItemPosition() == 0
				|| spnCounty.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
			MyApp.shared.saveValueByKey("areas", "");
		} else {
			MyApp.shared.saveValueByKey("areas",
					((SpinnerExt) spnCounty.getSelectedItem()).getValue());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btnRegister:
			if (isRightFormat()) {

				JSONObject json = JSONHelper.getJSONObjectInstance();
				JSONHelper.put(json, "idCard", "");
				JSONHelper.put(json, "department", "");
				// Unlike the consumer screen, position and realName here come from the duty and
				// yard-name fields instead of being empty or taken from the login name.
				JSONHelper.put(json, "position", etDuty.getText().toString());
				JSONHelper.put(json, "addr", etDetailAddress
						.getText().toString());
				JSONHelper.put(json, "linkMan", etRealName
						.getText().toString());
				JSONHelper.put(json, "gender", "");

				JSONHelper.put(json, "realName", etYardName.getText().toString());
				JSONHelper.put(json, "mobile", etPhoneNo.getText()
						.toString());

				// Position 0 or no selection sends an empty string, matching how updSharedValue
				// stores these spinners.
				if (spnProvince.getSelectedItemPosition() == 0) {
					JSONHelper.put(json, "province", "");
				} else {
					JSONHelper
							.put(json, "province",
									((SpinnerExt) spnProvince.getSelectedItem())
											.getValue());
				}
				if (spnCity.getSelectedItemPosition() == 0
						|| spnCity.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
					JSONHelper.put(json, "city", "");
				} else {
					JSONHelper
							.put(json, "city",
									((SpinnerExt) spnCity.getSelectedItem())
											.getValue());
				}
				if (spnCounty.getSelectedItemPosition() == 0
						|| spnCounty.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
					JSONHelper.put(json, "areas", "");
				} else {
					JSONHelper
							.put(json, "areas",
									((SpinnerExt) spnCounty.getSelectedItem())
											.getValue());
				}
				

				Map<String, String> params = new HashMap<String, String>();
				params.put("data", json.toString());
				// Credentials are the stored login values at click time, not anything typed on
				// this screen.
				params.put("Username",
						MyApp.shared.getValueByKey("userName"));
				params.put("Password",
						MyApp.shared.getValueByKey("password"));

				// The same action the consumer screen posts to; only the payload fields differ.
				mBaseRunnable.setTargetUrl("updCustomerByAppAction.do");
				mBaseRunnable.setParams(params);

				// mHandler dismisses this dialog when any reply arrives.
				MyDialog.showProgressDialog(UpdFactoryActivity.this, "",
						getStringById(R.string.progress_submiting));
				// Every valid tap starts a new thread on the same runnable instance.
				new Thread(mBaseRunnable).start();
			}
			break;
		}

	}

	/**
	 * Stops at the first failing check, so one toast at most. Yard name, duty, address and area
	 * are not validated.
	 */
	private boolean isRightFormat() {
		boolean isRight = true;
		if (StringHelper.isNullOrEmpty(etRealName.getText().toString())) {
			MyDialog.showToast(this, getString(R.string.toast_please_input_user_name));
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
		initComponent();
		// Provinces must be bound before initData can select the stored one.
		bindArea(spnProvince, "0", spinnerPromptIndex, getStringById(R.string.java_select_province));
		initData();
	}
	
	/**
	 * Empty stored values leave a spinner as bound. The city list is rebuilt under whichever
	 * province ends up selected, and the county list only when both city and areas are stored.
	 */
	private void initData(){
		etRealName.setText(MyApp.shared.getValueByKey("linkMan"));
		etPhoneNo.setText(MyApp.shared.getValueByKey("mobile"));
		etDetailAddress.setText(MyApp.shared.getValueByKey("addr"));
		etYardName.setText(MyApp.shared.getValueByKey("realName"));
		etDuty.setText(MyApp.shared.getValueByKey("position"));
		
		
		if (!MyApp.shared.getValueByKey("province").equals("")) {
			SpinnerUtil.setSpinnerItemSelectedByValue(spnProvince,
					MyApp.shared.getValueByKey("province"));
		}
		if (!MyApp.shared.getValueByKey("city").equals("")) {
			spnCity.setVisibility(View.VISIBLE);
			// The stored city can only be matched after its province's list is bound.
			bindArea(spnCity,
					((SpinnerExt) spnProvince.getSelectedItem()).getValue(),
					spinnerPromptIndex, getStringById(R.string.java_select_city));
			SpinnerUtil.setSpinnerItemSelectedByValue(spnCity,
					MyApp.shared.getValueByKey("city"));
		}
		// Requires a stored city too, since the county list is keyed on the selected city.
		if (!MyApp.shared.getValueByKey("areas").equals("")
				&& !MyApp.shared.getValueByKey("city").equals("")) {
			spnCounty.setVisibility(View.VISIBLE);
			bindArea(spnCounty,
					((SpinnerExt) spnCity.getSelectedItem()).getValue(),
					spinnerPromptIndex, getStringById(R.string.java_select_county));
			SpinnerUtil.setSpinnerItemSelectedByValue(spnCounty,
					MyApp.shared.getValueByKey("areas"));
		}
	}

	/**
	 * Finds the views and builds the runnable; initView runs it before initData fills these
	 * fields.
	 */
	private void initComponent() {
		etRealName = editTextInit(R.id.etRealName);
		etPhoneNo = editTextInit(R.id.etPhoneNo);
		etDetailAddress = editTextInit(R.id.etDetailAddress);
		etYardName = editTextInit(R.id.etYardName);
		etDuty = editTextInit(R.id.etDuty);
		
		btnRegister = buttonInit(R.id.btnRegister);
		spnProvince = spinnerInit(R.id.spnProvince);
		spnCity = spinnerInit(R.id.spnCity);
		spnCounty = spinnerInit(R.id.spnCounty);

		mBaseRunnable = new BaseRunnable(UpdFactoryActivity.this, mHandler);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void setListener() {
		// No county listener: choosing a county changes nothing else.
		spnCity.setOnItemSelectedListener(new SpinnerCityItemSelectedListener());
		spnProvince
				.setOnItemSelectedListener(new SpinnerProvinceItemSelectedListener());
		btnRegister.setOnClickListener(this);
	}

	private class SpinnerCityItemSelectedListener implements
			AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> av, View arg1, int arg2,
				long arg3) {
			// A real city rebinds the county list. The prompt row hides the county spinner and sets
			// it back to its prompt.
			String pID = ((SpinnerExt) av.getSelectedItem()).getValue();
			if (!pID.equalsIgnoreCase(spinnerPromptIndex)) {
				spnCounty.setVisibility(View.VISIBLE);
				bindArea(spnCounty, pID, spinnerPromptIndex, getStringById(R.string.java_select_county));
			} else {
				spnCounty.setVisibility(View.INVISIBLE);
				spnCounty.setSelection(0);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	private class SpinnerProvinceItemSelectedListener implements
			AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> av, View arg1, int arg2,
				long arg3) {
			// A real province rebinds the city list; the prompt row hides both lower spinners and
			// resets each to position 0, which the save and submit code record as empty.
			String pID = ((SpinnerExt) av.getSelectedItem()).getValue();
			if (!pID.equalsIgnoreCase(spinnerPromptIndex)) {
				spnCity.setVisibility(View.VISIBLE);
				bindArea(spnCity, pID, spinnerPromptIndex, getStringById(R.string.java_select_city));
			} else {
				spnCity.setVisibility(View.INVISIBLE);
				spnCity.setSelection(0);
				spnCounty.setVisibility(View.INVISIBLE);
				spnCounty.setSelection(0);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}
	

	// Consumes every touch event it receives.
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
