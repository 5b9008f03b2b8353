/*
 * Looks up an engine's details and then its spare parts, showing both as text in etInfo. The input
 * mode depends on the stored userType: a text field, or a spinner filled by the engine-list
 * request made in initView. Each request runs on its own thread and replies to mHandler, which
 * reads the JSON in element 1 by mOperateType: 0 fills the spinner, 1 writes five detail lines and
 * shows the parts button, and any other value appends a name and number line for each part. The
 * parts query sends whatever engineNo holds, normally the number from the last detail query.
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

/**
* @ClassName: QueryAccountBalanceActivity
* @Description: 发动机信息及备件查询页面
*/
public class QueryAccountBalanceActivity extends AppBaseActivity {
	/* view */
	private LinearLayout ll4;
	/**
	 * Shown to users whose userType contains 0 or 1; the others use etEngineNo inside ll4.
	 */
	private LorritraSpinner wsEngineNo;
	private EditText etInfo;
	private EditText etEngineNo;
	private Button btnQuery;
	private Button btnBJRecord;

	/* Variable */
	private List<String> datasource = null;
	/**
	 * Chooses how mHandler reads a success reply: 0 for the engine list, 1 for engine details, any
	 * other value for the parts list.
	 */
	private int mOperateType = 0;
	/**
	 * Shared by both queries; set by a spinner pick, a one-item list, the text field or a passed
	 * spinner check.
	 */
	private String engineNo = "";

	/* runnable&handler */
	private Handler mHandler = new Handler(new Handler.Callback() {
		// Runs on the thread that built the activity; the progress dialog is closed before any
		// status is handled, and returning false lets the Handler's own handleMessage run too.
		@Override
		public boolean handleMessage(Message msg) {
			MyDialog.dismissProgressDialog();
			switch (msg.what) {
			case AppConfig.STATUS_RIGHT:
				// Every success reply must be a String array with the JSON text in element 1.
				String result = ((String[]) msg.obj)[1];
				if (mOperateType == 0) {
					// 初始化发动机编号下拉框
					JSONArray array = JSONHelper.getJSONArray(result);
					List<String> engineList = new ArrayList<String>();
					// An empty or unreadable list leaves the spinner and datasource untouched.
					if (array != null && array.length() > 0) {
						for (int i = 0; i < array.length(); i++) {
							engineList.add(JSONHelper.getString(
									(JSONHelper.getJSONObject(array, i)),
									"engineNo"));
						}
						bindDataToLorritraSpinner(wsEngineNo, engineList);
					}
				} else if (mOperateType == 1) {
					// Each detail line ends with CRLF, so the five lines stack in etInfo, e.g. a
					// rev of 1500 gets a line of its own.
					JSONObject jsonObject = JSONHelper
							.getJSONObject(result);
					// 展示发动机信息
					String engineClassId = String.format("发动机类型:%s\r\n",
							JSONHelper.getString(jsonObject,
									"engineClassId"));
					String engineTypeName = String.format("发动机型号:%s\r\n",
							JSONHelper.getString(jsonObject, "printModel"));
					String enginePower = String.format("发动机转速:%s\r\n",
							JSONHelper.getString(jsonObject, "rev"));
					String carNo = String.format("配车号:%s\r\n",
							JSONHelper.getString(jsonObject, "orderNo"));
					String weight = String.format("发动机重量:%s\r\n",
							JSONHelper.getString(jsonObject, "weight"));
					etInfo.setText(engineClassId + engineTypeName
							+ enginePower + carNo + weight);
					// 显示备件查询按钮
					btnBJRecord.setVisibility(View.VISIBLE);
					// The listener is attached here rather than in setListener, so the parts
					// button only responds once details have loaded.
					btnBJRecord.setOnClickListener(QueryAccountBalanceActivity.this);
				} else {
					// Each part adds two lines, name then number; an empty array adds nothing.
					JSONArray array = JSONHelper.getJSONArray(result);
					StringBuilder builder = new StringBuilder();
					if (array != null && array.length() > 0) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject = JSONHelper.getJSONObject(array, i);
							builder.append(String.format("备件名称:%s\r\n",
									JSONHelper.getString(jsonObject, "mtlName")));

							builder.append(String.format("备件编号:%s\r\n",
									JSONHelper.getString(jsonObject,
											"mtlNo")));
						}
					}
					// Parts are appended below the details, and the parts button hides until the
					// next detail reply, so the list is added once.
					etInfo.setText(etInfo.getText().toString()
							+ builder.toString());
					btnBJRecord.setVisibility(View.GONE);
				}

				break;

			case AppConfig.STATUS_ERROR1:
			case AppConfig.STATUS_ERROR2:
			case AppConfig.STATUS_ERROR3:
				// The toast shows obj[0], the generic no-information text when the message is empty.
				if (((String[]) msg.obj)[0].equals("")) {
					((String[]) msg.obj)[0] = getString(R.string.toast_none_any_information);
				}
				MyDialog.showToast(QueryAccountBalanceActivity.this,
						((String[]) msg.obj)[0]);

				break;
			// For this status obj is a plain String, not an array.
			case AppConfig.STATUS_ERROR9:
				MyDialog.showToast(QueryAccountBalanceActivity.this,
						(String) msg.obj);
				break;
			}
			return false;
		}

	});
	private BaseRunnable mBaseRunnable;

	/**
	 * override super methods
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_query_account_balance);

	}

	/**
	 * over write super method
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnQuery:
			// indexOf tests substrings: userType 2 means the text field, while 0, 1 or 01 mean the
			// spinner.
			if ((MyApp.shared.getValueByKey("userType").indexOf("0") == -1)
					&& (MyApp.shared.getValueByKey("userType").indexOf("1") == -1)) {
				if (StringHelper.isNullOrEmpty(etEngineNo.getText().toString())) {
					MyDialog.showToast(QueryAccountBalanceActivity.this,
							"请输入要查询的发动机编号");
					// break leaves the switch before any progress dialog or request.
					break;
				} else {
					engineNo = etEngineNo.getText().toString();
				}
			} else {
				if (!isFormRightForWsEngineNo()) {
					break;
				}
			}
			// 显示加载进度条
			MyDialog.showProgressDialog(QueryAccountBalanceActivity.this, "",
					getStringById(R.string.progress_loading_data));

			Map<String, String> params = new HashMap<String, String>();
			params.put("Username", MyApp.shared.getValueByKey("userName"));
			params.put("Password", MyApp.shared.getValueByKey("password"));
			params.put("engineSerialNo", engineNo);
			mBaseRunnable = new BaseRunnable(this, mHandler);
			// Set before the thread starts so the reply is read as engine details.
			mOperateType = 1;
			mBaseRunnable
					.setTargetUrl("getEngineDetailByEngineNoFromWSAction.do");
			mBaseRunnable.setParams(params);
			new Thread(mBaseRunnable).start();
			break;
		case R.id.btnBJRecord:
			// Set first so the reply is read as a parts list; engineNo is sent as the last query
			// or spinner pick left it.
			mOperateType = 2;
			// 显示加载进度条
			MyDialog.showProgressDialog(QueryAccountBalanceActivity.this, "",
					getStringById(R.string.progress_loading_data));

			Map<String, String> params1 = new HashMap<String, String>();
			params1.put("Username", MyApp.shared.getValueByKey("userName"));
			params1.put("Password", MyApp.shared.getValueByKey("password"));
			params1.put("engineSerialNo", engineNo);
			mBaseRunnable = new BaseRunnable(this, mHandler);
			mBaseRunnable
					.setTargetUrl("getMaterialInfoByEngineNoFromWSAction.do");
			mBaseRunnable.setParams(params1);
			new Thread(mBaseRunnable).start();
			break;
		default:
			break;
		}
	}

	/**
	 * True only when the spinner text is non-empty and exactly equals a loaded engine number. With
	 * no list loaded it is always false. It sets engineNo only when it returns true.
	 */
	private boolean isFormRightForWsEngineNo() {
		boolean isExistInWsEngineNo = false;
		// 配置相关属性
		LayoutInflater mInflater = LayoutInflater
				.from(QueryAccountBalanceActivity.this);
		// 选择或输入的有效数据
		TextView tvBillNo = null;
		// findViewById looks in the activity's layout, so it reads the text field inside
		// wsEngineNo, not the view inflated here.
		mInflater.inflate(R.layout.lorritra_spinner, null);
		tvBillNo = (TextView) findViewById(R.id.actvText);
		String billNo = tvBillNo.getText().toString();
		if (StringHelper.isNullOrEmpty(billNo)) {
			MyDialog.showToast(QueryAccountBalanceActivity.this, "请选择要查询的发动机编号");
			return isExistInWsEngineNo;
		} else {
			for (int i = 0; datasource != null && i < datasource.size(); i++) {
				String strEngine = datasource.get(i);
				if (strEngine.equals(billNo)) {
					isExistInWsEngineNo = true;
					break;
				}
			}
			if (isExistInWsEngineNo == false) {
				MyDialog.showToast(QueryAccountBalanceActivity.this, "请选择要查询的发动机编号");
			} else {
				engineNo = billNo;
				mOperateType = 1;
			}
			return isExistInWsEngineNo;
		}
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

		// 设置EngineNo展示Item模式
		wsEngineNo.setWeight(AppConfig.TITLE_WEIGHT, AppConfig.CONTENT_WEIGHT, AppConfig.DROPDOWN_WEIGHT);
		wsEngineNo.setStyle(LorritraSpinner.StyleEnum.BLUE);
		wsEngineNo.setTitle("发动机号:");
		ll4 = linearLayoutInit(R.id.ll4);
		// Text-entry users get mode 1 at once; the others keep mode 0 until the engine-list reply,
		// with ll4 hidden.
		if ((MyApp.shared.getValueByKey("userType").indexOf("0") == -1)
				&& (MyApp.shared.getValueByKey("userType").indexOf("1") == -1)) {
			wsEngineNo.setVisibility(View.GONE);
			mOperateType = 1;
		} else {
			ll4.setVisibility(View.GONE);

			// 设置EngineNo展示Item模式
			wsEngineNo.setWeight(AppConfig.TITLE_WEIGHT, AppConfig.CONTENT_WEIGHT, AppConfig.DROPDOWN_WEIGHT);
			wsEngineNo.setStyle(LorritraSpinner.StyleEnum.BLUE);
			wsEngineNo.setTitle("发动机号:");

			// 显示加载进度条
			MyDialog.showProgressDialog(QueryAccountBalanceActivity.this, "",
					getStringById(R.string.progress_loading_data));

			// 初始化发动机号下拉框并加载数据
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
	protected void setListener() {
		wsEngineNo.setOnItemClickListener(new EngineNoItemClickListener());

		btnQuery.setOnClickListener(this);
	}

	/**
	 * 将数据绑定到下拉列表,当只有一条数据时，默认选中该项
	 * 
	 */
	private void bindDataToLorritraSpinner(LorritraSpinner spinner,
			List<String> billList) {
		// datasource is replaced by a fresh copy only for a non-empty list.
		if (billList != null && billList.size() > 0) {
			datasource = new ArrayList<String>();
			for (String str : billList) {
				datasource.add(str);
			}
			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
					R.layout.lorritra_list_item_multi_line, datasource);
			spinner.setAdapter(arrayAdapter);
		}
		// With exactly one engine it is preselected as the prompt and stored in engineNo; billList
		// must not be null here.
		if (billList.size() == 1) {
			wsEngineNo.setPrompt(billList.get(0).toString());
			engineNo = billList.get(0).toString();
		}
	}

	/**
	 * Stores the picked engine number; a later query re-reads the spinner text and overwrites
	 * engineNo only when that text passes the check.
	 */
	private class EngineNoItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> av, View v, int position, long id) {
			engineNo = av.getItemAtPosition(position).toString();
		}

	}
}
