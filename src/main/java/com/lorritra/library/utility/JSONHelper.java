/*
 * Wraps org.json parsing and access so that callers get null, empty strings or -2 instead of
 * JSONException. put logs failures through LogHelper, and assembleJsonObject copies an object's
 * pairs into a Map.
 */
package com.lorritra.library.utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JSON帮助类，不抛出受检异常
 */
public class JSONHelper {
	/** getInt取不到时的值：-2，JSON数据格式错误(负数即失败，见Clouder) */
	private static final int INT_NOT_FOUND = -2;

	private JSONHelper() {

	}

	/** 新建JSONObject */
	public static JSONObject getJSONObjectInstance() {
		return new JSONObject();
	}

	/** 新建JSONArray */
	public static JSONArray getJSONArrayInstance() {
		return new JSONArray();
	}

	/** 解析JSONObject，格式错误返回null */
	public static JSONObject getJSONObject(String json) {
		// A null or malformed string gives null; getString and getInt accept that null and return
		// their defaults.
		if (json == null) {
			return null;
		}
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			return null;
		}
	}

	/** 取数组中的JSONObject，不是对象时返回null */
	public static JSONObject getJSONObject(JSONArray array, int index) {
		return array == null ? null : array.optJSONObject(index);
	}

	/** 解析JSONArray，格式错误返回null */
	public static JSONArray getJSONArray(String json) {
		if (json == null) {
			return null;
		}
		try {
			return new JSONArray(json);
		} catch (JSONException e) {
			return null;
		}
	}

	/** 取字符串值，没有或为null时返回空字符串 */
	public static String getString(JSONObject object, String key) {
		if (object == null) {
			return "";
		}
		Object value = object.opt(key);
		// opt returns null for a missing key and JSONObject.NULL for an explicit JSON null, and
		// both become "". Other values use toString, so 3 becomes "3".
		if (value == null || value == JSONObject.NULL) {
			return "";
		}
		return value.toString();
	}

	/** 取整数值，没有或无法转换时返回-2 */
	public static int getInt(JSONObject object, String key) {
		if (object == null) {
			return INT_NOT_FOUND;
		}
		// optInt also converts numeric strings and truncates doubles, so "12" gives 12 and 3.9
		// gives 3. A stored -2 reads the same as a missing key.
		return object.optInt(key, INT_NOT_FOUND);
	}

	/** 设置值 */
	public static void put(JSONObject object, String key, Object value) {
		try {
			object.put(key, value);
		} catch (JSONException e) {
			// Each new Exception() is created here, so the log names JSONHelper and put. Passing
			// false keeps the entry out of the log file.
			LogHelper.exportLog(CommonHelper.getCName(new Exception()),
					CommonHelper.getMName(new Exception()), e.getMessage(), false);
		}
	}

	/** 追加值 */
	public static void put(JSONArray array, Object value) {
		array.put(value);
	}

	/** 将JSONObject的键值对转为Map加入list，返回list */
	public static List<Map<String, Object>> assembleJsonObject(List<Map<String, Object>> list,
			JSONObject object) {
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// Values are stored as org.json returns them, so nested objects, arrays and
			// JSONObject.NULL are kept unconverted. The given list itself is changed and returned.
			map.put(key, object.opt(key));
		}
		list.add(map);
		return list;
	}
}
