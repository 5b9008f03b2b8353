/*
 * Lists the scan history of the current user, read through B_History and keyed by the userName
 * held in MyApp.shared. showListView runs on first display and again after the header's clear
 * button deletes that user's rows, so the list always reflects the database.
 */
package com.lorritra.mobilephone.wxdew.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorritra.mobilephone.wxdew.R;
import com.lorritra.mobilephone.wxdew.database.model.M_History;
import com.lorritra.mobilephone.wxdew.database.service.B_History;
import com.lorritra.mobilephone.wxdew.support.adapter.HistoryAdapter;
import com.lorritra.mobilephone.wxdew.view.AppBaseFragment;
import com.lorritra.mobilephone.wxdew.view.MyApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryFragment extends AppBaseFragment {

	private ListView lvHistory;
	private HistoryAdapter myAdapter = null;
	private List<M_History> idcodeList;
	private List<Map<String, String>> mapList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View v = setLayout(inflater, container, R.layout.activity_history);
		return v;
	}

	/**
	 * The header's action button is registered with this fragment as listener in initView;
	 * btnOther deletes every history row for the current user, then reloads the list so it shows
	 * empty.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.btnOther:
				B_History.delete(getActivity(),MyApp.shared.getValueByKey("userName"));
				showListView();
				break;
			default:
				break;
		}
	}

	@Override
	protected void initView(LayoutInflater inflater, View v) {
		setHeader(inflater, v, getStringById(R.string.activity_hader_history),
				true, R.drawable.ic_clear, this);
		lvHistory = listViewInit(v,R.id.lvHistory);

		showListView();
	}

	@Override
	protected void setListener() {
	}

	/**
	 * Rebuilds the list from the database on each call. Each record becomes a map with "datetime"
	 * and "idcode"; the key array is given in the same order as the view ids tvIdcode and
	 * tvDatetime. A null or empty result still installs an adapter over an empty list, which is
	 * what clears the rows after a delete.
	 */
	private void showListView() {
		
		idcodeList = B_History.getHistoryList(
				getActivity(),MyApp.shared.getValueByKey("userName"));

		mapList = new ArrayList<Map<String, String>>();

		if (idcodeList != null && idcodeList.size() > 0) {
			for (int i = 0; i < idcodeList.size(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("datetime", idcodeList.get(i).getAddTime());
				map.put("idcode", idcodeList.get(i).getIdcode());
				mapList.add(map);
			}

			myAdapter = new HistoryAdapter(getActivity(), mapList,
					R.layout.activity_history_item, new int[] {
					R.id.tvIdcode, R.id.tvDatetime }, new String[] {
					"idcode", "datetime" });

			lvHistory.setAdapter(myAdapter);
		} else {
			myAdapter = new HistoryAdapter(getActivity(), mapList,
					R.layout.activity_history_item, new int[] {
					R.id.tvIdcode, R.id.tvDatetime }, new String[] {
					"idcode", "datetime" });

			lvHistory.setAdapter(myAdapter);
		}
	}
}
