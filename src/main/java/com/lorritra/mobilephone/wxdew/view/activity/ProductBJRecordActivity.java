/*
 * Looks up an engine's details and its spare-part replacement records, taking the engine from a
 * server-filled dropdown or a typed number depending on userType. Every request runs a
 * BaseRunnable on a new thread and answers through mHandler. The handler decides how to read the
 * reply from mOperateType, so that field must be set before each thread starts. The flow is: 0
 * fills wsEngineNo with the engine list; 1 writes the type and order number into etInfo and
 * reveals btnBJRecord; 2 appends spare-part records and hides that button. engineNo is shared by
 * the spinner listener, the query and the record request.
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

public class ProductBJRecordActivity extends AppBaseActivity {

	/**
	 * Copy of the engine numbers bound to the spinner; it stays null until a non-empty list
	 * arrives, and while null every dropdown query fails validation.
	 */
	private List<String> datasource = null;
	private BaseRunnable mBaseRunnable;

	private LorritraSpinner wsEngineNo; // 发动机编号
	private EditText etInfo; // 产品资料
	private EditText etEngineNo; // 产品编号
	private LinearLayout ll4; // 编辑发动机编号布局控件
	private Button btnQuery; // 查询布局控件
	private Button btnBJRecord; // 备件更换记录布局控件

	// 0: 读取发动机编号
	// 1: 产品详细(发动机类型和配车号)
	// 2: 备件更换记录
	private int mOperateType = 0;

	/**
	 * Engine number the next detail or record request sends; set by single-item binding, spinner
	 * picks, dropdown validation or the typed text.
	 */
	private String engineNo = "";

	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			MyDialog.dismissProgressDialog();
			switch (msg.what) {
			case AppConfig.STATUS_ERROR9:
				MyDialog.showToast(ProductBJRecordActivity.this, (String) msg.obj);
				break;
			case AppConfig.STATUS_ERROR1:
			case AppConfig.STATUS_ERROR2:
			case AppConfig.STATUS_ERROR3:
				// An empty server message is replaced with a generic no-information text so the
				// toast is never blank.
				String[] retval = (String[]) msg.obj;
				if (retval[0].equals("")) {
					retval[0] = getString(R.string.toast_none_any_information);
				}

				MyDialog.showToast(ProductBJRecordActivity.this,
						retval[0]);
				break;
			case AppConfig.STATUS_RIGHT:
				// On success, index 1 of the String[] holds the response body.
				String result = ((String[]) msg.obj)[1];

				if (mOperateType == 0) {
					JSONArray arr = JSONHelper.getJSONArray(result);
					List<String> engineList = new ArrayList<String>();
					// An empty or unreadable list leaves the spinner unbound and datasource
					// unchanged.
					if (arr != null && arr.length() > 0) {
						for (int i = 0; i < arr.length(); i++) {
							engineList.add(JSONHelper.getString(JSONHelper
									.getJSONObject(arr, i), "engineNo"));
						}
						bindDataToLorritraSpinner(wsEngineNo, engineList);
					}
				} else if (mOperateType == 1) {
					JSONObject json = JSONHelper.getJSONObject(result);
					String engineClassName = String.format("发动机类型:%s\r\n",
							JSONHelper.getString(json, "engineClassId"));

					String orderNo = String.format("配车号:%s\r\n",
							JSONHelper.getString(json, "orderNo"));

					etInfo.setText(engineClassName + orderNo);
					// The record button only becomes usable after a detail response, since its
					// listener is attached here and not in setListener.
					btnBJRecord.setVisibility(View.VISIBLE);
					btnBJRecord.setOnClickListener(ProductBJRecordActivity.this);

				} else {
					JSONArray arrNew = JSONHelper.getJSONArray(result);
					StringBuilder strBuilderMtls = new StringBuilder();

					if (arrNew != null && arrNew.length() > 0) {
						for (int i = 0; i < arrNew.length(); i++) {
							JSONObject json = JSONHelper.getJSONObject(arrNew,
									i);
							String mtlName = String.format("备件名称:%s\r\n",
									JSONHelper.getString(json, "mtlName"));

							String mtlNo = String.format("备件编号:%s\r\n",
									JSONHelper.getString(json, "mtlNo"));

							strBuilderMtls.append(mtlName).append(mtlNo);
						}
					}

					// Records are appended after the detail text; for example, two records add
					// four lines, a name then a number for each.
					etInfo.setText(etInfo.getText().toString()
							+ strBuilderMtls.toString());
					// Hiding the button means records are fetched at most once per detail query.
					btnBJRecord.setVisibility(View.GONE);
				}
				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_product_bj_record);
	}

	@Override
	protected void setListener() {

		wsEngineNo.setOnItemClickListener(new EngineNoItemClickListener());
		btnQuery.setOnClickListener(this);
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

		// 用户类型不含0和1时发动机编号为编辑框，否则为下拉框
		if (MyApp.shared.getValueByKey("userType").indexOf("0") == -1
				&& MyApp.shared.getValueByKey("userType").indexOf("1") == -1) {

			// Typed-entry mode: no list is fetched, and mOperateType starts at 1.
			wsEngineNo.setVisibility(View.GONE);
			mOperateType = 1;

		} else {
			// Dropdown mode: the typed-entry row is hidden, and the engine list request runs with
			// mOperateType still 0.
			ll4.setVisibility(View.GONE);

			wsEngineNo.setWeight(AppConfig.TITLE_WEIGHT, AppConfig.CONTENT_WEIGHT, AppConfig.DROPDOWN_WEIGHT);
			wsEngineNo.setStyle(LorritraSpinner.StyleEnum.BLUE);
			wsEngineNo.setTitle("发动机号:");

			MyDialog.showProgressDialog(this, "",
					getStringById(R.string.progress_loading_data));
			Map<String, String> params = new HashMap<String, String>();
			params.put("Username", MyApp.shared.getValueByKey("userName"));
			params.put("Password", MyApp.shared.getValueByKey("password"));

			mBaseRunnable = new BaseRunnable(this, mHandler);
			mBaseRunnable.setTargetUrl("getEngineListAction.do");
			mBaseRunnable.setParams(params);

			new Thread(mBaseRunnable).start();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnQuery:
			// 用户类型含0或1时使用下拉框的值，否则使用编辑框的值
			if (MyApp.shared.getValueByKey("userType").indexOf("0") != -1
					|| MyApp.shared.getValueByKey("userType").indexOf("1") != -1) {
				// On failure the validation has already shown a toast, so break just skips the
				// request.
				if (!isFormRightForWsEngineNo()) {
					break;
				}
			} else {

				if (StringHelper.isNullOrEmpty(etEngineNo.getText().toString())) {
					MyDialog.showToast(ProductBJRecordActivity.this,
							"请输入要查询的发动机编号");
					break;
				}
				// In typed mode engineNo changes only here.
				engineNo = etEngineNo.getText().toString();
			}

			MyDialog.showProgressDialog(this, "",
					getStringById(R.string.progress_loading_data));

			Map<String, String> params = new HashMap<String, String>();
			params.put("Username", MyApp.shared.getValueByKey("userName"));
			params.put("Password", MyApp.shared.getValueByKey("password"));
			params.put("engineSerialNo", engineNo);

			mBaseRunnable = new BaseRunnable(this, mHandler);
			// Set before the thread starts so the handler parses the reply as detail JSON.
			mOperateType = 1;

			// 通过发动机编号，获取发动机详细(发动机类型和配车号)
			mBaseRunnable.setTargetUrl("getEngineDetailByEngineNoFromWSAction.do");

			mBaseRunnable.setParams(params);
			new Thread(mBaseRunnable).start();

			break;
		case R.id.btnBJRecord:
			// Sends whatever engineNo holds at click time; in dropdown mode a spinner pick made
			// after the detail query changes it.
			mOperateType = 2;
			MyDialog.showProgressDialog(this, "",
					getStringById(R.string.progress_loading_data));

			Map<String, String> paramsNew = new HashMap<String, String>();
			paramsNew.put("Username", MyApp.shared.getValueByKey("userName"));
			paramsNew.put("Password", MyApp.shared.getValueByKey("password"));
			paramsNew.put("engineSerialNo", engineNo);

			mBaseRunnable = new BaseRunnable(this, mHandler);

			// 通过发动机编号，获取备件更换记录
			mBaseRunnable
					.setTargetUrl("getMaterialInfoByEngineNoFromWSAction.do");

			mBaseRunnable.setParams(paramsNew);
			new Thread(mBaseRunnable).start();
			break;
		}
	}

	/**
	 * Reads the text view with id actvText and accepts it only if it exactly equals an entry in
	 * datasource. For example, a number missing from the fetched list fails with the same toast as
	 * an empty field. On success it stores engineNo and sets mOperateType to 1.
	 */
	private boolean isFormRightForWsEngineNo() {

		boolean isExist = false;

		LayoutInflater.from(this).inflate(R.layout.lorritra_spinner, null);
		TextView tvBillNo = (TextView) findViewById(R.id.actvText);
		String billNo = tvBillNo.getText().toString();

		if (StringHelper.isNullOrEmpty(billNo)) {
			MyDialog.showToast(ProductBJRecordActivity.this, "请选择要查询的发动机编号");
			return isExist;
		} else {
			for (int i = 0; datasource != null && i < datasource.size(); i++) {
				String strEngine = datasource.get(i);
				if (strEngine.equals(billNo)) {
					isExist = true;
					break;
				}
			}

			if (!isExist) {
				MyDialog.showToast(ProductBJRecordActivity.this, "请选择要查询的发动机编号");
				return isExist;
			} else {
				engineNo = billNo;
				mOperateType = 1;
			}
		}

		return isExist;

	}

	/**
	 * Copies billList into datasource and binds it to the spinner. With exactly one engine, that
	 * engine is also shown as the prompt and preselected into engineNo, so the user can query
	 * without picking.
	 */
	private void bindDataToLorritraSpinner(LorritraSpinner spinner,
			List<String> billList) {
		// 发动机编号
		if (billList != null && billList.size() > 0) {
			datasource = new ArrayList<String>();
			for (String str : billList) {
				datasource.add(str);
			}
			ArrayAdapter<String> arrAdapter = new ArrayAdapter<String>(this,
					R.layout.lorritra_list_item_multi_line, datasource);
			spinner.setAdapter(arrAdapter);
		}

		if (billList.size() == 1) {
			wsEngineNo.setPrompt(billList.get(0).toString());
			engineNo = billList.get(0).toString();
		}

	}

	/**
	 * Stores the picked item's text as engineNo; a dropdown query still re-validates the shown
	 * text and overwrites it.
	 */
	private class EngineNoItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> av, View v, int position, long id) {
			engineNo = av.getItemAtPosition(position).toString();
		}
	}
}
