/*
 * Plain data holder for one engine model record belonging to a user. It is the element type that
 * I_Engine inserts and returns as lists. Fields are set only through the setters or the
 * three-argument constructor and are never checked, so any of them may be null.
 */
package com.lorritra.mobilephone.wxdew.database.model;

/**
 * @系统名称 	：WXDEW
 * @类名		：M_Engine.java
 * @功能说明 	：引擎
 */
public class M_Engine {
	private String engineId;		//编号
	private String engineName;		//机型编码
	private String userName;		//用户名称
	
	public String getEngineId() {
		return engineId;
	}
	public void setEngineId(String engineId) {
		this.engineId = engineId;
	}
	public String getEngineName() {
		return engineName;
	}
	public void setEngineName(String engineName) {
		this.engineName = engineName;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public M_Engine() {
		super();
	}
	public M_Engine(String engineId, String engineName, String userName) {
		super();
		this.engineId = engineId;
		this.engineName = engineName;
		this.userName = userName;
	}
	@Override
	public String toString() {
		return "M_Engine [engineId=" +  engineId +  ", engineName="
				+ engineName + ", userName=" + userName + "]";
	}
}
