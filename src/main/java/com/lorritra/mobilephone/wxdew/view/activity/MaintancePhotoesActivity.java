/*
 * Lists the photos attached to one dispatch number and links to viewing or adding them. Every
 * onResume reads dispatchNo from the launching bundle again and requests the list from imglist.do
 * on a pooled thread. The list therefore reloads after returning from AddPictureActivity, or from
 * a delete in MaintancePhotoActivity. mHandler receives the reply on the main thread, and showData
 * rebuilds mDataList and a new adapter from the JSON array. Tapping a row reads the id shown in
 * that row and opens MaintancePhotoActivity with it.
 */
package com.lorritra.mobilephone.wxdew.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorritra.library.application.MyDialog;
import com.lorritra.library.base.adapter.CommonAdapter;
import com.lorritra.library.base.adapter.ViewHolder;
import com.lorritra.library.utility.JSONHelper;
import com.lorritra.library.utility.StringHelper;
import com.lorritra.library.utility.ThreadUtils;
import com.lorritra.mobilephone.wxdew.R;
import com.lorritra.mobilephone.wxdew.support.config.AppConfig;
import com.lorritra.mobilephone.wxdew.support.runnable.BaseRunnable;
import com.lorritra.mobilephone.wxdew.view.AppBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaintancePhotoesActivity extends AppBaseActivity implements AdapterView.OnItemClickListener {

    private ListView lvPictures;
    private Button btnAdd;
    private Bundle mBundle = null;
    /**
     * Empty until getPictures finds a bundle; after that both the list request and the add screen
     * use it.
     */
    private String mDispatchNo = "";
    /**
     * showData clears and refills this list on each reply, and builds the adapter over this same
     * list.
     */
    private List<Map<String, String>> mDataList = new ArrayList<Map<String, String>>();
    private BaseRunnable mBaseRunnable;

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            MyDialog.dismissProgressDialog();
            switch (msg.what) {
                case AppConfig.STATUS_RIGHT:
                    // Index 1 of the String array holds the JSON array of photos.
                    showData(((String[]) msg.obj)[1]);
                    break;
                case AppConfig.STATUS_ERROR1:
                case AppConfig.STATUS_ERROR2:
                	// Errors clear the list view so rows from an earlier load do not stay visible.
                	lvPictures.setAdapter(null);
                    MyDialog.showToast(MaintancePhotoesActivity.this, ((String[]) msg.obj)[0]);
                    break;
                case AppConfig.STATUS_ERROR9:
                    MyDialog.showToast(MaintancePhotoesActivity.this, (String) msg.obj);
                    break;
                default:
                    break;
            }
            return false;
        }

        private void showData(String result) {
            // An empty body returns before the clear, so the previous rows and adapter remain.
            if (StringHelper.isNullOrEmpty(result)) {
                return;
            }

            mDataList.clear();
            
            JSONArray array = JSONHelper.getJSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = JSONHelper.getJSONObject(array, i);
                Map<String, String> data = new HashMap<String, String>();
                data.put("pictureId", JSONHelper.getString(json, "photoId"));
                data.put("name", JSONHelper.getString(json, "photoName"));
                // An nphototype of "0" gets the first label, and any other value gets the second.
                data.put("type", JSONHelper.getString(json, "nphototype").equals("0") ? "新件" : "旧件");
                mDataList.add(data);
            }

            CommonAdapter<Map<String, String>> adapter = new CommonAdapter<Map<String, String>>(
            		MaintancePhotoesActivity.this, mDataList, R.layout.activity_maintance_photoes_item) {
                @Override
                public void convert(ViewHolder helper, Map<String, String> item) {
                    // The id is written into the row's tvPictureId view because onItemClick reads
                    // it back from there.
                    helper.setText(R.id.tvPictureId, item.get("pictureId"));
                	helper.setText(R.id.tvName, item.get("name"));
                	helper.setText(R.id.tvType, item.get("type"));
                }
            };

            lvPictures.setAdapter(adapter);
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_maintance_photoes);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getPictures();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAdd: {
                Bundle bundle = new Bundle();
                bundle.putString("dispatchNo", mDispatchNo);
                // Coming back to this screen triggers onResume, which reloads the list.
                openActivity(MaintancePhotoesActivity.this, AddPictureActivity.class, bundle, false);
                break;
            }
        }

    }

    @Override
    protected void initView() {
        setHeader(getStringById(R.string.activity_hader_kswx), true, false, 0, null);

        lvPictures = listViewInit(R.id.lvPictures);
        btnAdd = buttonInit(R.id.btnAdd);
    }
    
    private void getPictures() {
    	mBundle = getIntent().getExtras();
        if (mBundle != null) {
            mDispatchNo = mBundle.getString("dispatchNo");
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("dispatchNo", mDispatchNo);

        // A new runnable is built on every call instead of reusing one.
        mBaseRunnable = new BaseRunnable(this, mHandler);
        mBaseRunnable.setParams(params);
        mBaseRunnable.setTargetUrl("imglist.do");
        MyDialog.showProgressDialog(this, "", "这个下载图片列表……");
        ThreadUtils.getExecutorInstance().execute(mBaseRunnable);
    }

    @Override
    protected void setListener() {
        btnAdd.setOnClickListener(this);
        lvPictures.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Takes the id from the tapped row's view rather than from mDataList, so it depends on
        // convert having filled tvPictureId.
        TextView tvPicutureId = (TextView) view.findViewById(R.id.tvPictureId);
        Bundle bundle = new Bundle();
        bundle.putString("pictureId", tvPicutureId.getText().toString());
        openActivity(MaintancePhotoesActivity.this, MaintancePhotoActivity.class, bundle, false);
    }
}
