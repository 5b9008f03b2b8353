/*
 * Static connectivity checks: one reports mobile and Wi-Fi state as 0, 1 or 2, the other whether
 * any location provider is enabled. The private constructor keeps the class from being
 * instantiated.
 */
package com.lorritra.library.utility;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

import java.util.List;

public class NetworkHelper {
	
	private NetworkHelper(){
		
	}
	/**
	 * 返回0标识无网络连接            返回1标识正在连接      返回2标识连接成功
	 * @param context
	 * @return
	 */
	public static int isNetworkAvailable(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager != null) {
            // devices without a mobile or wifi radio return null here
            NetworkInfo mobileInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            State mMobile = mobileInfo != null ? mobileInfo.getState() : null;
            State mWifi = wifiInfo != null ? wifiInfo.getState() : null;
            
            // CONNECTING is tested first, so one network connecting while the other is connected
            // yields 1, not 2.
            if (mMobile == State.CONNECTING || mWifi == State.CONNECTING){
            	return 1;
            } else if(mMobile == State.CONNECTED || mWifi == State.CONNECTED) {
            	return 2;
            }
        }
        // Also reached when the connectivity service is unavailable, or when neither network is
        // connecting or connected.
        return 0;
    }
	
	public static boolean isGPSAvailable(Context context){
		boolean isGPS = false;
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// getProviders(true) lists only enabled providers, and any enabled provider, not only GPS,
		// makes the result true.
		List<String> providers = locationManager.getProviders(true);
        if(providers != null && providers.size() > 0)
        {
        	isGPS = true;
        }
		
		return isGPS;
	}
}
