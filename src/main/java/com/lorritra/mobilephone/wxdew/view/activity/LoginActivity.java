/*
 * Signs a user in: the login button checks the trimmed user name and password, then starts a
 * background request that carries them plus the device IMEI, and the reply arrives as a Message to
 * mHandler. On success the handler copies the customer profile fields and the typed credentials
 * into MyApp.shared. It then opens MainActivity and adds an "update" flag to the bundle when the
 * server reports a newer app version. onResume refills both fields from those stored credentials.
 * initView must run before login, because it binds the views and builds the single mBaseRunnable
 * that every attempt reuses.
 */
package com.lorritra.mobilephone.wxdew.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorritra.library.application.MyDialog;
import com.lorritra.library.utility.CommonHelper;
import com.lorritra.library.utility.JSONHelper;
import com.lorritra.library.utility.LogHelper;
import com.lorritra.library.utility.NetworkHelper;
import com.lorritra.library.utility.StringHelper;
import com.lorritra.mobilephone.wxdew.R;
import com.lorritra.mobilephone.wxdew.support.common.APKUpdate;
import com.lorritra.mobilephone.wxdew.support.config.AppConfig;
import com.lorritra.mobilephone.wxdew.support.runnable.BaseRunnable;
import com.lorritra.mobilephone.wxdew.view.AppBaseActivity;
import com.lorritra.mobilephone.wxdew.view.MyApp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppBaseActivity {

    private ImageView ivAppLogo;
    private EditText etUserName;
    private EditText etPassword;
    private Button btnLogin;
    private Button btnRegister;
    private TextView tvIMEI;
    private TextView tvVersion;
    /**
     * Created once in initView with mHandler; each login call only swaps its target URL and
     * parameters before running it on a fresh Thread.
     */
    private BaseRunnable mBaseRunnable;

    /**
     * Built in a field initializer while the activity is constructed on the main thread, so it
     * binds the main looper and every branch below can touch views and show toasts. Returning
     * false lets the message fall through to the Handler's own handleMessage.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Dismissed first so the progress dialog opened by login closes whatever the outcome,
            // including unknown codes.
            MyDialog.dismissProgressDialog();
            switch (msg.what) {
                case AppConfig.STATUS_RIGHT:
                    try {
                        // For success the payload is a String array whose index 1 holds the
                        // response body; the error codes below use index 0 for the message.
                        String result = ((String[]) msg.obj)[1];
                        JSONObject jsonObjectData = JSONHelper.getJSONObject(result);
                        // customerDetail is itself a JSON string, so it is read as text here and
                        // parsed a second time below.
                        String strCustomerDetail = jsonObjectData.get("customerDetail").toString();
                        String latestAppVersion = jsonObjectData.get("latestAppVersion").toString();
                        int currentAppVersion = CommonHelper.getAppVersionCode(LoginActivity.this);
                        JSONObject jsonCustomerDetail = JSONHelper.getJSONObject(strCustomerDetail);
                        // Each get throws JSONException when its key is absent; the catch then
                        // logs and the screen stays open, with any keys saved before the missing
                        // one already written.
                        MyApp.shared.saveValueByKey("userType", jsonCustomerDetail.get("userType").toString());
                        MyApp.shared.saveValueByKey("department", jsonCustomerDetail.get("department").toString());
                        MyApp.shared.saveValueByKey("position", jsonCustomerDetail.get("position").toString());
                        MyApp.shared.saveValueByKey("addr", jsonCustomerDetail.get("addr").toString());
                        MyApp.shared.saveValueByKey("province", jsonCustomerDetail.get("province").toString());
                        MyApp.shared.saveValueByKey("city", jsonCustomerDetail.get("city").toString());
                        MyApp.shared.saveValueByKey("areas", jsonCustomerDetail.get("areas").toString());
                        MyApp.shared.saveValueByKey("id", jsonCustomerDetail.get("id").toString());
                        // groupId is the one optional field: it is checked with has and simply not
                        // stored when missing, which leaves any value stored earlier.
                        if (jsonCustomerDetail.has("groupId")) {
                            MyApp.shared.saveValueByKey("groupId", jsonCustomerDetail.get("groupId")
                                    .toString());
                        }
                        MyApp.shared.saveValueByKey("linkMan", jsonCustomerDetail.get("linkMan").toString());
                        MyApp.shared.saveValueByKey("gender", jsonCustomerDetail.get("gender").toString());
                        MyApp.shared.saveValueByKey("realName", jsonCustomerDetail.get("realName").toString());
                        MyApp.shared.saveValueByKey("mobile", jsonCustomerDetail.get("mobile").toString());
                        MyApp.shared.saveValueByKey("idCard", jsonCustomerDetail.get("idCard").toString());
                        MyDialog.showToast(LoginActivity.this, getString(R.string.toast_login_success));
                        // The credentials are read from the text fields when the reply arrives,
                        // not from the values sent, and onResume uses them to prefill the form.
                        MyApp.shared.saveValueByKey("userName", etUserName.getText().toString().trim());
                        MyApp.shared.saveValueByKey("password", etPassword.getText().toString().trim());

                        // Both sides are compared as numbers: with latestAppVersion "12" and a
                        // version code of 11, 12.0 is greater than 11.0, so the else branch adds
                        // the update flag; an equal or lower value opens MainActivity with an
                        // empty bundle.
                        if (Double.valueOf(latestAppVersion) <= Double.valueOf(currentAppVersion)) {
                            LoginActivity.this.openActivity(LoginActivity.this,
                                    MainActivity.class,
                                    new Bundle(), true);
                        } else {
                            Bundle bundle = new Bundle();
                            // MainActivity.appUpdate looks for exactly this key and value before
                            // starting its download.
                            bundle.putString("update","update");
                            LoginActivity.this.openActivity(LoginActivity.this,
                                    MainActivity.class,
                                    bundle, true);
                        }
                    } catch (JSONException e) {
                        LogHelper.exportLog(CommonHelper.getCName(new Exception()),
                                CommonHelper.getMName(new Exception()),
                                e.getMessage(), false);
                    }
                    break;
                case AppConfig.STATUS_ERROR1:
                case AppConfig.STATUS_ERROR2: {
                    // An empty server message is replaced in place with the generic
                    // wrong-credentials text, and that text is what the toast then shows.
                    if (StringHelper.isNullOrEmpty(((String[]) msg.obj)[0])) {
                        // 用户名或密码有误
                        ((String[]) msg.obj)[0] = LoginActivity.this
                                .getString(R.string.toast_error_username_or_password);
                    }
                    MyDialog.showToast(LoginActivity.this,
                            ((String[]) msg.obj)[0]);
                    break;
                }
                case AppConfig.STATUS_ERROR9: {
                    // This code carries a plain String rather than an array.
                    MyDialog.showToast(LoginActivity.this, (String) msg.obj);
                    break;
                }
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_login);
    }

    @Override
    protected void onResume() {
        super.onResume();
        etUserName.setText(MyApp.shared.getValueByKey("userName"));
        etPassword.setText(MyApp.shared.getValueByKey("password"));
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Back finishes the login screen at once, without the press-twice check that MainActivity
		// uses.
		if (keyCode == KeyEvent.KEYCODE_BACK	&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin:
                login();
                break;
            case R.id.btnRegister:
                openActivity(LoginActivity.this, RegisterHomeActivity.class, true);
                break;
        }
    }

    @Override
    protected void initView() {
        ivAppLogo = imageViewInit(R.id.ivAppLogo);
        etUserName = editTextInit(R.id.etUserName);
        etPassword = editTextInit(R.id.etPassword);
        btnLogin = buttonInit(R.id.btnLogin);
        btnRegister = buttonInit(R.id.btnRegister);
        tvIMEI = textViewInit(R.id.tvIMEI);
        tvVersion = textViewInit(R.id.tvVersion);

        ivAppLogo.setImageResource(R.drawable.ic_logo);
        // Both labels are format strings filled with the device IMEI and the installed version
        // name.
        tvIMEI.setText(String.format(getString(R.string.textview_imei), CommonHelper.getIMEI(this)));
        tvVersion.setText(String.format(getString(R.string.textview_version), CommonHelper.getAppVersionName(this)));

        mBaseRunnable = new BaseRunnable(this, mHandler);
        
        // 网络连接成功（状态为 2）时检测更新
        if (NetworkHelper.isNetworkAvailable(this) == 2) {
        	APKUpdate.checkAPKVersion(this, false);
        }
    }

    @Override
    protected void setListener() {
        btnLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
    }

    private void login() {
        String strUserName = etUserName.getText().toString().trim();
        String strPassword = etPassword.getText().toString().trim();

        // The values are already trimmed, so input made only of spaces counts as empty and stops
        // here with a toast, and no request is sent.
        if (strUserName == null || strUserName.equals("")) {
            MyDialog.showToast(this, getStringById(R.string.toast_account_not_empty));
            return;
        }

        if (strPassword == null || strPassword.equals("")) {
            MyDialog.showToast(this, getStringById(R.string.toast_password_not_empty));
            return;
        }
        // Shown before the request starts; mHandler dismisses it on any reply.
        MyDialog.showProgressDialog(this, "", getStringById(R.string.progress_logining));

        // 请求服务器验证用户名和密码
        Map<String, String> params = new HashMap<String, String>();
        params.put("Username", strUserName);
        params.put("Password", strPassword);
        // The IMEI goes with every login, and longitude and latitude are always sent as empty
        // strings.
        params.put("IMEI_number", CommonHelper.getIMEI(LoginActivity.this));
        params.put("longitude", "");
        params.put("latitude", "");
        
        mBaseRunnable.setTargetUrl("loginAction.do");
        mBaseRunnable.setParams(params);
        // A new Thread is started on each click, while the same mBaseRunnable object is shared
        // between them.
        new Thread(mBaseRunnable).start();
    }
}
