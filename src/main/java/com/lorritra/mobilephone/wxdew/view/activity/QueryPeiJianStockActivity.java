/*
 * Looks up an engine's details and then its spare-part records from the server. The stored
 * userType picks the input: if it contains neither "0" nor "1", the user types an engine number
 * into a text field; otherwise a spinner is shown and filled by an engine-list request sent from
 * initView. Every request runs a BaseRunnable on a new thread, and all replies go to the single
 * mHandler. mOperateType is set before each thread starts, and it tells the handler how to parse
 * the reply. A detail reply fills etInfo and shows btnBJRecord; a parts reply appends to etInfo
 * and hides the button again.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryPeiJianStockActivity extends AppBaseActivity {
	private EditText etEngineNo;
	private EditText etInfo;
	
	private Button btnQuery;
	private Button btnBJRecord;
    
	private LorritraSpinner wsEngineNo;
	private List<String> datasource = null;
	private int mOperateType = 0; // 0:读取机身号 1:订单明细 2备件记录
	/**
	 * Sent as engineSerialNo by both queries. It is set from the text field, the spinner check, an
	 * item click, or a one-entry engine list.
	 */
	private String engineNo=""; 
	
	private LinearLayout ll4;

	private BaseRunnable mBaseRunnable;
	/**
	 * Created with the activity, so it handles messages on the main thread and may touch views.
	 * Each message first dismisses the progress dialog that was shown before its request.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			MyDialog.dismissProgressDialog();
			switch (msg.what) {
			// This status carries a plain String in obj. The statuses below carry a String[] whose
			// index 0 is the message and index 1 is the reply body.
			case AppConfig.STATUS_ERROR9:
				MyDialog.showToast(QueryPeiJianStockActivity.this, (String) msg.obj);
				break;
			case AppConfig.STATUS_ERROR1:
			case AppConfig.STATUS_ERROR2:
			case AppConfig.STATUS_ERROR3:
				String[] results = (String[]) msg.obj;
				// An empty server message is replaced with the generic no-information text, so the
				// toast is never blank.
				if (results[0].equals("")) {
					results[0] = QueryPeiJianStockActivity.this.getString(R.string.toast_none_any_information); 
				}
				MyDialog.showToast(QueryPeiJianStockActivity.this, results[0]);
				break;


			case AppConfig.STATUS_RIGHT:
				String result = ((String[]) msg.obj)[1];
				// mOperateType 0 is the engine list: each element's "engineNo" feeds the spinner.
				// An empty or missing array leaves the spinner as it was.
				if(mOperateType==0){
					//机身号
					JSONArray jsonArray = JSONHelper.getJSONArray(result);
					List<String> engineList = new ArrayList<String>();
					if(jsonArray!=null && jsonArray.length()>0){
						for(int i=0;i<jsonArray.length();i++){
							JSONObject jsonObject = JSONHelper.getJSONObject(jsonArray, i);
							engineList.add(JSONHelper.getString(jsonObject, "engineNo"));
						}
						bindDataToLorritraSpinner(wsEngineNo, engineList);
					}
				}else if(mOperateType==1){
					//订单详细
					JSONObject jsonObject = JSONHelper.getJSONObject(result);
					// Each field becomes one "label:value" line ending in CRLF, and the joined
					// text replaces whatever etInfo held.
					String engineClassId = String.format("发动机类型:%s\r\n", JSONHelper.getString(jsonObject, "engineClassId"));
					String printModel = String.format("发动机型号:%s\r\n", JSONHelper.getString(jsonObject, "printModel"));
					String rev = String.format("发动机转速:%s\r\n", JSONHelper.getString(jsonObject, "rev"));
					String orderNo = String.format("配车号:%s\r\n", JSONHelper.getString(jsonObject, "orderNo"));
					String weight = String.format("发动机重量:%s\r\n", JSONHelper.getString(jsonObject, "weight"));
					etInfo.setText(engineClassId+printModel+rev+orderNo+weight);
					// The click listener is attached only here, because setListener registers only
					// btnQuery. Parts can therefore be requested only after a detail query has
					// succeeded.
					btnBJRecord.setVisibility(View.VISIBLE);
					btnBJRecord.setOnClickListener(QueryPeiJianStockActivity.this);
				}else{
					JSONArray jsonArray = JSONHelper.getJSONArray(result);
					StringBuilder builder = new StringBuilder();
					if(jsonArray!=null && jsonArray.length()>0){
						for(int i=0;i<jsonArray.length();i++){
							JSONObject jsonObject = JSONHelper.getJSONObject(jsonArray, i);
							builder.append(String.format("备件名称:%s\r\n", JSONHelper.getString(jsonObject, "mtlName")));
							builder.append(String.format("备件编号:%s\r\n", JSONHelper.getString(jsonObject, "mtlNo")));
						}
					}
					// Appending keeps the detail lines above the parts list, which holds one name
					// line and one number line per part. Hiding the button means a new detail
					// query is needed before parts can be fetched again.
					etInfo.setText(etInfo.getText().toString()+builder.toString());
					btnBJRecord.setVisibility(View.GONE);
				}
				
				break;
			}
			// Returning false also lets the Handler's own handleMessage run, which does nothing
			// here.
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_query_pei_jian_stock);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnQuery:
			
			
			// This is the same userType test as in initView. For example, "2" uses the free-text
			// field, while "0" or "01" uses the validated spinner.
			if(MyApp.shared.getValueByKey("userType").indexOf("0")==-1&&MyApp.shared.getValueByKey("userType").indexOf("1")==-1){
				if(StringHelper.isNullOrEmpty(etEngineNo.getText().toString())){
					MyDialog.showToast(this, "请输入要查询的发动机编号");
					break;
				}else{
					engineNo = etEngineNo.getText().toString();
				}
			}else{
				// On success the check stores engineNo and sets mOperateType itself.
				boolean isFormRightForWsEngineNo = isFormRightForWsEngineNo();
				if (!isFormRightForWsEngineNo) {
					break;
				}
			}
			MyDialog.showProgressDialog(QueryPeiJianStockActivity.this, "",
					getStringById(R.string.progress_loading_data));
			Map<String, String> params = new HashMap<String, String>();
			params.put("Username", MyApp.shared.getValueByKey("userName"));
			params.put("Password", MyApp.shared.getValueByKey("password"));
			params.put("engineSerialNo", engineNo);
			mBaseRunnable = new BaseRunnable(QueryPeiJianStockActivity.this,
					mHandler);
			// Set before the thread starts so the reply is parsed as engine details.
			mOperateType = 1;
			mBaseRunnable.setTargetUrl("getEngineDetailByEngineNoFromWSAction.do");
			mBaseRunnable.setParams(params);
			new Thread(mBaseRunnable).start();
			break;
		case R.id.btnBJRecord:
			// Uses engineNo as it was last set, normally by the detail query that revealed this
			// button.
			mOperateType = 2;
			MyDialog.showProgressDialog(QueryPeiJianStockActivity.this, "",
					getStringById(R.string.progress_loading_data));
			Map<String, String> params1 = new HashMap<String, String>();
			params1.put("Username", MyApp.shared.getValueByKey("userName"));
			params1.put("Password", MyApp.shared.getValueByKey("password"));
			params1.put("engineSerialNo", engineNo);
			mBaseRunnable = new BaseRunnable(QueryPeiJianStockActivity.this,
					mHandler);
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
	 * Reads the text shown in the spinner's actvText view and accepts it only if it exactly equals
	 * an entry in datasource. For example, "E12" against ["E123"] is rejected. Before the list has
	 * loaded, datasource is null, so any non-empty text is rejected. On success it stores engineNo
	 * and sets mOperateType to 1.
	 */
	private boolean isFormRightForWsEngineNo() {
		boolean isRight = false;
		LayoutInflater inflater = LayoutInflater.from(this); 
		inflater.inflate(R.layout.lorritra_spinner, null);
		TextView tvBillNo = (TextView) this.findViewById(R.id.actvText);
		String billNo = tvBillNo.getText().toString();
		if (!StringHelper.isNullOrEmpty(billNo)) {
			boolean isExistInWsEngineNo = false;
			// the engine list may not have been loaded yet
			for (int i = 0; datasource != null && i < datasource.size(); i++) {
				String strEngine = datasource.get(i);
				if (strEngine.equals(billNo)) {
					isExistInWsEngineNo = true;
					break;
				}
			}
			if (!isExistInWsEngineNo) {
				MyDialog.showToast(this, "请选择要查询的发动机编号");
				return isRight;
			}
		}else{
			MyDialog.showToast(this, "请选择要查询的发动机编号");
			return isRight;
		}
		engineNo = billNo;
		mOperateType = 1;
		isRight = true;
		return isRight;
	}

	@Override
	protected void initView() {
		setHeader(getStringById(R.string.activity_hader_product_record),
				true, false, 0, null);
		
		this.wsEngineNo = (LorritraSpinner) findViewById(R.id.wsEngineNo);
        etInfo = editTextInit(R.id.etInfo);
        etEngineNo = editTextInit(R.id.etEngineNo);
        btnQuery = buttonInit(R.id.btnQuery);
        btnBJRecord = buttonInit(R.id.btnBJRecord);
        wsEngineNo.setWeight(AppConfig.TITLE_WEIGHT, AppConfig.CONTENT_WEIGHT, AppConfig.DROPDOWN_WEIGHT);
        wsEngineNo.setStyle(LorritraSpinner.StyleEnum.BLUE);
        wsEngineNo.setTitle("发动机号:");
        ll4 = linearLayoutInit(R.id.ll4);
        
        // Free-text users get the text row and no spinner. Other users lose ll4 and get the
        // spinner, which is filled by getEngineListAction.do. That request relies on mOperateType
        // still holding its initial 0, so the reply is parsed as the engine list.
        if(MyApp.shared.getValueByKey("userType").indexOf("0")==-1&&MyApp.shared.getValueByKey("userType").indexOf("1")==-1){
        	wsEngineNo.setVisibility(View.GONE);
        	mOperateType = 1;
        }else{
        	ll4.setVisibility(View.GONE);
            wsEngineNo.setWeight(AppConfig.TITLE_WEIGHT, AppConfig.CONTENT_WEIGHT, AppConfig.DROPDOWN_WEIGHT);
            wsEngineNo.setStyle(LorritraSpinner.StyleEnum.BLUE);
            wsEngineNo.setTitle("发动机号:");
            
            MyDialog.showProgressDialog(QueryPeiJianStockActivity.this, "",
    				getStringById(R.string.progress_loading_data));
    		Map<String, String> params = new HashMap<String, String>();
    		params.put("Username", MyApp.shared.getValueByKey("userName"));
    		params.put("Password", MyApp.shared.getValueByKey("password"));
    		mBaseRunnable = new BaseRunnable(QueryPeiJianStockActivity.this,
    				mHandler);
    		mBaseRunnable
    				.setTargetUrl("getEngineListAction.do");
    		mBaseRunnable.setParams(params);
    		new Thread(mBaseRunnable).start();
        }
	}

	@Override
	protected void setListener() {
		// btnBJRecord is deliberately left out here; its listener is added once details arrive.
		wsEngineNo.setOnItemClickListener(new EngineNoItemClickListener());
		btnQuery.setOnClickListener(this);
	}

	private class EngineNoItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> av, View v, int position, long id) {
			// Picking an item stores its text at once. Pressing the query button still re-checks
			// the shown text and overwrites engineNo with it.
			engineNo = av.getItemAtPosition(position).toString();
		}
	}

	/**
	 * Copies the list into datasource, which the query check searches, and binds it through an
	 * adapter. The handler only calls this with a non-empty list.
	 */
	private void bindDataToLorritraSpinner(LorritraSpinner spinner,
			List<String> billList) {
		ArrayAdapter<String> arrayAdapter;
		if (billList != null && billList.size() > 0) {
			datasource = new ArrayList<String>();
			Iterator<String> iterator = billList.iterator();
			while (iterator.hasNext()) {
				String str = iterator.next();
				datasource.add(str);
			}
			arrayAdapter = new ArrayAdapter<String>(this,
					R.layout.lorritra_list_item_multi_line, datasource);
			spinner.setAdapter(arrayAdapter);
		}
		// With exactly one engine, it is shown as the prompt and preselected, so the user can
		// query without picking.
		if (billList.size() == 1) {
			wsEngineNo.setPrompt(billList.get(0).toString());
			engineNo = billList.get(0).toString();
		}
	}
}
