/*
 * Lets the user type an identification code or fill it in from a barcode or QR scan. Clicking
 * btnScan starts CaptureActivity with the hosting activity's intent extras plus two scan settings.
 * onActivityResult then copies the returned string into etIdcode.
 */
package com.lorritra.mobilephone.wxdew.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.zxing.activity.CaptureActivity;
import com.lorritra.mobilephone.wxdew.R;
import com.lorritra.mobilephone.wxdew.support.config.AppConfig;
import com.lorritra.mobilephone.wxdew.view.AppBaseFragment;

public class ScanFragment extends AppBaseFragment {
    private EditText etIdcode;
    private Button btnScan;

    private Bundle mBundle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = setLayout(inflater, container, R.layout.activity_scan);

        return v;
    }

    @Override
    protected void initView(LayoutInflater inflater, View v) {
        // The hosting activity's extras are kept so that a scan request forwards them to
        // CaptureActivity along with its own keys.
        mBundle = this.getActivity().getIntent().getExtras();
        setHeader(inflater, v, getStringById(R.string.activity_hader_scan), false, 0, null);

        etIdcode = editTextInit(v, R.id.etIdcode);
        // Focus goes to the code field so that typing a code by hand can begin at once.
        etIdcode.requestFocus();
        btnScan = buttonInit(v, R.id.btnScan);
    }

    @Override
    protected void setListener() {
        btnScan.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnScan:
                // 打开扫描界面扫描条形码或二维码
                Intent openCameraIntent = new Intent(getActivity(), CaptureActivity.class);
                // These keys are written into the same kept Bundle on every click, replacing
                // earlier values, so repeated scans send the same settings.
                mBundle.putString("operate_type", "4");
                mBundle.putString("scan_mode", "0"); // 设置码制
                openCameraIntent.putExtras(mBundle);
                startActivityForResult(openCameraIntent, AppConfig.REQUEST_CODE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 处理扫描结果（在界面上显示）
        // 扫描成功
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            // On RESULT_OK the code is read from this key. A cancelled scan, or a result without
            // the key, leaves the field unchanged.
            String strIdcode = bundle.getString("single-pass_scaned_result");
            if (strIdcode != null) {
                etIdcode.setText(strIdcode);
            }
        }
    }
}
