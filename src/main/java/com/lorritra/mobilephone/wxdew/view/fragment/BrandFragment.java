/*
 * Shows brand pages in a WebView and lets the user switch between them from a popup menu attached
 * to the host activity's third tab. initView loads the default page and looks up that tab view,
 * then setListener hooks the tab so that a click selects the tab and opens a PopMenus built from
 * JSON_MENUS. The chosen title comes back through callBackChoose, getUrlByChoose maps it to a page
 * name, and reloadWeb posts the stored login to that page.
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

public class BrandFragment extends AppBaseFragment implements
		CallBackToReLoad {

	private PopMenus popupWindow_custommenu;
	private WebView wvBrandInfo;
	private JSONObject jsonObject = null;
	private View menu = null;

	/**
	 * Parsed again on every tab click; the titles in "sub" are returned through callBackChoose and
	 * must match the literals in getUrlByChoose exactly, or the choice falls through to the error
	 * toast.
	 */
	private String JSON_MENUS = "{\"title\":\"居然动态\","
			+ "\"sub\":[{\"title\":\"企业品牌\"},"
			+ "{\"title\":\"产品品牌\"},"
			+ "{\"title\":\"要素品牌\"}]}";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View v = setLayout(inflater, container, R.layout.activity_brand);
		return v;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void initView(LayoutInflater inflater, View v) {
		setHeader(inflater, v, getStringById(R.string.activity_hader_brand),
				false, 0, null);
		
		wvBrandInfo = webViewInit(v, R.id.wv0);

		// Child 2 of the activity's TabWidget is the third tab; setListener dereferences this
		// view, so it must be assigned before setListener runs.
		menu = ((TabWidget)getActivity().findViewById(android.R.id.tabs)).getChildAt(2);
		// Loads the same page as the first menu entry, so the default view matches the first
		// choice.
		reloadWeb("qypp.html");
	}

	/**
	 * Selects tab 2 before showing the popup so this fragment is visible under the menu; the x
	 * offset is width plus a third of it in integer math, e.g. width 90 gives 90 + 30 = 120. A
	 * JSON parse failure is logged and no popup appears.
	 */
	private void setChildAtClickListener(View childAt) {
		childAt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					((TabHost)getActivity().findViewById(android.R.id.tabhost)).setCurrentTab(2);

					JSONObject ob = JSONHelper.getJSONObject(JSON_MENUS);

					popupWindow_custommenu = new PopMenus(getActivity().getApplicationContext(), ob.getJSONArray("sub"), 
							menu.getWidth() + (menu.getWidth()/3), 0, BrandFragment.this);
					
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

	@Override
	public void callBackChoose(String strChoose) {

		popupWindow_custommenu.dismiss();

		// An unmatched title yields an empty string, which takes the toast branch instead of
		// loading a page.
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
		// Uses strChoose.equals, so a null choice throws rather than returning an empty URL.
		if (strChoose.equals("企业品牌")) {
			url = "qypp.html";
		} else if (strChoose.equals("产品品牌")) {
			url = "cppp.html";
		} else if (strChoose.equals("要素品牌")) {
			url = "yspp.html";
		}

		return url;

	}

	/**
	 * Each call posts a form body built from the stored userName and password, Uri-encoded so
	 * characters such as & or = cannot split the fields. The page URL is plain concatenation, e.g.
	 * base + "cppp.html", so any separator must already be at the end of the base. getBytes uses
	 * the platform default charset.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void reloadWeb(String url) {

		wvBrandInfo.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		wvBrandInfo.postUrl(String.format("%s%s",AppConfig.URL_LOAD_WEB_BASE,url),
				(String.format("Username=%s&Password=%s",
				Uri.encode(MyApp.shared.getValueByKey("userName")),
				Uri.encode(MyApp.shared.getValueByKey("password"))))
				.getBytes());

		WebSettings webSetting = wvBrandInfo.getSettings();

		webSetting.setSupportZoom(true);// 是否可以缩放，默认true
		webSetting.setBuiltInZoomControls(true);// 是否显示缩放按钮，默认false
		webSetting.setUseWideViewPort(true);// 设置此属性，可任意比例缩放。大视图模式
		webSetting.setJavaScriptEnabled(true);

		// A new client is installed on every reload; followed links stay inside this WebView, and
		// each page start shows the progress dialog that page finish dismisses.
		wvBrandInfo.setWebViewClient(new WebViewClient() {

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
