/*
 * Turns a notice type code held as text into its display label for codes "0" to "5"; null, empty,
 * out-of-range or non-numeric input returns an empty string.
 */
package com.lorritra.mobilephone.wxdew.support.common;

import com.lorritra.library.utility.CommonHelper;
import com.lorritra.library.utility.LogHelper;
import com.lorritra.library.utility.StringHelper;

public class NoticeType {

	/**
	 * 根据公告类型值获取对应的类型名称
	 * @param type  公告类型
	 * @return 类型名称
	 */ 
	public static String getNoticeType(String type ) {
		String noticeType = "";
		try {
			if (!StringHelper.isNullOrEmpty(type)) {
				// Integer.valueOf accepts a leading sign, so "+3" or "-0" still reach cases 3 and
				// 0; any other non-numeric text throws NumberFormatException, which is caught
				// below, and the label stays empty.
				switch (Integer.valueOf(type)) {
					case 0:
						noticeType = "注册审批";
						break;
					case 1:
						noticeType = "工厂增值服务";
						break;
					case 2:
						noticeType = "管理员推送";
						break;
                    case 3:
                        noticeType = "发动机使用保养查询";
                        break;
					case 4:
						noticeType = "兑奖券";
						break;
					case 5:
						noticeType = "秒杀";
						break;
				}
			}
		} catch (NumberFormatException e) {
			LogHelper.exportLog(CommonHelper.getCName(new Exception()), CommonHelper.getMName(new Exception()),
					e.getMessage(), false);
		}
		return noticeType;
	}
}
