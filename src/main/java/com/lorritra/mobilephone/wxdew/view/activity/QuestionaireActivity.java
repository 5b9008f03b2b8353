/*
 * Shows the questionnaire list in a WebView by POSTing the stored username and password as a form
 * body to the server action. Every link then opens inside the same view, with a progress dialog
 * for each page load. On a load error, the WebView's parent is emptied and filled with a
 * network-error layout. The back key closes the screen instead of stepping back through web
 * history.
 */
package com.lorritra.mobilephone.wxdew.view.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.lorritra.library.application.MyDialog;
import com.lorritra.mobilephone.wxdew.R;
import com.lorritra.mobilephone.wxdew.view.AppBaseActivity;
import com.lorritra.mobilephone.wxdew.view.MyApp;

public class QuestionaireActivity extends AppBaseActivity {

	private WebView wvQuestionaire;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_questionaire);
    }

	@Override
	protected void initView() {
		setHeader(getStringById(R.string.activity_hader_questionaire), true, false, 0, null);
		
		// Order matters: webViewConfig obtains wvQuestionaire, which refreshPage uses.
		webViewConfig();
        refreshPage();
	}

	private void webViewConfig() {
		wvQuestionaire = webViewInit(R.id.wvQuestionaire);
		wvQuestionaire.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSetting = wvQuestionaire.getSettings();
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setJavaScriptEnabled(true);
        // No cache, so each load fetches the page fresh from the server.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        wvQuestionaire.setWebChromeClient(new WebChromeClient());
        wvQuestionaire.setWebViewClient(new WebViewClient(){
        	@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);		
				return true;
			}
        	
        	@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				MyDialog.showProgressDialog(QuestionaireActivity.this, "", getStringById(R.string.progress_loading));
			}
        	
        	@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				MyDialog.dismissProgressDialog();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// The WebView must sit directly in a RelativeLayout, or this cast throws. Removing
				// every child also removes the WebView, so the error layout stays in place for the
				// life of the screen.
				RelativeLayout webParent = (RelativeLayout) wvQuestionaire.getParent();
				LayoutInflater inflater = getLayoutInflater();
				View newView = inflater.inflate(R.layout.network_error, null);
				// remove old views
				while (webParent.getChildCount() >= 1) {
					webParent.removeViewAt(0);
				}
				// set new view to parents
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				webParent.addView(newView, 0, lp);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
        	
        });
	}
	
	private void refreshPage() {
		// The values are Uri.encode'd so that "&" or "=" in them cannot split the form pairs; for
		// example, "a&b" is sent as "a%26b".
		wvQuestionaire.postUrl(String.format("%s%s", "http://203.0.113.10:8865/is/phone/", "listQuestionNaireThemeAppAction.do"), String.format("Username=%s&Password=%s", Uri.encode(MyApp.shared.getValueByKey("userName")), Uri.encode(MyApp.shared.getValueByKey("password"))).getBytes());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back ends the activity even when the page has history.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void setListener() {

	}

	@Override
	public void onClick(View v) {

	}
}
