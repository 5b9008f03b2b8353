/*
 * Lets the user choose or type an engine number, loads that engine's details from the server and
 * then opens its parts record on another screen. initView picks the input mode from the stored
 * userType and, for spinner users, requests the engine list at once. Each request runs a
 * BaseRunnable on a new thread that reports back to mHandler. mOperateType is set before each
 * request and tells the handler how to read the reply. engineNo is the selection both buttons send
 * as engineSerialNo.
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

public class QueryPeiJianNumActivity extends AppBaseActivity{
	private LorritraSpinner wsEngineNo;//发动机编号列表
	private EditText etInfo;//信息
	private EditText etEngineNo;//输入框
	private Button btnQuery;//查询按钮
	private Button btnBJRecord;//备件履历按钮
	private LinearLayout ll4;
	
	private List<String> datasource = null;//发动机列表
	private BaseRunnable mBaseRunnable;
	/**
	 * mHandler reads this when the reply arrives, not when the request is sent, so it must be set
	 * before the thread starts; a newer request overwrites it for any reply still pending.
	 */
	private int mOperateType = 0;//为0时加载发动机编号集合； 为1时加载发动机信息； 为2时加载备件信息 
	/**
	 * Filled from the text box, a spinner tap, validated spinner text or a one-entry list; stays
	 * empty until one of these happens.
	 */
	private String engineNo = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_query_pei_jian);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnQuery:
		{
			// Same userType test as initView: a value holding neither "0" nor "1" (e.g. "2") means
			// only the text box is in use; "0", "1" or "01" take the spinner branch.
			if(MyApp.shared.getValueByKey("userType").indexOf("0") == -1 && MyApp.shared.getValueByKey("userType").indexOf("1") == -1)
			{
				if(StringHelper.isNullOrEmpty(etEngineNo.getText().toString()))
				{
					MyDialog.showToast(this, "请输入要查询的发动机编号");
					// Leaving the switch here sends nothing and shows no progress dialog.
					break;
				}
				engineNo = etEngineNo.getText().toString();
			}
			else
			{
				boolean ifRight = isFormRightForWsEngineNo();
				if(!ifRight)
				{
					break;
				}
			}
			MyDialog.showProgressDialog(this, "", getStringById(R.string.progress_loading_data));
			Map<String ,String> params = new HashMap<String ,String>();
			params.put("Username", MyApp.shared.getValueByKey("userName"));
			params.put("Password", MyApp.shared.getValueByKey("password"));
			params.put("engineSerialNo",engineNo);
			mBaseRunnable = new BaseRunnable(this, mHandler);
			// Set before the thread starts so the reply is parsed as engine details.
			mOperateType = 1;
			mBaseRunnable.setTargetUrl("getEngineDetailByEngineNoFromWSAction.do");
			mBaseRunnable.setParams(params);
			new Thread(mBaseRunnable).start();
		}
			break;
		// mHandler shows this button and attaches its listener after a detail reply, so the
		// request reuses the engineNo of that query.
		case R.id.btnBJRecord:
		{
			mOperateType = 2;
			MyDialog.showProgressDialog(this, "", getStringById(R.string.progress_loading_data));
			Map<String ,String> params = new HashMap<String ,String>();
			params.put("Username", MyApp.shared.getValueByKey("userName"));
			params.put("Password", MyApp.shared.getValueByKey("password"));
			params.put("engineSerialNo",engineNo);
			mBaseRunnable = new BaseRunnable(this, mHandler);
			mBaseRunnable.setTargetUrl("getMaterialInfoByEngineNoFromWSAction.do");
			mBaseRunnable.setParams(params);
			new Thread(mBaseRunnable).start();
		}
			break;
		}
	}
	/**
	 * Accepts only text that exactly matches an entry of datasource. With no list loaded
	 * (datasource null), every value is rejected. engineNo is set only when the check
	 * passes.
	 */
	private boolean isFormRightForWsEngineNo()
	{
		boolean result = false;
		LayoutInflater.from(this).inflate(R.layout.lorritra_spinner, null);
		// The spinner's shown text is read through the activity's own view tree, so typed text
		// that was never picked from the list is also checked.
		TextView tvBillNo = (TextView) this.findViewById(R.id.actvText);
		String billNo = tvBillNo.getText().toString();
		if(!StringHelper.isNullOrEmpty(billNo))
		{
			for(int i=0;datasource != null && i<datasource.size();i++)
			{
				String strEngine = datasource.get(i);
				if(strEngine.equals(billNo))
				{
					result = true;
					break;
				}
			}
			if(result == false)
			{
				MyDialog.showToast(this, "请选择要查询的发动机编号");
			}
			else
			{
				engineNo = billNo;
				mOperateType = 1;
			}
		}
		else
		{
			MyDialog.showToast(this, "请选择要查询的发动机编号");
		}
		return result;
	}
	/**
	 * Runs on the main thread and closes the progress dialog first for every outcome. msg.obj is a
	 * String[] {message, data} for what 0 and -1 to -3. For -9 it is a plain String.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			MyDialog.dismissProgressDialog();
			switch (msg.what) {
			//请求网络失败或连接异常异常
			case AppConfig.STATUS_ERROR3:
			case AppConfig.STATUS_ERROR2:
			case AppConfig.STATUS_ERROR1:
				// An empty message slot is swapped for a resource text first, so the toast is
				// never blank.
				if(((String[])msg.obj)[0].equals("")) ((String[])msg.obj)[0] = getString(R.string.toast_none_any_information);
				MyDialog.showToast(QueryPeiJianNumActivity.this, ((String[])msg.obj)[0]);
				break;
			//处理网络返回数据并构建页面数据
			case AppConfig.STATUS_RIGHT:
			{
				String dataString = ((String[])msg.obj)[1];
				if(mOperateType == 0)//加载发动机编号集合
				{
					JSONArray jsonArray = JSONHelper.getJSONArray(dataString);
					List<String> billList = new ArrayList<String>();
					// A null or empty array leaves datasource and the spinner as they were, so the
					// spinner check keeps rejecting input.
					if(jsonArray!=null&&jsonArray.length()>0)
					{
						for(int i=0;i<jsonArray.length();i++)
						{
							JSONObject jObj = JSONHelper.getJSONObject(jsonArray, i);
							String tempBillNo = JSONHelper.getString(jObj, "engineNo");
							billList.add(tempBillNo);
						}
						bindDataToLorritraSpinner(wsEngineNo,billList);
					}
				}
				else if(mOperateType == 1)//加载发动机相关数据信息
				{
					JSONObject jObj = JSONHelper.getJSONObject(dataString);
					String engineClassId = String.format("发动机类型:%s\r\n", JSONHelper.getString(jObj, "engineClassId"));
					String orderNo = String.format("配车号:%s\r\n", JSONHelper.getString(jObj, "orderNo"));
					etInfo.setText(engineClassId+orderNo);
					// Showing the parts button only now ties the parts request to an engine whose
					// details have just loaded.
					btnBJRecord.setVisibility(View.VISIBLE);
					btnBJRecord.setOnClickListener(QueryPeiJianNumActivity.this);
				}
				else//加载备件信息数据
				{
					// Any other mode lands here; the raw reply goes on unparsed under the key
					// "info".
					Bundle bundle = new Bundle();
					bundle.putString("info", dataString);
					openActivity(QueryPeiJianNumActivity.this, BeiJianSearchActivity.class, bundle, false);
				}
				break;
			}
			//异常
			case AppConfig.STATUS_ERROR9:
				MyDialog.showToast(QueryPeiJianNumActivity.this, (String) msg.obj);
				break;
			}
			// Returning false also lets the Handler's own handleMessage run.
			return false;
		}
	});
	@Override
	protected void initView() {
		setHeader(getStringById(R.string.button_pj_number), true, false, 0, null);
		wsEngineNo = (LorritraSpinner)this.findViewById(R.id.wsEngineNo);
		etInfo = editTextInit(R.id.etInfo);
		etEngineNo = editTextInit(R.id.etEngineNo);
		btnQuery = buttonInit(R.id.btnQuery);
		btnBJRecord = buttonInit(R.id.btnBJRecord);
		wsEngineNo.setWeight(AppConfig.TITLE_WEIGHT, AppConfig.CONTENT_WEIGHT, AppConfig.DROPDOWN_WEIGHT);
		wsEngineNo.setStyle(LorritraSpinner.StyleEnum.BLUE);
		wsEngineNo.setTitle("发动机号:");
		ll4 = linearLayoutInit(R.id.ll4);
		// Text-entry users hide the spinner and start at mode 1. Others hide ll4 and fetch the
		// list while mOperateType is still 0, so that reply fills the spinner.
		if(MyApp.shared.getValueByKey("userType").indexOf("0") == -1 && MyApp.shared.getValueByKey("userType").indexOf("1") == -1)
		{
			wsEngineNo.setVisibility(View.GONE);
			mOperateType = 1;
		}
		else
		{
			ll4.setVisibility(View.GONE);
			wsEngineNo.setWeight(AppConfig.TITLE_WEIGHT, AppConfig.CONTENT_WEIGHT, AppConfig.DROPDOWN_WEIGHT);
			wsEngineNo.setStyle(LorritraSpinner.StyleEnum.BLUE);
			wsEngineNo.setTitle("发动机号:");
			MyDialog.showProgressDialog(this, "", getStringById(R.string.progress_loading_data));
			Map<String ,String> params = new HashMap<String ,String>();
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
	 * Copies billList into a new datasource, which the spinner check later matches against, and
	 * sets it as the adapter. A one-entry list is also preselected: a reply with a single engine
	 * becomes both the prompt and engineNo, with no tap needed.
	 */
	private void bindDataToLorritraSpinner(LorritraSpinner wsSpinner,List<String> billList)
	{
		if(billList!=null && billList.size()>0)
		{
			datasource = new ArrayList<String>();
			
			for(String item:billList)
			{
				datasource.add(item);
			}
			
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.lorritra_list_item_multi_line, datasource);
			wsSpinner.setAdapter(adapter);
		}
		
		if(billList.size() == 1)
		{
			wsEngineNo.setPrompt(billList.get(0).toString());
			engineNo = billList.get(0).toString();
		}
	}
	/**
	 * A tap stores the entry's text, but the query button still rechecks the spinner text and
	 * overwrites engineNo from it.
	 */
	private class EngineNoItemClickListener implements AdapterView.OnItemClickListener{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				engineNo = adapterView.getItemAtPosition(i).toString();
			}
		}
}
