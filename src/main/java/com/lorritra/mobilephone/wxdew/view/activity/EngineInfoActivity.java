/*
 * Shows an engine's type and order number fetched from a server, and picks the input mode from the
 * stored user type. If userType contains neither "0" nor "1", the user types the engine number;
 * otherwise initView loads the engine list into the spinner first. Each request runs a
 * BaseRunnable on a new thread that reports back through mHandler. mHandler uses mOperateType to
 * decide whether a successful reply is the engine list (0) or one engine's details (1). engineNo
 * is shared state set by the text field, a spinner click, the single-entry default or validation.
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

public class EngineInfoActivity extends AppBaseActivity {
	private LorritraSpinner wsEngineNo;
	private EditText etInfo, etEngineNo;
	private LinearLayout ll3;
	private Button btnQuery;
	private List<String> datasource = null;
	private BaseRunnable mBaseRunnable;

	private int mOperateType = 0; // 0:从服务器获取发动机号 1：查询发动机信息
	private String engineNo = "";

	/**
	 * Runs on the main thread. msg.obj is a plain String for STATUS_ERROR9 and a String[]
	 * otherwise, with the message at [0] and the JSON body at [1]. Returning false also lets the
	 * Handler's own handleMessage run, which does nothing for a plain Handler.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			MyDialog.dismissProgressDialog();
			// Cleared for every reply, so after an error or a list load the details field stays
			// empty.
			etInfo.setText(""); // 清空之前显示的信息
			switch (msg.what) {
			case AppConfig.STATUS_ERROR9:
				MyDialog.showToast(EngineInfoActivity.this, (String) msg.obj);
				break;
			case AppConfig.STATUS_ERROR2:
			case AppConfig.STATUS_ERROR1:
				MyDialog.showToast(EngineInfoActivity.this,
						((String[]) msg.obj)[0]);
				break;
			case AppConfig.STATUS_RIGHT:// 读取信息成功
				String resultData = ((String[]) msg.obj)[1];
				// While mOperateType is still 0, only the list request can be pending. So this
				// reply is parsed as an array of objects that each carry "engineNo".
				if (mOperateType == 0) {// 绑定数据
					JSONArray jsonArray = JSONHelper.getJSONArray(resultData);
					List<String> itemlist=new ArrayList<String>();
					if (jsonArray != null && jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObj = JSONHelper.getJSONObject(
									jsonArray, i);
							itemlist.add(JSONHelper.getString(jsonObj, "engineNo"));
						}
					}
					bindDataToLorritraSpinner(wsEngineNo,itemlist);
				} else {// 显示发动信息
					// Builds two lines joined by CRLF. For example, class "A1" and order "B2" give
					// "发动机类型:A1\r\n配车号:B2\r\n".
					JSONObject jsonObj = JSONHelper.getJSONObject(resultData);
					String engineClassId = String.format("发动机类型:%s\r\n",
							JSONHelper.getString(jsonObj, "engineClassId"));
					String orderNo = String.format("配车号:%s\r\n",
							JSONHelper.getString(jsonObj, "orderNo"));
					etInfo.setText(engineClassId + orderNo);
				}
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
		setLayout(R.layout.activity_engine_info);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnQuery: // 查询选中发动机的信息
			// Substring test on the stored type. For example, "2" selects manual entry, while "0",
			// "1" or "10" select the spinner. initView uses the same test, so the two always agree
			// on which widget is visible.
			if (MyApp.shared.getValueByKey("userType").indexOf("0") == -1
					&& MyApp.shared.getValueByKey("userType").indexOf("1") == -1) {
				
				if (StringHelper.isNullOrEmpty(etEngineNo.getText().toString())) {
					MyDialog.showToast(this, "请输入要查询的发动机编号");
					break;
				}
				// Taken as typed, without trimming. Here mOperateType is already 1 from initView,
				// so the reply is shown as details.
				engineNo=etEngineNo.getText().toString();
			} else {
				if (!isFormRightForWsEngineNo()) {
					break;
				}
			}
			MyDialog.showProgressDialog(EngineInfoActivity.this, "",
					getStringById(R.string.progress_loading_data));
			Map<String, String> map = new HashMap<String, String>();
			// The server expects the number under the key "engineSerialNo".
			map.put("engineSerialNo", engineNo); // 发动机号
			mBaseRunnable = new BaseRunnable(EngineInfoActivity.this, mHandler);
			mBaseRunnable.setTargetUrl("getEngineDetailByEngineNoFromWSAction.do");
			mBaseRunnable.setParams(map);
			new Thread(mBaseRunnable).start();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 验证从spinner中选择的发动机编号是否正确
	 * 
	 * @return true:记录发动机编号成功false:记录发动机编号失败
	 */
	private boolean isFormRightForWsEngineNo() {
		// The inflated view is neither kept nor attached. The text comes from the activity's own
		// view with id actvText, so whatever that field shows is what gets checked.
		LayoutInflater inflater = LayoutInflater.from(this);
		inflater.inflate(R.layout.lorritra_spinner, null);
		TextView tv = (TextView) this.findViewById(R.id.actvText);
		engineNo = tv.getText().toString(); // 获取spinner中选择的发动机编号

		if (!StringHelper.isNullOrEmpty(engineNo)) {
			boolean isExistInWsEngineNo = false;
			// The shown text must equal one entry of the last non-empty engine list exactly.
			for (int i = 0; datasource != null && i < datasource.size(); i++) {
				String strEngine = datasource.get(i);
				if (strEngine.equals(engineNo)) {
					isExistInWsEngineNo = true;
					break;
				}
			}
			if (!isExistInWsEngineNo) {
				MyDialog.showToast(this, "请选择要查询的发动机编号");
				return false;
			} else {
				// Switching to 1 makes mHandler render the next successful reply as engine details
				// instead of rebinding the list.
				mOperateType = 1;
				return true;
			}
		} else {
			MyDialog.showToast(this, "请选择要查询的发动机编号");
			return false;
		}
	}

	@Override
	protected void initView() {
		setHeader(getStringById(R.string.activity_hader_engine_info), true,
				false, 0, null);
		wsEngineNo = (LorritraSpinner) findViewById(R.id.wsEngineNo);
		etInfo = editTextInit(R.id.etInfo);
		etEngineNo = editTextInit(R.id.etEngineNo);
		btnQuery = buttonInit(R.id.btnQuery);
		ll3 = linearLayoutInit(R.id.ll3);
		// 根据用户类型区别用户可看到的内容
		if (MyApp.shared.getValueByKey("userType").indexOf("0") == -1
				&& MyApp.shared.getValueByKey("userType").indexOf("1") == -1) {
			wsEngineNo.setVisibility(View.GONE);
			// No list is loaded for this user type, so every reply is treated as details from the
			// start.
			mOperateType = 1;
		} else {
			ll3.setVisibility(View.GONE);
			wsEngineNo.setWeight(AppConfig.TITLE_WEIGHT, AppConfig.CONTENT_WEIGHT, AppConfig.DROPDOWN_WEIGHT);
			wsEngineNo.setStyle(LorritraSpinner.StyleEnum.BLUE);
			wsEngineNo.setTitle("发动机号:");
			// mOperateType is still 0 here, so mHandler binds the reply to wsEngineNo.
			MyDialog.showProgressDialog(EngineInfoActivity.this, "",
					getStringById(R.string.progress_loading_data));
			Map<String, String> map = new HashMap<String, String>();
			map.put("Username", MyApp.shared.getValueByKey("userName")); // 用户名
			map.put("Password", MyApp.shared.getValueByKey("password")); // 密码
			mBaseRunnable = new BaseRunnable(EngineInfoActivity.this, mHandler);
			mBaseRunnable.setTargetUrl("getEngineListAction.do");
			mBaseRunnable.setParams(map);
			new Thread(mBaseRunnable).start();
		}
	}

	@Override
	protected void setListener() {
		wsEngineNo.setOnItemClickListener(new EngineNoItemClickListener());
		btnQuery.setOnClickListener(this);
	}

	/**
	 * 绑定列表数据
	 * <p>
	 * 
	 * @param wsSpinner
	 *            要绑定数据的LorritraSpinner
	 * @param billList
	 *            发动机号列表
	 */
	private void bindDataToLorritraSpinner(LorritraSpinner wsSpinner,List<String> billList) {
		// An empty or absent list leaves datasource and the adapter from any earlier load
		// unchanged. Validation then rejects every entry if nothing was ever loaded.
		if (billList != null && billList.size() > 0) {
			datasource = new ArrayList<String>();
			for (String str :billList) {
				datasource.add(str);
			}
			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
					R.layout.lorritra_list_item_multi_line, datasource);
			wsSpinner.setAdapter(arrayAdapter);
		}
		// 如果只有1个发动机号，设成默认值
		if (billList.size() == 1) {
			wsEngineNo.setPrompt(billList.get(0).toString());
			engineNo = billList.get(0).toString();
		}
	}

	/**
	 * 点击PopupWindow的Item时，记录该Item对应的发动机号
	 */
	private class EngineNoItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> av, View v, int position, long id) {
			// Only a provisional value. On query, isFormRightForWsEngineNo overwrites engineNo
			// with the displayed text.
			engineNo = av.getItemAtPosition(position).toString(); // 记录点击的发动机号
		}
	}
}
