/*
 * Shows one factory notice, fetched by the "id" string in the launching Intent's extras. initView
 * wires the views and calls queryDetail, which starts a background request, and mHandler parses
 * the reply and passes it to initData to fill the text fields. For notice types 4 and 5 it also
 * shows the exchange section. When a voucher number is present it draws a QR code of that number
 * and the owner with Create2DCode.
 */
package com.lorritra.mobilephone.wxdew.view.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.lorritra.library.application.MyDialog;
import com.lorritra.library.utility.CommonHelper;
import com.lorritra.library.utility.JSONHelper;
import com.lorritra.library.utility.LogHelper;
import com.lorritra.mobilephone.wxdew.R;
import com.lorritra.mobilephone.wxdew.support.common.ExchangeType;
import com.lorritra.mobilephone.wxdew.support.common.NoticeType;
import com.lorritra.mobilephone.wxdew.support.config.AppConfig;
import com.lorritra.mobilephone.wxdew.support.runnable.BaseRunnable;
import com.lorritra.mobilephone.wxdew.view.AppBaseActivity;
import com.lorritra.mobilephone.wxdew.view.MyApp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FactoryInfoDetailActivity extends AppBaseActivity {
	private Bundle mBundle;
	private TextView tvTitle;
	private TextView tvContent;
	private TextView tvType;
	private TextView tvExchangeType;
	private TextView tvExchanged;
	private TextView tvVoucherNumber; // 兑换券码
	private ImageView ivQrcode;
	private BaseRunnable mBaseRunnable;
	/**
	 * Voucher number from the last reply; when it is empty no QR code is drawn.
	 */
	private String mExchangeVocherNum;
	private LinearLayout llExchange;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_factory_info_detail);
	}

	@Override
	public void onClick(View v) {
	}

	private void initcomponent() {
		tvTitle = textViewInit(R.id.tv0); // 通知主题
		tvContent = textViewInit(R.id.tvContent); // 通知内容
		tvType = textViewInit(R.id.tv2); // 通知类型

		tvExchangeType = textViewInit(R.id.tv3); // 兑换类型
		tvExchanged = textViewInit(R.id.tv4); // 是否已兑换
		// Exchange block, made visible only for notice types 4 and 5.
		llExchange = linearLayoutInit(R.id.ll6);
		ivQrcode = imageViewInit(R.id.ivQrcode);

		tvVoucherNumber = textViewInit(R.id.tv5); // 兑换券编号
	}

	private void initData(JSONObject jsonObject) {
		try {
			tvContent.setText(JSONHelper.getString(jsonObject, "content"));
			tvTitle.setText(JSONHelper.getString(jsonObject, "title"));
			tvType.setText(NoticeType.getNoticeType(JSONHelper.getString(
					jsonObject, "noticeType")));

			// A missing noticeType throws JSONException, caught below; a non-numeric one throws
			// NumberFormatException, which reaches the handler's catch instead.
			if (isShowQr(jsonObject)) {
				tvExchangeType.setText(ExchangeType.getExchangeType(JSONHelper
						.getString(jsonObject, "exchangeVoucherType")));
				tvExchanged.setText(JSONHelper.getString(jsonObject,
						"isExchanged").equals("0") ? "未兑换" : "已兑换");
				mExchangeVocherNum = JSONHelper.getString(jsonObject,
						"exchangeVoucherNum");
				if (!TextUtils.isEmpty(mExchangeVocherNum)) {
					tvVoucherNumber.setText(mExchangeVocherNum);
					String userId = JSONHelper.getString(jsonObject, "owner");
					// The payload joins the voucher number and owner with a comma, for example
					// voucher V1 and owner 7 encode "V1,7".
					Bitmap qrCode = Create2DCode(mExchangeVocherNum + "," + userId);
					ivQrcode.setImageBitmap(qrCode);
				}
				// The section is shown even without a voucher number, with the QR image left
				// empty.
				llExchange.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			LogHelper.exportLog(CommonHelper.getCName(new Exception()),
					CommonHelper.getMName(new Exception()), e.getMessage(),
					false);
		} catch (WriterException e) {
			LogHelper.exportLog(CommonHelper.getCName(new Exception()),
					CommonHelper.getMName(new Exception()), e.getMessage(),
					false);
		}
	}
	
	private boolean isShowQr(JSONObject jsonObject) throws JSONException{
		boolean isShow = false;
		// The value is read with get() and parsed from its text, so the string "4" and the number
		// 4 both match; only 4 and 5 return true.
		switch (Integer.parseInt(jsonObject.get("noticeType").toString())) {
		case 4:
			isShow = true;
			break;
		case 5:
			isShow = true;
			break;
		default:
			break;
		}
		return isShow;
	}


	@Override
	protected void initView() {
		setHeader(getStringById(R.string.activity_hader_factory_info_detail),
				true, false, 0, null);
		initcomponent();
		queryDetail();
	}

	private void queryDetail() {
		MyDialog.showProgressDialog(FactoryInfoDetailActivity.this, "",
				getStringById(R.string.progress_loading_data));

		// The launching Intent must carry extras with an "id" string, which is sent as noticeId.
		mBundle = this.getIntent().getExtras();
		Map<String, String> params = new HashMap<String, String>();
		params.put("Username", MyApp.shared.getValueByKey("userName"));
		params.put("Password", MyApp.shared.getValueByKey("password"));
		params.put("noticeId", mBundle.getString("id"));
		mBaseRunnable = new BaseRunnable(FactoryInfoDetailActivity.this,
				mHandler);
		mBaseRunnable.setTargetUrl("getNoticeDetailAction.do");
		mBaseRunnable.setParams(params);
		new Thread(mBaseRunnable).start();
	}

	@Override
	protected void setListener() {
	}

	private Handler mHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case AppConfig.STATUS_RIGHT:
				String str = ((String[]) msg.obj)[1];
				try {
					JSONObject jsonObject = JSONHelper.getJSONObject(str);
					initData(jsonObject);
					MyDialog.dismissProgressDialog();
				} catch (Exception e) {
					MyDialog.dismissProgressDialog();
					LogHelper.exportLog(CommonHelper.getCName(new Exception()),
							CommonHelper.getMName(new Exception()), e
									.getMessage(), false);
				}
				break;
			case AppConfig.STATUS_ERROR9:
				MyDialog.dismissProgressDialog();
				MyDialog.showToast(FactoryInfoDetailActivity.this,
						(String) msg.obj);
				break;
			case AppConfig.STATUS_ERROR1:
			case AppConfig.STATUS_ERROR2:
				MyDialog.dismissProgressDialog();
				MyDialog.showToast(FactoryInfoDetailActivity.this,
						((String[]) msg.obj)[0]);
				break;
			default:
				break;

			}
			return false;
		}
	});

	/**
	 * Encodes str as a 300x300 QR matrix, painting set modules opaque black and the rest opaque
	 * white into a row-major pixel array. Pixel (x, y) sits at y*width + x, so with width 300 the
	 * point (2, 1) is index 302. Width and height are read from the matrix rather than assumed.
	 */
	public Bitmap Create2DCode(String str) throws WriterException {
		BitMatrix matrix = new MultiFormatWriter().encode(str,
				BarcodeFormat.QR_CODE, 300, 300);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (matrix.get(x, y)) {
					pixels[y * width + x] = 0xff000000;
				} else {
					pixels[y * width + x] = 0xffffffff;
				}

			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

}
