package com.lorritra.mobilephone.wxdew.database.service;

import android.content.Context;

import com.lorritra.mobilephone.wxdew.database.dao.D_History;
import com.lorritra.mobilephone.wxdew.database.model.M_History;

import java.util.List;

/**
 * 查询历史业务
 */
public class B_History {

	public static List<M_History> getHistoryList(Context context, String userName) {
		return new D_History(context).getHistoryList(userName);
	}

	public static boolean delete(Context context, String userName) {
		return new D_History(context).delete(userName);
	}
}
