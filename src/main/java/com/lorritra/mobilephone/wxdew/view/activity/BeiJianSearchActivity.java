/*
 * Lists parts, each shown by number and name, from a JSON array string passed in the "info" extra,
 * and narrows the list as the user types. Each call to showData parses the full array again and
 * refills one shared list in place. The adapter is built on the first call and only notified on
 * later ones.
 */
package com.lorritra.mobilephone.wxdew.view.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lorritra.library.utility.JSONHelper;
import com.lorritra.library.utility.StringHelper;
import com.lorritra.mobilephone.wxdew.R;
import com.lorritra.mobilephone.wxdew.view.AppBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BeiJianSearchActivity extends AppBaseActivity {

    private EditText etFilter;
    private ListView lvInfo;

    /**
     * showData reads it without a null check, so the activity must be started with extras.
     */
    private Bundle mBundle;

    /**
     * This is the adapter's backing list, so it is cleared and refilled rather than replaced. A
     * new list object would leave the adapter showing the old one.
     */
    private List<Map<String, String>> mFilterDataList = new ArrayList<>();
    private SimpleAdapter mSimpleAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_beijian_search);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initView() {
        setHeader(getStringById(R.string.activity_hader_product_record), true, false, 0, null);
        etFilter = editTextInit(R.id.etFilter);
        lvInfo = listViewInit(R.id.lvInfo);
        mBundle = getIntent().getExtras();
        // An empty filter keeps every row.
        showData("");
    }

    @Override
    protected void setListener() {
        etFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // initView shows every row at the start; each edit of the filter narrows them anew.
                showData(s.toString());
            }
        });
    }

    /**
     * A row is kept when its mtlName or mtlNo contains the filter, with a case-sensitive match.
     * For example, filter "12" against {mtlNo "A123", mtlName "Pump"} and {mtlNo "B9", mtlName
     * "Valve"} keeps only the first.
     */
    private void showData(String filter) {
        mFilterDataList.clear();
        String result = mBundle.getString("info");
        // A missing or empty "info" leaves the list empty, so nothing is shown.
        if (!StringHelper.isNullOrEmpty(result)) {
            JSONArray array = JSONHelper.getJSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = JSONHelper.getJSONObject(array, i);
                Map<String, String> map = new HashMap<>();

                if (!StringHelper.isNullOrEmpty(filter)) {
                    if (JSONHelper.getString(json, "mtlName").contains(filter) || JSONHelper.getString(json, "mtlNo").contains(filter)) {
                        map.put("name", JSONHelper.getString(json, "mtlName"));
                        map.put("id", JSONHelper.getString(json, "mtlNo"));
                        mFilterDataList.add(map);
                    }
                } else {
                    map.put("name", JSONHelper.getString(json, "mtlName"));
                    map.put("id", JSONHelper.getString(json, "mtlNo"));
                    mFilterDataList.add(map);
                }
            }
        }
        // The first call binds keys to views: "id" goes to tvId and "name" to tvName.
        if (mSimpleAdapter == null) {
            mSimpleAdapter = new SimpleAdapter(this, mFilterDataList, R.layout.activity_beijian_search_item,
                    new String[] { "id", "name" },
                    new int[] { R.id.tvId, R.id.tvName });
            lvInfo.setAdapter(mSimpleAdapter);
        } else {
            mSimpleAdapter.notifyDataSetChanged();
        }
    }
}
