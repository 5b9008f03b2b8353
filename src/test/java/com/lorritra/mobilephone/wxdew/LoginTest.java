/*
 * Exercises LoginActivity and the update flow against the server the tests run, checking toasts,
 * saved user fields, requests the server received and files written. openLogin reaches
 * LoginActivity the way a user does, through the home tab, and replays the started intent.
 * installedPackage waits for the installer intent that ends every successful download and checks
 * where the package was saved. The More list is hosted in a bare FragmentActivity so its items can
 * be clicked without MainActivity, and tests that stop the server do so only after the steps that
 * need replies.
 */
package com.lorritra.mobilephone.wxdew;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorritra.library.utility.CommonHelper;
import com.lorritra.mobilephone.wxdew.view.MyApp;
import com.lorritra.mobilephone.wxdew.view.activity.AboutActivity;
import com.lorritra.mobilephone.wxdew.view.activity.LoginActivity;
import com.lorritra.mobilephone.wxdew.view.activity.MainActivity;
import com.lorritra.mobilephone.wxdew.view.fragment.MoreFragment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Login, the app update (automatic, from More, from MainActivity's "update" extra) and About. */
public class LoginTest extends AppTest {

    /** LoginActivity as the home tab's ivUser opens it. */
    private LoginActivity openLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> main.findViewById(R.id.ivUser) != null);
        // Tapping the user icon while logged out must start LoginActivity; the same intent then
        // builds it, so it gets any extras MainActivity added.
        main.findViewById(R.id.ivUser).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * Fills both fields and presses login; an empty string still overwrites what the previous call
     * typed.
     */
    private void login(LoginActivity login, String userName, String password) {
        ((EditText) login.findViewById(R.id.etUserName)).setText(userName);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    /** Runs until the app starts the installer and answers the package it saved. */
    private static Path installedPackage() {
        // A one-slot array lets the lambda keep the intent it polled.
        Intent[] installer = new Intent[1];
        // Each poll removes one started activity from the application's queue, so intents other
        // than ACTION_VIEW are dropped until the installer's arrives.
        waitUntil(() -> (installer[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(installer[0].getAction()));
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        Path apk = Paths.get(installer[0].getData().getPath());
        // The package must be saved as wxdew.apk in a folder named after the app package under
        // external storage.
        assertEquals(Paths.get(CommonHelper.getExternalStoragePath(), "com.lorritra.mobilephone.wxdew", "wxdew.apk"), apk);
        return apk;
    }

    @Test
    public void loginSavesTheUserAndOpensMainActivity() {
        LoginActivity login = openLogin();
        login(login, "station", "123456");
        // A finishing login screen marks success; the toast and saved values are checked only
        // after it.
        waitUntil(login::isFinishing);

        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // Each key's stored value is compared, in this order, with what the login reply gave the
        // station account.
        String[] keys = { "userName", "password", "userType", "id", "realName", "mobile", "addr", "areas", "position" };
        String[] saved = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            saved[i] = MyApp.shared.getValueByKey(keys[i]);
        }
        assertArrayEquals(new String[] { "station", "123456", "3", "4", "海淀维修站", "13800000004", "学院路4号",
                "110108", "站长" }, saved);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // No newer version is published here, so MainActivity is not asked to update.
        assertNull(next.getStringExtra("update"));
    }

    @Test
    public void wrongOrEmptyLoginOrNoReplyShowsItsToast() {
        LoginActivity login = openLogin();
        // Empty fields are rejected on the device: two toasts and no login request.
        login(login, "", "123456");
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        login(login, "station", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(server.requests.contains("loginAction.do"));

        login(login, "station", "654321");
        // Waiting for the third toast makes sure the wrong-password reply has arrived before its
        // text is read.
        waitUntil(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("用户名或密码有误", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests.contains("loginAction.do"));

        // With the server down, the fourth toast reports no reply; the screen stays open and
        // userType stays empty, so nothing was saved.
        server.stop();
        login(login, "station", "123456");
        waitUntil(() -> ShadowToast.shownToastCount() == 4);
        assertEquals("服务器无响应", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertEquals("", MyApp.shared.getValueByKey("userType"));
    }

    @Test
    public void newerVersionOffersTheUpdateAtLoginAndMainActivityDownloadsIt() throws Exception {
        // Publishes a newer version before the login screen opens, so its automatic check must
        // offer it.
        server.apps.publish(2);
        LoginActivity login = openLogin();
        // the automatic check on opening the login screen offers the new version
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("发现新版本，是否下载更新？",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Dismissing the offer declines it here, yet login still passes the update on to
        // MainActivity through the update extra.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        login(login, "consumer", "123456");
        waitUntil(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals("update", next.getStringExtra("update"));

        // MainActivity started with that intent downloads without asking again; the saved bytes
        // must equal the published package.
        Robolectric.buildActivity(MainActivity.class, next).setup();
        Path apk = installedPackage();
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/wxdew.apk")), Files.readAllBytes(apk));
        assertTrue(server.requests.contains("downloadYiQiApp.jsp"));
    }

    private ListView moreList() {
        // A bare FragmentActivity hosts MoreFragment, so its list is clicked without MainActivity
        // around it; each call builds a new host.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MoreFragment()).commit();
        waitUntil(() -> host.findViewById(R.id.lvMore) != null);
        return host.findViewById(R.id.lvMore);
    }

    private static void clickItem(ListView list, int position) {
        // Passes a freshly built view, with the position also used as the id, to the list's
        // item-click handling.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void moreChecksForUpdateOnlySayingSoWhenAskedAndDownloadsANewerOne() throws Exception {
        ListView more = moreList();
        assertEquals("检查更新", ((TextView) more.getAdapter().getView(0, null, more).findViewById(R.id.tvMoreItem)).getText());
        // Asked when there is no newer version, More says it is current and shows no dialog.
        clickItem(more, 0);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // After a newer version is published, a new list is made and its check offers a download
        // dialog.
        server.apps.publish(3);
        more = moreList();
        clickItem(more, 0);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("下载", offer.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        installedPackage();
        assertTrue(server.requests.contains("wxdew.apk"));

        // The same list checks again with the server down and must report no reply.
        server.stop();
        clickItem(more, 0);
        waitUntil(() -> "服务器无响应".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aboutShowsTheVersion() {
        ListView more = moreList();
        clickItem(more, 1);
        // The start is read from the application's shadow rather than from an activity's.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals("当前版本：1.0", ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());
        assertEquals("关于", ((TextView) about.findViewById(R.id.headerTitle)).getText().toString());
    }
}
