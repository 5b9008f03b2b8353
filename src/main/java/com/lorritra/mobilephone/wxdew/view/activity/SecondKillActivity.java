/*
 * Shows a server-rendered page in a WebView, opened by POSTing the stored login credentials to
 * toDealSeckillAction.do. initView starts the load, then enables zoom, a wide viewport and
 * JavaScript. It also installs a client that keeps every link inside this WebView and shows a
 * progress dialog while each page loads. On a load error, the client replaces the WebView's parent
 * content with the network_error layout.
 */
package com.lorritra.mobilephone.wxdew.view.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.lorritra.library.application.MyDialog;
import com.lorritra.mobilephone.wxdew.R;
import com.lorritra.mobilephone.wxdew.view.AppBaseActivity;
import com.lorritra.mobilephone.wxdew.view.MyApp;

public class SecondKillActivity extends AppBaseActivity{
	
	private WebView wvSecondKill;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_second_kill);
	}
	
	@Override
	public void onClick(View v) {
	}

	@Override
	protected void initView() {
		setHeader(getStringById(R.string.activity_hader_second_kill), true, false, 0, null);
		wvSecondKill = webViewInit(R.id.wvSecondKill);
		wvSecondKill.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);//滚动条
		
		String url = String.format("%s%s", "http://203.0.113.10:8865/is/phone/", "toDealSeckillAction.do");
		// Credentials are URL-encoded so characters such as & or = in them cannot split the form
		// body.
		String params = String.format("Username=%s&Password=%s",
				Uri.encode(MyApp.shared.getValueByKey("userName")),
				Uri.encode(MyApp.shared.getValueByKey("password")));
		// The body is sent as the bytes of the string in the platform's default charset.
		wvSecondKill.postUrl(url, params.getBytes());
		
		//设置支持缩放
		WebSettings webSetting = wvSecondKill.getSettings();
		webSetting.setSupportZoom(true);
		//设置内置的缩放控件
		webSetting.setBuiltInZoomControls(true);
		
		webSetting.setUseWideViewPort(true);
		
		//Js支持
		webSetting.setJavaScriptEnabled(true);
		
		wvSecondKill.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL itself and returning true keeps every link, whatever its host,
				// inside this WebView.
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Each page start shows the dialog and each page finish dismisses it, so the two
				// callbacks must stay paired.
				MyDialog.showProgressDialog(SecondKillActivity.this, "", getStringById(R.string.progress_loading));
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				MyDialog.dismissProgressDialog();
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				//加载网络异常时的页面
				RelativeLayout webParent = (RelativeLayout)wvSecondKill.getParent();
				View inflate = getLayoutInflater().inflate(R.layout.network_error, null);
				// Removes every child of the parent, the WebView included, then adds the error
				// layout filling the parent; after this the page can no longer be shown. The
				// parent must be a RelativeLayout, or the cast above throws.
				while (webParent.getChildCount() >= 1) {
					webParent.removeViewAt(0);
				  }
				  RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
				  webParent.addView(inflate, 0, lp);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
	}

	@Override
	protected void setListener() {
	}
	
}
