/*
 * Shows one stored photo and lets the user delete it. initView takes pictureId from the launching
 * bundle, shows a progress dialog and loads the image into mBitmap on a pooled thread. It then
 * signals mHandler with code 1000 so the bitmap is set on the main thread. The delete button sends
 * the same id through mBaseRunnable; a STATUS_200 reply clears and recycles the bitmap, shows the
 * server message and closes the screen. onDestroy recycles any bitmap still held.
 */
package com.lorritra.mobilephone.wxdew.view.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lorritra.library.application.MyDialog;
import com.lorritra.library.utility.CommonHelper;
import com.lorritra.library.utility.StringHelper;
import com.lorritra.library.utility.ThreadUtils;
import com.lorritra.mobilephone.wxdew.R;
import com.lorritra.mobilephone.wxdew.support.config.AppConfig;
import com.lorritra.mobilephone.wxdew.support.runnable.BaseRunnable;
import com.lorritra.mobilephone.wxdew.view.AppBaseActivity;

import java.util.HashMap;
import java.util.Map;

public class MaintancePhotoActivity extends AppBaseActivity {

    private ImageView ivPhoto;
    private Bundle mBundle = null;
    private Button btnDelete;
    private BaseRunnable mBaseRunnable;
    
    private Bitmap mBitmap;
    /**
     * Stays empty when no bundle arrives, which onClick treats as nothing to delete.
     */
    private String mPictureId = "";

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            MyDialog.dismissProgressDialog();
            switch (msg.what) {
            // Code sent by the loader thread in initView; a null result leaves the view empty, but
            // the dialog still closes.
            case 1000:
            	if (mBitmap != null)
                ivPhoto.setImageBitmap(mBitmap);
                break;
            case AppConfig.STATUS_200:
                if (mBitmap != null) {
                    // The drawable is cleared before recycle so the view no longer refers to the
                    // bitmap being recycled.
                    ivPhoto.setImageDrawable(null);
                    mBitmap.recycle();
                    mBitmap = null;
                }
                // Success and error replies carry the message text at index 0 of a String array.
                MyDialog.showToast(MaintancePhotoActivity.this, ((String[]) msg.obj)[0]);
                finish();
                break;
            case AppConfig.STATUS_ERROR1:
                MyDialog.showToast(MaintancePhotoActivity.this, ((String[]) msg.obj)[0]);
                break;
            default:
                break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_maintance_photo);
    }
    
    @Override
    protected void onDestroy() {
    	// Covers leaving the screen without deleting; after a delete the field is already null and
    	// this is skipped.
    	if (mBitmap != null) {
    		mBitmap.recycle();
    		mBitmap = null;
    	}
    	
    	super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDelete: {
                // Stops the request when no id came in the bundle.
                if (StringHelper.isNullOrEmpty(mPictureId)) {
                    MyDialog.showToast(this, "当前没有要删除的图片。");
                    return;
                }
                
                Map<String, String> params = new HashMap<String, String>();
                params.put("photoId", mPictureId);
                // The one mBaseRunnable built in initView is reused for the delete.
                mBaseRunnable.setParams(params);
                mBaseRunnable.setTargetUrl("delImg.do");
                MyDialog.showProgressDialog(this, "", "正在删除图片……");
                ThreadUtils.getExecutorInstance().execute(mBaseRunnable);
                break;
            }
        }        
    }

    @Override
    protected void initView() {
        setHeader(getStringById(R.string.activity_hader_kswx), true, false, 0, null);
        mBundle = getIntent().getExtras();
        
        ivPhoto = imageViewInit(R.id.ivPhoto);
        btnDelete = buttonInit(R.id.btnDelete);
        
        mBaseRunnable = new BaseRunnable(this, mHandler);

        if (mBundle != null) {
            mPictureId = mBundle.getString("pictureId");
            
            // The image address is the server's base path plus lookimg.do, with pictureId as a
            // query parameter.
            final String url = String.format("%s%s?pictureId=%s", "http://203.0.113.10:8865/is/phone/", "lookimg.do",
            		mPictureId);
            
            MyDialog.showProgressDialog(this, "", "正在加载图片……");
            ThreadUtils.getExecutorInstance().execute(new Runnable()  {

				@Override
				public void run() {
					// Runs off the main thread; the field is written here and read by mHandler
					// once message 1000 arrives.
					mBitmap = CommonHelper.returnBitMap(url);
	                mHandler.sendEmptyMessage(1000);
				}
            	
            });          
        }
    }

    @Override
    protected void setListener() {
        btnDelete.setOnClickListener(this);
    }
}
