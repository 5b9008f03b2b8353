package com.lorritra.mobilephone.wxdew.database.service;

import android.content.Context;

import com.lorritra.mobilephone.wxdew.database.dao.D_Country;

/**
 * 地区业务
 */
public class B_Country {

	/** 保存服务器返回的地区JSON数组 **/
	public static boolean insert(Context context, String jsonArray) {
		return new D_Country(context).insert(jsonArray);
	}

	/** 上级为parentId的地区{编号, 名称}，没有时返回null **/
	public static String[][] getAreaList(Context context, String parentId) {
		return new D_Country(context).getAreaList(parentId);
	}
}
