package com.lorritra.mobilephone.wxdew.view.activity;

import android.os.Bundle;
import android.view.View;

import com.lorritra.mobilephone.wxdew.R;
import com.lorritra.mobilephone.wxdew.view.AppBaseActivity;

/**
 * Loads the activity_audit layout and nothing more: its click handler, view setup and listener
 * hooks are all empty overrides.
 */
public class AuditActivity extends AppBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_audit);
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
