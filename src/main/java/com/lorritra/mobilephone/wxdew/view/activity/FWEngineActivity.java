/*
 * Looks up engine details by engine number for two kinds of user, chosen by whether the stored
 * userType contains "0" or "1". Those users get their engine list fetched in initView and pick a
 * number from the spinner, while every other user types the number into a text field. Both paths
 * end in onClick posting the number to the detail action on a background BaseRunnable, whose
 * replies arrive in mHandler. The shared field mOperateType tells the handler whether a successful
 * reply is the engine list (0) or one engine's details (1). The shared field engineNo carries the
 * chosen number into the request.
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

public class FWEngineActivity extends AppBaseActivity {

	/**
	 * Replaced with a fresh runnable for every request; each one runs on its own new thread and
	 * reports back only through mHandler.
	 */
	private BaseRunnable mBaseRunnable;

	private LorritraSpinner wsEngineNo;
	private EditText etInfo;
	private Button btnQuery;
	private LinearLayout ll3;
	private EditText etEngineNo;

	// 发动机编号列表
	private List<String> datasource = null;

	/**
	 * Starts at 0 so that the first successful reply for spinner users is parsed as the list; the
	 * code here only ever sets it to 1 afterwards, never back to 0.
	 */
	private int mOperateType = 0;// 操作方式，0-查询发动机编号，1-根据发动机编号查询详情

	/**
	 * Set by a spinner click, by the single-entry case of bindDataToLorritraSpinner, by the
	 * spinner text during validation, or by the text field; it stays empty until one of these
	 * runs.
	 */
	private String engineNo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_fw_engine);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnQuery:

			// A userType containing neither "0" nor "1" means the typed-number layout chosen in
			// initView, so only an emptiness check is made. For example "2" takes this branch and
			// "01" takes the spinner branch.
			if (MyApp.shared.getValueByKey("userType").indexOf("0") == -1
					&& MyApp.shared.getValueByKey("userType").indexOf("1") == -1) {
				if (StringHelper.isNullOrEmpty(etEngineNo.getText().toString())) {
					MyDialog.showToast(FWEngineActivity.this, "请输入要查询的发动机编号");
					return;
				} else {
					engineNo = etEngineNo.getText().toString();
				}
			} else {
				// Spinner users must give a number that appears in the fetched list; the check
				// also sets engineNo and switches mOperateType to 1.
				if (!isFormRightForWsEngineNo())
					return;
			}

			// The dialog stays up until mHandler dismisses it on whatever reply comes back.
			MyDialog.showProgressDialog(FWEngineActivity.this, "",
					getStringById(R.string.progress_loading_data));

			Map<String, String> params = new HashMap<String, String>();
			params.put("Username", MyApp.shared.getValueByKey("userName"));
			params.put("Password", MyApp.shared.getValueByKey("password"));
			// Holds whichever engineNo was assigned last on the path above.
			params.put("engineSerialNo", engineNo);
			mBaseRunnable = new BaseRunnable(FWEngineActivity.this, mHandler);

			mBaseRunnable.setTargetUrl("engineAntiFakeInquiryByEngineNoAction.do");
			mBaseRunnable.setParams(params);
			new Thread(mBaseRunnable).start();
			break;
		default:
			break;
		}
	}

	/**
	 * 判断窗体输入是否合法，发动机编号
	 */
	private boolean isFormRightForWsEngineNo() {
		boolean flag = false;
		LayoutInflater li = LayoutInflater.from(this);
		li.inflate(R.layout.lorritra_spinner, null);
		// Reads the text shown in the spinner's actvText view, so a typed value is checked as well
		// as a picked one, and overwrites engineNo with it.
		TextView twCode = (TextView) this.findViewById(R.id.actvText);
		engineNo = twCode.getText().toString();
		
		if (!StringHelper.isNullOrEmpty(engineNo)) {
			// Linear search with exact string equality; a null datasource (no non-empty list
			// received yet) leaves flag false, so the check fails.
			for (int i = 0; datasource != null && i < datasource.size(); i++) {
				String strEngine = datasource.get(i);
				if (strEngine.equals(engineNo)) {
					flag = true;
					break;
				}
			}

			if (!flag) {
				MyDialog.showToast(FWEngineActivity.this, "请选择要查询的发动机编号");
				return flag;
			}

			// Only a matching number switches the handler to detail parsing; a failed check leaves
			// mOperateType unchanged and onClick sends nothing.
			mOperateType = 1; // 获取详细信息操作
			return flag;
		}
		
		MyDialog.showToast(FWEngineActivity.this, "请选择要查询的发动机编号");
		return false;

	}

	@Override
	protected void initView() {
		setHeader(getStringById(R.string.activity_hader_fw_auth), true, false, 0,
				null);
		wsEngineNo = (LorritraSpinner) findViewById(R.id.wsEngineNo);
		etInfo = editTextInit(R.id.etInfo);
		btnQuery = buttonInit(R.id.btnQuery);
		ll3 = linearLayoutInit(R.id.ll3);
		etEngineNo = editTextInit(R.id.etEngineNo);

		// Same userType test as onClick: typed-number users go straight to detail mode, and the
		// rest get the spinner plus an immediate list fetch.
		if (MyApp.shared.getValueByKey("userType").indexOf("0") == -1
				&& MyApp.shared.getValueByKey("userType").indexOf("1") == -1) {
			wsEngineNo.setVisibility(View.GONE);
			mOperateType = 1;
		} else {
			ll3.setVisibility(View.GONE);
			wsEngineNo.setWeight(AppConfig.TITLE_WEIGHT, AppConfig.CONTENT_WEIGHT, AppConfig.DROPDOWN_WEIGHT);
			wsEngineNo.setStyle(LorritraSpinner.StyleEnum.BLUE);
			wsEngineNo.setTitle("发动机号:");
			MyDialog.showProgressDialog(FWEngineActivity.this, "",
					getStringById(R.string.progress_loading_data));

			Map<String, String> params = new HashMap<String, String>();
			params.put("Username", MyApp.shared.getValueByKey("userName"));
			params.put("Password", MyApp.shared.getValueByKey("password"));
			mBaseRunnable = new BaseRunnable(FWEngineActivity.this, mHandler);
			// No engine number is sent; the reply is parsed as the list because mOperateType is
			// still 0.
			mBaseRunnable.setTargetUrl("getEngineListAction.do");
			mBaseRunnable.setParams(params);
			new Thread(mBaseRunnable).start();
		}
	}

	@Override
	protected void setListener() {
		wsEngineNo.setOnItemClickListener(new EngineNoItemClickListener());
		btnQuery.setOnClickListener(FWEngineActivity.this);
	}

	private class EngineNoItemClickListener implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> av, View v, int position,
				long id) {
			// Stores the picked item's text; validation later rereads the spinner's displayed text
			// and replaces this value.
			engineNo = av.getItemAtPosition(position).toString();			
		}
	}

	private Handler mHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			// Every reply first closes the progress dialog and clears the info box, so an error
			// leaves the details area empty.
			MyDialog.dismissProgressDialog();
			etInfo.setText("");
			switch (msg.what) {
			case AppConfig.STATUS_RIGHT:
				// Success replies carry a String array whose second entry is the body; errors 1 to
				// 3 carry their message in the first entry, while STATUS_ERROR9 carries a plain
				// String.
				String str = ((String[]) msg.obj)[1];
				if (mOperateType == 0) { // 获取发动机编号列表
					JSONArray jsonArray = JSONHelper.getJSONArray(str);
					List<String> engineList = new ArrayList<String>();
					// A null or empty array yields an empty list, which bindDataToLorritraSpinner
					// leaves unbound.
					if(jsonArray!=null && jsonArray.length()>0){
					for(int i=0; i<jsonArray.length(); i++){
						engineList.add(JSONHelper.getString(
								JSONHelper.getJSONObject(jsonArray, i), "engineNo"));
					}
					}
					bindDataToLorritraSpinner(wsEngineNo, engineList);
				} else { // 根据发动机编号获取发动机详细信息
					JSONObject jsonObject = JSONHelper.getJSONObject(str);
					String engineClassId = String.format("发动机类型:%s\r\n",
							JSONHelper.getString(jsonObject, "engineClassId"));
					String printModel = String.format("发动机型号:%s\r\n",
							JSONHelper.getString(jsonObject, "printModel"));
					String rev = String.format("发动机转速:%s\r\n",
							JSONHelper.getString(jsonObject, "rev"));
					String orderNo = String.format("配车号:%s\r\n",
							JSONHelper.getString(jsonObject, "orderNo"));
					String weight = String.format("发动机重量:%s\r\n",
							JSONHelper.getString(jsonObject, "weight"));
					// A greeting line followed by the five labelled lines, each ending in CRLF.
					etInfo.setText("欢迎使用示例动力的正品发动机\r\n"+engineClassId+printModel+rev+orderNo+weight);
				}
				break;
			case AppConfig.STATUS_ERROR9:
				MyDialog.showToast(FWEngineActivity.this, (String) msg.obj);
				break;
			case AppConfig.STATUS_ERROR1:
			case AppConfig.STATUS_ERROR2:
			case AppConfig.STATUS_ERROR3:
				MyDialog.showToast(FWEngineActivity.this,
						((String[]) msg.obj)[0]);
				break;
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * Copies the list into datasource, which validation searches, and binds the copy to the
	 * spinner; an empty list changes neither the datasource nor the adapter.
	 */
	private void bindDataToLorritraSpinner(LorritraSpinner wsSpinner, List<String> billList) {
		if (billList != null && billList.size()> 0) {
			datasource = new ArrayList<String>();
			
			for (String billNo : billList) {
				datasource.add(billNo);
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					R.layout.lorritra_list_item_multi_line, datasource);
			wsSpinner.setAdapter(adapter);
		}
		// With exactly one engine, that engine is shown as the prompt and preselected. For example
		// a list ["E1"] sets engineNo to "E1" without any click.
		if(billList.size()==1){
			wsEngineNo.setPrompt(billList.get(0).toString());
			engineNo = billList.get(0).toString();
		}
	}

}
