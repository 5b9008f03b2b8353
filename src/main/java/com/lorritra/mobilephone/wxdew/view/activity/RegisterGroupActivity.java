/*
 * Collects a group registration: contact name and phone, company name, a province, city and county
 * cascade of spinners, an address, login credentials, and a list of engine numbers added by
 * scanning codes. Scanned numbers come back through onActivityResult and are checked for
 * duplicates. They are shown as slide-to-delete rows, and onSlide collapses the previously opened
 * row. On register, isRightFormat gates submission. The fields, engine list and stored location
 * are then packed into one JSON object and posted on a background thread by a BaseRunnable.
 * mHandler receives the result, dismisses the progress dialog, and then either opens the main
 * screen or shows the error text.
 */
package com.lorritra.mobilephone.wxdew.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.activity.CaptureActivity;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterGroupActivity extends AppBaseActivity implements
		SlideView.OnSlideListener {
	private EditText etRealName, etPhoneNo, etDetailAddress, etPassword,
			etConfirmPassword, etLoginName;
	private ImageButton ibtnScan;
	private Button btnRegister;

	private EditText etCompanyName;
	private Spinner spnProvince, spnCity, spnCounty;
	private ListViewCompat mListView;
	/**
	 * Holds the engine numbers in display order. It is created in initView, so the adapter and
	 * onActivityResult depend on initView having run. Scan results and delete taps change it on
	 * the UI thread, and each change is followed by notifyDataSetChanged.
	 */
	private List<EngineItem> mEngineItems = null;
	private EngineAdapter myAdapter = null;
	private BaseRunnable mBaseRunnable;
	/**
	 * Passed to bindArea as the value of the prompt entry. The spinner listeners compare the
	 * selected value with it, ignoring case, to tell the "please select" row from a real area.
	 */
	private String spinnerPromptIndex = "index";

	/**
	 * The row most recently reported as slid open. onSlide shrinks it when a different row slides.
	 */
	private SlideView mLastSlideViewWithStatusOn;

	/**
	 * One scanned engine number. getView sets slideView to whichever row is currently displaying
	 * the item.
	 */
	public class EngineItem {
		public String engineNo;
		public SlideView slideView;
	}

	public class EngineAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		EngineAdapter() {
			mInflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			return mEngineItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mEngineItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// The direct cast relies on this adapter only ever returning SlideView rows, so any
			// recycled view is one of them.
			SlideView slideView = (SlideView) convertView;
			if (slideView == null) {
				View itemView = mInflater.inflate(R.layout.engine_item, null);

				slideView = new SlideView(RegisterGroupActivity.this);
				slideView.setContentView(itemView);

				// The holder is kept as the row's tag so that recycled rows skip the view lookups.
				// The slide listener is attached only once, when the row is created.
				holder = new ViewHolder(slideView);
				slideView.setOnSlideListener(RegisterGroupActivity.this);
				slideView.setTag(holder);
			} else {
				holder = (ViewHolder) slideView.getTag();
			}
			// 每次绑定时重设，避免复用的视图删除错误的条目
			holder.deleteHolder.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Removes the item at the position captured for this bind.
					// notifyDataSetChanged then rebinds the visible rows, so each remaining row
					// gets a listener for its new position.
					mEngineItems.remove(position);
					myAdapter.notifyDataSetChanged();
				}
			});
			EngineItem item = mEngineItems.get(position);
			item.slideView = slideView;
			// Every bound row is shrunk. A recycled row that was slid open for another item
			// therefore starts collapsed.
			item.slideView.shrink();

			holder.engineNo.setText(item.engineNo);

			return slideView;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 当前活动页面的布局文件id
		setLayout(R.layout.activity_register_group);
	}

	@Override
	protected void initView() {
		// 初始化Header
		setHeader(getStringById(R.string.activity_hader_register_group), true,
				false, 0, null);

		etRealName = editTextInit(R.id.etRealName);
		etPhoneNo = editTextInit(R.id.etPhoneNo);
		etDetailAddress = editTextInit(R.id.etDetailAddress);

		etPassword = editTextInit(R.id.etPassword);
		etConfirmPassword = editTextInit(R.id.etConfirmPassword);

		etLoginName = editTextInit(R.id.etLoginName);
		ibtnScan = imageButtonInit(R.id.ibtnScan);

		btnRegister = buttonInit(R.id.btnRegister);

		etCompanyName = editTextInit(R.id.etCompanyName);
		spnProvince = spinnerInit(R.id.spnProvince);
		spnCity = spinnerInit(R.id.spnCity);
		spnCounty = spinnerInit(R.id.spnCounty);

		mListView = (ListViewCompat) findViewById(R.id.lv0);
		mEngineItems = new ArrayList<EngineItem>();
		myAdapter = new EngineAdapter();
		mListView.setAdapter(myAdapter);
		// The runnable reports to mHandler. That field initializer runs before initView, so the
		// handler already exists here.
		mBaseRunnable = new BaseRunnable(this, mHandler);

		// 绑定省份数据
		bindArea(spnProvince, "0", spinnerPromptIndex,
				getStringById(R.string.java_select_province));

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void setListener() {

		// 省市区下拉框监听
		spnCity.setOnItemSelectedListener(new SpinnerCityItemSelectedListener());
		// Forms the cascade: the province listener binds the city spinner, and the city listener
		// binds the county spinner.
		spnProvince
				.setOnItemSelectedListener(new SpinnerProvinceItemSelectedListener());

		// Both buttons go to this activity's onClick, which dispatches on the view id.
		ibtnScan.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code, such as a cancelled scan, leaves the list unchanged.
		if (resultCode == RESULT_OK) {
			boolean isExist = false;
			// 处理扫描结果（在界面上显示）
			String idcode = data.getExtras().getString(
					"single-pass_scaned_result");
			// Linear duplicate check. Scanning the same number twice toasts on the second scan and
			// keeps one entry.
			for (int i = 0; i < mEngineItems.size(); i++) {
				EngineItem item = mEngineItems.get(i);
				if (item.engineNo.equals(idcode)) {
					isExist = true;
					break;
				}
			}
			if (isExist) {
				MyDialog.showToast(RegisterGroupActivity.this,
						getString(R.string.toast_engine_exist));
				return;
			}

			EngineItem item = new EngineItem();
			item.engineNo = idcode;
			mEngineItems.add(item);
			myAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 校验输入是否合法
	 * 
	 * @return boolean 是否合法
	 */
	private boolean isRightFormat() {
		// The checks run in a fixed order and stop at the first failure, so only one toast
		// appears. For example, an empty name combined with a bad phone reports only the name.
		// Company name, address and region are not checked and may be sent empty.
		boolean isRight = true;

		if (StringHelper.isNullOrEmpty(etRealName.getText().toString())) {
			MyDialog.showToast(RegisterGroupActivity.this,
					getString(R.string.toast_please_input_principal_name));
			isRight = false;
		} else if (!RegexHelper.isValidPhoneNO(etPhoneNo.getText().toString())) {
			MyDialog.showToast(RegisterGroupActivity.this,
					getString(R.string.toast_please_input_right_phone));
			isRight = false;
		} else if (mEngineItems.size() == 0) {
			MyDialog.showToast(RegisterGroupActivity.this,
					getString(R.string.toast_please_input_engine_number));
			isRight = false;
		} else if (StringHelper.isNullOrEmpty(etLoginName.getText().toString())) {
			MyDialog.showToast(RegisterGroupActivity.this,
					getString(R.string.toast_please_input_login_name));
			isRight = false;
		} else if (StringHelper.isNullOrEmpty(etPassword.getText().toString())) {
			MyDialog.showToast(RegisterGroupActivity.this,
					getString(R.string.toast_please_input_password));
			isRight = false;
		} else if (StringHelper.isNullOrEmpty(etConfirmPassword.getText()
				.toString())) {
			MyDialog.showToast(RegisterGroupActivity.this,
					getString(R.string.toast_please_input_confirm_password));
			isRight = false;
		} else if (!etPassword.getText().toString()
				.equals(etConfirmPassword.getText().toString())) {
			// The passwords are compared exactly, including case and spaces, and only after both
			// are known to be non-empty.
			MyDialog.showToast(RegisterGroupActivity.this,
					getString(R.string.toast_modify_pwd_pwddiffer));
			isRight = false;
		}
		return isRight;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtnScan:
			Bundle bundle = new Bundle();
			bundle.putString("operate_type", "55");
			bundle.putString("scan_mode", "0");
			// Request code 0 opens the scanner. onActivityResult ignores the request code, so any
			// OK result carrying the scan extra becomes an engine number.
			openActivityForResult(RegisterGroupActivity.this,
					CaptureActivity.class, 0, bundle);
			break;

		case R.id.btnRegister:
			// 检验合法性
			if (isRightFormat()) {
				// 构造数据并发送到服务器
				JSONObject json = JSONHelper.getJSONObjectInstance();
				// Each engine becomes an object with only engineNo filled in. Model, purchase
				// date, plate and brand are sent as empty strings.
				JSONArray arrayEngineList = JSONHelper.getJSONArrayInstance();

				// 每个发动机号1个JSON
				for (int i = 0; i < mEngineItems.size(); i++) {
					JSONObject jsonEngine = JSONHelper.getJSONObjectInstance();
					JSONHelper.put(jsonEngine, "engineNo",
							mEngineItems.get(i).engineNo);
					JSONHelper.put(jsonEngine, "engineModel", "");
					JSONHelper.put(jsonEngine, "purchaseDate", "");
					JSONHelper.put(jsonEngine, "plateNumber", "");
					JSONHelper.put(jsonEngine, "vehicleBrand", "");
					JSONHelper.put(arrayEngineList, jsonEngine);
				}
				JSONHelper.put(json, "engineList", arrayEngineList);

				// 构造个人信息JSON
				JSONObject jsonCustomer = JSONHelper.getJSONObjectInstance();
				JSONHelper.put(jsonCustomer, "loginName", etLoginName.getText()
						.toString());
				JSONHelper.put(jsonCustomer, "password", etPassword.getText()
						.toString());
				// The server's realName field carries the company name, while linkMan carries the
				// contact person typed into etRealName.
				JSONHelper.put(jsonCustomer, "realName", etCompanyName.getText()
						.toString());
				JSONHelper.put(jsonCustomer, "linkMan", etRealName.getText()
						.toString());
				JSONHelper.put(jsonCustomer, "mobile", etPhoneNo.getText()
						.toString());
				JSONHelper.put(jsonCustomer, "imei", CommonHelper.getIMEI(this));
				JSONHelper.put(jsonCustomer, "gender", "");

				// Position 0 is the prompt row bound by bindArea, so choosing it sends an empty
				// province.
				if (spnProvince.getSelectedItemPosition() == 0) {
					JSONHelper.put(jsonCustomer, "province", "");
				} else {
					JSONHelper.put(jsonCustomer, "province",
							((SpinnerExt) spnProvince.getSelectedItem())
									.getValue());
				}

				// City and county can be unbound when no province or city is chosen, and then the
				// position is INVALID_POSITION. Either case is sent empty.
				if (spnCity.getSelectedItemPosition() == 0
						|| spnCity.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
					JSONHelper.put(jsonCustomer, "city", "");
				} else {
					JSONHelper.put(jsonCustomer, "city",
							((SpinnerExt) spnCity.getSelectedItem()).getValue());
				}

				if (spnCounty.getSelectedItemPosition() == 0
						|| spnCounty.getSelectedItemPosition() == AdapterView.INVALID_POSITION) {
					JSONHelper.put(jsonCustomer, "areas", "");
				} else {
					JSONHelper.put(jsonCustomer, "areas",
							((SpinnerExt) spnCounty.getSelectedItem())
									.getValue());
				}

				JSONHelper.put(jsonCustomer, "addr", etDetailAddress.getText()
						.toString());
				
				JSONHelper.put(jsonCustomer, "idCard", "");
				JSONHelper.put(jsonCustomer, "department", "");
				JSONHelper.put(jsonCustomer, "position", "");
				JSONHelper.put(jsonCustomer, "groupId", "");
				// userType 1 matches the group code that the register home screen passes for its
				// group button.
				JSONHelper.put(jsonCustomer, "userType", "1");

				JSONHelper.put(json, "customerDetail", jsonCustomer);

				// 提交gps数据
				JSONObject jsonLatLng = JSONHelper.getJSONObjectInstance();
				// userLocation is read as "latitude,longitude": element 0 goes to latitude and
				// element 1 to longitude. For example, "31.2,121.5" gives latitude 31.2 and
				// longitude 121.5.
				if (!StringHelper.isNullOrEmpty(MyApp.shared
						.getValueByKey("userLocation"))) {
					JSONHelper.put(jsonLatLng, "longitude", MyApp.shared
							.getValueByKey("userLocation").split(",")[1]);
					JSONHelper.put(jsonLatLng, "latitude", MyApp.shared
							.getValueByKey("userLocation").split(",")[0]);
				} else {
					JSONHelper.put(jsonLatLng, "longitude", "");
					JSONHelper.put(jsonLatLng, "latitude", "");
				}
				JSONHelper.put(json, "gps", jsonLatLng);

				// The whole payload goes in a single "data" parameter holding the JSON text.
				Map<String, String> params = new HashMap<String, String>();
				params.put("data", json.toString());
				mBaseRunnable.setTargetUrl("registerCustomerAction.do");
				mBaseRunnable.setParams(params);

				// The dialog stays up until mHandler receives the runnable's result and dismisses
				// it.
				MyDialog.showProgressDialog(RegisterGroupActivity.this, "",
						getStringById(R.string.progress_registering));
				// The same mBaseRunnable is reused for every tap, with its URL and params set
				// again just before each new thread starts.
				new Thread(mBaseRunnable).start();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Created on the UI thread together with the activity, so results from the worker thread are
	 * handled on that thread. Every message first dismisses the progress dialog, whatever its
	 * status.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			MyDialog.dismissProgressDialog();

			switch (msg.what) {
			case AppConfig.STATUS_RIGHT:

				// On success the user is told to wait for verification and MainActivity is opened.
				MyDialog.showToast(RegisterGroupActivity.this,
						getString(R.string.toast_please_wait_verify));
				openActivity(RegisterGroupActivity.this, MainActivity.class,
						new Bundle(), true);

				break;
			case AppConfig.STATUS_ERROR1:
			case AppConfig.STATUS_ERROR2:
				// For these two codes the message object is a String array, and its first element
				// is shown. Code 9 carries a plain String instead.
				MyDialog.showToast(RegisterGroupActivity.this, ((String[]) msg.obj)[0]);
				break;
			case AppConfig.STATUS_ERROR9:
				MyDialog.showToast(RegisterGroupActivity.this,
						(String) msg.obj);
				break;
			default:
				break;
			}

			// Returning false lets the Handler's own handleMessage run as well, which does nothing
			// for a plain Handler.
			return false;
		}
	});

	/**
	 * Caches the engine number text and the delete area found inside a row's SlideView.
	 */
	private static class ViewHolder {
		public TextView engineNo;

		public ViewGroup deleteHolder;

		ViewHolder(View view) {
			engineNo = (TextView) view.findViewById(R.id.tv0);

			deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
		}
	}

	// 省份下拉框Selected监听
	private class SpinnerProvinceItemSelectedListener implements
			AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// The selected value is either the prompt marker or an area id, and the id becomes the
			// parent for the city list.
			String pID = ((SpinnerExt) (parent.getSelectedItem())).getValue();

			if (!pID.equalsIgnoreCase(spinnerPromptIndex)) {
				spnCity.setVisibility(View.VISIBLE);
				bindArea(spnCity, pID, spinnerPromptIndex,
						getStringById(R.string.java_select_city));
			} else {
				// Choosing the prompt hides both lower levels and moves them back to position 0,
				// which onClick sends as empty.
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

	// 市区下拉框Selected监听
	private class SpinnerCityItemSelectedListener implements
			AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// The selected city value is either the prompt marker or the parent id for the county
			// list.
			String pID = ((SpinnerExt) (parent.getSelectedItem())).getValue();

			if (!pID.equalsIgnoreCase(spinnerPromptIndex)) {
				spnCounty.setVisibility(View.VISIBLE);
				bindArea(spnCounty, pID, spinnerPromptIndex,
						getStringById(R.string.java_select_county));
			} else {
				// Hiding the county and moving it to position 0 makes onClick send an empty
				// "areas" value.
				spnCounty.setVisibility(View.INVISIBLE);
				spnCounty.setSelection(0);
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	}

	@Override
	public void onSlide(View view, int status) {
		// Collapses the previously opened row when a different row reports a slide, so usually
		// only one row shows its delete area at a time.
		if (mLastSlideViewWithStatusOn != null
				&& mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}

		// 滑动展开状态
		if (status == SlideView.SLIDE_STATUS_ON) {
			// The tracked row is only replaced on SLIDE_STATUS_ON, and it is never cleared.
			mLastSlideViewWithStatusOn = (SlideView) view;
		}

	}

}
