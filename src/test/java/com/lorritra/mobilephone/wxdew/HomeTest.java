/*
 * Drives MainActivity under Robolectric to check its home tab: the menu grid whose items depend on
 * the logged-in user type, the carousel that advances by itself, the unread-notice badge, the
 * web-page tabs with their popup menus, and the double back press. startHome builds a fresh
 * activity and stores it in main, which tap and later assertions read, so it must run first and
 * again after every loggedInAs. Menu items are read and clicked through views the adapter builds
 * afresh, while the notice badge is read from the grid's laid-out children, which the activity
 * updates.
 */
package com.lorritra.mobilephone.wxdew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lorritra.mobilephone.wxdew.view.MyApp;
import com.lorritra.mobilephone.wxdew.view.activity.AboutActivity;
import com.lorritra.mobilephone.wxdew.view.activity.ClaimActivity;
import com.lorritra.mobilephone.wxdew.view.activity.EcardActivity;
import com.lorritra.mobilephone.wxdew.view.activity.MainActivity;
import com.lorritra.mobilephone.wxdew.view.activity.QueryActivity;
import com.lorritra.mobilephone.wxdew.view.activity.TaskingServiceActivity;
import com.lorritra.mobilephone.wxdew.view.activity.TrainingCourseActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

/** The home tab's menu, carousel and notice badge, the other tabs and back twice to quit. */
public class HomeTest extends AppTest {

    private MainActivity main;

    /**
     * Builds and resumes a new MainActivity, replacing main, and waits until the menu grid is
     * inflated before handing it back.
     */
    private GridView startHome() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> main.findViewById(R.id.gvMenu) != null);
        return main.findViewById(R.id.gvMenu);
    }

    /**
     * Reads every adapter position through item, so the order matches the adapter and nothing
     * depends on which children the grid has laid out.
     */
    private static List<String> texts(GridView grid) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            texts.add(item(grid, i).getText().toString());
        }
        return texts;
    }

    /**
     * Asks the adapter for a new view with no recycled one, so a click on it reaches only the
     * listeners the adapter set on that view, not the grid's item-click listener.
     */
    private static TextView item(GridView grid, int position) {
        return grid.getAdapter().getView(position, null, grid).findViewById(R.id.tvMenuItem);
    }

    /** Taps the item and answers the screen it opened, or null. */
    private String tap(GridView grid, int position) {
        item(grid, position).performClick();
        // getNextStartedActivity removes the intent it answers, so each tap sees only what its own
        // click started; a click that only toasts leaves nothing and yields null.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void menuFollowsTheUserTypeAndOpensItsScreensOnceLoggedIn() {
        GridView grid = startHome();
        // The eleven items every user type gets, in this order; positions 1, 9 and 10 below index
        // into it, while 11 and 12 follow it.
        List<String> common = List.of("用户互动", "查询", "信息公告", "产品图册", "使用保养", "产品档案", "附近网点",
                "用户维护", "防伪查询", "索赔业务", "疑难故障");
        assertEquals(common, texts(grid));
        // Logged out, the second item opens nothing and only asks the user to register and log in.
        assertNull(tap(grid, 1));
        assertEquals("该功能需要注册并登录后才能使用", ShadowToast.getTextOfLatestToast());
        // the carousel turns to its second image
        ViewPager pager = main.findViewById(R.id.vpGuid);
        assertEquals(0, pager.getCurrentItem());
        // No swipe is made: the carousel must move from item 0 to item 1 on its own.
        waitUntil(() -> pager.getCurrentItem() == 1);

        // User type 2 adds one item after the common eleven; a freshly started activity is used to
        // see it.
        loggedInAs("factory", "2");
        grid = startHome();
        assertEquals("培训课程", texts(grid).get(11));
        assertEquals(common, texts(grid).subList(0, 11));
        assertEquals(QueryActivity.class.getName(), tap(grid, 1));
        assertEquals(TrainingCourseActivity.class.getName(), tap(grid, 11));
        // For this type the last two common items open no screen and show the same in-development
        // toast.
        assertNull(tap(grid, 10));
        assertEquals("该功能正在开发中，敬请期待。", ShadowToast.getTextOfLatestToast());
        // Clearing the toasts makes the next assertion prove that tapping item 9 shows its own
        // toast, not the one item 10 left behind.
        ShadowToast.reset();
        assertNull(tap(grid, 9));
        assertEquals("该功能正在开发中，敬请期待。", ShadowToast.getTextOfLatestToast());

        // Type 3 gets two extra items, and item 9, which only toasted for type 2, now opens
        // ClaimActivity.
        loggedInAs("station", "3");
        grid = startHome();
        assertEquals(List.of("培训课程", "派工维修"), texts(grid).subList(11, 13));
        assertEquals(TaskingServiceActivity.class.getName(), tap(grid, 12));
        assertEquals(ClaimActivity.class.getName(), tap(grid, 9));

        // Type 0 has twelve items; its twelfth differs from type 2's and opens EcardActivity.
        loggedInAs("consumer", "0");
        grid = startHome();
        assertEquals(12, grid.getAdapter().getCount());
        assertEquals("电子保修卡", texts(grid).get(11));
        assertEquals(EcardActivity.class.getName(), tap(grid, 11));
    }

    @Test
    public void noticeItemShowsTheUsersUnreadCount() {
        loggedInAs("consumer", "0");
        GridView grid = startHome();
        // The badge fills in after a request, so the test waits on the real third child, the
        // notice item, until its badge is visible; a fresh adapter view would not carry that
        // update.
        waitUntil(() -> grid.getChildCount() > 2
                && grid.getChildAt(2).findViewById(R.id.tvNumber).getVisibility() == View.VISIBLE);
        assertEquals("3", ((TextView) grid.getChildAt(2).findViewById(R.id.tvNumber)).getText().toString());
        assertTrue(server.requests.contains("getNoticeCountAction.do"));
    }

    @Test
    public void closedHomeTabUnbindsTheService() {
        ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until a service is bound, so the empty check after destroy proves an unbind rather
        // than a bind that never happened.
        waitUntil(() -> !shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
        closed.destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }

    private static PostingWebView page(View tab) {
        // Shadow.extract answers the WebView's shadow, which the cast expects to be a
        // PostingWebView holding the last URL and form body posted to it.
        return (PostingWebView) Shadow.extract(tab.findViewById(R.id.wv0));
    }

    @Test
    public void companyBrandAndEngineTabsShowTheirPagesAndTheirMenus() {
        // User type 1 starts on the home tab; tab 1 holds the company fragment with its own header
        // title.
        loggedInAs("group", "1");
        startHome();
        TabWidget tabs = main.findViewById(android.R.id.tabs);
        tabs.getChildTabViewAt(1).performClick();
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("company") != null);
        View company = main.getSupportFragmentManager().findFragmentByTag("company").getView();
        assertEquals("公司简介", ((TextView) company.findViewById(R.id.headerTitle)).getText().toString());

        // Each row: the fragment tag for tabs 2 and 3, the page posted when the tab opens, the
        // popup entry to pick, and the page posted after picking it.
        String[][] tabPages = { { "brand", "qypp.html", "产品品牌", "cppp.html" },
                { "engine", "awfdjspkache.html", "恒威发动机适配客车", "hwfdjspkeche.html" } };
        for (int t = 0; t < tabPages.length; t++) {
            String[] expected = tabPages[t];
            tabs.getChildTabViewAt(2 + t).performClick();
            waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag(expected[0]) != null);
            PostingWebView page = page(main.getSupportFragmentManager().findFragmentByTag(expected[0]).getView());
            assertEquals("http://203.0.113.19:8865/is/sb/" + expected[1], page.postedUrl);
            // The form body carries the saved user name and password.
            assertEquals("Username=group&Password=123456", page.postedData);
            // The company view stays attached but hidden, so switching tabs hides fragments
            // instead of removing them.
            assertTrue(company.getParent() != null && !company.isShown());

            // a second tap on the tab opens the menu of its pages
            tabs.getChildTabViewAt(2 + t).performClick();
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(menu.isShowing());
            ViewGroup items = menu.getContentView().findViewById(R.id.layout_subcustommenu);
            View choice = null;
            // Scans every entry and keeps the last one whose title matches; if none matches,
            // choice stays null and the click below throws.
            for (int i = 0; i < items.getChildCount(); i++) {
                TextView title = items.getChildAt(i).findViewById(R.id.pop_item_textView);
                if (title.getText().toString().equals(expected[2])) {
                    choice = items.getChildAt(i);
                }
            }
            MyApp.shared.saveValueByKey("password", "a+b&c"); // form characters reach the page's form as they are
            choice.performClick();
            assertEquals("http://203.0.113.19:8865/is/sb/" + expected[3], page.postedUrl);
            // The saved a+b&c arrives percent-encoded as a%2Bb%26c, so the page's form decodes it
            // back to the characters as saved.
            assertEquals("Username=group&Password=a%2Bb%26c", page.postedData);
            // Restores the password so the next row's first post again expects Password=123456.
            MyApp.shared.saveValueByKey("password", "123456");
            assertFalse(menu.isShowing());
        }
    }

    @Test
    public void backTwiceQuitsEveryOpenScreen() {
        startHome();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed and only warns; the activity keeps running.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The second press finishes MainActivity and also the separately built AboutActivity, so
        // quitting closes every open screen, not just the current one.
        assertTrue(main.isFinishing());
        assertTrue(about.isFinishing());
    }
}
