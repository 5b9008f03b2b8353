/*
 * Shows an about screen with a header, the app logo and a version line. The version line puts the
 * version name from CommonHelper into a string resource used as a format pattern.
 */
package com.lorritra.mobilephone.wxdew.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorritra.library.utility.CommonHelper;
import com.lorritra.mobilephone.wxdew.R;
import com.lorritra.mobilephone.wxdew.view.AppBaseActivity;

public class AboutActivity extends AppBaseActivity {

    private TextView tvVersion;
    private ImageView ivAppLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_about);
    }

    /**
     * Left empty: neither initView nor setListener attaches this activity as a click listener in
     * this screen.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initView() {
        setHeader(getStringById(R.string.activity_hader_about), true, false, 0, null);
        ivAppLogo = imageViewInit(R.id.ivAppLogo);
        tvVersion = textViewInit(R.id.tvVersion);
        ivAppLogo.setImageResource(R.drawable.ic_logo);
        // The format resource needs a placeholder for the version name. String.format ignores an
        // extra argument, so a resource without one shows its text with no version.
        tvVersion.setText(String.format(getString(R.string.textview_app_version), CommonHelper.getAppVersionName(this)));
    }

    @Override
    protected void setListener() {

    }
}
