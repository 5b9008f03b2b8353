package com.lorritra.mobilephone.wxdew.database.model;

/**
 * @系统名称 	：WXDEW
 * @类名		：M_History.java
 * @功能说明 	：查询历史
 */
public class M_History {

	private String idcode;		//码
	private String userName;	//用户名称
	private String addTime;		//添加时间

	public String getIdcode() {
		return idcode;
	}

	public void setIdcode(String idcode) {
		this.idcode = idcode;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
}
