/*
 * Shows and edits the user's warranty card in one form: it loads the saved card from the server,
 * fills the fields, and then posts the edited fields plus at most one picked photo back as a
 * multipart upload. Both network calls run on the app executor and report back through mHandler,
 * which routes each result by message code to showInfo, a toast or finish. The province, city and
 * county spinners cascade through two selection listeners. Those listeners read the mProvince,
 * mCity and mArea values that showInfo stores, so a loaded card's saved area is selected one level
 * at a time as each list is bound.
 */
package com.lorritra.mobilephone.wxdew.view.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorritra.library.application.MyDialog;
import com.lorritra.library.assist.SpinnerExt;
import com.lorritra.library.utility.CommonHelper;
import com.lorritra.library.utility.DateTimeHelper;
import com.lorritra.library.utility.JSONHelper;
import com.lorritra.library.utility.NumberHelper;
import com.lorritra.library.utility.RegexHelper;
import com.lorritra.library.utility.StringHelper;
import com.lorritra.library.view.multimage.ImageChooserView;
import com.lorritra.mobilephone.wxdew.R;
import com.lorritra.mobilephone.wxdew.database.service.B_Country;
import com.lorritra.mobilephone.wxdew.support.config.AppConfig;
import com.lorritra.mobilephone.wxdew.support.images.GetPhotoMenu;
import com.lorritra.mobilephone.wxdew.support.runnable.BaseRunnable;
import com.lorritra.mobilephone.wxdew.support.runnable.MultiUploadRunnable;
import com.lorritra.mobilephone.wxdew.view.AppBaseActivity;
import com.lorritra.mobilephone.wxdew.view.MyApp;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class EcardActivity extends AppBaseActivity implements GetPhotoMenu.MenuSelected {
    /**
     * Keys shared by the load response and the update request; KEY_CODE is not read anywhere in
     * this class.
     */
    private static final String KEY_LOGINAME = "loginName";
    private static final String KEY_REALNAME = "realName";
    private static final String KEY_PURCHASEDATE = "purchaseDate";
    private static final String KEY_WCPLIST = "wcpList";
    private static final String KEY_WARRANTYCARDNO = "warrantyCardNo";
    private static final String KEY_VEHICLEBRAND = "vehicleBrand";
    private static final String KEY_ENGINENO = "engineNo";
    private static final String KEY_PROVINCE = "province";
    private static final String KEY_CITY = "city";
    private static final String KEY_AREA = "area";
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_ADDR = "addr";
    private static final String KEY_CODE = "code";
    private static final String KEY_STATUS = "status";

    private Spinner spnProvince, spnCity, spnCounty;
    private ImageChooserView icv;
    private EditText etRealName, etBuyDate, etEngineNo, etPhoneNo, etDetailAddress, etCarBrand;
    private TextView tvECardNo, tvStatus;
    private Button btnConfirm;
    /**
     * Value of the prompt entry in each area spinner. A selected item with this value means
     * nothing has been chosen yet.
     */
    private String spinnerPromptIndex = "index";
    /**
     * Area codes from the loaded card, kept so the cascading listeners can select them again after
     * each child list is bound; they stay empty until showInfo runs.
     */
    private String mProvince = "";
    private String mCity = "";
    private String mArea = "";
    private LinearLayout llImage, llShowPic;
    private ImageView ivPic;
    /**
     * Picture fetched by showUploadPic and delivered through message 1000; it is kept here so
     * onDestroy can recycle it.
     */
    private Bitmap bmp;

    private BaseRunnable mBaseRunnable;
    private MultiUploadRunnable mMultiUploadRunnable;

    /**
     * Request codes passed when the photo picker is started, and matched again in onActivityResult
     * to route each result to the matching ImageChooserView handler.
     */
    public final static int RequestCode_Album = 1;
    public final static int RequestCode_Gallery = 2;
    public final static int RequestCode_Camera = 3;
    public final static int RequestCode_SystemAlbum = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_ecard);
    }

    @Override
    protected void onDestroy() {
        // The bitmap is only set once a picture has loaded, so it can be null here; the isRecycled
        // check avoids recycling it twice.
        if (null != bmp && !bmp.isRecycled()) {
            bmp.recycle();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The confirm button submits the form; tapping the date field opens a picker that writes
        // its choice back through dateSetListener.
        switch (v.getId()) {
            case R.id.btnConfirm:
                updateECardInfo();
                break;
            case R.id.etBuyDate:
                MyDialog.showDatePickerDialog(this, dateSetListener).show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView() {
        setHeader(getStringById(R.string.activity_hader_ecard), true, false, 0, null);
        etRealName = editTextInit(R.id.etRealName);
        etBuyDate = editTextInit(R.id.etBuyDate);
        etEngineNo = editTextInit(R.id.etEngineNo);
        etPhoneNo = editTextInit(R.id.etPhoneNo);
        etDetailAddress = editTextInit(R.id.etDetailAddress);
        etCarBrand = editTextInit(R.id.etCarBrand);
        tvECardNo = textViewInit(R.id.tvECardNo);
        tvStatus = textViewInit(R.id.tvStatus);
        llImage = linearLayoutInit(R.id.llImage);
        llShowPic = linearLayoutInit(R.id.ll12);
        ivPic = imageViewInit(R.id.ivPic);
        icv = (ImageChooserView) findViewById(R.id.icv);
        // Limits the chooser to one image, so an update sends at most one photo file.
        icv.setImageMaxCount(1);
        icv.setImageAddEnabled(true);
        icv.setImageDeleteEnabled(true);
        icv.setOnImageAddActionListener(new ImageChooserView.OnImageAddActionListener() {
            @Override
            public void onImageAddAction() {
                // Opens the camera/album menu; the choice comes back through onClick(int).
                GetPhotoMenu.showMenu(EcardActivity.this, EcardActivity.this, null);
            }
        });
        spnProvince = spinnerInit(R.id.spnProvince);
        spnCity = spinnerInit(R.id.spnCity);
        spnCounty = spinnerInit(R.id.spnCounty);
        btnConfirm = buttonInit(R.id.btnConfirm);
        //设置默认时间为当前时间
        etBuyDate.setText(DateTimeHelper.formatDate("yyyy-MM-dd", new Date()));

        mBaseRunnable = new BaseRunnable(this, this.mHandler);

        // Binds the top level using parent code "0". Selecting an item later triggers
        // SpinnerProvinceItemSelectedListener, which fills the city list.
        bindArea(spnProvince, "0", spinnerPromptIndex, getStringById(R.string.java_select_province));
        // Must run after mBaseRunnable is created on the line above, because it reuses that
        // runnable.
        getECardInfo();
    }

    @Override
    protected void setListener() {
        // Only province and city get listeners, because the county is the last level and nothing
        // depends on it.
        spnCity.setOnItemSelectedListener(new SpinnerCityItemSelectedListener());
        spnProvince.setOnItemSelectedListener(new SpinnerProvinceItemSelectedListener());
        btnConfirm.setOnClickListener(this);
        etBuyDate.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands each picker result to the chooser method for its source, so the new image path
        // shows up in icv.getImagePaths(); any other request code goes to the base class.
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
     * Requests the current user's card. The reply arrives in mHandler as STATUS_200 and is then
     * shown by showInfo. The progress dialog opened here is closed later by showInfo or
     * showUploadPic.
     */
    private void getECardInfo() {
        Map<String, String> params = new HashMap<>();
        params.put(KEY_LOGINAME, MyApp.shared.getValueByKey("userName"));
        mBaseRunnable.setParams(params);
        mBaseRunnable.setTargetUrl("toUpdWarrantyCardByAppAction.do");
        MyDialog.showProgressDialog(this, "", getStringById(R.string.progress_loading));
        MyApp.getExecutorServiceInstance().execute(mBaseRunnable);
    }

    /**
     * Fills the form from the JSON response and stores the province, city and area codes for the
     * cascading spinners. Selecting the saved province fires the province listener, which goes on
     * to select the city and then the county. The status decides the final state: 0 just closes
     * the dialog, while 1 to 3 show any uploaded picture and a matching status text. Status 2 also
     * locks every input and hides the photo picker and confirm button.
     */
    private void showInfo(String result) {
        JSONObject json = JSONHelper.getJSONObject(result);
        int status = NumberHelper.toInt(JSONHelper.getString(json, KEY_STATUS));
        String realName = JSONHelper.getString(json, KEY_REALNAME);
        String purchaseDate = JSONHelper.getString(json, KEY_PURCHASEDATE);
        String engineNo = JSONHelper.getString(json, KEY_ENGINENO);
        String mobile = JSONHelper.getString(json, KEY_MOBILE);
        mProvince = JSONHelper.getString(json, KEY_PROVINCE);
        mCity = JSONHelper.getString(json, KEY_CITY);
        mArea = JSONHelper.getString(json, KEY_AREA);
        String warrantyCardNo = JSONHelper.getString(json, KEY_WARRANTYCARDNO);
        String addr = JSONHelper.getString(json, KEY_ADDR);
        String vehicleBrand = JSONHelper.getString(json, KEY_VEHICLEBRAND);
        // The wcpList value holds the picture code list as a string, and showUploadPic strips its
        // brackets.
        String code = JSONHelper.getString(json, KEY_WCPLIST);

        etRealName.setText(realName);
        etBuyDate.setText(purchaseDate);
        etEngineNo.setText(engineNo);
        etDetailAddress.setText(addr);
        etPhoneNo.setText(mobile);
        etCarBrand.setText(vehicleBrand);
        tvECardNo.setText(warrantyCardNo);

        if (!StringHelper.isNullOrEmpty(mProvince)) {
            // getPosition returns 0 when nothing matches, so an unknown code leaves the prompt
            // selected.
            spnProvince.setSelection(getPosition(mProvince, "0"));
        }

        switch (status) {
            case 0:
                tvStatus.setText("");
                MyDialog.dismissProgressDialog();
                break;
            case 1:
                showUploadPic(code);
                tvStatus.setText("未审批");
                break;
            case 2:
                showUploadPic(code);
                etRealName.setEnabled(false);
                etBuyDate.setEnabled(false);
                etEngineNo.setEnabled(false);
                etDetailAddress.setEnabled(false);
                etPhoneNo.setEnabled(false);
                etCarBrand.setEnabled(false);
                spnProvince.setEnabled(false);
                spnCity.setEnabled(false);
                spnCounty.setEnabled(false);
                llImage.setVisibility(View.GONE);
                tvStatus.setText("审批成功");
                btnConfirm.setVisibility(View.GONE);
                break;
            case 3:
                showUploadPic(code);
                tvStatus.setText("审批未通过");
                break;
            default:
                break;
        }
    }

    private void showUploadPic(final String code) {
        // An empty list comes back as the text "[]", which means there is no picture to load.
        if (!StringHelper.isNullOrEmpty(code) && !code.equals("[]")) {
            llShowPic.setVisibility(View.VISIBLE);
            // The substring removes two characters from each end to get the bare code, so a value
            // such as ["ab12"] becomes ab12. It needs a single quoted element to work.
            final String imageUrl = "http://203.0.113.10:8865/is/phone/genWarrantyCardPictureAction.do?code=" + code.substring(2, code.length() - 2);
            // Downloads the picture off the main thread and returns it as message 1000, where the
            // handler sets the image and closes the progress dialog.
            MyApp.getExecutorServiceInstance().execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bmp = CommonHelper.returnBitMap(imageUrl);
                    Message msg = new Message();
                    msg.what = 1000;
                    msg.obj = bmp;
                    mHandler.sendMessage(msg);
                }
            });
        } else {
            // With no picture to fetch, nothing else will close the loading dialog, so it is
            // closed here.
            MyDialog.dismissProgressDialog();
        }
    }

    /**
     * Checks the inputs in order and stops at the first failure with a toast. The order is: name
     * present, valid phone, purchase date not in the future and not more than five years back, car
     * brand present, and a photo either already on the server or newly picked. It then builds the
     * parameters and starts the multipart upload.
     */
    private void updateECardInfo() {
        if (StringHelper.isNullOrEmpty(etRealName.getText().toString())) {
            MyDialog.showToast(this, getString(R.string.toast_please_input_user_name));
        } else if (!RegexHelper.isValidPhoneNO(etPhoneNo.getText().toString())) {
            MyDialog.showToast(this, getString(R.string.toast_please_input_right_phone));
        } else {
            // Removing the dashes turns the yyyy-MM-dd field into a yyyyMMdd number. Such numbers
            // order the same way as the dates, so plain long comparison works against today and
            // five years back.
            long selectDate = NumberHelper.toLong(etBuyDate.getText().toString().trim().replace("-", ""));

            long currentDate = NumberHelper.toLong(DateTimeHelper.formatDate("yyyyMMdd", new Date()));
            if (selectDate > currentDate) {
                MyDialog.showToast(this, getString(R.string.toast_buy_date_cannot_greatthan_current_date));
            } else {

                long fiveYearAgoDate = NumberHelper.toLong(DateTimeHelper.formatDate("yyyyMMdd", DateTimeHelper.addYear2Date(-5, new Date())));
                if (selectDate < fiveYearAgoDate) {
                    MyDialog.showToast(this, getString(R.string.toast_buy_date_cannot_lessthan_five_years));
                } else if (!StringHelper.isNullOrEmpty(etCarBrand.getText().toString())) {
                    List<String> photoPaths = icv.getImagePaths();
                    File[] photoFiles = new File[photoPaths.size()];
                    String[] receiveNames = new String[photoPaths.size()];
                    int i = 0;
                    for (String path : photoPaths) {
                        File file = new File(path);
                        photoFiles[i] = file;
                        // Every file is sent under the same form field name; with the chooser
                        // capped at one image there is only one.
                        receiveNames[i] = "file1";
                        i++;
                    }

                    // A visible llShowPic means the server already has a picture, so submitting
                    // without a new one is allowed.
                    if (llShowPic.getVisibility() != View.VISIBLE && photoPaths.size() == 0) {
                        MyDialog.showToast(this, "请选择图片");
                        return;
                    }
                    Map<String, String> params = new HashMap<String, String>();
                    params.put(KEY_LOGINAME, MyApp.shared.getValueByKey("userName"));
                    params.put(KEY_REALNAME, etRealName.getText().toString().trim());
                    params.put(KEY_PURCHASEDATE, etBuyDate.getText().toString().trim());
                    params.put(KEY_VEHICLEBRAND, etCarBrand.getText().toString().trim());
                    params.put(KEY_ENGINENO, etEngineNo.getText().toString().trim());
                    // Each area level defaults to "0" when its spinner has no selection or still
                    // shows the prompt entry.
                    String province = "0";
                    if (this.spnProvince.getSelectedItem() != null
                            && !((SpinnerExt) this.spnProvince.getSelectedItem()).getValue()
                                    .equals(spinnerPromptIndex)) {
                        province = ((SpinnerExt) this.spnProvince.getSelectedItem()).getValue();
                    }
                    params.put(KEY_PROVINCE, province);
                    String city = "0";
                    if (this.spnCity.getSelectedItem() != null
                            && !((SpinnerExt) this.spnCity.getSelectedItem()).getValue().equals(spinnerPromptIndex)) {
                        city = ((SpinnerExt) this.spnCity.getSelectedItem()).getValue();
                    }
                    params.put(KEY_CITY, city);
                    String area = "0";
                    if (this.spnCounty.getSelectedItem() != null
                            && !((SpinnerExt) this.spnCounty.getSelectedItem()).getValue().equals(spinnerPromptIndex)) {
                        area = ((SpinnerExt) this.spnCounty.getSelectedItem()).getValue();
                    }
                    params.put(KEY_AREA, area);
                    params.put(KEY_ADDR, etDetailAddress.getText().toString().trim());
                    params.put(KEY_MOBILE, etPhoneNo.getText().toString().trim());
                    // A new upload runnable is built for each submit instead of reusing one. Its
                    // result returns to mHandler as STATUS_RIGHT on success or as one of the error
                    // codes.
                    mMultiUploadRunnable = new MultiUploadRunnable(this, mHandler);
                    mMultiUploadRunnable.setTargetUrl("updWarrantyCardByAppAction.do");
                    mMultiUploadRunnable.setParams(params);
                    mMultiUploadRunnable.setFile(photoFiles);
                    mMultiUploadRunnable.setServerFileName(receiveNames);
                    MyDialog.showProgressDialog(this, "", getStringById(R.string.progress_modifying));
                    MyApp.getExecutorServiceInstance().execute(mMultiUploadRunnable);
                } else {
                    MyDialog.showToast(this, getString(R.string.toast_please_input_car_brand));
                }
            }
        }
    }

    /**
     * Runs on the main thread and handles results from the load, update and picture threads.
     * STATUS_200 carries a String[] whose index 1 is the response body, and the listed failure
     * codes carry a String[] whose index 0 is the message shown. Returning false lets the
     * Handler's own handleMessage run afterwards.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case AppConfig.STATUS_RIGHT:
                    MyDialog.dismissProgressDialog();
                    MyDialog.showToast(EcardActivity.this, "更新成功");
                    finish();
                    break;
                case AppConfig.STATUS_ERROR9:
                case AppConfig.STATUS_ERROR1:
                    MyDialog.dismissProgressDialog();
                    break;
                case AppConfig.STATUS_200:
                    String[] obj = (String[]) msg.obj;
                    showInfo(obj[1]);
                    break;
                case AppConfig.STATUS_100:
                case AppConfig.STATUS_101:
                case AppConfig.STATUS_102:
                case AppConfig.STATUS_104:
                case AppConfig.STATUS_105:
                case AppConfig.STATUS_106:
                case AppConfig.STATUS_108:
                    String[] failMsg = (String[]) msg.obj;
                    MyDialog.showToast(EcardActivity.this, failMsg[0]);
                    MyDialog.dismissProgressDialog();
                    break;
                // Stores the downloaded picture in the field so onDestroy can recycle it.
                case 1000://加载图片
                    bmp = (Bitmap) msg.obj;
                    ivPic.setImageBitmap(bmp);
                    MyDialog.dismissProgressDialog();
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * When a real city is picked, shows and binds that city's counties, and selects the saved
     * county if this is the saved city. Choosing the prompt hides the county spinner and resets it
     * to the first entry.
     */
    private class SpinnerCityItemSelectedListener implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            String pID = ((SpinnerExt) parent.getSelectedItem()).getValue();
            if (!pID.equalsIgnoreCase(spinnerPromptIndex)) {
                spnCounty.setVisibility(View.VISIBLE);
                bindArea(spnCounty, pID, spinnerPromptIndex, getStringById(R.string.java_select_county));
                // The saved county is selected only while the chosen city still matches the loaded
                // one, so a manual change of city leaves the county on its prompt.
                if (mCity.equalsIgnoreCase(pID) //bind edit value
                        && !mArea.equalsIgnoreCase(spinnerPromptIndex)) {
                    spnCounty.setSelection(getPosition(mArea, mCity), true);
                }
            } else {
                spnCounty.setVisibility(View.INVISIBLE);
                spnCounty.setSelection(0);
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * The same cascade one level up: a real province binds its cities and selects the saved city
     * if it matches. The prompt hides and resets both lower spinners, so no stale county is left
     * visible.
     */
    private class SpinnerProvinceItemSelectedListener implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            String pID = ((SpinnerExt) parent.getSelectedItem()).getValue();
            if (!pID.equalsIgnoreCase(spinnerPromptIndex)) {
                spnCity.setVisibility(View.VISIBLE);
                bindArea(spnCity, pID, spinnerPromptIndex, getStringById(R.string.java_select_city));
                if (mProvince.equalsIgnoreCase(pID) //bind edit value
                        && !mCity.equalsIgnoreCase(spinnerPromptIndex)) {
                    spnCity.setSelection(getPosition(mCity, mProvince), true);
                }

            } else {
                spnCity.setVisibility(View.INVISIBLE);
                spnCity.setSelection(0);
                spnCounty.setVisibility(View.INVISIBLE);
                spnCounty.setSelection(0);
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    @Override
    public void onClick(int whichButton) {
        switch (whichButton) {
            case R.id.tvCamera:
                icv.openCamera(EcardActivity.this, RequestCode_Camera);
                break;
            case R.id.tvAlbum:
                icv.openSystemAlbum(EcardActivity.this, RequestCode_SystemAlbum);
                break;
            default:
                break;
        }
    }

    /**
     * Finds the spinner index of selectedValue among the children of parentID. It loads the
     * children, sorts them with ChinaAlphabetComparator, and returns the match index plus one to
     * skip the leading entry. It returns 0 if parentID is the prompt value, there are no children,
     * or nothing matches. For example, a match at sorted index 2 gives position 3.
     */
    private int getPosition(String selectedValue, String parentID) {
        int position = 0;
        ArrayList<SpinnerExt> itemList = new ArrayList<SpinnerExt>();
        if (!parentID.equalsIgnoreCase(spinnerPromptIndex)) {
            String[][] dataList = B_Country.getAreaList(EcardActivity.this, parentID);
            if (dataList != null && dataList.length > 0) {
                for (String[] data : dataList) {
                    itemList.add(new SpinnerExt(data[0], data[1]));
                }
            } else {
                return position;
            }

            ArrayAdapter<SpinnerExt> adapter = new ArrayAdapter<SpinnerExt>(EcardActivity.this,
                    R.layout.lorritra_list_item_single_line, itemList);
            // Sorting through the adapter reorders itemList itself, because the adapter holds that
            // list. The loop below therefore searches in sorted order.
            adapter.sort(new AppBaseActivity.ChinaAlphabetComparator());
            for (int i = 0; i < itemList.size(); i++) {
                if (selectedValue.equalsIgnoreCase(itemList.get(i).getValue())) {
                    position = i + 1;
                    break;
                }
            }
        }
        return position;
    }

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        // monthOfYear starts at zero, so one is added, and both parts are padded to two digits.
        // Month index 2 becomes "03" and day 7 becomes "07", which keeps the yyyy-MM-dd shape that
        // updateECardInfo turns into a number.
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            String month = "";
            String day = "";
            if (String.valueOf(monthOfYear + 1).length() == 1) {
                month = "0" + (monthOfYear + 1);
            } else {
                month = (monthOfYear + 1) + "";
            }

            if (String.valueOf(dayOfMonth).length() == 1) {
                day = "0" + dayOfMonth;
            } else {
                day = dayOfMonth + "";
            }

            etBuyDate.setText(new StringBuilder().append(year).append("-").append(month).append("-").append(day).toString());
        }
    };
}
