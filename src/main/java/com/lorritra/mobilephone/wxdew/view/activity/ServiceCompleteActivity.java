/*
 * Displays the station's dispatch list for repair state "1" in a WebView, fetched by POSTing the
 * stored credentials, station id and that state code to getDispatchlistByRepairState.do. The page
 * runs with JavaScript, zoom and a wide viewport. A WebViewClient keeps every link inside the view
 * and shows a progress dialog from page start to page finish. Load errors get only the default
 * handling, with no error page.
 */
package com.lorritra.mobilephone.wxdew.view.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorritra.library.application.MyDialog;
import com.lorritra.mobilephone.wxdew.R;
import com.lorritra.mobilephone.wxdew.view.AppBaseActivity;
import com.lorritra.mobilephone.wxdew.view.MyApp;

public class ServiceCompleteActivity extends AppBaseActivity{
	
	private WebView wvResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_service_complete);
	}
	
	@Override
	public void onClick(View v) {
	}

	@Override
	protected void initView() {
		setHeader(getStringById(R.string.activity_hader_wxwc), true, false, 0, null);
		wvResult = webViewInit(R.id.wvResult);
		wvResult.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);//滚动条
        
		wvResult.setWebChromeClient(new WebChromeClient());
		
		// repairstatecode 为 "1" 时查询维修完成的派工单
		String url = String.format("%s%s", "http://203.0.113.10:8865/is/phone/", "getDispatchlistByRepairState.do");
		// The credentials are URL-encoded but stationcode is inserted as stored; the request body
		// is the bytes of this string in the default charset.
		String params = String.format("Username=%s&Password=%s&stationcode=%s&repairstatecode=%s",
				Uri.encode(MyApp.shared.getValueByKey("userName")),
				Uri.encode(MyApp.shared.getValueByKey("password")),
				MyApp.shared.getValueByKey("id"),
				"1");
		
		wvResult.postUrl(url, params.getBytes());
		
		//设置支持缩放
		WebSettings webSetting = wvResult.getSettings();
		webSetting.setSupportZoom(true);
		//设置内置的缩放控件
		webSetting.setBuiltInZoomControls(true);
		webSetting.setUseWideViewPort(true);
		//Js支持
		webSetting.setJavaScriptEnabled(true);
		  
		wvResult.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every URL, whatever its host, loads in this WebView; returning true stops the
				// system from handing it to another app.
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Paired with the dismissal in onPageFinished, so each page load shows and then
				// hides one dialog.
				MyDialog.showProgressDialog(ServiceCompleteActivity.this, "", getStringById(R.string.progress_loading));
				
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				MyDialog.dismissProgressDialog();
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Only the default handling runs, so a failed load leaves whatever the WebView
				// shows and no error layout.
				super.onReceivedError(view, errorCode, description, failingUrl);
				
			}
		});
	}

	@Override
	protected void setListener() {
	}
}
