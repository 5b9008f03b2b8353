/*
 * Loads the activity_difficult_trobles layout and nothing more: the click handler, view setup and
 * listener hooks are all empty overrides.
 */
package com.lorritra.mobilephone.wxdew.view.activity;

import android.os.Bundle;
import android.view.View;

import com.lorritra.mobilephone.wxdew.R;
import com.lorritra.mobilephone.wxdew.view.AppBaseActivity;

public class DifficultTroublesActivity extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_difficult_trobles);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setListener() {

    }
}
