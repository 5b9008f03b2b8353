package com.lorritra.mobilephone.wxdew.database.idao;

import com.lorritra.mobilephone.wxdew.database.model.M_History;

import java.util.List;

/**
 * @系统名称 	：WXDEW
 * @类名		：I_History.java
 * @功能说明 	：历史记录操作接口
 */
public interface I_History {
	/**
	 * @功能描述	：历史记录添加
	 * */
	public boolean insert(M_History mHistory);
	/**
	 * @功能描述	：历史记录删除
	 * */
	public boolean delete(String userName);
	/**
	 * @功能描述	：获取记录列表
	 * */
	public List<M_History> getHistoryList(String userName);
}
