/*
 * Shows the registration agreement and only lets the user continue once its box is ticked. The
 * user_type extra from the home screen is read in initView. On Next it picks the form: 0 opens the
 * consumer form, 1 the group form, 2 the factory form, and any other value the factory user form.
 */
package com.lorritra.mobilephone.wxdew.view.activity;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lorritra.mobilephone.wxdew.R;
import com.lorritra.mobilephone.wxdew.view.AppBaseActivity;

public class RegisterProtocolActivity extends AppBaseActivity implements
		CompoundButton.OnCheckedChangeListener {

	private TextView tvProtocol;
	private CheckBox chkProtocol;
	private Button btnNext;
	private String mUserType = "";
	private Bundle mBundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 当前活动页面的布局文件id
		setLayout(R.layout.activity_register_protocol);
	}

	@Override
	protected void initView() {
		mBundle = getIntent().getExtras();
		// Requires the launching intent to carry extras containing user_type, because onClick
		// calls equalsIgnoreCase on mUserType.
		mUserType = mBundle.getString("user_type");

		// 初始化Header
		setHeader(getStringById(R.string.activity_hader_register), true, false,
				0, null);

		tvProtocol = textViewInit(R.id.tvProtocol);
		chkProtocol = checkBoxInit(R.id.chkProtocol);
		btnNext = buttonInit(R.id.btnNext);

		// Lets the long agreement text scroll inside its TextView.
		tvProtocol.setMovementMethod(ScrollingMovementMethod.getInstance());

	}

	@Override
	protected void setListener() {
		chkProtocol.setOnCheckedChangeListener(this);

		btnNext.setOnClickListener(this);

		// This must come after setOnClickListener, because registering a click listener makes a
		// view clickable again. Next starts out disabled to match the unchecked box.
		btnNext.setClickable(false);
	}

	/**
	 * 监听CheckBox是否选中
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Clickability and the blue or gray background are switched together, so the button's look
		// always matches whether it responds.
		if (isChecked) {
			btnNext.setClickable(true);
			btnNext.setBackgroundResource(R.drawable.button_blue_selector);
		} else {
			btnNext.setClickable(false);
			btnNext.setBackgroundResource(R.drawable.button_gray_selector);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btnNext:

			// 0：个人；1：团队；2：商家
			if (mUserType.equalsIgnoreCase("0")) {
				openActivity(RegisterProtocolActivity.this,
						RegisterConsumerActivity.class, false);
			}
			else if(mUserType.equalsIgnoreCase("1"))
			{
				openActivity(RegisterProtocolActivity.this,
						RegisterGroupActivity.class, false);
			}
			else if(mUserType.equalsIgnoreCase("2"))
			{
				openActivity(RegisterProtocolActivity.this,
						RegisterFactoryActivity.class, false);
			}
			else
			{
				// Any unmatched type lands here, including 6 from the home screen.
				openActivity(RegisterProtocolActivity.this,
						RegisterFactoryUserActivity.class, false);	
			}

			break;
		default:
			break;
		}

	}
}
