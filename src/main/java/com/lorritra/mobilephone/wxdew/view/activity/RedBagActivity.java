/*
 * Shows the red-package page in a WebView by POSTing the stored username and password as a form
 * body to the server action. Links load inside the same view, and a progress dialog covers each
 * page load. On any load error the WebView's parent is cleared and replaced with the network-error
 * layout. Unlike the questionnaire screen, it sets no cache mode and no chrome client.
 */
package com.lorritra.mobilephone.wxdew.view.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.lorritra.library.application.MyDialog;
import com.lorritra.mobilephone.wxdew.R;
import com.lorritra.mobilephone.wxdew.view.AppBaseActivity;
import com.lorritra.mobilephone.wxdew.view.MyApp;

public class RedBagActivity extends AppBaseActivity {

	private WebView wvRedBag;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_red_bag);
    }

	@Override
	protected void initView() {
		setHeader(getStringById(R.string.activity_hader_red_bag), true, false, 0, null);
		
		wvRedBag = webViewInit(R.id.wvRedBag);
		wvRedBag.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// The credentials are Uri.encode'd so that reserved characters stay inside their form
		// values. This POST is issued before the settings and client below are applied.
		wvRedBag.postUrl(String.format("%s%s", "http://203.0.113.10:8865/is/phone/", "toDealRedPackageAction.do"), String.format("Username=%s&Password=%s", Uri.encode(MyApp.shared.getValueByKey("userName")), Uri.encode(MyApp.shared.getValueByKey("password"))).getBytes());
		
		WebSettings webSetting = wvRedBag.getSettings();
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setJavaScriptEnabled(true);
        // Returning true after loadUrl keeps followed links in this view as plain GETs without the
        // credential body.
        wvRedBag.setWebViewClient(new WebViewClient(){
        	@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);		
				return true;
			}
        	
        	@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				MyDialog.showProgressDialog(RedBagActivity.this, "", getStringById(R.string.progress_loading));
			}
        	
        	@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				MyDialog.dismissProgressDialog();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// The parent must be a RelativeLayout for this cast. All of its children,
				// including the WebView, are removed, so the error layout remains until the screen
				// is reopened.
				RelativeLayout webParent = (RelativeLayout) wvRedBag.getParent();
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

	@Override
	protected void setListener() {

	}

	@Override
	public void onClick(View v) {

	}
}
