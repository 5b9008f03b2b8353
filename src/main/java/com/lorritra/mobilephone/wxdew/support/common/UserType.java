/*
 * Reads the stored user type string from MyApp.shared under the userType key and returns the
 * matching AppConfig user type as an int, or -1 when it matches none.
 */
package com.lorritra.mobilephone.wxdew.support.common;

import android.util.Log;

import com.lorritra.mobilephone.wxdew.support.config.AppConfig;
import com.lorritra.mobilephone.wxdew.view.MyApp;

/***
 *
 * 获取用户类型
 *
  */
public class UserType{
    /**
     * Returned when the stored value is none of the seven codes; -1 lies outside the 0 to 6 range
     * those codes parse to.
     */
    private static final int ERROR_USER_TYPE=-1;
	/**
	 * 获取用户类型
	 * @return 用户类型值，未知类型返回-1
     */
    public static int getUserType() {
		Log.d("UserType",MyApp.shared.getValueByKey(AppConfig.USER_KEY_USERTYPE));
        // Each branch reads the stored value again and compares it with one AppConfig string; on a
        // match that same string is parsed, so a stored "3" returns 3.
        if(MyApp.shared.getValueByKey(AppConfig.USER_KEY_USERTYPE).equals(AppConfig.USER_CONSUMER)){
            return Integer.valueOf(AppConfig.USER_CONSUMER);
        }
		else if(MyApp.shared.getValueByKey(AppConfig.USER_KEY_USERTYPE).equals(AppConfig.USER_GROUP)){
            return Integer.valueOf(AppConfig.USER_GROUP);
        }
        else if(MyApp.shared.getValueByKey(AppConfig.USER_KEY_USERTYPE).equals(AppConfig.USER_FACTORY)){
            return Integer.valueOf(AppConfig.USER_FACTORY);
        }
        else if(MyApp.shared.getValueByKey(AppConfig.USER_KEY_USERTYPE).equals(AppConfig.USER_SERVER_STATION)){
            return Integer.valueOf(AppConfig.USER_SERVER_STATION);
        }

        else if(MyApp.shared.getValueByKey(AppConfig.USER_KEY_USERTYPE).equals(AppConfig.USER_SERVER_TECHNICIAN)){
            return Integer.valueOf(AppConfig.USER_SERVER_TECHNICIAN);
        }
        else if(MyApp.shared.getValueByKey(AppConfig.USER_KEY_USERTYPE).equals(AppConfig.USER_ACCESSORIES_CENTER)){
            return Integer.valueOf(AppConfig.USER_ACCESSORIES_CENTER);
        }
        else if(MyApp.shared.getValueByKey(AppConfig.USER_KEY_USERTYPE).equals(AppConfig.USER_INNER_USER)){
            return Integer.valueOf(AppConfig.USER_INNER_USER);
        }
		return ERROR_USER_TYPE;
    }
}
