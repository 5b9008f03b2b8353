/*
 * Finds an engine's maintenance PDF documents, lists them and opens one in an external PDF viewer
 * after download. The user-type split and the engine-list loading match the engine-details screen.
 * A query (mOperateType 1) returns a file list that fills lvPhotoAlbum, and the first file
 * downloads at once. Tapping an item downloads that file instead. DownLoadFile reports to the same
 * mHandler. A STATUS_RIGHT message whose first string equals the load-success text counts as a
 * finished download and opens mFilePath/mFileName. downLoadAlbum stores those two fields before
 * starting the thread.
 */
package com.lorritra.mobilephone.wxdew.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorritra.library.application.MyDialog;
import com.lorritra.library.assist.ArrayAdapter;
import com.lorritra.library.utility.CommonHelper;
import com.lorritra.library.utility.JSONHelper;
import com.lorritra.library.utility.LogHelper;
import com.lorritra.library.utility.StringHelper;
import com.lorritra.library.view.LorritraSpinner;
import com.lorritra.mobilephone.wxdew.R;
import com.lorritra.mobilephone.wxdew.support.config.AppConfig;
import com.lorritra.mobilephone.wxdew.support.runnable.BaseRunnable;
import com.lorritra.mobilephone.wxdew.support.runnable.DownLoadFile;
import com.lorritra.mobilephone.wxdew.view.AppBaseActivity;
import com.lorritra.mobilephone.wxdew.view.MyApp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EngineUsageActivity extends AppBaseActivity {
	private LorritraSpinner wsEngineNo;
	private Spinner spnPictureType;
	private EditText etEngineNo;
	private ListView lvPhotoAlbum;
	private SimpleAdapter myAdapter;
	private Button btnQuery;
	private LinearLayout ll4;
	private List<Map<String, Object>> mapList;
	private List<String> datasource;
	private BaseRunnable mBaseRunnable;
	private DownLoadFile mDownLoadFile;
	private String mFilePath; // 指定文件下载路径
	private String mFileName; // 指定保存的文件名称

	/**
	 * mHandler reads this only for JSON replies; finished downloads are recognised by their
	 * message text instead.
	 */
	private int mOperateType = 0; // 0:从服务器获取发动机号 1:查询文件
	private String engineNo = ""; // 发动机号
	private String prictureId = ""; // 图片id

	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			MyDialog.dismissProgressDialog();
			switch (msg.what) {
			case AppConfig.STATUS_ERROR9:
				MyDialog.showToast(EngineUsageActivity.this, (String) msg.obj);
				break;
			case AppConfig.STATUS_ERROR3:
			case AppConfig.STATUS_ERROR2:
			case AppConfig.STATUS_ERROR1:
				MyDialog.showToast(EngineUsageActivity.this,
						((String[]) msg.obj)[0]);
				break;
			case AppConfig.STATUS_RIGHT:// 获取信息成功
				// Tells download completion apart from JSON replies by comparing message text,
				// before mOperateType is consulted.
				if (((String[]) msg.obj)[0]
						.equals(getString(R.string.toast_load_success))) {
					loadAlbum();// 打开PDF文档
				} else {
					String resultData = ((String[]) msg.obj)[1];
					if (mOperateType == 0) {// 绑定数据
						JSONArray jsonArray = JSONHelper
								.getJSONArray(resultData);
						List<String> itemlist = new ArrayList<String>();
						if (jsonArray != null && jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObj = JSONHelper.getJSONObject(
										jsonArray, i);
								itemlist.add(JSONHelper.getString(jsonObj,
										"engineNo"));
							}
						}
						bindDataToLorritraSpinner(wsEngineNo, itemlist);
					} else if (mOperateType == 1) {// 绑定文件列表
						JSONArray jsonArray = JSONHelper
								.getJSONArray(resultData);
						initAlbumDatas(jsonArray);
					}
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
		setLayout(R.layout.activity_engine_usage);
	}

	/**
	 * 根据指定路径和文件名打开PDF文件
	 */
	protected void loadAlbum() {
		// Relies on mFilePath and mFileName from the most recent downLoadAlbum call. If two
		// downloads overlap, the later values are the ones opened.
		File file = new File(mFilePath + File.separator + mFileName);
		Uri uri = Uri.fromFile(file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/pdf");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// startActivity throws when no installed app handles application/pdf. The catch turns that
		// into a toast.
		try {
			// 启动默认PDF阅读器
			startActivity(intent);
		} catch (Exception e) {
			// 如果用户尚未安装PDF阅读器，给予文字提示
			MyDialog.showToast(EngineUsageActivity.this,
					getString(R.string.toast_please_download_pdf_reader));
		}
	}

	/**
	 * 加载文件列表
	 * 
	 * @param jsonArray
	 *            所有文件对应的JSON数组
	 */
	protected void initAlbumDatas(JSONArray jsonArray) {
		try {
			// Rebuilt on every list reply. Item clicks index into this same list, so list
			// positions and adapter rows stay in step.
			mapList = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonArray.get(i);
				mapList = JSONHelper.assembleJsonObject(mapList, jsonObj);
			}
			myAdapter = new SimpleAdapter(EngineUsageActivity.this, mapList,
					R.layout.activity_product_photo_albumn_item,
					new String[] { "pictureName" }, new int[] { R.id.tv0 });
			lvPhotoAlbum.setAdapter(myAdapter);
			setOnItemClickListener();
			// An empty array shows the load-failure toast and downloads nothing.
			if (mapList.size() > 0) {
				downLoadAlbum(mapList.get(0).get("id").toString(), mapList
						.get(0).get("pictureName").toString());// 下载第1个文件
			} else {
				MyDialog.showToast(this, getString(R.string.toast_load_failure));
			}
		} catch (JSONException e) {
			// A JSON error is only logged. No toast appears, and if it happens inside the loop the
			// list keeps its previous adapter.
			LogHelper.exportLog(CommonHelper.getCName(new Exception()),
					CommonHelper.getMName(new Exception()), e.getMessage(),
					false);
		}
	}

	/**
	 * 设置列表项的点击事件
	 */
	private void setOnItemClickListener() {
		lvPhotoAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 下载点击的文件
				downLoadAlbum(mapList.get(position).get("id").toString(),
						mapList.get(position).get("pictureName").toString());
			}
		});
	}

	/**
	 * 下载PDF文档
	 * 
	 * @param id
	 *            文件id
	 * @param pictureName
	 *            文件名称
	 */
	private void downLoadAlbum(String id, String pictureName) {
		// 设置文件路径
		String filePath = CommonHelper.getExternalStoragePath() + "/"
				+ "wxdew_file";
		// Refuses names that resolve outside the download folder. For example, "../a.pdf" resolves
		// next to wxdew_file and gets the load-failure toast with no request sent.
		if (!isInsideFolder(filePath, pictureName)) {
			MyDialog.showToast(this, getString(R.string.toast_load_failure));
			return;
		}
		MyDialog.showProgressDialog(EngineUsageActivity.this, "",
				getStringById(R.string.progress_loading_data));
		// Stored only after the check passes, so loadAlbum never builds a path from a rejected
		// name.
		mFilePath = filePath;
		mFileName = pictureName;
		Map<String, String> map = new HashMap<String, String>();
		map.put("Username", MyApp.shared.getValueByKey("userName"));
		map.put("Password", MyApp.shared.getValueByKey("password"));
		// The server selects the file by the "id" from the list entry; pictureName is used only as
		// the local file name.
		map.put("id", id);
		mDownLoadFile = new DownLoadFile(EngineUsageActivity.this, mHandler,
				mFilePath, mFileName, "downloadEngineMaintenanceByAppAction.do",
				map);
		new Thread(mDownLoadFile).start();
	}

	/**
	 * 判断文件是否位于指定目录之下
	 */
	private boolean isInsideFolder(String folder, String fileName) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(folder, fileName).getCanonicalPath();
			// The appended separator stops prefix matches on sibling folders. For example,
			// "/x/wxdew_file2/a.pdf" starts with "/x/wxdew_file" but not with "/x/wxdew_file/". It
			// also rejects a name that resolves to the folder itself.
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			// If a canonical path cannot be computed, the name counts as outside the folder.
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		// Credentials are put in the map for every click. Only the query branch sends it.
		Map<String, String> map = new HashMap<String, String>();
		map.put("Username", MyApp.shared.getValueByKey("userName"));
		map.put("Password", MyApp.shared.getValueByKey("password"));
		switch (v.getId()) {
		case R.id.btnQuery:
			// Set before validation, so even when validation fails the next JSON reply is treated
			// as a file list.
			mOperateType = 1; // 查询相关文件
			if (MyApp.shared.getValueByKey("userType").indexOf("0") == -1
					&& MyApp.shared.getValueByKey("userType").indexOf("1") == -1) {
				if (StringHelper.isNullOrEmpty(etEngineNo.getText().toString())) {
					MyDialog.showToast(this, "请输入要查询的发动机编号");
					break;
				}
				engineNo = etEngineNo.getText().toString();
			} else {
				if (!isFormRightForWsEngineNo()) {
					break;
				}
			}
			MyDialog.showProgressDialog(EngineUsageActivity.this, "",
					getStringById(R.string.progress_loading_data));
			// This request sends the number under "engineNo", not "engineSerialNo".
			map.put("engineNo", engineNo); // 发动机号码
			mBaseRunnable = new BaseRunnable(EngineUsageActivity.this, mHandler);
			mBaseRunnable.setTargetUrl("getEngineMaintenanceAction.do");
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
	 * @return true:记录发动机编号成功 false:记录发动机编号失败
	 */
	private boolean isFormRightForWsEngineNo() {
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
		setHeader(getStringById(R.string.activity_hader_engine_usage), true,
				false, 0, null);
		wsEngineNo = (LorritraSpinner) findViewById(R.id.wsEngineNo);
		spnPictureType = spinnerInit(R.id.spnPictureType);
		btnQuery = buttonInit(R.id.btnQuery);
		etEngineNo = editTextInit(R.id.etEngineNo);
		ll4 = linearLayoutInit(R.id.ll4);
		lvPhotoAlbum = listViewInit(R.id.lv0);
		// The picture-type spinner is filled by bindDataToSpinner from getDataList(); nothing in
		// this class reads its selection.
		bindDataToSpinner(spnPictureType, getDataList());

		// 根据用户类型区别用户可看到的内容
		if (MyApp.shared.getValueByKey("userType").indexOf("0") == -1
				&& MyApp.shared.getValueByKey("userType").indexOf("1") == -1) {
			wsEngineNo.setVisibility(View.GONE);
			// No engine list is loaded for this user type, so queries are ready at once.
			mOperateType = 1;
		} else {
			ll4.setVisibility(View.GONE);
			wsEngineNo.setWeight(AppConfig.TITLE_WEIGHT, AppConfig.CONTENT_WEIGHT, AppConfig.DROPDOWN_WEIGHT);
			wsEngineNo.setStyle(LorritraSpinner.StyleEnum.BLUE);
			wsEngineNo.setTitle("发动机号:");
			// mOperateType is still 0, so the reply fills wsEngineNo rather than the file list.
			MyDialog.showProgressDialog(EngineUsageActivity.this, "",
					getStringById(R.string.progress_loading_data));
			Map<String, String> map = new HashMap<String, String>();
			map.put("Username", MyApp.shared.getValueByKey("userName")); // 用户名
			map.put("Password", MyApp.shared.getValueByKey("password")); // 密码
			mBaseRunnable = new BaseRunnable(EngineUsageActivity.this, mHandler);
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
	private void bindDataToLorritraSpinner(LorritraSpinner wsSpinner,
			List<String> billList) {
		// An empty list keeps any earlier datasource and adapter, so validation still checks
		// against the last non-empty list.
		if (billList != null && billList.size() > 0) {
			datasource = new ArrayList<String>();
			for (String str : billList) {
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
			// Provisional only: a query replaces engineNo with the displayed spinner text after
			// validation.
			engineNo = av.getItemAtPosition(position).toString(); // 记录点击的发动机号
		}
	}
}
