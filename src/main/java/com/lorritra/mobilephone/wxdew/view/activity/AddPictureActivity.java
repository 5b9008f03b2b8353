/*
 * Uploads up to five photos for a dispatch number, together with a part type chosen in a spinner.
 * Tapping add in the ImageChooserView opens GetPhotoMenu, and the user's choice returns through
 * onClick(int). That opens the camera or album, and onActivityResult routes each result back to
 * the view by request code. The upload button builds a MultiUploadRunnable for "addImg.do" and
 * runs it on the app's shared executor. The runnable reports through mHandler, which closes the
 * progress dialog, shows the outcome and finishes the screen on success.
 */
package com.lorritra.mobilephone.wxdew.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.lorritra.library.application.MyDialog;
import com.lorritra.library.assist.SpinnerExt;
import com.lorritra.library.view.multimage.ImageChooserView;
import com.lorritra.mobilephone.wxdew.R;
import com.lorritra.mobilephone.wxdew.support.config.AppConfig;
import com.lorritra.mobilephone.wxdew.support.images.GetPhotoMenu;
import com.lorritra.mobilephone.wxdew.support.runnable.MultiUploadRunnable;
import com.lorritra.mobilephone.wxdew.view.AppBaseActivity;
import com.lorritra.mobilephone.wxdew.view.MyApp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddPictureActivity extends AppBaseActivity implements GetPhotoMenu.MenuSelected {

    /**
     * Request codes used to launch pickers and matched in onActivityResult; of these, this class
     * itself launches only Album and Camera.
     */
    public final static int RequestCode_Album = 1;
    public static final int RequestCode_Gallery = 2;
    public static final int RequestCode_Camera = 3;
    public static final int RequestCode_SystemAlbum = 4;

    private Spinner spnType;
    private Button btnUpload;
    private ImageChooserView icv;

    /**
     * Stays empty only when the activity started without extras; each upload otherwise overwrites
     * it with the "dispatchNo" extra, which is null if that key is absent.
     */
    private String mDispatchNo = "";

    private Bundle mBundle;
    private MultiUploadRunnable mMultiUploadRunnable;
    /**
     * Built in a field initializer, so it is tied to the thread that creates the activity and its
     * callback runs on the UI thread. Every message closes the progress dialog first, whatever its
     * status, and unlisted statuses do nothing more.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            MyDialog.dismissProgressDialog();
            switch (msg.what) {
                // This status carries a plain String in obj rather than an array.
                case AppConfig.STATUS_ERROR9:
                    MyDialog.showToast(AddPictureActivity.this, (String)msg.obj);
                    break;
                // Error codes carry {returnMsg, returnData}; the message is shown.
                case AppConfig.STATUS_ERROR3:
                case AppConfig.STATUS_ERROR2:
                case AppConfig.STATUS_ERROR1:
                    MyDialog.showToast(AddPictureActivity.this, ((String[])msg.obj)[0]);
                    break;
                // A successful upload closes the screen after the toast.
                case AppConfig.STATUS_RIGHT:
                    MyDialog.showToast(AddPictureActivity.this, "上传成功");
                    AddPictureActivity.this.finish();
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_add_picture);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnUpload:
                if (mBundle != null) {
                    mDispatchNo = mBundle.getString("dispatchNo");
                }
                // Builds two parallel arrays, one entry per chosen path, and sends every file
                // under the same form field. For example, three photos give three Files and
                // {"file","file","file"}.
                List<String> photoPath = icv.getImagePaths();
                File[] photoFiles = new File[photoPath.size()];
                String[] receiveNames = new String[photoPath.size()];

                int i = 0;
                for (String path : photoPath) {
                    File file = new File(path);
                    photoFiles[i] = file;
                    receiveNames[i] = "file";
                    i++;
                }
                // The check comes after the arrays are built; with no paths they have length 0 and
                // nothing is sent.
                if (photoPath.size() == 0) {
                    MyDialog.showToast(this, "请选择图片");
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("dispatchNo", mDispatchNo);
                // Sends the selected SpinnerExt value, "0" or "1" as set in bindType.
                params.put("nphototype", ((SpinnerExt)spnType.getSelectedItem()).getValue());
                // A fresh runnable is made for each upload, replacing the one from initView or an
                // earlier tap, so no settings carry over between uploads.
                mMultiUploadRunnable = new MultiUploadRunnable(this, mHandler);
                mMultiUploadRunnable.setTargetUrl("addImg.do");
                mMultiUploadRunnable.setParams(params);
                mMultiUploadRunnable.setFile(photoFiles);
                mMultiUploadRunnable.setServerFileName(receiveNames);
                // Only mHandler closes this dialog, once the runnable sends a message.
                MyDialog.showProgressDialog(this, "", "正在添加文件……");
                MyApp.getExecutorServiceInstance().execute(mMultiUploadRunnable);
                break;
        }
    }

    /**
     * Unmatched request codes fall through to the base class so its own results still work.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCode_Album) {
            icv.doAlbumResult(requestCode, resultCode, data);
        } else if (requestCode == RequestCode_SystemAlbum) {
            icv.doSystemAlbumResult(requestCode, resultCode, data);
        } else if (requestCode == RequestCode_Camera) {
            icv.doCameraResult(requestCode, resultCode, data);
        } else if (requestCode == RequestCode_Gallery) {
            icv.doGalleryResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Callback from GetPhotoMenu with the id of the tapped menu entry; other ids are ignored.
     */
    @Override
    public void onClick(int whichButton) {
        switch (whichButton) {
            case R.id.tvCamera:
                icv.openCamera(this, RequestCode_Camera);
                break;
            case R.id.tvAlbum:
                icv.openAlbum(this, RequestCode_Album, false, true);
                break;
        }
    }

    @Override
    protected void initView() {
        setHeader(getStringById(R.string.activity_hader_kswx), true, false, 0, null);
        // Extras may be null when the activity is started without them; onClick checks before
        // reading.
        mBundle = getIntent().getExtras();
        spnType = spinnerInit(R.id.spnType);
        btnUpload = buttonInit(R.id.btnUpload);
        icv = (ImageChooserView) findViewById(R.id.icv);
        icv.setImageMaxCount(5);
        icv.setImageAddEnabled(true);
        icv.setImageDeleteEnabled(true);
        icv.setOnImageAddActionListener(new ImageChooserView.OnImageAddActionListener() {
            @Override
            public void onImageAddAction() {
                // This activity is passed as both the host and the MenuSelected listener, so the
                // menu choice comes back to onClick(int).
                GetPhotoMenu.showMenu(AddPictureActivity.this, AddPictureActivity.this, null);
            }
        });
        bindType();
        // Replaced before use, since onClick makes its own runnable.
        mMultiUploadRunnable = new MultiUploadRunnable(this, mHandler);
    }

    @Override
    protected void setListener() {
        // Only the upload button is wired to onClick(View), which handles only btnUpload.
        btnUpload.setOnClickListener(this);
    }

    /**
     * Fills the type spinner with two value–label pairs. ArrayAdapter shows each item through its
     * toString.
     */
    private void bindType() {
        List<SpinnerExt> dataList = new ArrayList<>();
        dataList.add(new SpinnerExt("0", "新件"));
        dataList.add(new SpinnerExt("1", "旧件"));

        ArrayAdapter<SpinnerExt> adapter = new ArrayAdapter<>(this, R.layout.lorritra_list_item_single_line, dataList);
        spnType.setAdapter(adapter);
    }

}
