/*
 * Shows the forum in a WebView. initView configures the view and posts the stored user name and
 * password as a URL-encoded form to the forum category action. Every link followed loads inside
 * the same WebView, with a progress dialog shown from page start to page finish. The back key
 * closes the activity rather than stepping back through WebView history.
 */
package com.lorritra.mobilephone.wxdew.view.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorritra.library.application.MyDialog;
import com.lorritra.mobilephone.wxdew.R;
import com.lorritra.mobilephone.wxdew.view.AppBaseActivity;
import com.lorritra.mobilephone.wxdew.view.MyApp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ForumActivity extends AppBaseActivity {
	private WebView wvForum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_forum);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void initView() {
		setHeader(getStringById(R.string.activity_hader_we_forum), true, false,
				0, null);
		webViewConfig();
		refreshPage();
	}

	private void webViewConfig() {
		wvForum = webViewInit(R.id.wvForum);
		wvForum.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		WebSettings webSetting = wvForum.getSettings();
		// 设置支持页面缩放
		webSetting.setSupportZoom(true);
		// 设置内置缩放控件
		webSetting.setBuiltInZoomControls(true);
		// 设置使用宽视口
		webSetting.setUseWideViewPort(true);
		// 设置可用JavaScript
		webSetting.setJavaScriptEnabled(true);
		// 设置不使用缓存
		webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

		wvForum.setWebChromeClient(new WebChromeClient());
		// Each page start shows the progress dialog and each page finish dismisses it, so every
		// navigation inside the view shows it again.
		wvForum.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 在当前WebView中打开
				view.loadUrl(url);
				// Returning true tells the WebView the URL was handled, which it was by loading it
				// in this same view.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				MyDialog.showProgressDialog(ForumActivity.this, "",
						getStringById(R.string.progress_loading));
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				MyDialog.dismissProgressDialog();
			}
		});
	}
	
	private void refreshPage() {
		// Builds a form body of two encoded pairs, for example a user name "a b" becomes
		// Username=a+b; because the values are URL-encoded, the body bytes are plain ASCII.
		wvForum.postUrl(String.format("%s%s", "http://203.0.113.19:8865/is/phone/", "listForumCategoryForAppAction.do"),
				String.format("Username=%s&Password=%s",
						encodeFormValue(MyApp.shared.getValueByKey("userName")),
						encodeFormValue(MyApp.shared.getValueByKey("password"))).getBytes());
	}

	// 对表单参数进行URL编码
	private static String encodeFormValue(String value) {
		try {
			// String.valueOf turns a null value into the text "null" before encoding; if UTF-8
			// were unsupported the raw value is returned unencoded.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	@Override
	protected void setListener() {

	}

	/*
	 * 重写返回键，以完成单击返回键返回上级页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only the key-down of back is intercepted; key-up events and other keys go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			this.finish();// 点击返回键，finish掉本Activity
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
