/*
 * Looks up an engine's details, then its parts list, on the server and shows both as text in
 * etInfo. Users whose userType contains "0" or "1" pick an engine from a spinner that a list
 * request fills at startup; other users type the number into a text field. Each request runs a
 * BaseRunnable on a new thread that reports back to mHandler. All three requests share that
 * handler, so mOperateType records which one is in flight and decides how the reply is parsed. The
 * parts button gets its click listener only once a detail reply has been shown.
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

public class QueryHostPriceActivity extends AppBaseActivity {

    private LorritraSpinner wsEngineNo;
    private Button btnQuery;
    private Button btnBJRecord;
    /**
     * Holds the engine numbers from the last non-empty list reply and stays null until one
     * arrives; isFormRightForWsEngineNo accepts only spinner text found in it.
     */
    private List<String> datasource = null;
    private BaseRunnable mBaseRunnable;
    private EditText etInfo;
    /**
     * Selects how mHandler parses the next reply: 0 for the engine list, 1 for engine detail, 2
     * for the parts list. It is set before the matching thread starts, so the reply is read in the
     * right mode.
     */
    private int mOperateType = 0;
    /**
     * Engine number sent with both the detail and the parts request. It is set from the spinner
     * text, the typed field, an item click or a single-entry list reply, and the parts request
     * reuses whatever the last detail query left here.
     */
    private String engineNo = "";
    private LinearLayout ll4;
    private EditText etEngineNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_query_host_price);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnQuery:
                // A userType containing "0" or "1" anywhere, for example "10", takes the spinner
                // path; any other value, such as "2", reads the typed number. A failed check
                // breaks out of the switch before any request is sent.
                if (MyApp.shared.getValueByKey("userType").indexOf("0") != -1 || MyApp.shared.getValueByKey("userType").indexOf("1") != -1) {
                    boolean flagForm = isFormRightForWsEngineNo();
                    if (!flagForm) {
                        break;
                    }
                } else {
                    if (StringHelper.isNullOrEmpty(etEngineNo.getText().toString())) {
                        MyDialog.showToast(QueryHostPriceActivity.this, "请输入要查询的发动机编号");
                        break;
                    }
                    engineNo = etEngineNo.getText().toString();
                }

                // mHandler dismisses this progress dialog as its first step, whatever status the
                // reply has.
                MyDialog.showProgressDialog(this, "", this.getStringById(R.string.progress_loading_data));
                Map<String, String> params = new HashMap<String, String>();
                params.put("Username", MyApp.shared.getValueByKey("userName"));
                params.put("Password", MyApp.shared.getValueByKey("password"));
                params.put("engineSerialNo", engineNo);
                mBaseRunnable = new BaseRunnable(this, mHandler);
                mOperateType = 1;
                mBaseRunnable.setTargetUrl("getEngineDetailByEngineNoFromWSAction.do");
                mBaseRunnable.setParams(params);
                new Thread(mBaseRunnable).start();
                break;
            case R.id.btnBJRecord:
                // Set before the thread starts so that the reply is parsed as a parts list and
                // appended below the detail text.
                mOperateType = 2;
                MyDialog.showProgressDialog(this, "", this.getStringById(R.string.progress_loading_data));
                Map<String, String> paramsMtl = new HashMap<String, String>();
                paramsMtl.put("Username", MyApp.shared.getValueByKey("userName"));
                paramsMtl.put("Password", MyApp.shared.getValueByKey("password"));
                paramsMtl.put("engineSerialNo", engineNo);
                mBaseRunnable = new BaseRunnable(this, mHandler);
                mBaseRunnable.setTargetUrl("getMaterialInfoByEngineNoFromWSAction.do");
                mBaseRunnable.setParams(paramsMtl);
                new Thread(mBaseRunnable).start();
                break;
        }
    }

    /**
     * Accepts the spinner's text only if it exactly equals one of the listed engine numbers. A
     * partial or hand-typed number fails with a toast, and so does any text while datasource is
     * still null, because the loop then never runs. On success it stores the number in engineNo
     * and switches to detail mode.
     */
    private boolean isFormRightForWsEngineNo() {
        boolean flag = false;
        LayoutInflater.from(this).inflate(R.layout.lorritra_spinner, null);
        TextView tvBillNo = (TextView) this.findViewById(R.id.actvText);
        String billNo = tvBillNo.getText().toString();
        if (StringHelper.isNullOrEmpty(billNo)) {
            MyDialog.showToast(QueryHostPriceActivity.this, "请选择要查询的发动机编号");
            return flag;
        } else {
            for (int i = 0; datasource != null && i < datasource.size(); i++) {
                String strEngine = datasource.get(i);
                if (strEngine.equals(billNo)) {
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                MyDialog.showToast(QueryHostPriceActivity.this, "请选择要查询的发动机编号");
                return flag;
            } else {
                engineNo = billNo;
                mOperateType = 1;
            }
        }
        return flag;
    }

    @Override
    protected void initView() {
        this.setHeader(this.getStringById(R.string.activity_hader_product_record), true, false, 0, null);
        wsEngineNo = (LorritraSpinner) this.findViewById(R.id.wsEngineNo);
        etInfo = editTextInit(R.id.etInfo);
        etEngineNo = editTextInit(R.id.etEngineNo);
        this.btnQuery = this.buttonInit(R.id.btnQuery);
        this.btnBJRecord = this.buttonInit(R.id.btnBJRecord);
        wsEngineNo.setWeight(AppConfig.TITLE_WEIGHT, AppConfig.CONTENT_WEIGHT, AppConfig.DROPDOWN_WEIGHT);
        wsEngineNo.setStyle(LorritraSpinner.StyleEnum.BLUE);
        wsEngineNo.setTitle("发动机号:");
        ll4 = linearLayoutInit(R.id.ll4);
        // Spinner users leave mOperateType at 0 so that the list reply fills the spinner. Other
        // users never send the list request; they start in detail mode with the spinner hidden.
        if (MyApp.shared.getValueByKey("userType").indexOf("0") != -1 || MyApp.shared.getValueByKey("userType").indexOf("1") != -1) {
            ll4.setVisibility(View.GONE);
            wsEngineNo.setWeight(AppConfig.TITLE_WEIGHT, AppConfig.CONTENT_WEIGHT, AppConfig.DROPDOWN_WEIGHT);
            wsEngineNo.setStyle(LorritraSpinner.StyleEnum.BLUE);
            wsEngineNo.setTitle("发动机号:");
            MyDialog.showProgressDialog(this, "", this.getStringById(R.string.progress_loading_data));
            Map<String, String> params = new HashMap<String, String>();
            params.put("Username", MyApp.shared.getValueByKey("userName"));
            params.put("Password", MyApp.shared.getValueByKey("password"));
            mBaseRunnable = new BaseRunnable(this, mHandler);
            mBaseRunnable.setTargetUrl("getEngineListAction.do");
            mBaseRunnable.setParams(params);
            new Thread(mBaseRunnable).start();
        }else{
            mOperateType = 1;
            wsEngineNo.setVisibility(View.GONE);
        }

    }

    @Override
    protected void setListener() {
        // Only the query button is wired here; btnBJRecord gets its listener from mHandler after a
        // detail reply.
        wsEngineNo.setOnItemClickListener(new EngineNoItemClickListener());
        this.btnQuery.setOnClickListener(this);
    }

    /**
     * Builds a fresh datasource and adapter only when the list has entries, so an empty reply
     * leaves the spinner and datasource as they were. With exactly one entry, that entry is also
     * shown as the prompt and stored in engineNo.
     */
    private void bindDataToLorritraSpinner(LorritraSpinner lorritraSpinner, List<String> billList) {
        if (billList != null && billList.size() > 0) {
            datasource = new ArrayList<String>();
            for (String item : billList) {
                datasource.add(item);
            }
            ArrayAdapter<String> adapterLv = new ArrayAdapter<String>(this, R.layout.lorritra_list_item_multi_line, datasource);
            lorritraSpinner.setAdapter(adapterLv);
        }

        // Callers must pass a non-null list here; getEngineNo, which supplies the list from
        // mHandler, never returns null.
        if (billList.size() == 1) {
            wsEngineNo.setPrompt(billList.get(0).toString());
            engineNo = billList.get(0).toString();
        }
    }

    private class EngineNoItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> av, View v, int position, long id) {
            // Stores the chosen item's text as the engine number; the query button still rechecks
            // the spinner text against datasource.
            engineNo = av.getItemAtPosition(position).toString();
        }
    }

    /**
     * This field is initialised while the activity is constructed on the UI thread, so the Handler
     * binds to that thread's Looper. That lets every branch update views even though BaseRunnable
     * runs on a worker thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            MyDialog.dismissProgressDialog();
            switch (msg.what) {
                case AppConfig.STATUS_RIGHT:
                    // On success the payload is a String array whose second element is the
                    // response body.
                    String result = ((String[]) msg.obj)[1];
                    // Mode 0 expects a JSON array of objects that each carry an engineNo field.
                    // Mode 1 expects a single object whose five fields become five labelled lines,
                    // and these replace etInfo's text.
                    if (mOperateType == 0) {
                        JSONArray arrJSONEngineObj = JSONHelper.getJSONArray(result);
                        bindDataToLorritraSpinner(wsEngineNo, getEngineNo(arrJSONEngineObj));
                    } else if (mOperateType == 1) {
                        JSONObject jsonEngineInfo = JSONHelper.getJSONObject(result);
                        String strEngineType = String.format("发动机类型:%s\r\n", JSONHelper.getString(jsonEngineInfo, "engineClassId"));
                        String strPrintType = String.format("发动机型号:%s\r\n", JSONHelper.getString(jsonEngineInfo, "printModel"));
                        String strRev = String.format("发动机转速:%s\r\n", JSONHelper.getString(jsonEngineInfo, "rev"));
                        String strOrderNo = String.format("配车号:%s\r\n", JSONHelper.getString(jsonEngineInfo, "orderNo"));
                        String strWeight = String.format("发动机重量:%s\r\n", JSONHelper.getString(jsonEngineInfo, "weight"));
                        etInfo.setText(strEngineType + strPrintType + strRev + strOrderNo + strWeight);
                        // The parts button becomes visible and gets its listener only here, so a
                        // parts request can only follow a successful detail reply.
                        btnBJRecord.setVisibility(View.VISIBLE);
                        btnBJRecord.setOnClickListener(QueryHostPriceActivity.this);
                    } else {
                        // Each parts entry adds a name line and a number line after the existing
                        // detail text. A null or empty array appends nothing but still hides the
                        // button until the next detail reply.
                        JSONArray arrJSONMtlObj = JSONHelper.getJSONArray(result);
                        StringBuilder sbMtlInfo = new StringBuilder();
                        if (arrJSONMtlObj != null && arrJSONMtlObj.length() > 0) {
                            for (int index = 0; index < arrJSONMtlObj.length(); index++) {
                                JSONObject jsonMtlInfo = JSONHelper.getJSONObject(arrJSONMtlObj, index);
                                String strMtlName = String.format("备件名称:%s\r\n", JSONHelper.getString(jsonMtlInfo, "mtlName"));
                                String strMtlNo = String.format("备件编号:%s\r\n", JSONHelper.getString(jsonMtlInfo, "mtlNo"));
                                sbMtlInfo.append(strMtlName);
                                sbMtlInfo.append(strMtlNo);
                            }
                        }
                        etInfo.setText(etInfo.getText().toString() + sbMtlInfo.toString());
                        btnBJRecord.setVisibility(View.GONE);
                    }
                    break;

                case AppConfig.STATUS_ERROR1:
                case AppConfig.STATUS_ERROR2:
                case AppConfig.STATUS_ERROR3:
                    // Error payloads carry the message in the first element; a blank message is
                    // swapped for the toast_none_any_information string before the toast is shown.
                    if (((String[]) msg.obj)[0].equals("")) {
                        ((String[]) msg.obj)[0] = getString(R.string.toast_none_any_information);
                    }
                    MyDialog.showToast(QueryHostPriceActivity.this, ((String[]) msg.obj)[0]);
                    break;
                case AppConfig.STATUS_ERROR9:
                    // This status carries a plain String rather than an array.
                    MyDialog.showToast(QueryHostPriceActivity.this, (String) msg.obj);
                    break;
            }
            // Returning false leaves the message unconsumed, so the Handler's own handleMessage
            // also runs, and for a plain Handler that does nothing.
            return false;
        }
    });

    /**
     * Collects the engineNo field of every object, keeping the array's order; a null or empty
     * array gives an empty list, never null.
     */
    private List<String> getEngineNo(JSONArray obj) {
        List<String> engineList = new ArrayList<>();
        if (obj != null && obj.length() > 0) {
            for (int index = 0; index < obj.length(); index++) {
                JSONObject jsonEngineObj = JSONHelper.getJSONObject(obj, index);
                engineList.add(JSONHelper.getString(jsonEngineObj, "engineNo"));
            }
        }

        return engineList;
    }
}
