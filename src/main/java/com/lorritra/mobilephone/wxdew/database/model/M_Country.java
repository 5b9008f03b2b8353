package com.lorritra.mobilephone.wxdew.database.model;

/**
 * @系统名称 	：WXDEW
 * @类名		：M_Country.java
 * @功能说明 	：地区
 */
public class M_Country {

	private String areaID;		//地区编号
	private String areaName;	//地区名称
	private String areaPID;		//上级地区编号
	private String areaRank;	//级别

	public String getAreaID() {
		return areaID;
	}

	public void setAreaID(String areaID) {
		this.areaID = areaID;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getAreaPID() {
		return areaPID;
	}

	public void setAreaPID(String areaPID) {
		this.areaPID = areaPID;
	}

	public String getAreaRank() {
		return areaRank;
	}

	public void setAreaRank(String areaRank) {
		this.areaRank = areaRank;
	}
}
