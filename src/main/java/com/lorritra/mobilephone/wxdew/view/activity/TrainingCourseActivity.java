/*
 * Shows training classes in a WebView by posting the stored "id" value as orgid, and lets the page
 * call back into the app through a JavaScript bridge named "AndroidWebView". When the page passes
 * a class id, the bridge opens the student registration screen with that id in a bundle. Links
 * that start with the server prefix stay in the view, while any other link goes to the system as
 * an ACTION_VIEW intent. A progress dialog is shown on each page start and dismissed on each
 * finish.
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

public class TrainingCourseActivity extends AppBaseActivity {

	private WebView wvResult;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setLayout(R.layout.activity_training_course);
	}

	public void onClick(View v) {
	}

	@Override
	protected void initView() {
		setHeader(getStringById(R.string.activity_hader_training_course), true,
				false, 0, null);

		wvResult = webViewInit(R.id.wvResult);

		wvResult.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		wvResult.setWebChromeClient(new WebChromeClient());

		String url = String.format("%s%s", "http://203.0.113.10:8865/is/phone/",
				"listTrainClassInfoAppAction.do");
		// The single form field is orgid, taken from the value stored under "id".
		String params = String.format("orgid=%s",
				MyApp.shared.getValueByKey("id"));
		wvResult.postUrl(url, params.getBytes()); // 加载网络

		WebSettings webSetting = wvResult.getSettings();
		webSetting.setSupportZoom(true);
		webSetting.setBuiltInZoomControls(true);
		webSetting.setUseWideViewPort(true);

		webSetting.setJavaScriptEnabled(true);
		// The page's script reaches the bridge as AndroidWebView, and only methods annotated with
		// @JavascriptInterface are callable from it.
		wvResult.addJavascriptInterface(new JsInterface(this),
				"AndroidWebView");
		wvResult.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A link to any other host fails this prefix test, so it is opened by whatever app
				// handles ACTION_VIEW, and returning true stops the WebView from loading it as
				// well.
				if (!url.startsWith("http://203.0.113.10:8865/")) { // 其他网站的页面不在本页打开
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				view.loadUrl(url);
				return true;
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

				MyDialog.showProgressDialog(TrainingCourseActivity.this, "",
						getStringById(R.string.progress_loading));
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				MyDialog.dismissProgressDialog();
			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
	}

	@Override
	protected void setListener() {
	}

	private class JsInterface {
		private Context mContext;

		public JsInterface(Context context) {
			mContext = context;
		}

		/**
		 * Called from the page's script with a class id, which is passed on unchanged under the
		 * bundle key "trainingClassId".
		 */
		@JavascriptInterface
		public void getTraningClassIdFromJs(String traningClassId) {
			Bundle bundle = new Bundle();
			bundle.putString("trainingClassId", traningClassId);
			openActivity(TrainingCourseActivity.this,
					RegisterStudentActivity.class, bundle, false);
		}
	}
}
