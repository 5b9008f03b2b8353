/*
 * Shows the out-of-station service list in a WebView, loaded by posting the stored user name,
 * password and station id as a form body, and exposes a MyFunction bridge to the page. Links to
 * other hosts go to an external viewer, while same-host links stay in this WebView, with a
 * progress dialog shown from page start to page finish. The page calls getLatLng to record a start
 * point, or on a later call to get a doubled point-to-point distance and open OutPathActivity.
 * showPath opens the same activity with coordinates the page supplies. Start coordinates persist
 * in shared storage between calls.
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

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lorritra.library.application.MyDialog;
import com.lorritra.library.utility.StringHelper;
import com.lorritra.mobilephone.wxdew.R;
import com.lorritra.mobilephone.wxdew.view.AppBaseActivity;
import com.lorritra.mobilephone.wxdew.view.MyApp;

import java.text.DecimalFormat;

public class OutServiceActivity extends AppBaseActivity {

	/**
	 * Created in initView; the bridge callbacks below read it, so they assume initView has run.
	 */
	private WebView wvResult; // 上门服务

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_out_service);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void initView() {

		setHeader(getStringById(R.string.activity_hader_wcfw), true, false, 0,
				null);
		wvResult = webViewInit(R.id.wvResult);
		wvResult.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		wvResult.setWebChromeClient(new WebChromeClient());

		String targetUrl = String.format("%s%s",
				"http://203.0.113.10:8865/is/phone/", "getoutDislist.do");

		// User name and password are URI-encoded so characters such as & or = cannot split the
		// form fields; the station id is inserted as stored.
		String params = String.format("Username=%s&Password=%s&stationcode=%s",
				Uri.encode(MyApp.shared.getValueByKey("userName")),
				Uri.encode(MyApp.shared.getValueByKey("password")),
				MyApp.shared.getValueByKey("id"));

		wvResult.postUrl(targetUrl, params.getBytes());

		WebSettings webSetting = wvResult.getSettings();
		webSetting.setSupportZoom(true);
		webSetting.setBuiltInZoomControls(true);
		webSetting.setUseWideViewPort(true); // (如果本项设为false,则智能排版不起作用)
		webSetting.setJavaScriptEnabled(true);
		// The page reaches the JsInterface methods through an object named MyFunction; JavaScript
		// is enabled just above so those calls can happen.
		wvResult.addJavascriptInterface(new JsInterface(this), "MyFunction");
		wvResult.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.startsWith("http://203.0.113.10:8865/")) { // 其他网站的页面不在本页打开
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				// Same-host links are loaded here, and returning true keeps the WebView from also
				// handling the URL itself.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

				// Shown for every page start, including same-host links followed in this view;
				// onPageFinished below dismisses it.
				MyDialog.showProgressDialog(OutServiceActivity.this, "",
						getStringById(R.string.progress_loading));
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

	private class JsInterface {

		private Context mContext;

		public JsInterface(Context context) {
			mContext = context;
		}

		@JavascriptInterface
		public void getLatLng(final int type, final String billNo) {
			
			// After requesting a location, this reads whatever userLocation is stored at that
			// moment; if none is stored, the call does nothing at all.
			MyApp.getInstance().startGetLocation();
			if (!StringHelper.isNullOrEmpty(MyApp.shared
					.getValueByKey("userLocation"))) {
				final DecimalFormat df = new DecimalFormat("######0.00");
				wvResult.post(new Runnable() {
					@Override
					public void run() {
						// userLocation is stored as "lat,lng", so index 0 is latitude and index 1
						// longitude; getPosition receives them the other way round, longitude
						// first, with the distance or an empty string third.
						String lat = MyApp.shared.getValueByKey("userLocation")
								.split(",")[0];
						String lng = MyApp.shared.getValueByKey("userLocation")
								.split(",")[1];

						// Type 0 saves the current point as the start and reports it with an empty
						// distance; any other type treats the current point as the destination and
						// needs a saved start.
						if (type == 0) {
							MyApp.shared.saveValueByKey("startLat", lat);
							MyApp.shared.saveValueByKey("startLng", lng);
							wvResult.loadUrl("javascript:getPosition('" + lng
									+ "','" + lat + "','" + "" + "')");
						} else {
							String startLng = MyApp.shared
									.getValueByKey("startLng");
							String startLat = MyApp.shared
									.getValueByKey("startLat");
							if (StringHelper.isNullOrEmpty(startLat)
									|| StringHelper.isNullOrEmpty(startLng)) {
								MyDialog.showToast(OutServiceActivity.this, "请先选择出发位置");
								return;
							}

							// Both points are built from stored strings; the start comes from an
							// earlier type 0 call.
							LatLng startlatLng = new LatLng(
									Double.parseDouble(startLat),
									Double.parseDouble(startLng));
							LatLng endlatLng = new LatLng(
									Double.parseDouble(lat),
									Double.parseDouble(lng));
							// 两点间距离的两倍，公里
							double distance = DistanceUtil.getDistance(
									startlatLng, endlatLng) * 2 / 1000;

							// Example: points 1500 m apart give 1500 * 2 / 1000 = 3.0, which df
							// formats as 3.00.
							wvResult.loadUrl("javascript:getPosition('" + lng
									+ "','" + lat + "','"
									+ df.format(distance) + "')");
							// Sends the saved start, the current end, the page's billNo, an empty
							// destAddr and sendDistance 0 to OutPathActivity.
							Bundle bundle = new Bundle();
							bundle.putString("startLng", startLng);
							bundle.putString("startLat", startLat);
							bundle.putString("endLng", lng);
							bundle.putString("endLat", lat);
							bundle.putString("destAddr", "");
							bundle.putString("billNo", billNo);
							bundle.putString("sendDistance", "0");
							openActivity(OutServiceActivity.this,
									OutPathActivity.class, bundle, false);

						}
					}
				});
			}

		}

		@JavascriptInterface
		public void showPath(String startLng, String startLat, String endLng,
				String endLat, String destAddr) {
			// The start is checked before the end, so only one toast shows; this launch passes
			// sendDistance 1 and no billNo, unlike the one in getLatLng.
			if (StringHelper.isNullOrEmpty(startLat)
					|| StringHelper.isNullOrEmpty(startLng)) {
				MyDialog.showToast(OutServiceActivity.this, "请先选择出发位置");
			} else if (StringHelper.isNullOrEmpty(endLat)
					|| StringHelper.isNullOrEmpty(endLng)) {
				MyDialog.showToast(OutServiceActivity.this, "请先选择到达位置");
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("startLng", startLng);
				bundle.putString("startLat", startLat);
				bundle.putString("endLng", endLng);
				bundle.putString("endLat", endLat);
				bundle.putString("destAddr", destAddr);
				bundle.putString("sendDistance", "1");

				openActivity(OutServiceActivity.this, OutPathActivity.class,
						bundle, false);
			}
		}
	}

}
