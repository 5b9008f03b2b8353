/*
 * Looks up engine details and spare-part records from a web service. Users whose stored userType
 * contains 0 or 1 pick an engine number from a spinner that is filled by a list request made in
 * initView, while other users type the number. The query button requests engine details, and a
 * successful detail reply reveals a second button that requests the parts list for the same engine
 * number. Each request runs a BaseRunnable on a new thread that reports to mHandler, and
 * mOperateType, set before each request, tells the handler how to parse the reply.
 */
package com.lorritra.mobilephone.wxdew.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorritra.library.application.MyDialog;
import com.lorritra.library.assist.ArrayAdapter;
import com.lorritra.library.utility.JSONHelper;
import com.lorritra.library.utility.StringHelper;
import com.lorritra.library.view.LorritraSpinner;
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

public class TroubleCaseQueryActivity extends AppBaseActivity {

	private LorritraSpinner wsEngineNo;
	private EditText etInfo;
	private EditText etEngineNo;
	private Button btnQuery;
	private Button btnBJRecord;

	private LinearLayout ll4;

	private BaseRunnable mBaseRunnable;

	/**
	 * Engine numbers from the last non-empty list reply, used to validate the spinner text; null
	 * until such a reply arrives.
	 */
	private List<String> datasource = null;

	/**
	 * Chooses how mHandler parses a successful reply: 0 is the engine list, 1 is the engine
	 * detail, and any other value is the parts list. It starts at 0 so the list request from
	 * initView is parsed as a list.
	 */
	private int mOperateType = 0;
	/**
	 * Sent as engineSerialNo. It is set by a spinner pick, by a single-entry list, by validated
	 * spinner text or by typed input.
	 */
	private String engineNo = "";

	/**
	 * The Handler is built with the looper of the thread that constructs the activity, so replies
	 * from the worker threads are handled on the UI thread.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			// Every reply, including an error, ends the progress dialog shown before the request.
			MyDialog.dismissProgressDialog();

			switch (msg.what) {
			// obj is cast to String here but to String[] in the other cases, so the sender must
			// match the object type to the code.
			case AppConfig.STATUS_ERROR9:
				MyDialog.showToast(TroubleCaseQueryActivity.this, (String) msg.obj);
				break;
			case AppConfig.STATUS_ERROR1:
			case AppConfig.STATUS_ERROR2:
			case AppConfig.STATUS_ERROR3:
				// Element 0 holds the message; an empty one is replaced with a generic "no
				// information" text.
				if (((String[]) msg.obj)[0].equals("")) {
					((String[]) msg.obj)[0] = getString(R.string.toast_none_any_information);
				}

				MyDialog.showToast(TroubleCaseQueryActivity.this, ((String[]) msg.obj)[0]);
				break;
			case AppConfig.STATUS_RIGHT:
				// On success, element 1 holds the reply body.
				String resultStr = ((String[]) msg.obj)[1];

				if (mOperateType == 0) {
					JSONArray jsonArray = JSONHelper.getJSONArray(resultStr);
					List<String> engineList = new ArrayList<String>();

					// An empty or unparsable list leaves the spinner and datasource unchanged.
					if (jsonArray != null && jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = JSONHelper.getJSONObject(
									jsonArray, i);
							engineList.add(JSONHelper.getString(jsonObject,
									"engineNo"));
						}

						bindDataToLorritraSpinner(wsEngineNo, engineList);
					}
				} else if (mOperateType == 1) {
					JSONObject jsonObject = JSONHelper.getJSONObject(resultStr);
					String detailText = "";
					// Each label line ends in \r\n so the five fields stack one per line in
					// etInfo.
					String engineClassId = String.format("发动机类型:%s\r\n", JSONHelper.getString(jsonObject, "engineClassId"));
					String printModel = String.format("发动机型号:%s\r\n", JSONHelper.getString(jsonObject, "printModel"));
					String rev = String.format("发动机转速:%s\r\n", JSONHelper.getString(jsonObject, "rev"));
					String orderNo = String.format("配车号:%s\r\n", JSONHelper.getString(jsonObject, "orderNo"));
					String weight = String.format("发动机重量:%s\r\n", JSONHelper.getString(jsonObject, "weight"));
					detailText = engineClassId + printModel + rev + orderNo
							+ weight;

					// Replacing the text clears any parts list appended by an earlier query.
					etInfo.setText(detailText);

					// The parts button gets its listener only here, so parts can be requested only
					// after a successful detail reply.
					btnBJRecord.setVisibility(View.VISIBLE);
					btnBJRecord
							.setOnClickListener(TroubleCaseQueryActivity.this);
				} else {
					JSONArray jsonArray = JSONHelper.getJSONArray(resultStr);
					StringBuilder sb = new StringBuilder();

					if (jsonArray != null && jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = JSONHelper.getJSONObject(
									jsonArray, i);
							sb.append(String.format("备件名称:%s\r\n",
									JSONHelper.getString(jsonObject, "mtlName")));
							sb.append(String.format("备件编号:%s\r\n",
									JSONHelper.getString(jsonObject, "mtlNo")));
						}
					}

					// The parts list is appended below the detail text, and hiding the button
					// stops a second append until another detail reply arrives.
					etInfo.setText(etInfo.getText().toString() + sb.toString());
					btnBJRecord.setVisibility(View.GONE);
				}
				break;
			}

			// Returning false lets Handler.handleMessage run as well, and this Handler does not
			// override it.
			return false;
		}
	});

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setLayout(R.layout.activity_trouble_case_query);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnQuery:
			// indexOf tests for a substring, so a userType of "01" or "10" qualifies and "2" does
			// not.
			if ((MyApp.shared.getValueByKey("userType").indexOf("0") != -1)
					|| (MyApp.shared.getValueByKey("userType").indexOf("1") != -1)) {
				boolean isFormRight = isFormRightForWsEngineNo();

				if (!isFormRight) {
					return;
				}
			} else {
				if (StringHelper.isNullOrEmpty(etEngineNo.getText().toString())) {
					MyDialog.showToast(this, "请输入要查询的发动机编号");
					return;
				}

				engineNo = etEngineNo.getText().toString();
			}

			MyDialog.showProgressDialog(this, "", getStringById(R.string.progress_loading_data));
			
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("Username", MyApp.shared.getValueByKey("userName"));
			maps.put("Password", MyApp.shared.getValueByKey("password"));
			maps.put("engineSerialNo", engineNo);

			mBaseRunnable = new BaseRunnable(this, mHandler);
			// Set to 1 after validation so the reply is parsed as a detail, even though the
			// initial list request used 0.
			mOperateType = 1;
			mBaseRunnable.setTargetUrl("getEngineDetailByEngineNoFromWSAction.do");
			mBaseRunnable.setParams(maps);
			new Thread(mBaseRunnable).start();
			break;
		case R.id.btnBJRecord:
			// Set before the thread starts so the handler sees 2 when the reply arrives.
			mOperateType = 2;

			MyDialog.showProgressDialog(this, "", getStringById(R.string.progress_loading_data));

			Map<String, String> bjRecordMaps = new HashMap<String, String>();
			bjRecordMaps.put("Username", MyApp.shared.getValueByKey("userName"));
			bjRecordMaps.put("Password", MyApp.shared.getValueByKey("password"));
			// This is the current engineNo, so a spinner pick made after the detail query changes
			// which engine's parts are fetched.
			bjRecordMaps.put("engineSerialNo", engineNo);

			mBaseRunnable = new BaseRunnable(this, mHandler);
			mBaseRunnable.setTargetUrl("getMaterialInfoByEngineNoFromWSAction.do");
			mBaseRunnable.setParams(bjRecordMaps);
			new Thread(mBaseRunnable).start();
			break;
		}
	}

	/**
	 * Reads the text of the view with id actvText and accepts it only if it matches an entry in
	 * datasource. On a match it copies the text to engineNo and sets mOperateType to 1. Empty
	 * text, or a value absent from the last list, produces a toast and false.
	 */
	private boolean isFormRightForWsEngineNo() {
		boolean isRight = false;
		LayoutInflater inflater = LayoutInflater.from(this);
		inflater.inflate(R.layout.lorritra_spinner, null);
		TextView tv = (TextView) findViewById(R.id.actvText);

		String billNo = tv.getText().toString();

		if (!StringHelper.isNullOrEmpty(billNo)) {
			// When datasource is null the loop never runs, so before any list arrives every value
			// is rejected.
			for (int i = 0; datasource != null && i < datasource.size(); i++) {
				String strEngineNo = datasource.get(i);

				if (strEngineNo.equals(billNo)) {
					isRight = true;
					break;
				}
			}

			if (!isRight) {
				MyDialog.showToast(this, "请选择要查询的发动机编号");

				return isRight;
			} else {
				engineNo = billNo;
				mOperateType = 1;
			}
		} else {
			MyDialog.showToast(this, "请选择要查询的发动机编号");

			return isRight;
		}

		return isRight;
	}

	@Override
	protected void initView() {
		setHeader(getStringById(R.string.activity_hader_product_record), true,
				false, 0, null);

		wsEngineNo = (LorritraSpinner) findViewById(R.id.wsEngineNo);
		etInfo = editTextInit(R.id.etInfo);
		etEngineNo = editTextInit(R.id.etEngineNo);
		btnQuery = buttonInit(R.id.btnQuery);
		btnBJRecord = buttonInit(R.id.btnBJRecord);
		wsEngineNo.setWeight(AppConfig.TITLE_WEIGHT, AppConfig.CONTENT_WEIGHT, AppConfig.DROPDOWN_WEIGHT);
		wsEngineNo.setStyle(LorritraSpinner.StyleEnum.BLUE);
		wsEngineNo.setTitle("发动机号:");

		ll4 = linearLayoutInit(R.id.ll4);

		// This is the same containment test as in onClick. Users who pass it get ll4 hidden and an
		// engine-list request, while the others get the spinner hidden and mOperateType set to 1.
		if ((MyApp.shared.getValueByKey("userType").indexOf("0") != -1)
				|| (MyApp.shared.getValueByKey("userType").indexOf("1") != -1)) {
			ll4.setVisibility(View.GONE);
			wsEngineNo.setWeight(AppConfig.TITLE_WEIGHT, AppConfig.CONTENT_WEIGHT, AppConfig.DROPDOWN_WEIGHT);
			wsEngineNo.setStyle(LorritraSpinner.StyleEnum.BLUE);
			wsEngineNo.setTitle("发动机号:");

			// This request runs with mOperateType still 0, so its reply fills the spinner.
			MyDialog.showProgressDialog(this, "", getStringById(R.string.progress_loading_data));

			Map<String, String> maps = new HashMap<String, String>();
			maps.put("Username", MyApp.shared.getValueByKey("userName"));
			maps.put("Password", MyApp.shared.getValueByKey("password"));

			mBaseRunnable = new BaseRunnable(this, mHandler);
			mBaseRunnable.setTargetUrl("getEngineListAction.do");
			mBaseRunnable.setParams(maps);
			new Thread(mBaseRunnable).start();
		} else {
			wsEngineNo.setVisibility(View.GONE);
			mOperateType = 1;
		}
	}

	@Override
	protected void setListener() {
		wsEngineNo.setOnItemClickListener(new EngineNoItemClickListener());
		btnQuery.setOnClickListener(this);
	}

	/**
	 * Copies a non-empty list into a new datasource and sets it as the spinner's adapter; an empty
	 * list keeps the previous datasource. A single-entry list is also preselected as the prompt
	 * and as engineNo, so the user can query without picking.
	 */
	private void bindDataToLorritraSpinner(
			LorritraSpinner spinner, List<String> billList) {
		if (billList != null && billList.size() > 0) {
			datasource = new ArrayList<String>();

			for (String str : billList) {
				datasource.add(str);
			}

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					R.layout.lorritra_list_item_multi_line, datasource);
			spinner.setAdapter(adapter);
		}

		if (billList.size() == 1) {
			wsEngineNo.setPrompt(billList.get(0).toString());
			engineNo = billList.get(0).toString();
		}
	}

	/**
	 * Picking an item stores its text in engineNo, which a validated query later overwrites with
	 * the spinner's text.
	 */
	private class EngineNoItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> av, View v, int position, long id) {
			engineNo = av.getItemAtPosition(position).toString();
		}
	}
}
