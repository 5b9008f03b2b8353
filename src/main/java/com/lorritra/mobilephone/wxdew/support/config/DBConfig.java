/*
 * Defines the local database name and version and the table and column names, and builds the
 * CREATE TABLE statements together with the matching table-name list. getSQLList and getTableList
 * fill two static lists in the same table order, country, history, engine, so position i in each
 * refers to one table.
 */
package com.lorritra.mobilephone.wxdew.support.config;

import java.util.LinkedList;
import java.util.List;

public class DBConfig {

    /**
	 * SQL语句
	 */
	private static List<String> mSQLList = new LinkedList<String>();

	/**
	 * 表名
	 */
	private static List<String> mTableList = new LinkedList<String>();

	/**
	 * Private so the class is used only through its static members.
	 */
	private DBConfig() {

	}

	public static final String DATABASE_NAME = AppConfig.DB_NAME+".db";// 数据库名称

	public static final int DATABASE_VERSION = 1;// 数据库版本号

	/** 地理位置信息表 **/
	public static final String T_COUNTRY = "T_Country";// 地理位置信息表表名

	/** 地理位置信息表--地理位置编号 **/
	public static final String T_COUNTRY_AREAID = "C_AreaID";// 字段AreaID----地理位置编号

	/** 地理位置信息表--地理位置名称 **/
	public static final String T_COUNTRY_AREANAME = "C_AreaName";// 字段AreaName----地理位置名称

	/** 地理位置信息表--父级地理位置编号 **/
	public static final String T_COUNTRY_AREAPID = "C_AreaPID";// 字段AreaPID----父级地理位置编号

	/** 地理位置信息表--地理位置级别：0（国家）， 1（省、市、自治区、直辖市、特别行政区）， 2（地、市、州、盟）， 3（县、县级市、区、特区） **/
	public static final String T_COUNTRY_AREARANK = "C_AreaRank";// 字段AreaRank----地理位置级别

	/** 历史搜索表 **/
	public static final String T_HISTORY = "T_History";

	/** 历史搜索表--搜索条件(机型或发动机号) **/
	public static final String T_HISTORY_IDCODE = "C_Idcode";

	/** 历史搜索表--用户ID **/
	public static final String T_HISTORY_USERNAME = "C_UserName";

	/** 历史搜索表--添加时间 **/
	public static final String T_HISTORY_ADDTIME = "C_AddTime";

	/** 发动机表 **/
	public static final String T_ENGINE = "T_Engine";

	/** 发动机表--发动机ID(发动机信息ID) **/
	public static final String T_ENGINE_ENGINEID = "C_EngineId";

	/** 发动机表--发动机名称(发动机信息名称) **/
	public static final String T_ENGINE_ENGINENAME = "C_EngineName";
	
	/** 发动机表--用户ID **/
	public static final String T_ENGINE_USERNAME = "C_UserName";

	/**
	 * Each statement is built with String.format; the history one becomes "CREATE TABLE
	 * T_History(C_Idcode TEXT,C_UserName TEXT,C_AddTime TEXT)". Every column is TEXT with no key
	 * or constraint, so area rank and add time are stored as text.
	 */
	public static List<String> getSQLList() {

		/** 地理位置信息表 **/
		String sql = String.format("CREATE TABLE %s(%s TEXT,%s TEXT,%s TEXT,%s TEXT)", T_COUNTRY, T_COUNTRY_AREAID,T_COUNTRY_AREANAME, T_COUNTRY_AREAPID, T_COUNTRY_AREARANK);
		mSQLList.add(sql);

		/** 历史搜索表 **/
		sql = String.format("CREATE TABLE %s(%s TEXT,%s TEXT,%s TEXT)", T_HISTORY, T_HISTORY_IDCODE,T_HISTORY_USERNAME, T_HISTORY_ADDTIME);
		mSQLList.add(sql);

		/** 发动机表 **/
		sql = String.format("CREATE TABLE %s(%s TEXT,%s TEXT,%s TEXT)", T_ENGINE, T_ENGINE_ENGINEID,T_ENGINE_ENGINENAME, T_ENGINE_USERNAME);
		mSQLList.add(sql);

		return mSQLList;
	}

	/**
	 * Adds names in the order used by getSQLList; C_UserName appears in both T_History and
	 * T_Engine without clashing, since each column belongs to its own table.
	 */
	public static List<String> getTableList() {

		/** 地理位置信息表 **/
		mTableList.add(T_COUNTRY);

		mTableList.add(T_HISTORY);
		
		mTableList.add(T_ENGINE);

		return mTableList;
	}

}
