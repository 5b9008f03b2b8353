/*
 * Shows the factory notices of status "2" in a list. Every onResume posts a request for them on a
 * background thread, and mHandler turns the JSON array reply into maps and builds a new ListView
 * adapter. The raw array is kept in mJsonArrayData so that a row position can be mapped back to
 * its notice id by initBundle.
 */
package com.lorritra.mobilephone.wxdew.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.lorritra.library.application.MyDialog;
import com.lorritra.library.utility.CommonHelper;
import com.lorritra.library.utility.JSONHelper;
import com.lorritra.library.utility.LogHelper;
import com.lorritra.mobilephone.wxdew.R;
import com.lorritra.mobilephone.wxdew.support.adapter.FactoryInfoAdapter;
import com.lorritra.mobilephone.wxdew.support.config.AppConfig;
import com.lorritra.mobilephone.wxdew.support.runnable.BaseRunnable;
import com.lorritra.mobilephone.wxdew.view.AppBaseActivity;
import com.lorritra.mobilephone.wxdew.view.MyApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 厂方留言类
 * 
 */
public class FactoryInfoActivity extends AppBaseActivity {
	private ListView lvInfo;
	private Bundle mBundle;
	/**
	 * Rebuilt from scratch on every reply; the adapter reads only its createDate and title keys.
	 */
	private List<Map<String, Object>> mapLists;
	private BaseRunnable mBaseRunnable;
	private FactoryInfoAdapter mAdapter;
	private JSONArray mJsonArrayData;

	/**
	 * Sent as the status parameter of every list request.
	 */
	private static final String INFO_TYPE = "2";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_factory_info);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void initView() {
		setHeader(getStringById(R.string.activity_hader_factory_info), true,
				false, 0, null);

	}

	@Override
	protected void setListener() {
	}

	/**
	 * Runs after initData on each successful reply, so it creates a new adapter over the fresh
	 * mapLists rather than updating the old one.
	 */
	protected void initWidget() {
		int[] ids = { R.id.tvDatetime, R.id.tvTitle };
		String[] keys = { "createDate", "title" };
		lvInfo = listViewInit(R.id.lvInfo);
		mAdapter = new FactoryInfoAdapter(FactoryInfoActivity.this, mapLists,
				R.layout.activity_factory_info_item, ids, keys);
		lvInfo.setAdapter(mAdapter);
	}

	/**
	 * Builds a new mBundle holding the id of the notice at this position. An out-of-range position
	 * or a missing id throws JSONException, which is only logged, leaving the bundle without an
	 * id.
	 */
	protected void initBundle(int position) {
		try {
			mBundle = new Bundle();
			JSONObject jsonObject = (JSONObject) mJsonArrayData.get(position);
			mBundle.putString("id", jsonObject.get("id").toString());
		} catch (JSONException e) {
			LogHelper.exportLog(CommonHelper.getCName(new Exception()),
					CommonHelper.getMName(new Exception()), e.getMessage(),
					false);
		}
	}

	private Handler mHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case AppConfig.STATUS_RIGHT:
				String str = ((String[]) msg.obj)[1];
				try {
					// The order matters: initWidget needs the mapLists that initData has just
					// built.
					mJsonArrayData = JSONHelper.getJSONArray(str);
					initData(mJsonArrayData);
					initWidget();
					MyDialog.dismissProgressDialog();
				} catch (JSONException e) {
					MyDialog.dismissProgressDialog();
					LogHelper.exportLog(CommonHelper.getCName(new Exception()),
							CommonHelper.getMName(new Exception()), e
									.getMessage(), false);
				}
				break;
			case AppConfig.STATUS_ERROR9:
				MyDialog.dismissProgressDialog();
				MyDialog.showToast(FactoryInfoActivity.this, (String) msg.obj);
				break;
			case AppConfig.STATUS_ERROR1:
			case AppConfig.STATUS_ERROR2:
				MyDialog.dismissProgressDialog();
				MyDialog.showToast(FactoryInfoActivity.this,
						((String[]) msg.obj)[0]);
				break;
			default:
				break;

			}
			return false;
		}
	});

	/**
	 * Copies four fields from each object. A null array gives an empty list, and a missing field
	 * throws JSONException out to the handler.
	 */
	protected void initData(JSONArray jsonArray) throws JSONException {
		mapLists = new ArrayList<Map<String, Object>>();
		for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
			JSONObject jsonObject = (JSONObject) jsonArray.get(i);
			HashMap<String, Object> suggest = new HashMap<String, Object>();
			suggest.put("id", jsonObject.get("id"));
			suggest.put("title", jsonObject.get("title"));
			suggest.put("status", jsonObject.get("status"));
			suggest.put("createDate", jsonObject.get("createDate"));
			mapLists.add(suggest);
		}
	}

	private void queryInfo() {
		MyDialog.showProgressDialog(FactoryInfoActivity.this, "",
				getStringById(R.string.progress_loading_data));
		Map<String, String> params = new HashMap<String, String>();
		params.put("Username", MyApp.shared.getValueByKey("userName"));
		params.put("Password", MyApp.shared.getValueByKey("password"));
		params.put("status", INFO_TYPE);
		mBaseRunnable = new BaseRunnable(FactoryInfoActivity.this, mHandler);
		mBaseRunnable.setTargetUrl("getNoticeListAction.do");
		mBaseRunnable.setParams(params);
		new Thread(mBaseRunnable).start();
	}
	
	@Override
	protected void onResume() {
		// Runs on every resume, so coming back from another screen reloads the list.
		queryInfo();
		super.onResume();
	}

}
