/*
 * Keeps a per-user list of engines in the engine table, each row pairing an engine id and name
 * with a user name. The constructor configures a helper from SQLiteDBHelper.getInstance with
 * DBConfig's schema statements and table list. Each method then opens a writable database for a
 * single insert, delete, query or existence check and closes it before returning. Rows are scoped
 * by user name, so delete and getEngineList touch only that user's entries, and isExist checks one
 * id for one user.
 */
package com.lorritra.mobilephone.wxdew.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorritra.library.storage.SQLiteDBHelper;
import com.lorritra.library.utility.CommonHelper;
import com.lorritra.library.utility.LogHelper;
import com.lorritra.mobilephone.wxdew.database.idao.I_Engine;
import com.lorritra.mobilephone.wxdew.database.model.M_Engine;
import com.lorritra.mobilephone.wxdew.support.config.DBConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 机型数据
 * 
 */
public class D_Engine implements I_Engine {
	private SQLiteDBHelper mSqLiteDBHelper;

	public D_Engine(Context context) {
		mSqLiteDBHelper = SQLiteDBHelper.getInstance(context,
				DBConfig.DATABASE_NAME, DBConfig.DATABASE_VERSION);
		mSqLiteDBHelper.setSQLList(DBConfig.getSQLList());
		mSqLiteDBHelper.setTableList(DBConfig.getTableList());
	}

	@Override
	public boolean insert(M_Engine engine) {
		boolean result = false;
		SQLiteDatabase db = mSqLiteDBHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(DBConfig.T_ENGINE_ENGINEID, engine.getEngineId());
		cv.put(DBConfig.T_ENGINE_ENGINENAME, engine.getEngineName());
		cv.put(DBConfig.T_ENGINE_USERNAME, engine.getUserName());
		// Only a positive row id means the row was added, since insert returns -1 on failure;
		// nothing here stops a second row with the same id and user.
		if (db.insert(DBConfig.T_ENGINE, null, cv) > 0)
			result = true;
		db.close();
		return result;
	}

	@Override
	public boolean delete(String userName) {
		boolean result = false;
		SQLiteDatabase db = mSqLiteDBHelper.getWritableDatabase();
		String whereClause = String.format("%s = ?", DBConfig.T_ENGINE_USERNAME);
		String[] whereArgs = new String[] { userName };
		// True only when at least one of the user's rows was removed; a user with no rows gives
		// false, not an error.
		if (db.delete(DBConfig.T_ENGINE, whereClause, whereArgs) > 0)
			result = true;
		db.close();
		return result;
	}

	@Override
	public List<M_Engine> getEngineList(String userName) {
		List<M_Engine> dataList = new ArrayList<>();
		SQLiteDatabase db = mSqLiteDBHelper.getWritableDatabase();
		String table = DBConfig.T_ENGINE;
		String[] columns = new String[] { DBConfig.T_ENGINE_ENGINEID,
				DBConfig.T_ENGINE_ENGINENAME, DBConfig.T_ENGINE_USERNAME };
		String selection = String.format("%s = ?", DBConfig.T_ENGINE_USERNAME);
		String[] selectionArgs = new String[] { userName };
		String groupBy = null;
		String having = null;
		String orderBy = null;
		Cursor cor = db.query(table, columns, selection, selectionArgs,
				groupBy, having, orderBy);
		// With no rows, or a null cursor, the caller gets an empty list, never null. Columns are
		// read by index in the order of the columns array: id, name, user.
		if (cor != null && cor.getCount() > 0) {
			M_Engine model;
			while (cor.moveToNext()) {
				model = new M_Engine();
				model.setEngineId(cor.getString(0));
				model.setEngineName(cor.getString(1));
				model.setUserName(cor.getString(2));
				dataList.add(model);
			}
		}
		if (cor != null)
			cor.close();
		db.close();
		return dataList;
	}

	@Override
	public boolean isExist(String engineId, String userName) {
		boolean result = false;
		SQLiteDatabase db = mSqLiteDBHelper.getWritableDatabase();
		try {
			String table = DBConfig.T_ENGINE;
			String[] columns = new String[] { DBConfig.T_ENGINE_ENGINEID };
			String selection = String.format("%s = ? AND %s = ? ",
					DBConfig.T_ENGINE_ENGINEID, DBConfig.T_ENGINE_USERNAME);
			String[] selectionArgs = new String[] { engineId, userName };
			String groupBy = null;
			String having = null;
			String orderBy = null;
			Cursor cor = db.query(table, columns, selection, selectionArgs,
					groupBy, having, orderBy);
			if (cor != null && cor.getCount() > 0)
				result = true;
			if (cor != null)
				cor.close();
		} catch (Exception ex) {
			LogHelper.exportLog(CommonHelper.getCName(new Exception()),
					CommonHelper.getMName(new Exception()), ex.getMessage(),
					false);
		} finally {
			db.close();
		}
		return result;
	}
}
