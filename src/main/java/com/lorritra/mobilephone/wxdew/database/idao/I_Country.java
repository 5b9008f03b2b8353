package com.lorritra.mobilephone.wxdew.database.idao;

import com.lorritra.mobilephone.wxdew.database.model.M_Country;

/**
 * @系统名称 	：WXDEW
 * @类名		：I_Country.java
 * @功能说明 	：县级操作接口
 */
public interface I_Country {
	/**
	 * @功能描述	：添加县
	 * */
	public boolean insert(M_Country mCountry);
	/**
	 * @功能描述	：添加县
	 * */
	public boolean insert(String jsonArray);
	/**
	 * @功能描述	：删除县
	 * */
	public boolean delete();
	/**
	 * @功能描述	：获取县列表
	 * */
	public String[][] getAreaList(String pAreaId);
	/**
	 * @功能描述	：获取县名称
	 * */
	public String getAreaName(String areaId);
}
