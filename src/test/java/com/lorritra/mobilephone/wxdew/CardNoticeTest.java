/*
 * Exercises the warranty card, notice, claim, scanner and history screens end to end. Each test
 * logs in with loggedInAs, opens a screen (often through openFromHome), works its widgets directly
 * and waits with waitUntil for the server's replies. The helpers share one pattern: dialogs are
 * reached through ShadowDialog.getLatestDialog, and activities started for a result are answered
 * through the shadow's receiveResult. openCard depends on MyApp.shared keeping userName within a
 * test, so its first call logs in and goes through the home grid while later calls use a plain
 * intent.
 */
package com.lorritra.mobilephone.wxdew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.activity.CaptureActivity;
import com.google.zxing.common.HybridBinarizer;
import com.lorritra.library.assist.SpinnerExt;
import com.lorritra.library.view.multimage.ImageChooserView;
import com.lorritra.mobilephone.wxdew.database.dao.D_History;
import com.lorritra.mobilephone.wxdew.database.model.M_History;
import com.lorritra.mobilephone.wxdew.view.MyApp;
import com.lorritra.mobilephone.wxdew.view.activity.ClaimActivity;
import com.lorritra.mobilephone.wxdew.view.activity.EcardActivity;
import com.lorritra.mobilephone.wxdew.view.activity.FactoryInfoActivity;
import com.lorritra.mobilephone.wxdew.view.activity.FactoryInfoDetailActivity;
import com.lorritra.mobilephone.wxdew.view.fragment.HistoryFragment;
import com.lorritra.mobilephone.wxdew.view.fragment.ScanFragment;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Warranty card, notices, claim, scanner and search history, through the screens and the stand-in. */
public class CardNoticeTest extends AppTest {

    @Test
    public void consumerSubmitsTheCardWhichShowsPendingThenLockedWhenApproved() throws Exception {
        EcardActivity card = openCard();
        // A user with no stored card yet shows an empty status.
        assertEquals("", text(card, R.id.tvStatus));
        // Thirty days back lies inside the accepted purchase range.
        fillCard(card, "E1000001", "13800000001", daysAgo(30));
        // Each select waits for its spinner to become visible, which happens once the level above
        // has loaded its areas, so province, city and county must be chosen in this order.
        select(card, R.id.spnProvince, "北京市");
        select(card, R.id.spnCity, "北京城区");
        select(card, R.id.spnCounty, "海淀区");
        pickPhoto(card);
        card.findViewById(R.id.btnConfirm).performClick();
        // The screen finishing is the sign that the update succeeded; the toast is checked only
        // after that.
        waitUntil(card::isFinishing);
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());

        // opened again: the stored card, pending, with its areas and picture
        card = openCard();
        // A drawable on ivPic shows that the reopened card came back with its picture.
        assertNotNull(((ImageView) card.findViewById(R.id.ivPic)).getDrawable());
        assertEquals("未审批", text(card, R.id.tvStatus));
        assertEquals("BX000001", text(card, R.id.tvECardNo));
        assertEquals("张三 E1000001 13800000001 解放", text(card, R.id.etRealName) + " " + text(card, R.id.etEngineNo)
                + " " + text(card, R.id.etPhoneNo) + " " + text(card, R.id.etCarBrand));
        // The county spinner holds SpinnerExt items, so the stored area code is read from the
        // selected item's value rather than its text.
        assertEquals("110108", ((SpinnerExt) ((Spinner) card.findViewById(R.id.spnCounty)).getSelectedItem()).getValue());
        // server.requests is searched by action name, so it records each action the app called.
        assertTrue(server.requests.contains("genWarrantyCardPictureAction.do"));

        // review(user, status) changes the card's state on the server; status 3 and then 2 produce
        // the refused and the approved text on the next open.
        server.cards.review("consumer", 3);
        assertEquals("审批未通过", text(openCard(), R.id.tvStatus));
        server.cards.review("consumer", 2);
        card = openCard();
        assertEquals("审批成功", text(card, R.id.tvStatus));
        // An approved card is read-only: the confirm button is hidden and both the text fields and
        // the spinners are disabled.
        assertEquals(View.GONE, card.findViewById(R.id.btnConfirm).getVisibility());
        assertFalse(card.findViewById(R.id.etRealName).isEnabled());
        assertFalse(card.findViewById(R.id.spnProvince).isEnabled());
    }

    @Test
    public void cardWithAnotherUsersEngineShowsTheRefusal() throws Exception {
        EcardActivity card = openCard();
        // E2000001 belongs to another user on the server, so the server refuses the update and the
        // screen stays open.
        fillCard(card, "E2000001", "13800000001", daysAgo(1));
        pickPhoto(card);
        card.findViewById(R.id.btnConfirm).performClick();
        // The refusal arrives as a toast after the request completes, hence the wait instead of an
        // immediate assert.
        waitUntil(() -> "发动机号不属于该用户".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(card.isFinishing());
    }

    @Test
    public void cardRefusesAWrongPhoneAFutureDateAndADateOverFiveYearsBackWithoutSending() throws Exception {
        EcardActivity card = openCard();
        // A 10-digit number fails the phone check. The next attempt has 11 digits but starts with
        // 2 and fails as well, so the check looks at the leading digit too.
        fillCard(card, "", "1380000000", daysAgo(0));
        card.findViewById(R.id.btnConfirm).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        fillCard(card, "", "23800000001", daysAgo(0));
        card.findViewById(R.id.btnConfirm).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        fillCard(card, "", "13800000001", daysAgo(-1));
        card.findViewById(R.id.btnConfirm).performClick();
        assertEquals("购买日期不能晚于当前日期", ShadowToast.getTextOfLatestToast());
        // Five years and one day back is one day past the lower limit.
        Calendar date = Calendar.getInstance();
        date.add(Calendar.YEAR, -5);
        date.add(Calendar.DAY_OF_MONTH, -1);
        fillCard(card, "", "13800000001", date);
        card.findViewById(R.id.btnConfirm).performClick();
        assertEquals("购买日期不能早于五年前", ShadowToast.getTextOfLatestToast());
        // exactly five years back passes the date checks and stops at the missing photo
        date.add(Calendar.DAY_OF_MONTH, 1);
        fillCard(card, "", "13800000001", date);
        card.findViewById(R.id.btnConfirm).performClick();
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        // the album left without a pick adds none
        ((ImageChooserView) card.findViewById(R.id.icv)).performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvAlbum).performClick();
        // RESULT_CANCELED with a null intent is what leaving the picker without a choice returns.
        shadowOf(card).receiveResult(shadowOf(card).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(0, ((ImageChooserView) card.findViewById(R.id.icv)).getImageCount());
        // None of the refused attempts reached the update action on the server.
        assertFalse(server.requests.contains("updWarrantyCardByAppAction.do"));
    }

    @Test
    public void noticesListUnreadInLightRedAndTheVoucherNoticeShowsItsQrCode() throws Exception {
        loggedInAs("consumer", "0");
        ActivityController<FactoryInfoActivity> controller = Robolectric.buildActivity(FactoryInfoActivity.class,
                openFromHome("信息公告")).setup();
        FactoryInfoActivity list = controller.get();
        ListView lv = list.findViewById(R.id.lvInfo);
        // The adapter is set only once the list reply has arrived.
        waitUntil(() -> lv.getAdapter() != null);
        // The server holds three notices for this user.
        assertEquals(3, lv.getAdapter().getCount());
        int lightRed = list.getResources().getColor(R.color.c_lightred);
        // Row 2 is the unread voucher notice, and unread titles are drawn in c_lightred.
        View row = lv.getAdapter().getView(2, null, lv);
        assertEquals("注册送兑换券", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(lightRed, ((TextView) row.findViewById(R.id.tvTitle)).getCurrentTextColor());

        row.performClick();
        // The row's click starts the detail screen and passes the notice id as a string extra.
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals("3", open.getStringExtra("id"));
        FactoryInfoDetailActivity detail = Robolectric.buildActivity(FactoryInfoDetailActivity.class, open).setup().get();
        // ll6 is the voucher block; it turns visible once the detail reply shows that the notice
        // has a voucher.
        waitUntil(() -> detail.findViewById(R.id.ll6).getVisibility() == View.VISIBLE);
        assertEquals("注册送兑换券 兑奖券 注册送兑换券 未兑换 EV20261203001", text(detail, R.id.tv0) + " "
                + text(detail, R.id.tv2) + " " + text(detail, R.id.tv3) + " " + text(detail, R.id.tv4) + " "
                + text(detail, R.id.tv5));
        // The QR bitmap is decoded with ZXing from its ARGB pixels. PURE_BARCODE tells the reader
        // that the image holds nothing but the code.
        Bitmap qr = ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.ivQrcode)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // The code holds the voucher number and the user name, separated by a comma.
        assertEquals("EV20261203001,consumer", new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
                java.util.Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText());

        // back on the list: the notice is read now
        int served = server.requests.size();
        // Pausing and then resuming the list makes it reload, as it does on return from the detail
        // screen.
        controller.pause().resume();
        // The title colour leaving c_lightred shows that opening the detail marked the notice read
        // on the server.
        waitUntil(() -> server.requests.size() > served && lv.getAdapter().getCount() == 3
                && ((TextView) lv.getAdapter().getView(2, null, lv).findViewById(R.id.tvTitle)).getCurrentTextColor() != lightRed);

        // a plain notice has no voucher block
        Intent plain = new Intent(list, FactoryInfoDetailActivity.class).putExtra("id", "2");
        FactoryInfoDetailActivity other = Robolectric.buildActivity(FactoryInfoDetailActivity.class, plain).setup().get();
        // Text in tv2 shows that the reply arrived; ll6 then stays GONE for a notice without a
        // voucher.
        waitUntil(() -> text(other, R.id.tv2).length() > 0);
        assertEquals("管理员推送", text(other, R.id.tv2));
        assertEquals(View.GONE, other.findViewById(R.id.ll6).getVisibility());
    }

    @Test
    public void claimOpensTheScannerInVoucherInfoMode() {
        loggedInAs("station", "3");
        ClaimActivity claim = Robolectric.buildActivity(ClaimActivity.class, openFromHome("索赔业务")).setup().get();
        GridView gv = claim.findViewById(R.id.gvMenu);
        // The first item of the claim screen's own grid opens the scanner for a result.
        TextView item = gv.getAdapter().getView(0, null, gv).findViewById(R.id.tvMenuItem);
        assertEquals("兑换功能", item.getText().toString());
        item.performClick();
        ShadowActivity.IntentForResult scan = shadowOf(claim).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The claim screen starts the scan with request code 0, operate_type 65 and scan_mode 0.
        assertEquals(0, scan.requestCode);
        assertEquals("65/0", scan.intent.getStringExtra("operate_type") + "/" + scan.intent.getStringExtra("scan_mode"));
    }

    @Test
    public void scanFragmentPutsTheScannedCodeInItsField() {
        // ScanFragment copies the engineNo extra from its host's intent onto the scanner intent,
        // as the assertion below checks.
        Intent hostIntent = new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class)
                .putExtra("engineNo", "E1000001");
        // host places the fragment in a bare FragmentActivity, so the fragment is tested on its
        // own.
        FragmentActivity host = host(hostIntent, new ScanFragment());
        host.findViewById(R.id.btnScan).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(host).getNextStartedActivityForResult();
        assertEquals("4/0/E1000001", scan.intent.getStringExtra("operate_type") + "/"
                + scan.intent.getStringExtra("scan_mode") + "/" + scan.intent.getStringExtra("engineNo"));

        // the scanner stand-in: the code is typed and returned
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        ((EditText) capture.findViewById(CaptureActivity.ID_CODE)).setText("E2000002");
        // CaptureActivity takes the code from its ID_CODE field; the OK tap sets RESULT_OK with a
        // result intent holding it.
        capture.findViewById(CaptureActivity.ID_OK).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        // Answering with the scan request's intent routes the result to the fragment that started
        // the scan, which puts the code into etIdcode.
        shadowOf(host).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        assertEquals("E2000002", ((EditText) host.findViewById(R.id.etIdcode)).getText().toString());
    }

    @Test
    public void historyListsTheUsersCodesAndTimesAndClearsThem() {
        loggedInAs("consumer", "0");
        // D_History writes straight to the app database, so the rows exist before the fragment
        // queries them.
        D_History dao = new D_History(RuntimeEnvironment.getApplication());
        dao.insert(history("E1000001", "consumer", "2026-12-01 10:00"));
        dao.insert(history("6CT-260", "consumer", "2026-12-02 11:30"));
        dao.insert(history("E2000001", "group", "2026-12-03 09:00"));
        FragmentActivity host = host(new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class),
                new HistoryFragment());
        ListView lv = host.findViewById(R.id.lvHistory);
        // Only the two rows of the logged-in consumer are listed; the group row is filtered out by
        // user name.
        assertEquals(2, lv.getAdapter().getCount());
        // Row 1 holds the later of the consumer's two codes.
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("6CT-260 2026-12-02 11:30", ((TextView) row.findViewById(R.id.tvIdcode)).getText() + " "
                + ((TextView) row.findViewById(R.id.tvDatetime)).getText());

        // btnOther clears only the logged-in user's history: the list empties and the group row
        // remains in the database.
        host.findViewById(R.id.btnOther).performClick();
        assertEquals(0, lv.getAdapter().getCount());
        assertEquals(1, dao.getHistoryList("group").size());
    }

    /** The consumer's card from the home grid (the first time; later as the grid's plain intent), once loaded. */
    private EcardActivity openCard() {
        // Later opens within a test use this plain intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EcardActivity.class);
        // An empty userName means nobody has logged in during this test, so the first call logs in
        // the consumer and starts from the home grid.
        if (MyApp.shared.getValueByKey("userName").isEmpty()) {
            loggedInAs("consumer", "0");
            intent = openFromHome("电子保修卡");
        }
        EcardActivity card = Robolectric.buildActivity(EcardActivity.class, intent).setup().get();
        // The wait ends once a dialog has been shown and dismissed, which marks the card as
        // loaded.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        return card;
    }

    /** Types the fields, picks the date and leaves the areas as they are. */
    private static void fillCard(EcardActivity card, String engineNo, String phone, Calendar date) {
        ((EditText) card.findViewById(R.id.etRealName)).setText("张三");
        // An empty engineNo leaves the field as the screen loaded it.
        if (!engineNo.isEmpty()) {
            ((EditText) card.findViewById(R.id.etEngineNo)).setText(engineNo);
        }
        ((EditText) card.findViewById(R.id.etPhoneNo)).setText(phone);
        ((EditText) card.findViewById(R.id.etCarBrand)).setText("解放");
        // Tapping the date field opens a DatePickerDialog. The date is set through it and
        // confirmed with the positive button, so the activity's own listener fills the field.
        card.findViewById(R.id.etBuyDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based like the picker's month, so it passes through unchanged.
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !picker.isShowing());
    }

    /** The chooser's add tile offers the photo menu; the album answers with a picture file. */
    private static void pickPhoto(EcardActivity card) throws Exception {
        ((ImageChooserView) card.findViewById(R.id.icv)).performItemClick(null, 0, 0);
        // tvAlbum in the photo menu starts an ACTION_PICK for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvAlbum).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(card).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A real 8x8 PNG is written, so the returned file URI points at a readable image.
        File photo = File.createTempFile("card", ".png");
        try (java.io.OutputStream out = Files.newOutputStream(photo.toPath())) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(card).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /**
     * Negative days give a future date: daysAgo(-1) is tomorrow.
     */
    private static Calendar daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        return c;
    }

    /** Selects the row with this text, as a tap on the spinner would, and lets the cascade run. */
    private static void select(Activity activity, int spinnerId, String text) {
        Spinner spinner = activity.findViewById(spinnerId);
        // The spinner becomes visible once its list has loaded.
        waitUntil(() -> spinner.getVisibility() == View.VISIBLE);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(text)) {
                spinner.setSelection(i);
                // waitUntil with a condition that is already true idles the main looper once, so
                // the selection listener runs before the next select.
                waitUntil(() -> true);
                return;
            }
        }
        throw new AssertionError(text);
    }

    private static FragmentActivity host(Intent intent, Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
        // android.R.id.content is the activity's root view. executePendingTransactions makes the
        // fragment's views exist before host returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        return host;
    }

    private static M_History history(String code, String userName, String time) {
        M_History h = new M_History();
        h.setIdcode(code);
        h.setUserName(userName);
        h.setAddTime(time);
        return h;
    }
}
