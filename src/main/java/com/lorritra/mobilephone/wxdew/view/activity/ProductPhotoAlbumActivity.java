/*
 * Lets a user look up an engine's pictures by engine number and picture type, download one, and
 * open it in an external PDF viewer. initView chooses the input mode from the stored userType: a
 * plain text field, or a spinner filled by the engine-list request. Every request runs on a new
 * thread and reports back through mHandler. mHandler treats a reply carrying the load-success text
 * as a finished download, and otherwise reads it by mOperateType (0 for the engine list, 1 for the
 * picture list). A picture list is bound to lvPhotoAlbum and its first entry downloads at once,
 * with mFilePath and mFileName carrying the target file from downLoadAlbum to loadAlbum.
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
import com.lorritra.library.assist.SpinnerExt;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* @ClassName: ProductPhotoAlbumActivity
* @Description: 配备发动机相册
*/
public class ProductPhotoAlbumActivity extends AppBaseActivity {
	/* view */
	private LinearLayout ll4;
	/**
	 * Shown only to users whose userType contains 0 or 1; the others type the number into
	 * etEngineNo inside ll4.
	 */
	private LorritraSpinner wsEngineNo;
	private Spinner spnPictureType;
	private Button btnQuery;
	private EditText etEngineNo;
	private ListView lvPhotoAlbum;

	/* variable */
	private int mOperateType = 0;
	/**
	 * Rows of the latest picture list; list clicks index into it by position, so it must stay the
	 * list that backs myAdapter.
	 */
	private List<Map<String, Object>> mapList;
	private SimpleAdapter myAdapter;
	/**
	 * Engine number sent with the query; set by a spinner pick, a one-item engine list, the text
	 * field or the spinner text check.
	 */
	private String engineNo = "";
	private String prictureId = "";
	/**
	 * Copy of the loaded engine numbers that the spinner text must match exactly; it stays null
	 * until a non-empty list arrives.
	 */
	private List<String> datasource = null;

	/* runnable&handler */
	private Handler mHandler = new Handler(new Handler.Callback() {
		// Runs on the thread that built the activity, since the Handler takes that thread's
		// Looper; the progress dialog is closed first for every status, and returning false lets
		// the Handler's own handleMessage run too.
		@Override
		public boolean handleMessage(Message msg) {
			MyDialog.dismissProgressDialog();
			switch (msg.what) {
			case AppConfig.STATUS_RIGHT:
				// A reply whose first element is the load-success text is taken as a finished
				// download; any other success reply carries JSON in element 1, read according to
				// mOperateType.
				if (((String[]) msg.obj)[0]
						.equals(getString(R.string.toast_load_success))) {
					loadAlbum();
				} else {
					String result = ((String[]) msg.obj)[1];
					if (mOperateType == 0) {
						// 初始化发动机编号下拉框
						JSONArray array = JSONHelper.getJSONArray(result);
						List<String> engineList = new ArrayList<String>();
						if (array != null && array.length() > 0) {
							for (int i = 0; i < array.length(); i++) {
								engineList.add(JSONHelper.getString(
										(JSONHelper.getJSONObject(array, i)),
										"engineNo"));
							}
						}
						// Called even for an empty list, in which case the adapter and datasource
						// keep their previous state.
						bindDataToLorritraSpinner(wsEngineNo, engineList);
					} else if (mOperateType == 1) {
						JSONArray array = JSONHelper.getJSONArray(result);
						// 初始化相册
						initAlbumDatas(array);
					}
				}

				break;
			case AppConfig.STATUS_ERROR1:
			case AppConfig.STATUS_ERROR2:
			case AppConfig.STATUS_ERROR3:
				MyDialog.showToast(ProductPhotoAlbumActivity.this,
						((String[]) msg.obj)[0]);
				break;
			// For this status obj is a plain String, not a String array.
			case AppConfig.STATUS_ERROR9:
				MyDialog.showToast(ProductPhotoAlbumActivity.this,
						(String) msg.obj);
				break;
			}
			return false;
		}

	});
	private BaseRunnable mBaseRunnable;
	private DownLoadFile mDownLoadFile;
	/**
	 * Folder and name of the latest download, written by downLoadAlbum before its thread starts
	 * and read by loadAlbum when the reply arrives.
	 */
	private String mFilePath;
	private String mFileName;

	/**
	 * override super methods
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_product_photo_album);
	}

	private class EngineNoItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> av, View v, int position, long id) {
			// Only records the pick; the query button reads the spinner text again and replaces
			// this value.
			engineNo = av.getItemAtPosition(position).toString();
		}

	}

	/**
	 * 加载文档
	 */
	protected void loadAlbum() {
		// Rebuilds the path from the last download's fields, e.g. the wxdew_file folder plus
		// cover.pdf.
		File file = new File(mFilePath + File.separator + mFileName);
		Uri uri = Uri.fromFile(file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The type is fixed to PDF whatever the file's extension, so only a PDF-capable app is
		// chosen.
		intent.setDataAndType(uri, "application/pdf");
		// setFlags replaces any flags the intent had instead of adding to them.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		try {
			// With no app that handles the intent, startActivity throws and the user is asked to
			// install a PDF reader.
			startActivity(intent);
		} catch (Exception e) {
			MyDialog.showToast(this,
					getString(R.string.toast_please_download_pdf_reader));
		}
	}

	/**
	 * 初始化相册列表并下载第一项
	 */
	protected void initAlbumDatas(JSONArray array) {
		try {
			// A null array gives an empty list, which ends in the failure toast below.
			mapList = new ArrayList<Map<String, Object>>();
			// 数据分离并加入mapList
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject jsonObject = (JSONObject) array.get(i);
				// assembleJsonObject returns the list to use next, so its result is assigned back
				// each time.
				mapList = JSONHelper.assembleJsonObject(mapList, jsonObject);
			}
			// 绑定数据
			myAdapter = new SimpleAdapter(this, mapList,
					R.layout.activity_product_photo_albumn_item,
					new String[] { "pictureName" }, new int[] { R.id.tv0 });
			// 为listview添加数据
			lvPhotoAlbum.setAdapter(myAdapter);
			// Set after the adapter so clicks read the same mapList that was just bound.
			setOnItemClickListener();
			// 如果查询的数据不为空，则默认加载查询的第一个
			if (mapList.size() > 0) {
				// Each row needs id and pictureName keys, as the click handler below does too.
				downLoadAlbum(mapList.get(0).get("id").toString(), mapList
						.get(0).get("pictureName").toString());
			} else {
				MyDialog.showToast(this, getString(R.string.toast_load_failure));
			}
		} catch (JSONException e) {
			// A parse error is thrown before setAdapter, so the list view keeps its previous
			// adapter and nothing downloads.
			LogHelper.exportLog(CommonHelper.getCName(new Exception()),
					CommonHelper.getMName(new Exception()), e.getMessage(),
					false);
		}
	}

	/**
	 * listview点击事件
	 */
	private void setOnItemClickListener() {
		lvPhotoAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is the row index in mapList, since the adapter is built straight from
				// that list.
				downLoadAlbum(mapList.get(position).get("id").toString(), mapList
						.get(position).get("pictureName").toString());
			}
		});
	}

	/**
	 * 下载
	 */
	private void downLoadAlbum(String id, String pictureName) {
		// 显示加载进度条
		MyDialog.showProgressDialog(ProductPhotoAlbumActivity.this, "",
				getStringById(R.string.progress_loading_data));

		// Files go to a wxdew_file folder under the external storage root.
		mFilePath = CommonHelper.getExternalStoragePath() + "/"
				+ "wxdew_file";
		// Only the last path segment of pictureName is kept, e.g. img/2/cover.pdf becomes
		// cover.pdf.
		mFileName = new File(pictureName).getName();
		Map<String, String> params = new HashMap<String, String>();
		params.put("Username", MyApp.shared.getValueByKey("userName"));
		params.put("Password", MyApp.shared.getValueByKey("password"));
		params.put("id", id);
		// The same mHandler as the queries receives the outcome, so its reply passes the
		// load-success check first.
		mDownLoadFile = new DownLoadFile(this, mHandler, mFilePath, mFileName,
				"downloadEnginePictureByAppAction.do", params);
		new Thread(mDownLoadFile).start();
	}

	/**
	 * over write super method
	 */
	@Override
	public void onClick(View v) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("Username", MyApp.shared.getValueByKey("userName"));
		params.put("Password", MyApp.shared.getValueByKey("password"));
		switch (v.getId()) {
		case R.id.btnQuery:
			// Set before validation so the reply is read as a picture list even on the first
			// query.
			mOperateType = 1;
			// indexOf tests substrings: userType 2 uses the text field, while 0, 1 or 10 use the
			// spinner.
			if ((MyApp.shared.getValueByKey("userType").indexOf("0") == -1)
					&& (MyApp.shared.getValueByKey("userType").indexOf("1") == -1)) {
				if (StringHelper.isNullOrEmpty(etEngineNo.getText().toString())) {
					MyDialog.showToast(ProductPhotoAlbumActivity.this,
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
			MyDialog.showProgressDialog(ProductPhotoAlbumActivity.this, "",
					getStringById(R.string.progress_loading_data));

			params.put("engineNo", engineNo);
			params.put("pictureType",
					((SpinnerExt) spnPictureType.getSelectedItem()).getValue());
			mBaseRunnable = new BaseRunnable(this, mHandler);
			mBaseRunnable
					.setTargetUrl("getEnginePictureAction.do");
			mBaseRunnable.setParams(params);
			new Thread(mBaseRunnable).start();
			break;

		}
	}

	/**
	 * Returns true only if the spinner's text is non-empty and exactly equals a loaded engine
	 * number; a blank text or no match shows a prompt toast. engineNo takes the text before the
	 * check, so it holds that text even when false is returned.
	 */
	private boolean isFormRightForWsEngineNo() {
		boolean isExistInWsEngineNo = false;
		// 配置相关属性
		LayoutInflater mInflater = LayoutInflater
				.from(ProductPhotoAlbumActivity.this);
		// 选择或输入的有效数据
		TextView tvBillNo = null;
		mInflater.inflate(R.layout.lorritra_spinner, null);
		// findViewById searches the activity's layout, so it finds the text field inside
		// wsEngineNo, not one in the view inflated above.
		tvBillNo = (TextView) findViewById(R.id.actvText);
		engineNo = tvBillNo.getText().toString();
		if (StringHelper.isNullOrEmpty(engineNo)) {
			MyDialog.showToast(ProductPhotoAlbumActivity.this, "请选择要查询的发动机编号");
			return isExistInWsEngineNo;
		} else {
			for (int i = 0; datasource != null && i < datasource.size(); i++) {
				String strEngine = datasource.get(i);
				if (strEngine.equals(engineNo)) {
					isExistInWsEngineNo = true;
					break;
				}
			}
			if (isExistInWsEngineNo == false) {
				MyDialog.showToast(ProductPhotoAlbumActivity.this, "请选择要查询的发动机编号");
			} else {
				mOperateType = 1;
			}
			return isExistInWsEngineNo;
		}
	}

	@Override
	protected void initView() {
		setHeader(getStringById(R.string.activity_hader_product_photo), true,
				false, 0, null);

		wsEngineNo = (LorritraSpinner) findViewById(R.id.wsEngineNo);
		spnPictureType = spinnerInit(R.id.spnPictureType);
		btnQuery = buttonInit(R.id.btnQuery);
		etEngineNo = editTextInit(R.id.etEngineNo);
		ll4 = linearLayoutInit(R.id.ll4);
		// 相册
		lvPhotoAlbum = listViewInit(R.id.lv0);
		// 绑定类型
		bindDataToSpinner(spnPictureType, getDataList());
		// Users whose userType contains neither 0 nor 1 type the number and go straight to mode 1;
		// the rest get the spinner with ll4 hidden, and the engine list is fetched at once while
		// mOperateType is still 0.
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
			MyDialog.showProgressDialog(ProductPhotoAlbumActivity.this, "",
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
}
