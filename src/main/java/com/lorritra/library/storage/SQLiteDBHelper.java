/*
 * Opens one SQLite database per application context. getInstance returns the shared helper, and
 * setSQLList and setTableList supply the create statements and table names. The platform calls
 * onCreate or onUpgrade on the first open, so both lists must be set before the database is first
 * opened.
 */
package com.lorritra.library.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 数据库帮助类
 */
public class SQLiteDBHelper extends SQLiteOpenHelper {
	private static SQLiteDBHelper instance;
	private final Context appContext;
	/** 建表语句 */
	private List<String> sqlList = new ArrayList<String>();
	/** 表名 */
	private List<String> tableList = new ArrayList<String>();

	private SQLiteDBHelper(Context appContext, String dbName, int version) {
		super(appContext, dbName, null, version);
		this.appContext = appContext;
	}

	/** 获取单例 */
	public static synchronized SQLiteDBHelper getInstance(Context context, String dbName,
			int version) {
		// Only the application context is compared, so later calls with another dbName or version
		// still get the existing helper unless the context has changed.
		Context appContext = context.getApplicationContext();
		// 应用重建(如测试环境)时换用新的Context
		if (instance == null || instance.appContext != appContext) {
			instance = new SQLiteDBHelper(appContext, dbName, version);
		}
		return instance;
	}

	/** 设置建表语句，重复的只保留一条 */
	public void setSQLList(List<String> sqlList) {
		// LinkedHashSet drops duplicates but keeps first-seen order, so ["A","B","A"] becomes
		// ["A","B"] and statements still run in the order given.
		this.sqlList = new ArrayList<String>(new LinkedHashSet<String>(sqlList));
	}

	/** 设置表名，重复的只保留一条 */
	public void setTableList(List<String> tableList) {
		this.tableList = new ArrayList<String>(new LinkedHashSet<String>(tableList));
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String sql : sqlList) {
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (String table : tableList) {
			// Every listed table is dropped and then recreated empty, so an upgrade discards the
			// stored rows.
			db.execSQL("DROP TABLE IF EXISTS " + table);
		}
		onCreate(db);
	}
}
