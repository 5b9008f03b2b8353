/*
 * Hosts the four-tab main screen and runs two first-run jobs after LoginActivity opens it.
 * initView sets up the TabHost and builds each tab's indicator from a shared item layout. It
 * starts the app download when the launching bundle carries the update flag. If the loading_data
 * key in MyApp.shared is still empty, it also downloads the country and area data in the
 * background. mHandler receives that reply on the main thread and inserts it through B_Country
 * once, marking the key as loaded. Back must be pressed twice within two seconds to quit.
 */
package com.lorritra.mobilephone.wxdew.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lorritra.library.application.AppMgr;
import com.lorritra.library.application.MyDialog;
import com.lorritra.library.utility.CommonHelper;
import com.lorritra.library.utility.StringHelper;
import com.lorritra.mobilephone.wxdew.R;
import com.lorritra.mobilephone.wxdew.database.service.B_Country;
import com.lorritra.mobilephone.wxdew.support.common.AppUpdateNew;
import com.lorritra.mobilephone.wxdew.support.common.MyTabContent;
import com.lorritra.mobilephone.wxdew.support.config.AppConfig;
import com.lorritra.mobilephone.wxdew.support.listener.TabChangeListener;
import com.lorritra.mobilephone.wxdew.support.runnable.BaseRunnable;
import com.lorritra.mobilephone.wxdew.view.AppBaseFragmentActivity;
import com.lorritra.mobilephone.wxdew.view.MyApp;

public class MainActivity extends AppBaseFragmentActivity {

    private TabHost tabHost;
    private TabWidget tabWidget;
    private View vLine;
    private BaseRunnable mBaseRunnable;
    
    /**
     * Base name of the downloaded package; appUpdate appends ".apk" to it.
     */
    private static final String APP_SAVE_NAME = "wxdew";

    /**
     * 退出程序时间
     */
    private long mExitTime;
    /**
     * Runs on the main thread like LoginActivity's handler; the success payload's index 1 holds
     * the country and area data.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            MyDialog.dismissProgressDialog();
            switch (msg.what) {
                case AppConfig.STATUS_RIGHT:
                    // The key is checked again here and set before the insert, so a second
                    // successful reply does not insert the data twice, and later launches skip the
                    // download in initView.
                    if (StringHelper.isNullOrEmpty(MyApp.shared.getValueByKey("loading_data"))) {
                        MyApp.shared.saveValueByKey("loading_data", "loaded");
                        String result = ((String[]) msg.obj)[1];
                        B_Country.insert(MainActivity.this, result);
                    }
                    break;
                case AppConfig.STATUS_ERROR1:
                case AppConfig.STATUS_ERROR2:
                    MyDialog.showToast(MainActivity.this, ((String[]) msg.obj)[0]);
                    break;
                case AppConfig.STATUS_ERROR9:
                    MyDialog.showToast(MainActivity.this, (String) msg.obj);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setLayout(R.layout.activity_main);
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if (keyCode == KeyEvent.KEYCODE_BACK	&& event.getAction() == KeyEvent.ACTION_DOWN) {
		    // mExitTime starts at 0, so the first press always shows the hint. If a press at time
		    // t records t, another press at t + 1500 ms gives 1500, which is not over 2000, so the
		    // app quits. A press at t + 2500 ms only shows the hint again and starts a new window.
		    if ((System.currentTimeMillis() - mExitTime) > 2000) {
                MyDialog.showToast(getBaseContext(), getStringById(R.string.toast_press_again_quit));
                mExitTime = System.currentTimeMillis();
            } else {
                AppMgr.getInstance().quit();
            }
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initView() {
        tabHost = tabHostInit(android.R.id.tabhost);
        tabWidget = tabWidgetInit(android.R.id.tabs);
        vLine = viewInit(R.id.vLine);

        vLine.setBackgroundResource(R.color.c_lightgray);
        // setup must run before initTab adds any tab.
        tabHost.setup();
        tabHost.setCurrentTab(0);
        tabHost.setOnTabChangedListener(new TabChangeListener(this));

        initTab();
        
        // Runs on every initView but acts only when LoginActivity passed the update flag.
        appUpdate();

        // Only while the flag is empty; mHandler dismisses the progress dialog when the reply
        // comes.
        if (StringHelper.isNullOrEmpty(MyApp.shared.getValueByKey("loading_data"))) {
            mBaseRunnable = new BaseRunnable(this, mHandler);
            mBaseRunnable.setTargetUrl("getCountryAreaAction.do");
            mBaseRunnable.setParams(null);
            MyDialog.showProgressDialog(this, "", getStringById(R.string.progress_downloading));
            new Thread(mBaseRunnable).start();
        }
    }
    
    private void appUpdate() {
    	Bundle bundle = getIntent().getExtras();
    	// The null checks come first because the activity may start with no extras, or with extras
    	// that lack the key.
    	if(bundle != null && bundle.getString("update")!=null && bundle.getString("update").equals("update")) {
	    	// The file goes under external storage in a folder named after the package.
	    	String savePath = CommonHelper.getExternalStoragePath() + "/" + CommonHelper.getAppPackageName(this);
	    	String chkVerURL = "http://203.0.113.10:8865/is/phone/downloadYiQiApp.jsp?android=1";
	    	// The same check address is passed both to the constructor and to updateImmediate.
	    	AppUpdateNew appUpdateNew = new AppUpdateNew(this, chkVerURL, savePath, APP_SAVE_NAME + ".apk");
	    	appUpdateNew.updateImmediate(chkVerURL);	    	
    	}
    }

    @Override
    protected void setListener() {
    }

    /**
     * 初始化底部菜单项
     */
    public void initTab() {
        tabHost.addTab(getTabItem("home", R.drawable.tab_home_selector, R.string.main_tab_home));
        tabHost.addTab(getTabItem("company", R.drawable.tab_company_selector, R.string.main_tab_company));
        tabHost.addTab(getTabItem("brand", R.drawable.tab_brand_selector, R.string.main_tab_brand));
        tabHost.addTab(getTabItem("engine", R.drawable.tab_engine_selector, R.string.main_tab_engine));
    }

    private TabHost.TabSpec getTabItem(String tag, int iconResId, int textResId) {
        TabHost.TabSpec tabItem = tabHost.newTabSpec(tag);
        tabItem.setIndicator(getTabIndicator(iconResId, textResId));
        tabItem.setContent(new MyTabContent(getBaseContext()));

        return tabItem;
    }

    private RelativeLayout getTabIndicator(int iconResId, int textResId) {
        // Inflated against tabWidget without attaching, so the root gets the tab bar's layout
        // parameters while TabHost adds the view itself.
        RelativeLayout tabIndicator = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.activity_main_tab_item, tabWidget, false);
        // Relies on the item layout's child order: child 0 must be the ImageView and child 1 the
        // TextView, or these casts fail.
        ImageView ivTabItem = (ImageView) tabIndicator.getChildAt(0);
        ivTabItem.setImageResource(iconResId);

        TextView tvTabItem = (TextView) tabIndicator.getChildAt(1);
        tvTabItem.setText(textResId);

        return tabIndicator;
    }
}
