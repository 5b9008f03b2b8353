/*
 * Shows engine pages in a WebView, with a popup menu of nine engine entries attached to the host
 * activity's fourth tab. initView sets up the WebView, finds that tab view and loads the first
 * entry's page, and setListener then makes the tab open the menu. The selected title returns
 * through callBackChoose, getUrlByChoose turns it into a page name, and reloadWeb posts the stored
 * user name and password to that page.
 */
package com.lorritra.mobilephone.wxdew.view.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.lorritra.library.application.MyDialog;
import com.lorritra.library.interfaces.CallBackToReLoad;
import com.lorritra.library.utility.CommonHelper;
import com.lorritra.library.utility.JSONHelper;
import com.lorritra.library.utility.LogHelper;
import com.lorritra.library.utility.StringHelper;
import com.lorritra.library.view.PopMenus;
import com.lorritra.mobilephone.wxdew.R;
import com.lorritra.mobilephone.wxdew.support.config.AppConfig;
import com.lorritra.mobilephone.wxdew.view.AppBaseFragment;
import com.lorritra.mobilephone.wxdew.view.MyApp;

import org.json.JSONException;
import org.json.JSONObject;

public class EngineFragment extends AppBaseFragment implements
		CallBackToReLoad {

	private PopMenus popupWindow_custommenu;

	private WebView wvEngineInfo;

	private JSONObject jsonObject = null;

	private View menu = null;

	/**
	 * The nine "sub" titles are the strings returned to callBackChoose; each must equal one
	 * literal in getUrlByChoose, otherwise the user gets the error toast.
	 */
	private String JSON_MENUS = "{\"title\":\"居然动态\","
			+ "\"sub\":[{\"title\":\"奥威发动机适配卡车\"},"
			+ "{\"title\":\"奥威发动机适配客车\"},"
			+ "{\"title\":\"奥威发动机适配非道路\"},"
			+ "{\"title\":\"恒威发动机适配卡车\"},"
			+ "{\"title\":\"恒威发动机适配客车\"},"
			+ "{\"title\":\"恒威发动机适配非道路\"},"
			+ "{\"title\":\"康威发动机适配卡车\"},"
			+ "{\"title\":\"康威发动机适配客车\"},"
			+ "{\"title\":\"康威发动机适配非道路\"}]}";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = setLayout(inflater, container, R.layout.activity_engine);
		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	@Override
	protected void initView(LayoutInflater inflater, View v) {
		setHeader(inflater, v, getStringById(R.string.activity_hader_engine),
				false, 0, null);
		
		wvEngineInfo = webViewInit(v, R.id.wv0);
		
		// Child 3 of the TabWidget is the fourth tab; setListener uses this field, so it has to be
		// set first.
		menu = ((TabWidget)getActivity().findViewById(android.R.id.tabs)).getChildAt(3);

		// Opens the page of the first menu entry, matching the top choice in JSON_MENUS.
		reloadWeb("awfdjspkache.html");
	}

	/**
	 * Switches to tab 3 so this fragment shows behind the menu, then offsets the popup by two and
	 * a half tab widths in integer math, e.g. width 80 gives 80*5 = 400, then 400/2 = 200. A
	 * malformed JSON_MENUS is only logged.
	 */
	private void setChildAtClickListener(View childAt) {
		childAt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					((TabHost)getActivity().findViewById(android.R.id.tabhost)).setCurrentTab(3);

					JSONObject ob = JSONHelper.getJSONObject(JSON_MENUS);

					popupWindow_custommenu = new PopMenus(getActivity().getApplicationContext(), ob.getJSONArray("sub"), 
							menu.getWidth()*5/2, 0, EngineFragment.this);
					
					popupWindow_custommenu.showAtLocation(v);
				} catch (JSONException e) {
					LogHelper.exportLog(CommonHelper.getCName(new Exception()), CommonHelper.getMName(new Exception()), e.getMessage(), false);
				}
			}
		});
	}

	@Override
	protected void setListener() {
		setChildAtClickListener(menu);
	}

	/**
	 * Unlike the popup opening, this path does not dismiss popupWindow_custommenu itself; it only
	 * maps the title and either reloads or toasts.
	 */
	@Override
	public void callBackChoose(String strChoose) {
		
		String url = getUrlByChoose(strChoose);

		if (!StringHelper.isNullOrEmpty(url))
		{
			reloadWeb(url);
		}
		else 
		{
			MyDialog.showToast(getActivity(),"地址异常");
		}
	}

	private String getUrlByChoose(String strChoose) {

		String url = "";
		// The chain compares exact titles in menu order; a null strChoose throws, and an unknown
		// one leaves url as "".
		if (strChoose.equals("奥威发动机适配卡车")) {
			url = "awfdjspkache.html";
		} else if (strChoose.equals("奥威发动机适配客车")) {
			url = "awfdjspkc.html";
		} else if (strChoose.equals("奥威发动机适配非道路")) {
			url = "awfdjspfdl.html";
		} else if (strChoose.equals("恒威发动机适配卡车")) {
			url = "hwfdjspkache.html";
		} else if (strChoose.equals("恒威发动机适配客车")) {
			url = "hwfdjspkeche.html";
		} else if (strChoose.equals("恒威发动机适配非道路")) {
			url = "hwfdjspfdl.html";
		} else if (strChoose.equals("康威发动机适配卡车")) {
			url = "kwfdjspkache.html";
		} else if (strChoose.equals("康威发动机适配客车")) {
			url = "kwfdjspkeche.html";
		} else if (strChoose.equals("康威发动机适配非道路")) {
			url = "kwfdjspfdl.html";
		}

		return url;

	}

	/**
	 * Posts Username and Password from MyApp.shared as a form body, each value Uri-encoded so
	 * reserved characters stay inside their field. The target is the base URL with the page name
	 * appended directly, so the base must already end with any needed separator.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void reloadWeb(String url) {

		wvEngineInfo.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		wvEngineInfo.postUrl(String.format("%s%s",AppConfig.URL_LOAD_WEB_BASE,url),
				(String.format("Username=%s&Password=%s",
				Uri.encode(MyApp.shared.getValueByKey("userName")),
				Uri.encode(MyApp.shared.getValueByKey("password"))))
				.getBytes());

		WebSettings webSetting = wvEngineInfo.getSettings();

		webSetting.setSupportZoom(true);// 是否可以缩放，默认true
		webSetting.setBuiltInZoomControls(true);// 是否显示缩放按钮，默认false
		webSetting.setUseWideViewPort(true);// 设置此属性，可任意比例缩放。大视图模式
		webSetting.setJavaScriptEnabled(true);

		// Replaced on every reload; links load inside this WebView, and the progress dialog opens
		// at each page start and closes at page finish.
		wvEngineInfo.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 使用WebView加载显示url
				view.loadUrl(url);
				// 返回true
				return true;
			}
			
			@Override
		    public void onPageStarted(WebView view, String url,Bitmap favicon) {
		        super.onPageStarted(view, url, favicon);
		        MyDialog.showProgressDialog(getActivity(), "", getStringById(R.string.progress_loading));
		    }
			@Override
			public void onPageFinished(WebView view, String url) {
		        super.onPageFinished(view, url);
		        MyDialog.dismissProgressDialog();
		    }

		});
	}
}
