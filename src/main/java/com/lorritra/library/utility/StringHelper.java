/*
 * Tests for null or a zero-length string; a string of spaces counts as not empty.
 */
package com.lorritra.library.utility;

/**
 * 字符串帮助类
 */
public class StringHelper {

	private StringHelper() {

	}

	/** 是否为null或空字符串 */
	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
