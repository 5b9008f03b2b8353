/*
 * Serves as a menu screen of buttons that each lead to a query feature. The base activity's layout
 * setup drives initView, which binds the eight buttons and starts a location lookup through the
 * app-wide instance. It also drives setListener, which routes every button to this activity's
 * onClick. setListener reads the fields that initView assigns, so it must run after initView.
 * onClick maps the clicked view id to the screen it opens.
 */
package com.lorritra.mobilephone.wxdew.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lorritra.library.application.MyDialog;
import com.lorritra.mobilephone.wxdew.R;
import com.lorritra.mobilephone.wxdew.view.AppBaseActivity;
import com.lorritra.mobilephone.wxdew.view.MyApp;

public class QueryActivity extends AppBaseActivity {

    private Button btnProductPhotoAlbum;
    private Button btnBJRecord;
    private Button btnEngineInfo;
    private Button btnNetworkQuery;
    private Button btnEngineUsage;
    private Button btnTroubles;
    private Button btnPeiJianQuery;
    private Button btnFWAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_query);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id, and ids not listed here fall through and do nothing. Every branch
        // but one opens another screen, always passing the same false flag to openActivity.
        switch (v.getId()) {
            case R.id.btnProductPhotoAlbum:
                this.openActivity(this, ProductPhotoAlbumActivity.class, false);
                break;
            case R.id.btnBJRecord:
                this.openActivity(this, ProductBJRecordActivity.class, false);
                break;
            case R.id.btnFWAuth:
                this.openActivity(this, FWActivity.class, false);
                break;
            case R.id.btnEngineInfo:
                this.openActivity(this, EngineInfoActivity.class, false);
                break;
            case R.id.btnNetworkQuery:
                this.openActivity(this, NearByActivity.class, false);
                break;
            case R.id.btnEngineUsage:
                this.openActivity(this, EngineUsageActivity.class, false);
                break;
            case R.id.btnTroubles:
                // This button opens no screen; it only shows a fixed toast message.
                String strToast = "该功能正在开发中，敬请期待。";
                MyDialog.showToast(this, strToast);
                break;
            case R.id.btnPeiJianQuery:
                this.openActivity(this, PartQueryActivity.class, false);
                break;
        }
    }

    @Override
    protected void initView() {
        this.setHeader(this.getStringById(R.string.home_menu_item_cx), true, false, 0, null);
        this.btnProductPhotoAlbum = buttonInit(R.id.btnProductPhotoAlbum);
        this.btnBJRecord = buttonInit(R.id.btnBJRecord);
        this.btnEngineInfo = buttonInit(R.id.btnEngineInfo);
        this.btnNetworkQuery = buttonInit(R.id.btnNetworkQuery);
        this.btnEngineUsage = buttonInit(R.id.btnEngineUsage);
        this.btnTroubles = buttonInit(R.id.btnTroubles);
        this.btnPeiJianQuery = buttonInit(R.id.btnPeiJianQuery);
        this.btnFWAuth = buttonInit(R.id.btnFWAuth);

        // Starts the location lookup through the app-wide instance each time this menu's views are
        // built, before any button is pressed.
        MyApp.getInstance().startGetLocation();
    }

    @Override
    protected void setListener() {
        // All eight buttons share this activity as their listener, so onClick tells them apart
        // only by view id.
        this.btnProductPhotoAlbum.setOnClickListener(this);
        this.btnBJRecord.setOnClickListener(this);
        this.btnEngineInfo.setOnClickListener(this);
        this.btnNetworkQuery.setOnClickListener(this);
        this.btnEngineUsage.setOnClickListener(this);
        this.btnTroubles.setOnClickListener(this);
        this.btnPeiJianQuery.setOnClickListener(this);
        this.btnFWAuth.setOnClickListener(this);
    }
}
