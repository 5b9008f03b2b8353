/*
 * Looks up an engine's details from its engine number and can then append that engine's spare-part
 * records, all as labelled text in etInfo. Input comes from a spinner or from a typed field,
 * depending on whether the stored userType contains "0" or "1". In spinner mode the list of
 * numbers is fetched when the view is set up. Every server call is a BaseRunnable started on a
 * fresh thread and answered through mHandler. mOperateType selects the reply format: 0 for the
 * engine list, 1 for details, 2 for parts. The field engineNo passes the chosen number from input
 * handling to both requests.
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
 * 该类用途：掌上宝查询主机配件详情
 *
 */
public class QueryPeiJianInfoActivity extends AppBaseActivity{
	/**
	 * 展示查询到的发动机信息
 	 */
	private EditText etInfo;
	/**
	 * 查询按钮
	 */
	private Button btnQuery;
	/**
	 * 录入发动机编号
	 */
	private EditText etEngineNo;
	/**
	 * Hidden in spinner mode; typed-entry mode hides the spinner instead.
	 */
	private LinearLayout ll4;
	/**
	 * 零件记录
	 */
	private Button btnBJRecord;
	/**
	 * Spinner for choosing an engine number; filled by bindDataToLorritraSpinner.
	 */
	private LorritraSpinner wsEngineNo;
	private BaseRunnable mBaseRunnable;
	/**
	 * Engine numbers currently bound to the spinner; stays null until a non-empty list is bound,
	 * and only text matching an entry passes validation.
	 */
	private List<String> datasource=null;
	/**
	 * Tells mHandler how to parse the next successful reply: 0 list, 1 details, any other value
	 * parts. It is read when the reply arrives, so it must be set before the request thread
	 * starts.
	 */
	private int mOperateType=0;
	/**
	 * Engine number sent as engineSerialNo; written by typed entry, spinner validation, item
	 * clicks and a single-entry list.
	 */
	private String engineNo="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_query_pei_jian_info );
	}
	@Override
	protected void initView() {
		// 设置头部
		setHeader(getStringById(R.string.activity_hader_product_record), true, false, 0, null);
		wsEngineNo=(LorritraSpinner)findViewById(R.id.wsEngineNo);
		etInfo = editTextInit(R.id.etInfo);
		etEngineNo=editTextInit(R.id.etEngineNo);
		btnQuery = buttonInit(R.id.btnQuery);
		btnBJRecord=buttonInit(R.id.btnBJRecord);
		wsEngineNo.setWeight(AppConfig.TITLE_WEIGHT, AppConfig.CONTENT_WEIGHT, AppConfig.DROPDOWN_WEIGHT);
		wsEngineNo.setStyle(LorritraSpinner.StyleEnum.BLUE);
		wsEngineNo.setTitle("发动机号:");
		
		// userType is tested by substring below: "2" contains neither "0" nor "1" and gets typed
		// entry, while "10" contains both and gets the spinner.
		ll4=linearLayoutInit(R.id.ll4);
		
		//userType不含0和1时手动输入发动机号，不显示下拉框
		if(MyApp.shared.getValueByKey("userType").indexOf("0")==-1&&MyApp.shared.getValueByKey("userType").indexOf("1")==-1){
			wsEngineNo.setVisibility(View.GONE);
			// Skipping the list request means the first successful reply is read as details.
			mOperateType=1;
		}else{
			ll4.setVisibility(View.GONE);
			wsEngineNo.setWeight(AppConfig.TITLE_WEIGHT, AppConfig.CONTENT_WEIGHT, AppConfig.DROPDOWN_WEIGHT);
			wsEngineNo.setStyle(LorritraSpinner.StyleEnum.BLUE);
			wsEngineNo.setTitle("发动机号:");
			// mOperateType is still 0, so this reply fills the spinner; mHandler dismisses the
			// dialog whatever the reply status.
			MyDialog.showProgressDialog( QueryPeiJianInfoActivity.this, "",getStringById( R.string.progress_loading_data));
			// 向服务器发送请求
			Map<String, String> params = new HashMap<String, String>();
			params.put("Username", MyApp.shared.getValueByKey("userName"));
			params.put("Password", MyApp.shared.getValueByKey("password"));
			// 设置参数
			mBaseRunnable = new BaseRunnable(QueryPeiJianInfoActivity.this, mHandler);
			mBaseRunnable.setTargetUrl("getEngineListAction.do");
			mBaseRunnable.setParams(params);
			new Thread(mBaseRunnable).start();
		}

	}
	@Override
	protected void setListener() {
		// btnBJRecord has no listener until a detail reply arrives.
		wsEngineNo.setOnItemClickListener(new EngineNoItemClickListener());
		btnQuery.setOnClickListener(this);
	}
	/**
	 * A query needs a resolved engineNo and stops with a toast otherwise; the parts button sends
	 * whatever engineNo currently holds.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnQuery:
			// Repeats the initView test, so validation follows the input that is on screen.
			if(MyApp.shared.getValueByKey("userType").indexOf("0")==-1&&MyApp.shared.getValueByKey("userType").indexOf("1")==-1){
				if (StringHelper.isNullOrEmpty(etEngineNo.getText().toString())) {
					MyDialog.showToast(this, "请输入要查询的发动机编号");
					return;
				}else{
					engineNo=etEngineNo.getText().toString();
				}
			} else {
				//表单验证是否为空
				boolean isFormRight=isFormRightForWsEngineNo();
				if (!isFormRight) {
					return;
				}
			}
			MyDialog.showProgressDialog(QueryPeiJianInfoActivity.this,"", getStringById(R.string.progress_loading_data));
			Map<String, String> params = new HashMap<String, String>();
			params.put("Username", MyApp.shared.getValueByKey("userName"));
			params.put("Password", MyApp.shared.getValueByKey("password"));
			params.put("engineSerialNo", engineNo);
			// 设置参数
			mBaseRunnable = new BaseRunnable(QueryPeiJianInfoActivity.this, mHandler);
			// Written before start() so the detail reply is parsed as details.
			mOperateType=1;
			mBaseRunnable.setTargetUrl("getEngineDetailByEngineNoFromWSAction.do");
			mBaseRunnable.setParams(params);
			new Thread(mBaseRunnable).start();
			break;
		case R.id.btnBJRecord:
			mOperateType=2;
			MyDialog.showProgressDialog(QueryPeiJianInfoActivity.this,"", getStringById(R.string.progress_loading_data));
			Map<String, String> params1 = new HashMap<String, String>();
			params1.put("Username", MyApp.shared.getValueByKey("userName"));
			params1.put("Password", MyApp.shared.getValueByKey("password"));
			params1.put("engineSerialNo", engineNo);
			// 设置参数
			mBaseRunnable = new BaseRunnable(QueryPeiJianInfoActivity.this, mHandler);
			mBaseRunnable.setTargetUrl("getMaterialInfoByEngineNoFromWSAction.do");
			mBaseRunnable.setParams(params1);
			new Thread(mBaseRunnable).start();
			break;

		}

	}
	// 处理消息队列
	private Handler mHandler = new Handler(new Handler.Callback() {
		// The progress dialog is dismissed for every message. On STATUS_RIGHT, msg.obj is a String
		// array with the JSON text in element 1. Errors 1 to 3 carry a message in element 0, with
		// a default used when it is empty. STATUS_ERROR9 carries a plain String. Returning false
		// also passes the message to the Handler's own handleMessage.
		@Override
		public boolean handleMessage(Message msg) {
			MyDialog.dismissProgressDialog();
			switch (msg.what) {
			case AppConfig.STATUS_RIGHT:
				String[] responseSuccess = (String[]) msg.obj;
				String jsonString = responseSuccess[1];
				if(mOperateType==0){
					JSONArray jsonArray=JSONHelper.getJSONArray(jsonString);
					List<String> engineList=new ArrayList<String>();
					// With no entries the spinner and datasource keep their previous state.
					if(jsonArray!=null&&jsonArray.length()>0){
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject=JSONHelper.getJSONObject(jsonArray, i);
							String engineNo=JSONHelper.getString(jsonObject, "engineNo");
							engineList.add(engineNo);
						}
						bindDataToLorritraSpinner(wsEngineNo,engineList);
					}
				}else if(mOperateType==1){
					// 解析json字符串
					JSONObject obj = JSONHelper.getJSONObject(jsonString);
					// Each value is put after its label on its own CRLF-terminated line; an
					// orderNo of "A7" gives the 配车号 line ending in A7.
					String engineClassId=String.format("发动机类型:%s\r\n",JSONHelper.getString(obj, "engineClassId"));
					String printModel=String.format("发动机型号:%s\r\n", JSONHelper.getString(obj, "printModel"));
					String rev=String.format("发动机转速:%s\r\n", JSONHelper.getString(obj, "rev"));
					String orderNo=String.format("配车号:%s\r\n", JSONHelper.getString(obj, "orderNo"));
					String weight=String.format("发动机重量:%s\r\n", JSONHelper.getString(obj, "weight"));
					etInfo.setText(engineClassId+printModel+rev+orderNo+weight);
					btnBJRecord.setVisibility(View.VISIBLE);
					// The parts button only gets its listener here, after details are on screen.
					btnBJRecord.setOnClickListener(QueryPeiJianInfoActivity.this);
				}else{
					JSONArray jsonArray=JSONHelper.getJSONArray(jsonString);
					StringBuilder sb=new StringBuilder();
					if(jsonArray!=null&&jsonArray.length()>0){
						// Each part adds a name line and a number line; no parts means nothing is
						// appended.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject=JSONHelper.getJSONObject(jsonArray, i);
							String mtlName=String.format("备件名称:%s\r\n", JSONHelper.getString(jsonObject, "mtlName"));
							String mtlNo=String.format("备件编号:%s\r\n", JSONHelper.getString(jsonObject, "mtlNo"));
							sb.append(mtlName);
							sb.append(mtlNo);
						}
					}
					// The records are appended to the detail text already shown, and the button
					// hides until the next detail reply, so they are added once.
					etInfo.setText(etInfo.getText().toString()+sb.toString());
					btnBJRecord.setVisibility(View.GONE);
				}
				break;
			case AppConfig.STATUS_ERROR1:
			case AppConfig.STATUS_ERROR2:
			case AppConfig.STATUS_ERROR3:
				// An empty message is replaced in the array itself before the toast.
				if (((String[]) msg.obj)[0].equals("")) {
					((String[]) msg.obj)[0] = getString(R.string.toast_none_any_information);
				}
				MyDialog.showToast( QueryPeiJianInfoActivity.this,((String[]) msg.obj)[0]);
				break;
			case AppConfig.STATUS_ERROR9:
				MyDialog.showToast( QueryPeiJianInfoActivity.this, (String) msg.obj);
				break;
			}
			return false;
		}
	});
	/**
	 * 该方法用途： 表单验证ws_engine_no是否为空
	 */
	private boolean isFormRightForWsEngineNo() {
		// Takes the text of the view with id actvText and returns true only if it exactly matches
		// a datasource entry, then copies it into engineNo. Empty text, no bound list or an
		// unknown value gives a toast and false.
		boolean result = false;
		LayoutInflater inflater = LayoutInflater.from(this);
		inflater.inflate(R.layout.lorritra_spinner, null);
		
		// findViewById looks in the activity's view tree and returns the first view with this id.
		TextView tvBillNo =(TextView) findViewById(R.id.actvText);
		String billNo=tvBillNo.getText().toString();
		if(!StringHelper.isNullOrEmpty(billNo)){
			// A null datasource stops the loop before its first pass.
			for (int i = 0; datasource != null && i < datasource.size(); i++) {
				String strEngine=datasource.get(i);
				if(strEngine.equals(billNo)){
					result=true;
					break;
				}
			}
			if(!result){
				MyDialog.showToast(this, "请选择要查询的发动机编号");
			}else{
				engineNo=billNo;
				mOperateType=1;
			}
		} else {
			MyDialog.showToast(this, "请选择要查询的发动机编号");
		}
		return result;
	}
	/**
	 * 该方法用途： 发动机号Item点击事件
	 */
	private class EngineNoItemClickListener implements  android.widget.AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> av, View v, int position, long id) {
			// An accepted query overwrites engineNo from the spinner text, so this value only
			// matters until then.
			engineNo=av.getItemAtPosition(position).toString();
		}
	}
	/**
	 * 该方法用途： 将数据绑定到LorritraSpinner控件上
	 */
	private void bindDataToLorritraSpinner(LorritraSpinner wsEngineNo,List<String> billList){
		// A fresh copy of the list becomes datasource before the adapter is built, so validation
		// sees exactly the items offered.
		if (billList != null && billList.size() > 0) {
			datasource=new ArrayList<String>();
			for (String str : billList) {
				datasource.add(str);
			}
			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,R.layout.lorritra_list_item_multi_line, datasource);
			wsEngineNo.setAdapter(arrayAdapter);
		}
		// A single engine is shown as the prompt and preset into engineNo; for a list holding only
		// "E1", both become "E1".
		if (billList.size() == 1) {
			wsEngineNo.setPrompt(billList.get(0).toString());
			engineNo = billList.get(0).toString();
		}
	}
}
