/*
 * Displays the station's dispatch list for repair state "0" in a WebView, fetched by POSTing the
 * stored credentials and station id to getDispatchlistByRepairState.do. The page's JavaScript can
 * call MyFunction.getPhotoList with a dispatch number, which opens MaintancePhotoesActivity for
 * that dispatch. Links to the same server load in place, while any other URL is handed to the
 * system with ACTION_VIEW. A progress dialog covers each page load, and errors get only the
 * default handling.
 */
package com.lorritra.mobilephone.wxdew.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorritra.library.application.MyDialog;
import com.lorritra.mobilephone.wxdew.R;
import com.lorritra.mobilephone.wxdew.view.AppBaseActivity;
import com.lorritra.mobilephone.wxdew.view.MyApp;

public class StartServiceActivity extends AppBaseActivity{
	
	private WebView wvResult;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_start_service);
	}
	
	@Override
	public void onClick(View v) {
	}

	@Override
	protected void initView() {
		setHeader(getStringById(R.string.activity_hader_kswx), true, false, 0, null);
		wvResult = webViewInit(R.id.wvResult);
		wvResult.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);//滚动条
        
		wvResult.setWebChromeClient(new WebChromeClient());
		
		// repairstatecode 为 "0" 时查询待维修的派工单
		String url = String.format("%s%s", "http://203.0.113.10:8865/is/phone/", "getDispatchlistByRepairState.do");
		// The credentials are URL-encoded but stationcode is inserted as stored; this body differs
		// from the completed-service screen only in the state code.
		String params = String.format("Username=%s&Password=%s&stationcode=%s&repairstatecode=%s",
				Uri.encode(MyApp.shared.getValueByKey("userName")),
				Uri.encode(MyApp.shared.getValueByKey("password")),
				MyApp.shared.getValueByKey("id"),
				"0");
		
		wvResult.postUrl(url, params.getBytes());
		
		//设置支持缩放
		WebSettings webSetting = wvResult.getSettings();
		webSetting.setSupportZoom(true);
		//设置内置的缩放控件
		webSetting.setBuiltInZoomControls(true);
		webSetting.setUseWideViewPort(true);
		//Js支持
		webSetting.setJavaScriptEnabled(true);
		
		//Java与JavaScript交互接口
		wvResult.addJavascriptInterface(new JsInterface(this) , "MyFunction");
		  
		wvResult.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Decided by a plain string prefix test, so only URLs starting with the server's
				// base stay in this WebView and all others open through ACTION_VIEW.
				if (!url.startsWith("http://203.0.113.10:8865/")) { // 其他网站的页面不在本页打开
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Paired with the dismissal in onPageFinished, so each load shows and then hides
				// one dialog.
				MyDialog.showProgressDialog(StartServiceActivity.this, "", getStringById(R.string.progress_loading));
				
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				MyDialog.dismissProgressDialog();
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				
			}
		});
	}

	@Override
	protected void setListener() {
	}
	
	/**
	 * webview的JavaScript调用内部（Android）方法的接口
	 */
	private class JsInterface{
		private Context mContext;
         
		public JsInterface(Context context){
			this.mContext = context;
		}
		
		/**
		 * 查看维修图片
		 * @param dispatchNo 派工单号
		 */
		@JavascriptInterface
		public void getPhotoList(String dispatchNo) {
			// Called from page JavaScript rather than from a view; it passes the dispatch number
			// on under the key "dispatchNo" and gives false as openActivity's last argument.
			Bundle bundle = new Bundle();
			bundle.putString("dispatchNo", dispatchNo);
			openActivity(StartServiceActivity.this, MaintancePhotoesActivity.class, bundle, false);
		}
	}
}
