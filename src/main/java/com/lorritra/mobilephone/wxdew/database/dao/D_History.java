/*
 * Records and reads per-user history entries in the history table, each holding an id code, a user
 * name and an add time. Like the other data objects here, its constructor configures the helper
 * with DBConfig's statements and tables. Each method opens a writable database for one operation
 * and closes it afterwards.
 */
package com.lorritra.mobilephone.wxdew.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorritra.library.storage.SQLiteDBHelper;
import com.lorritra.mobilephone.wxdew.database.idao.I_History;
import com.lorritra.mobilephone.wxdew.database.model.M_History;
import com.lorritra.mobilephone.wxdew.support.config.DBConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史纪录 数据操作对象
 * 
 */
public class D_History implements I_History {
	private SQLiteDBHelper mSqLiteDBHelper;

	public D_History(Context context) {
		mSqLiteDBHelper = SQLiteDBHelper.getInstance(context,
				DBConfig.DATABASE_NAME, DBConfig.DATABASE_VERSION);
		mSqLiteDBHelper.setSQLList(DBConfig.getSQLList());
		mSqLiteDBHelper.setTableList(DBConfig.getTableList());
	}

	@Override
	public boolean insert(M_History history) {
		boolean result = false;
		SQLiteDatabase db = mSqLiteDBHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(DBConfig.T_HISTORY_IDCODE, history.getIdcode());
		cv.put(DBConfig.T_HISTORY_USERNAME, history.getUserName());
		cv.put(DBConfig.T_HISTORY_ADDTIME, history.getAddTime());
		// Only a positive row id means success, since insert returns -1 when the row could not be
		// added.
		if (db.insert(DBConfig.T_HISTORY, null, cv) > 0)
			result = true;
		db.close();
		return result;
	}

	@Override
	public boolean delete(String userName) {
		boolean result = false;
		SQLiteDatabase db = mSqLiteDBHelper.getWritableDatabase();
		String whereClause = String.format("%s = ?", DBConfig.T_HISTORY_USERNAME);
		String[] whereArgs = new String[] { userName };
		// Clears the whole history of one user; false means no rows matched.
		if (db.delete(DBConfig.T_HISTORY, whereClause, whereArgs) > 0)
			result = true;
		db.close();
		return result;
	}

	@Override
	public List<M_History> getHistoryList(String userName) {
		List<M_History> dataList = new ArrayList<M_History>();
		SQLiteDatabase db = mSqLiteDBHelper.getWritableDatabase();
		String table = DBConfig.T_HISTORY;
		String[] columns = new String[] { DBConfig.T_HISTORY_IDCODE,
				DBConfig.T_HISTORY_USERNAME, DBConfig.T_HISTORY_ADDTIME };
		String selection = String.format("%s = ?", DBConfig.T_HISTORY_USERNAME);
		String[] selectionArgs = new String[] { userName };
		String groupBy = null;
		String having = null;
		String orderBy = null;
		// No orderBy is given, so rows come back in whatever order SQLite returns them, not sorted
		// by add time.
		Cursor cor = db.query(table, columns, selection, selectionArgs,
				groupBy, having, orderBy);
		// With no matching rows, or a null cursor, the method returns an empty list, never null.
		if (cor != null && cor.getCount() > 0) {
			M_History model;
			while (cor.moveToNext()) {
				model = new M_History();
				model.setIdcode(cor.getString(0));
				model.setUserName(cor.getString(1));
				model.setAddTime(cor.getString(2));
				dataList.add(model);
			}
		}
		if (cor != null)
			cor.close();
		db.close();
		return dataList;
	}

}
