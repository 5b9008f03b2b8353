/*
 * Edits a user's contact name, phone, address and province/city/county area, submits them to the
 * server, and copies them into the app's shared store. initView binds the province list, then
 * initData refills the fields and rebuilds the city and county lists from stored values; the
 * spinner listeners keep that province-city-county cascade in step afterwards. On submit, onClick
 * builds a JSON "data" parameter plus stored credentials and runs one shared BaseRunnable on a new
 * thread, and mHandler takes the reply on the UI thread. A success reply saves the values through
 * updSharedValue and opens MainActivity; the scan button fills the engine-number field from
 * CaptureActivity.
 */
package com.lorritra.mobilephone.wxdew.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.google.zxing.activity.CaptureActivity;
import com.lorritra.library.application.MyDialog;
import com.lorritra.library.assist.SpinnerExt;
import com.lorritra.library.utility.DateTimeHelper;
import com.lorritra.library.utility.JSONHelper;
import com.lorritra.library.utility.RegexHelper;
import com.lorritra.library.utility.StringHelper;
import com.lorritra.mobilephone.wxdew.R;
import com.lorritra.mobilephone.wxdew.support.common.SpinnerUtil;
import com.lorritra.mobilephone.wxdew.support.config.AppConfig;
import com.lorritra.mobilephone.wxdew.support.runnable.BaseRunnable;
import com.lorritra.mobilephone.wxdew.view.AppBaseActivity;
import com.lorritra.mobilephone.wxdew.view.MyApp;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdConsumerActivity extends AppBaseActivity {
	private Spinner spnProvince;
	private Spinner spnCity;
	private Spinner spnCounty;
	private EditText etRealName;
	private EditText etPhoneNo;
	private EditText etDetailAddress;
	private EditText etLoginName;
	private EditText etCarBrand;
	private EditText etCarNo;
	private EditText etEngineNo;
	private EditText etPassword;
	private EditText etConfirmPassword;
	private EditText etBuyDate;
	private Button btnRegister;
	private ImageButton ibtnScan;

	/**
	 * Passed to every bindArea call with the prompt text; both listeners treat a selected item
	 * whose value equals this string, ignoring case, as the prompt row rather than a real area.
	 */
	private String spinnerPromptIndex = "index";

	/**
	 * Created once in initComponent with mHandler; each submit resets its target URL and params on
	 * this same instance before starting it.
	 */
	private BaseRunnable mBaseRunnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setLayout(R.layout.activity_upd_consumer);

	}

	/**
	 * Built as a field initializer, so it exists before initComponent hands it to BaseRunnable.
	 * The reply's obj is a String array for STATUS_RIGHT, STATUS_ERROR1 and STATUS_ERROR2, of
	 * which only the first entry is shown, and a plain String for STATUS_ERROR9.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Runs before the switch so the dialog opened in onClick closes for every reply,
			// including status codes no case handles.
			MyDialog.dismissProgressDialog();
			Bundle bl = new Bundle();
			switch (msg.what) {
			case AppConfig.STATUS_RIGHT:
				String[] successMesg = (String[]) msg.obj;
				MyDialog.showToast(UpdConsumerActivity.this, successMesg[0]);
				// Reads the fields and spinners as they are when the reply arrives, not as they
				// were when the request was built.
				updSharedValue();
				openActivity(UpdConsumerActivity.this, MainActivity.class, bl,
						false);
				break;
			case AppConfig.STATUS_ERROR1:
			case AppConfig.STATUS_ERROR2:
				String[] dealFailMesg = (String[]) msg.obj;
				MyDialog.showToast(UpdConsumerActivity.this, dealFailMesg[0]);
				break;
			case AppConfig.STATUS_ERROR9:
				String exceMesg = (String) msg.obj;
				MyDialog.showToast(UpdConsumerActivity.this, exceMesg);
				break;
			}
			// Returning false lets Handler.handleMessage run after this callback as well.
			return false;
		}
	});

	/**
	 * Uses the same keys that initData reads back, so the next visit to this screen shows these
	 * values.
	 */
	protected void updSharedValue() {
		MyApp.shared.saveValueByKey("addr", etDetailAddress
				.getText().toString());
		MyApp.shared.saveValueByKey("linkMan",
				etRealName.getText().toString());
		MyApp.shared.saveValueByKey("mobile", etPhoneNo.getText()
				.toString());

		// Position 0 is the prompt row. City and county also check INVALID_POSITION, which
		// getSelectedItemPosition returns when a spinner has no selection. The province list is
		// always bound in initView. Either case is stored as an empty string, which initData reads
		// as "not set".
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
		// The extras go to CaptureActivity as given; request code 0 is not checked when the result
		// returns in onActivityResult.
		case R.id.ibtnScan: {
			Bundle bundle = new Bundle();
			bundle.putString("operate_type", "55");
			bundle.putString("scan_mode", "0");

			openActivityForResult(UpdConsumerActivity.this, CaptureActivity.class, 0,
					bundle);
			break;
		}
		case R.id.btnRegister:

			if (isRightFormat()) {

				// idCard, department, position and gender are always sent empty, and realName
				// comes from the stored login userName rather than from any field on this screen.
				JSONObject json = JSONHelper.getJSONObjectInstance();
				JSONHelper.put(json, "idCard", "");
				JSONHelper.put(json, "department", "");
				JSONHelper.put(json, "position", "");
				JSONHelper.put(json, "addr", etDetailAddress
						.getText().toString());
				JSONHelper.put(json, "linkMan", etRealName
						.getText().toString());
				JSONHelper.put(json, "gender", "");
				JSONHelper.put(json, "realName",
						MyApp.shared.getValueByKey("userName"));
				JSONHelper.put(json, "mobile", etPhoneNo.getText()
						.toString());

				// Same prompt and no-selection rules as updSharedValue, so the server and the
				// shared store receive the same area values.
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
				

				// Username and Password are read from the shared store at click time and sent
				// beside the JSON payload.
				Map<String, String> params = new HashMap<String, String>();
				params.put("data", json.toString());
				params.put("Username",
						MyApp.shared.getValueByKey("userName"));
				params.put("Password",
						MyApp.shared.getValueByKey("password"));

				mBaseRunnable.setTargetUrl("updCustomerByAppAction.do");
				mBaseRunnable.setParams(params);

				// Shown before the thread starts; mHandler dismisses it whatever status comes
				// back.
				MyDialog.showProgressDialog(UpdConsumerActivity.this, "",
						getStringById(R.string.progress_submiting));
				// Each tap that passes validation starts another thread on the same runnable
				// instance.
				new Thread(mBaseRunnable).start();
			}
			break;
		}

	}

	/**
	 * Checks run in order and stop at the first failure, so only one toast appears: an empty name
	 * together with a bad phone reports only the name. Address and area are not checked.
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
		// Binds the top-level list with parent "0" before initData, which needs these items
		// present to select the stored province.
		bindArea(spnProvince, "0", spinnerPromptIndex,
				getStringById(R.string.java_select_province));
		initData();

	}
	
	/**
	 * An empty stored value means "not set" and leaves that spinner as bound. The city list is
	 * rebuilt under whichever province is selected after the restore, and the county list only
	 * when both city and areas are stored, so a stored county without a city is ignored.
	 */
	private void initData(){
		etRealName.setText(MyApp.shared.getValueByKey("linkMan"));
		etPhoneNo.setText(MyApp.shared.getValueByKey("mobile"));
		etDetailAddress.setText(MyApp.shared.getValueByKey("addr"));
		if (!MyApp.shared.getValueByKey("province").equals("")) {
			SpinnerUtil.setSpinnerItemSelectedByValue(spnProvince,
					MyApp.shared.getValueByKey("province"));
		}
		if (!MyApp.shared.getValueByKey("city").equals("")) {
			spnCity.setVisibility(View.VISIBLE);
			// Bind first, then select: the stored city can only be matched once the list for its
			// province exists.
			bindArea(spnCity,
					((SpinnerExt) spnProvince.getSelectedItem()).getValue(),
					spinnerPromptIndex, getStringById(R.string.java_select_city));
			SpinnerUtil.setSpinnerItemSelectedByValue(spnCity,
					MyApp.shared.getValueByKey("city"));
		}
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
	 * Looks up the layout's views and creates the runnable; initView calls it before initData,
	 * which writes into these fields.
	 */
	private void initComponent() {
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

		// Pre-fills the buy date with today as a four-digit year, two-digit month and two-digit
		// day joined by hyphens.
		etBuyDate.setText(DateTimeHelper.formatDate("yyyy-MM-dd",
				new Date()));

		mBaseRunnable = new BaseRunnable(UpdConsumerActivity.this, mHandler);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void setListener() {
		// Only province and city get listeners, so a county selection triggers no further binding.
		spnCity.setOnItemSelectedListener(new SpinnerCityItemSelectedListener());
		spnProvince
				.setOnItemSelectedListener(new SpinnerProvinceItemSelectedListener());
		ibtnScan.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
	}

	private class SpinnerCityItemSelectedListener implements
			AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> av, View arg1, int arg2,
				long arg3) {
			// A real city rebinds the county list for that city. The prompt row hides the county
			// spinner and sets it back to its prompt, leaving its old items in place.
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
			// A real province rebinds the city list for it; the prompt row hides both lower
			// spinners and puts each back on position 0, so a later updSharedValue or submit
			// records them as empty.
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
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled and requestCode is not compared, so any successful child
		// result is read the same way; a null or empty scan value leaves the engine number as it
		// was.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String idcode = bundle.getString("single-pass_scaned_result");
			if (!StringHelper.isNullOrEmpty(idcode)) {
				etEngineNo.setText(idcode);
			}
		}
	}
}
