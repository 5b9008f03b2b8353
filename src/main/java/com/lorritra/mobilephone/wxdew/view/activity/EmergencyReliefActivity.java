/*
 * Shows the emergency relief screen, where one button starts a phone call to the number in a
 * string resource.
 */
package com.lorritra.mobilephone.wxdew.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lorritra.library.utility.CommonHelper;
import com.lorritra.mobilephone.wxdew.R;
import com.lorritra.mobilephone.wxdew.view.AppBaseActivity;

public class EmergencyReliefActivity extends AppBaseActivity {
    private Button btnCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_emergency_relief);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCall:
                // Splits the resource text at the full-width colon and dials the part after it, so
                // the text must contain that colon before the number.
                CommonHelper.tel(EmergencyReliefActivity.this, getStringById(R.string.textview_emergency_relief_phone).split("：")[1]);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView() {
        setHeader(getStringById(R.string.home_menu_item_jjjy), true, false, 0, null);
        btnCall = buttonInit(R.id.btnCall);
    }

    @Override
    protected void setListener() {
        btnCall.setOnClickListener(EmergencyReliefActivity.this);
    }
}
