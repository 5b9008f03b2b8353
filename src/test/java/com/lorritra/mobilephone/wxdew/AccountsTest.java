/*
 * Robolectric tests of account flows against the test server held by AppTest: registration of each
 * user type, the user menu, profile updates, password change and the field checks that stop a form
 * before sending. Each test drives real activities by typing into EditTexts, picking area spinners
 * level by level and clicking buttons. It then checks the toast, the next started activity, the
 * server's stored users and engines, and the values kept in MyApp.shared. fields joins JSON values
 * with "|" so one assertion covers a whole record.
 */
package com.lorritra.mobilephone.wxdew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.activity.CaptureActivity;
import com.lorritra.library.assist.SpinnerExt;
import com.lorritra.library.utility.RegexHelper;
import com.lorritra.mobilephone.wxdew.database.service.B_Country;
import com.lorritra.mobilephone.wxdew.view.MyApp;
import com.lorritra.mobilephone.wxdew.view.activity.AuditActivity;
import com.lorritra.mobilephone.wxdew.view.activity.LoginActivity;
import com.lorritra.mobilephone.wxdew.view.activity.MainActivity;
import com.lorritra.mobilephone.wxdew.view.activity.ModifyPwdActivity;
import com.lorritra.mobilephone.wxdew.view.activity.RegisterConsumerActivity;
import com.lorritra.mobilephone.wxdew.view.activity.RegisterFactoryActivity;
import com.lorritra.mobilephone.wxdew.view.activity.RegisterFactoryUserActivity;
import com.lorritra.mobilephone.wxdew.view.activity.RegisterGroupActivity;
import com.lorritra.mobilephone.wxdew.view.activity.RegisterHomeActivity;
import com.lorritra.mobilephone.wxdew.view.activity.RegisterProtocolActivity;
import com.lorritra.mobilephone.wxdew.view.activity.RegisterTechnicianActivity;
import com.lorritra.mobilephone.wxdew.view.activity.UpdConsumerActivity;
import com.lorritra.mobilephone.wxdew.view.activity.UpdFactoryActivity;
import com.lorritra.mobilephone.wxdew.view.activity.UpdFactoryUserActivity;
import com.lorritra.mobilephone.wxdew.view.activity.UpdGroupActivity;
import com.lorritra.mobilephone.wxdew.view.activity.UpdTechnicianActivity;
import com.lorritra.mobilephone.wxdew.view.activity.UserMgrActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AccountsTest extends AppTest {
    /**
     * Application context, set before every test; the forms and the shared store both use it.
     */
    private Context app;

    @Before
    public void fillAreas() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // what MainActivity stores from getCountryAreaAction.do on the first start
        B_Country.insert(app, server.readArray("areas.json").toString());
    }

    @Test
    public void consumerRegistersWithEngineAreaAndPosition() throws Exception {
        // A cached GPS fix set before the form opens; the test then expects these coordinates on
        // the registered user.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Activity form = openForm(R.id.btnConsumer, RegisterConsumerActivity.class);
        // type takes id and text pairs, in that order.
        type(form, R.id.etLoginName, "zhangsan", R.id.etPassword, "abc123", R.id.etConfirmPassword, "abc123",
                R.id.etRealName, "张三丰", R.id.etPhoneNo, "13912345678", R.id.etDetailAddress, "淮海路8号",
                R.id.etEngineNo, "E5000001", R.id.etCarNo, "沪A12345", R.id.etCarBrand, "解放");
        pickArea(form, "31", "3101", "310104");
        // submit returns once the reply's toast is shown, so the checks below see the server state
        // after registration.
        submit(form, R.id.btnRegister);

        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertStarted(form, MainActivity.class);
        JSONObject user = server.users.check("zhangsan", "abc123");
        // For this form the server keeps the login name in realName and the typed real name in
        // linkMan; userType 0 marks the consumer form.
        assertEquals("0|zhangsan|张三丰|13912345678|31|3101|310104|淮海路8号", fields(user, "userType", "realName",
                "linkMan", "mobile", "province", "city", "areas", "addr"));
        assertEquals(31.23, user.getDouble("latitude"), 1e-9);
        assertEquals(121.47, user.getDouble("longitude"), 1e-9);
        assertEquals("zhangsan|沪A12345|解放", fields(server.engines.find("E5000001"), "owner", "plateNumber",
                "vehicleBrand"));
        // After registration the login data and some profile values are also kept locally; they
        // are read back as one joined string.
        assertEquals("zhangsan|abc123|0|310104|张三丰", MyApp.shared.getValueByKey("userName") + "|"
                + MyApp.shared.getValueByKey("password") + "|" + MyApp.shared.getValueByKey("userType") + "|"
                + MyApp.shared.getValueByKey("areas") + "|" + MyApp.shared.getValueByKey("linkMan"));
    }

    @Test
    public void groupRegistersScannedEnginesAndDeletesOne() throws Exception {
        RegisterGroupActivity form = (RegisterGroupActivity) openForm(R.id.btnGroup, RegisterGroupActivity.class);
        type(form, R.id.etLoginName, "fleet", R.id.etPassword, "pw", R.id.etConfirmPassword, "pw",
                R.id.etCompanyName, "顺达运输公司", R.id.etRealName, "周八", R.id.etPhoneNo, "13712345678");
        // With no engine scanned yet, the form refuses before sending and asks for an engine
        // number.
        submit(form, R.id.btnRegister);
        assertEquals(form.getString(R.string.toast_please_input_engine_number), ShadowToast.getTextOfLatestToast());
        // The last code repeats the first, which the form must reject with the engine-exists toast
        // while keeping three rows.
        for (String code : new String[] { "E6000001", "E6000002", "E6000003", "E6000001" }) {
            form.findViewById(R.id.ibtnScan).performClick();
            // Each scan click starts CaptureActivity for a result with operate_type "55";
            // receiveResult hands the code back under the key the form reads.
            Intent scan = shadowOf(form).getNextStartedActivityForResult().intent;
            assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
            assertEquals("55", scan.getStringExtra("operate_type"));
            shadowOf(form).receiveResult(scan, Activity.RESULT_OK,
                    new Intent().putExtra("single-pass_scaned_result", code));
        }
        assertEquals(form.getString(R.string.toast_engine_exist), ShadowToast.getTextOfLatestToast());
        ListView list = form.findViewById(R.id.lv0);
        // Runs queued main-thread work so the list has laid out its rows before they are counted.
        idle();
        assertEquals(3, list.getChildCount());
        // the row's delete area (inside the SlideView) removes that engine
        list.getChildAt(1).findViewById(R.id.holder).performClick();
        idle();
        // Row 1 holds the second scanned code, E6000002, which is why that engine is missing on
        // the server after submitting.
        assertEquals(2, list.getAdapter().getCount());
        submit(form, R.id.btnRegister);

        assertEquals(form.getString(R.string.toast_please_wait_verify), ShadowToast.getTextOfLatestToast());
        assertStarted(form, MainActivity.class);
        assertEquals("1|顺达运输公司|周八", fields(server.users.check("fleet", "pw"), "userType", "realName", "linkMan"));
        assertEquals("fleet", server.engines.find("E6000001").getString("owner"));
        // The deleted engine is never sent, while the other two belong to the new login.
        assertNull(server.engines.find("E6000002"));
        assertEquals("fleet", server.engines.find("E6000003").getString("owner"));
    }

    @Test
    public void factoryRegistersAfterATakenLoginNameIsRefused() throws Exception {
        Activity form = openForm(R.id.btnFactory, RegisterFactoryActivity.class);
        type(form, R.id.etLoginName, "consumer", R.id.etPassword, "pw", R.id.etConfirmPassword, "pw",
                R.id.etYardName, "南方经销商", R.id.etRealName, "吴九", R.id.etDuty, "经理", R.id.etPhoneNo, "13612345678");
        // null leaves the county on its prompt, so areas comes back empty in the final check.
        pickArea(form, "44", "4401", null);
        submit(form, R.id.btnRegister);
        // "consumer" is already a login on the server, so the reply refuses it and no screen is
        // started.
        assertEquals("该用户名已被注册", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());

        // Only the login name changes; the other fields keep what was typed before.
        type(form, R.id.etLoginName, "south");
        submit(form, R.id.btnRegister);
        assertEquals(form.getString(R.string.toast_please_wait_verify), ShadowToast.getTextOfLatestToast());
        assertStarted(form, MainActivity.class);
        assertEquals("2|南方经销商|吴九|经理|44|4401|", fields(server.users.check("south", "pw"), "userType", "realName",
                "linkMan", "position", "province", "city", "areas"));
    }

    @Test
    public void factoryUserRegisters() throws Exception {
        Activity form = openForm(R.id.btnFactoryUser, RegisterFactoryUserActivity.class);
        type(form, R.id.etLoginName, "staff", R.id.etPassword, "pw", R.id.etConfirmPassword, "pw",
                R.id.etRealName, "郑十", R.id.etDepartment, "售后部", R.id.etStationName, "专员", R.id.etPhoneNo, "13512345678");
        submit(form, R.id.btnRegister);
        assertEquals(form.getString(R.string.toast_please_wait_verify), ShadowToast.getTextOfLatestToast());
        assertStarted(form, MainActivity.class);
        // This form fills no area pickers, so province is expected empty; userType is 6.
        assertEquals("6|staff|郑十|售后部|专员|", fields(server.users.check("staff", "pw"), "userType", "realName",
                "linkMan", "department", "position", "province"));
    }

    @Test
    public void stationRegistersTechnicianUnderItself() throws Exception {
        // A station user's menu has three items, and the third opens technician registration.
        signIn("station");
        Activity mgr = Robolectric.buildActivity(UserMgrActivity.class, new Intent(app, UserMgrActivity.class)).setup().get();
        GridView menu = mgr.findViewById(R.id.gvMenu);
        assertEquals(3, menu.getChildCount());
        menu.getChildAt(2).findViewById(R.id.tvMenuItem).performClick();
        Activity form = next(mgr, RegisterTechnicianActivity.class);
        type(form, R.id.etLoginName, "tech1", R.id.etRealName, "钱一", R.id.etPassword, "pw", R.id.etConfirmPassword,
                "pw", R.id.etPhoneNo, "13412345678", R.id.etIdentityCard, "11010819900101123X");
        submit(form, R.id.btnRegister);
        assertEquals(form.getString(R.string.toast_please_wait_verify), ShadowToast.getTextOfLatestToast());
        assertStarted(form, MainActivity.class);
        // The new technician is expected with userType 4 and groupId "4".
        assertEquals("4|4|钱一|11010819900101123X", fields(server.users.check("tech1", "pw"), "userType", "groupId",
                "linkMan", "idCard"));
    }

    @Test
    public void modifyInformationOpensTheScreenOfEachUserType() {
        // Indexed by userType: type 5 opens nothing, and types 3 and 6 both open the factory-user
        // screen.
        Class<?>[] screens = { UpdConsumerActivity.class, UpdGroupActivity.class, UpdFactoryActivity.class,
                UpdFactoryUserActivity.class, UpdTechnicianActivity.class, null, UpdFactoryUserActivity.class };
        for (int type = 0; type < screens.length; type++) {
            // Only the stored user type changes between rounds; the login name stays the same.
            loggedInAs("consumer", String.valueOf(type));
            Activity mgr = Robolectric.buildActivity(UserMgrActivity.class).setup().get();
            GridView menu = mgr.findViewById(R.id.gvMenu);
            // Only type 3 gets a third menu item.
            assertEquals(type == 3 ? 3 : 2, menu.getChildCount());
            menu.getChildAt(0).findViewById(R.id.tvMenuItem).performClick();
            Intent started = shadowOf(mgr).getNextStartedActivity();
            // Class names are compared null-safe, so type 5 passes only when no activity was
            // started.
            assertEquals(screens[type] == null ? null : screens[type].getName(),
                    started == null ? null : started.getComponent().getClassName());
        }
    }

    @Test
    public void groupUpdatesItsProfile() throws Exception {
        signIn("group");
        Activity mgr = Robolectric.buildActivity(UserMgrActivity.class).setup().get();
        ((GridView) mgr.findViewById(R.id.gvMenu)).getChildAt(0).findViewById(R.id.tvMenuItem).performClick();
        Activity form = next(mgr, UpdGroupActivity.class);
        // Lets the screen finish filling its fields and area spinners from the stored profile.
        idle();
        // the company name is the user's realName; the areas come back selected
        assertEquals("示例物流集团|李四|13800000002", text(form, R.id.etCompanyName) + "|" + text(form, R.id.etRealName)
                + "|" + text(form, R.id.etPhoneNo));
        // Each area level comes back on the stored id, not on the prompt.
        assertEquals("11|1101|110101", selected(form, R.id.spnProvince) + "|" + selected(form, R.id.spnCity) + "|"
                + selected(form, R.id.spnCounty));
        type(form, R.id.etCompanyName, "示例物流股份公司", R.id.etPhoneNo, "13700000002");
        submit(form, R.id.btnRegister);

        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertStarted(form, MainActivity.class);
        assertEquals("示例物流股份公司|13700000002|1101|110101", fields(server.users.find("group"), "realName", "mobile",
                "city", "areas"));
        // The stored profile follows the update, and keys the form does not touch, such as
        // department copied by signIn, are still there.
        assertEquals("示例物流股份公司", MyApp.shared.getValueByKey("realName"));
        assertEquals("运输部", MyApp.shared.getValueByKey("department"));
    }

    @Test
    public void profileScreensOpenWithACountyButNoCityAndSendNoHiddenArea() throws Exception {
        Class<?>[] screens = { UpdConsumerActivity.class, UpdGroupActivity.class, UpdFactoryActivity.class };
        String[] users = { "consumer", "group", "factory" };
        for (int i = 0; i < screens.length; i++) {
            signIn(users[i]);
            MyApp.shared.saveValueByKey("city", ""); // a stored county under no city opens the screen
            Activity form = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
            // a level set back to its prompt hides the levels below it, which then send nothing
            for (int prompt : new int[] { R.id.spnCity, R.id.spnProvince }) {
                // Each round starts from a full selection, then sets one level back to its prompt
                // at position 0.
                pickArea(form, "31", "3101", "310104");
                ((Spinner) form.findViewById(prompt)).setSelection(0);
                idle();
                submit(form, R.id.btnRegister);
                // Worked example: the group screen (i = 1) expects "1|31||" with the city reset
                // and "1|||" with the province reset; the index doubles as the expected userType.
                String want = i + "|" + (prompt == R.id.spnCity ? "31" : "") + "||";
                assertEquals(want, fields(server.users.find(users[i]), "userType", "province", "city", "areas"));
                // The local store must hold the same cleared values as the server.
                assertEquals(want, i + "|" + MyApp.shared.getValueByKey("province") + "|"
                        + MyApp.shared.getValueByKey("city") + "|" + MyApp.shared.getValueByKey("areas"));
            }
        }
    }

    @Test
    public void passwordChangeChecksFieldsThenLogsInWithTheNewOne() throws Exception {
        signIn("consumer");
        Activity mgr = Robolectric.buildActivity(UserMgrActivity.class).setup().get();
        ((GridView) mgr.findViewById(R.id.gvMenu)).getChildAt(1).findViewById(R.id.tvMenuItem).performClick();
        Activity form = next(mgr, ModifyPwdActivity.class);
        // Checks made inside the form show their toast at once, so a plain click is enough; submit
        // is used only when a reply is awaited.
        form.findViewById(R.id.btnConfirm).performClick();
        assertEquals(form.getString(R.string.toast_modify_pwd_oldpwdempty), ShadowToast.getTextOfLatestToast());
        type(form, R.id.etOriginalPwd, "123456", R.id.etNewPwd, "654321", R.id.etConfirmPwd, "654322");
        form.findViewById(R.id.btnConfirm).performClick();
        // The new password and its confirmation differ in the last digit.
        assertEquals(form.getString(R.string.toast_modify_pwd_pwddiffer), ShadowToast.getTextOfLatestToast());
        // The new password field keeps 654321; only the old password, now wrong, and the
        // confirmation change.
        type(form, R.id.etOriginalPwd, "111111", R.id.etConfirmPwd, "654321");
        submit(form, R.id.btnConfirm);
        assertEquals("原密码有误", ShadowToast.getTextOfLatestToast());
        // A refused change leaves the old password valid.
        assertNotNull(server.users.check("consumer", "123456"));

        type(form, R.id.etOriginalPwd, "123456");
        submit(form, R.id.btnConfirm);
        assertEquals(form.getString(R.string.toast_modify_PwdSuccess), ShadowToast.getTextOfLatestToast());
        // A successful change opens the login screen with the new credentials already filled.
        Activity login = next(form, LoginActivity.class);
        assertEquals("consumer|654321", text(login, R.id.etUserName) + "|" + text(login, R.id.etPassword));
        assertNotNull(server.users.check("consumer", "654321"));
        assertNull(server.users.check("consumer", "123456"));
    }

    @Test
    public void auditShowsItsLayout() {
        Activity audit = Robolectric.buildActivity(AuditActivity.class).setup().get();
        // The first child of android.R.id.content is the root of the activity's own layout.
        ViewGroup layout = (ViewGroup) ((ViewGroup) audit.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(layout.isShown());
        assertEquals(audit.getString(R.string.toast_please_wait_verify),
                ((TextView) layout.getChildAt(0)).getText().toString());
    }

    @Test
    public void fieldRulesStopTheFormsBeforeSending() throws Exception {
        // the phone and identity card checks, as the forms call them with the text typed
        assertTrue(RegexHelper.isValidPhoneNO("13912345678"));
        // Rejected: empty, 10 and 12 digits, a second digit of 2, a letter, and a leading space.
        for (String bad : new String[] { "", "1391234567", "139123456789", "12912345678", "1391234567a", " 13912345678" }) {
            assertFalse(bad, RegexHelper.isValidPhoneNO(bad));
        }
        // Accepted: 15 digits, and 18 characters ending in a digit, X or x.
        for (String good : new String[] { "110108900101123", "110108199001011234", "11010819900101123X",
                "11010819900101123x" }) {
            assertTrue(good, RegexHelper.isIdentityCard(good));
        }
        // Rejected: empty, 17 and 19 characters, and an X anywhere but last.
        for (String bad : new String[] { "", "11010819900101123", "1101081990010112345", "11010819900101X234" }) {
            assertFalse(bad, RegexHelper.isIdentityCard(bad));
        }
        signIn("station");
        Activity form = Robolectric.buildActivity(RegisterTechnicianActivity.class).setup().get();
        type(form, R.id.etLoginName, "tech2", R.id.etRealName, "孙二", R.id.etPassword, "pw", R.id.etConfirmPassword,
                "pw", R.id.etPhoneNo, "1341234567", R.id.etIdentityCard, "110108199001011234");
        // A plain click, because a field check shows its toast before any request.
        form.findViewById(R.id.btnRegister).performClick();
        assertEquals(form.getString(R.string.toast_please_input_right_phone), ShadowToast.getTextOfLatestToast());
        type(form, R.id.etPhoneNo, "13412345678", R.id.etIdentityCard, "11010819900101123");
        form.findViewById(R.id.btnRegister).performClick();
        assertEquals(form.getString(R.string.toast_please_input_right_identity_card), ShadowToast.getTextOfLatestToast());
        // Neither refused click reached the server.
        assertFalse(server.requests.contains("registerCustomerAction.do"));
    }

    /** LoginActivity's register button, the type button on RegisterHomeActivity, the agreement, then the form. */
    private Activity openForm(int typeButton, Class<? extends Activity> formClass) {
        Activity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        login.findViewById(R.id.btnRegister).performClick();
        Activity home = next(login, RegisterHomeActivity.class);
        home.findViewById(typeButton).performClick();
        Activity protocol = next(home, RegisterProtocolActivity.class);
        ((CheckBox) protocol.findViewById(R.id.chkProtocol)).setChecked(true);
        protocol.findViewById(R.id.btnNext).performClick();
        return next(protocol, formClass);
    }

    /** Starts the activity that from has just started, after checking its class. */
    private static Activity next(Activity from, Class<? extends Activity> expected) {
        // If nothing was started, this throws NullPointerException rather than failing as an
        // assertion.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static void assertStarted(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Null-safe, so a missing start fails as an assertion that shows null.
        assertEquals(expected.getName(), intent == null ? null : intent.getComponent().getClassName());
    }

    /** Saves what LoginActivity saves for a user that the stand-in holds. */
    private void signIn(String loginName) throws Exception {
        JSONObject user = server.users.find(loginName);
        // loggedInAs gets the stored userType first; then every key of the server's record is
        // copied into the store as a string, the way later screens read it.
        loggedInAs(loginName, user.getString("userType"));
        for (java.util.Iterator<String> keys = user.keys(); keys.hasNext(); ) {
            String key = keys.next();
            MyApp.shared.saveValueByKey(key, user.getString(key));
        }
    }

    /** Clicks the button and waits for its toast (a field check's at once, else the stand-in's reply). */
    private static void submit(Activity form, int button) {
        // Counting toasts, rather than reading the last text, keeps an earlier toast with the same
        // text from ending the wait.
        int before = ShadowToast.shownToastCount();
        form.findViewById(button).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() > before);
    }

    private static void type(Activity form, Object... idsAndTexts) {
        // Arguments alternate id then text; setText replaces whatever an earlier call typed.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) form.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    /** Picks province, city and county (null: left on the prompt) as the user would, level by level. */
    private static void pickArea(Activity form, String... ids) {
        int[] spinners = { R.id.spnProvince, R.id.spnCity, R.id.spnCounty };
        // Stops at the first null id, so later ids are ignored and their spinners stay on the
        // prompt.
        for (int level = 0; level < ids.length && ids[level] != null; level++) {
            Spinner spinner = form.findViewById(spinners[level]);
            // Idles before each level, because choosing the level above fills and shows this
            // spinner through main-thread work.
            idle();
            assertEquals(View.VISIBLE, spinner.getVisibility());
            int position = -1;
            // If an id occurs twice, the last match is selected; no match fails the test.
            for (int i = 0; i < spinner.getCount(); i++) {
                if (((SpinnerExt) spinner.getItemAtPosition(i)).getValue().equals(ids[level])) {
                    position = i;
                }
            }
            if (position < 0) {
                fail("no area " + ids[level]);
            }
            spinner.setSelection(position);
            idle();
        }
    }

    private static String selected(Activity form, int spinner) {
        return ((SpinnerExt) ((Spinner) form.findViewById(spinner)).getSelectedItem()).getValue();
    }

    private static String fields(JSONObject o, String... keys) {
        StringBuilder s = new StringBuilder();
        for (String key : keys) {
            // optString gives "" for a missing key, so absent fields show as empty slots, as in
            // the factory check ending "44|4401|".
            s.append(s.length() == 0 ? "" : "|").append(o.optString(key));
        }
        return s.toString();
    }

    private static void idle() {
        // Runs every task queued on the main looper, so posted UI work such as spinner selection
        // callbacks has finished.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
