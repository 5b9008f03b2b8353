/*
 * Formats dates and shifts them by whole years, using the default locale and calendar.
 */
package com.lorritra.library.utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间帮助类
 */
public class DateTimeHelper {

	private DateTimeHelper() {

	}

	/** 按格式格式化日期 */
	public static String formatDate(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	/** 日期加上若干年(可为负数) */
	public static Date addYear2Date(int years, Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Calendar.add clamps the day, so a 29 February plus one year lands on 28 February.
		c.add(Calendar.YEAR, years);
		return c.getTime();
	}
}
