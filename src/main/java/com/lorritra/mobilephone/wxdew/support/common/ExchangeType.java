/*
 * Turns a voucher type code held as text into its display label: "0", "1" and "2" map to the three
 * Chinese labels, while null, empty, unknown or non-numeric input yields an empty string.
 */
package com.lorritra.mobilephone.wxdew.support.common;

import com.lorritra.library.utility.CommonHelper;
import com.lorritra.library.utility.LogHelper;
import com.lorritra.library.utility.StringHelper;

public class ExchangeType {
	
	/**
	 * 根据兑换券类型值获取对应的类型名称
	 * @param type  兑换券类型
	 * @return 类型名称
	 */ 
	public static String getExchangeType(String type ) {
		String exchangeType = "";
		try {
			if (!StringHelper.isNullOrEmpty(type)) {
				switch (Integer.valueOf(type)) {
					case 0:
						exchangeType = "注册送兑换券";
						break;
					case 1:
						exchangeType = "红包";
						break;
					case 2:
						exchangeType = "秒杀";
						break;
				}
			}
		} catch (NumberFormatException e) {
			// Non-numeric text such as "x" lands here, and only the exception message is logged.
			LogHelper.exportLog(CommonHelper.getCName(new Exception()), CommonHelper.getMName(new Exception()),
					e.getMessage(), false);
		}
		return exchangeType;
	}

}
