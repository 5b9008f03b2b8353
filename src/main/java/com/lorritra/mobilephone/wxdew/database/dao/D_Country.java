/*
 * Stores and reads area rows in the country table of the app's SQLite database, each row holding
 * an area id, name, parent id and rank. The constructor takes a helper from
 * SQLiteDBHelper.getInstance and hands it DBConfig's schema statements and table list before any
 * call opens the database. Every method opens a writable database, does one insert, delete or
 * query, and closes it again, so no connection is held between calls. Areas link to each other
 * through the parent id: getAreaList returns the children of one parent, and getAreaName looks up
 * one area by its id.
 */
package com.lorritra.mobilephone.wxdew.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorritra.library.storage.SQLiteDBHelper;
import com.lorritra.library.utility.JSONHelper;
import com.lorritra.mobilephone.wxdew.database.idao.I_Country;
import com.lorritra.mobilephone.wxdew.database.model.M_Country;
import com.lorritra.mobilephone.wxdew.support.config.DBConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地区数据操作对象
 * 
 */
public class D_Country implements I_Country {

	private SQLiteDBHelper mSqLiteDBHelper;

	public D_Country(Context context) {
		mSqLiteDBHelper = SQLiteDBHelper.getInstance(context, DBConfig.DATABASE_NAME,
				DBConfig.DATABASE_VERSION);
		mSqLiteDBHelper.setSQLList(DBConfig.getSQLList());
		mSqLiteDBHelper.setTableList(DBConfig.getTableList());
	}

	@Override
	public boolean insert(M_Country country) {
		boolean result = false;
		SQLiteDatabase db = mSqLiteDBHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(DBConfig.T_COUNTRY_AREAID, country.getAreaID());
		cv.put(DBConfig.T_COUNTRY_AREANAME, country.getAreaName());
		cv.put(DBConfig.T_COUNTRY_AREAPID, country.getAreaPID());
		cv.put(DBConfig.T_COUNTRY_AREARANK, country.getAreaRank());
		// SQLiteDatabase.insert returns the new row id, or -1 on failure, so only a positive id
		// counts as success.
		if (db.insert(DBConfig.T_COUNTRY, null, cv) > 0)
			result = true;
		db.close();
		return result;
	}

	@Override
	public boolean insert(String jsonArray) {

		SQLiteDatabase db = mSqLiteDBHelper.getWritableDatabase();
		// All rows go into one transaction, so the batch is committed once at the end rather than
		// once per row.
		db.beginTransaction();

		String strSQL = String
				.format("INSERT INTO %s(%s,%s,%s,%s) VALUES(?,?,?,?)",
						DBConfig.T_COUNTRY, DBConfig.T_COUNTRY_AREAID,
						DBConfig.T_COUNTRY_AREANAME, DBConfig.T_COUNTRY_AREAPID,
						DBConfig.T_COUNTRY_AREARANK);

		JSONArray arry = JSONHelper.getJSONArray(jsonArray);
		// A null or empty array skips the loop, yet the empty transaction is still committed and
		// the method still returns true.
		if (arry != null && arry.length() > 0) {
			JSONObject json;
			for (int i = 0; i < arry.length(); i++) {
				json = JSONHelper.getJSONObject(arry, i);
				// The JSON keys id, areaname, parentid and rank fill the four placeholders in that
				// order, matching the column order in the statement above.
				db.execSQL(
						strSQL,
						new Object[] { JSONHelper.getString(json, "id"),
								JSONHelper.getString(json, "areaname"),
								JSONHelper.getString(json, "parentid"),
								JSONHelper.getString(json, "rank") });
			}
		}

		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		return true;
	}

	@Override
	public boolean delete() {
		boolean result = false;
		SQLiteDatabase db = mSqLiteDBHelper.getWritableDatabase();
		// Removes every row of the table; the result is true only when delete reports more than
		// zero rows removed.
		if (db.delete(DBConfig.T_COUNTRY, null, null) > 0)
			result = true;
		db.close();
		return result;
	}

	@Override
	public String[][] getAreaList(String pid) {
		String[][] areaList = null;
		SQLiteDatabase db = mSqLiteDBHelper.getWritableDatabase();
		String table = DBConfig.T_COUNTRY;
		String[] columns = new String[] { DBConfig.T_COUNTRY_AREAID,
				DBConfig.T_COUNTRY_AREANAME };
		String selection = String.format("%s = ?", DBConfig.T_COUNTRY_AREAPID);
		String[] selectionArgs = new String[] { pid };
		String groupBy = null;
		String having = null;
		String orderBy = null;
		Cursor cor = db.query(table, columns, selection, selectionArgs,
				groupBy, having, orderBy);

		// With no matching rows the array stays null and the loop below does not run, so callers
		// get null rather than an empty array; a parent with three children gives a 3-by-2 array
		// of {id, name} pairs.
		if (cor.getCount() > 0) {
			areaList = new String[cor.getCount()][2];
		}

		int i = 0;
		while (cor.moveToNext()) {
			areaList[i][0] = cor.getString(0);
			areaList[i][1] = cor.getString(1);
			i++;
		}
		cor.close();

		db.close();
		return areaList;
	}

	@Override
	public String getAreaName(String aid) {
		String areaName = "";
		SQLiteDatabase db = mSqLiteDBHelper.getWritableDatabase();
		String table = DBConfig.T_COUNTRY;
		String[] columns = new String[] { DBConfig.T_COUNTRY_AREAID,
				DBConfig.T_COUNTRY_AREANAME };
		String selection = String.format("%s = ?", DBConfig.T_COUNTRY_AREAID);
		String[] selectionArgs = new String[] { aid };
		String groupBy = null;
		String having = null;
		String orderBy = null;
		Cursor cor = db.query(table, columns, selection, selectionArgs,
				groupBy, having, orderBy);
		// If several rows share the id, the loop keeps the name from the last one; with no match
		// the empty string is returned.
		while (cor.moveToNext()) {
			areaName = cor.getString(1);
		}
		cor.close();
		db.close();
		return areaName;
	}
}
