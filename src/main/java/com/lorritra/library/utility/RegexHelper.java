/*
 * Checks phone and identity numbers against fixed patterns; null input always gives false.
 */
package com.lorritra.library.utility;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegexHelper {
	/**
	 * A 1, then a digit from 3 to 9, then nine more digits: 11 digits in all.
	 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	/**
	 * Either 15 digits, or 17 digits followed by a digit or an X in either case.
	 */
	private static final Pattern IDENTITY_CARD = Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");

	private RegexHelper() {

	}

	/** 是否为11位手机号码 */
	public static boolean isValidPhoneNO(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	/** 是否为身份证号码(15位或18位) */
	public static boolean isIdentityCard(String idCard) {
		return idCard != null && IDENTITY_CARD.matcher(idCard).matches();
	}
}
