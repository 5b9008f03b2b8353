package com.lorritra.mobilephone.wxdew.database.idao;

import com.lorritra.mobilephone.wxdew.database.model.M_Engine;

import java.util.List;

/**
 * @系统名称 	：WXDEW
 * @类名		：I_Engine.java
 * @功能说明 	：机型操作接口
 */
public interface I_Engine {
	/**
	 * @功能描述	：添加机型
	 * */
	public boolean insert(M_Engine mEngine);
	/**
	 * @功能描述	：机型删除
	 * */
	public boolean delete(String userName);
	/**
	 * @功能描述	：获取记录列表
	 * */
	public List<M_Engine> getEngineList(String userName);
	/**
	 * @功能描述	：检查记录是否存在
	 * */
	public boolean isExist(String enginId,String userName);
}
