/* Stand-in for the camera scanner com.google.zxing.activity.CaptureActivity: a plain screen on which the code is typed. */
package com.google.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 扫描界面：输入条形码或二维码，点确定后以 RESULT_OK 返回，
 * 结果在 extra "single-pass_scaned_result"（String）里；返回键取消
 */
public class CaptureActivity extends Activity {

	/** 扫描结果的 extra 名 */
	public static final String EXTRA_RESULT = "single-pass_scaned_result";
	/** 输入框 id */
	public static final int ID_CODE = 1;
	/** 确定按钮 id */
	public static final int ID_OK = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final EditText etCode = new EditText(this);
		etCode.setId(ID_CODE);
		etCode.setSingleLine(true);
		etCode.setHint("条形码或二维码");
		Button btnOk = new Button(this);
		btnOk.setId(ID_OK);
		btnOk.setText("确定");
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = etCode.getText().toString().trim();
				// 没有输入时不返回，和没扫到码一样
				if (code.length() == 0) {
					return;
				}
				Intent data = new Intent();
				data.putExtra(EXTRA_RESULT, code);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(etCode);
		layout.addView(btnOk);
		setContentView(layout);
	}
}
