/*
 * Base class for the app's Robolectric tests. Before each test it starts a StandInServer with
 * fresh state, points the JVM's HTTP proxy properties at its port, and registers a
 * BackgroundService instance to answer bindService; after each test it stops the server.
 * Subclasses drive screens through openFromHome, which builds MainActivity, waits for the home
 * data and taps a grid item. They wait on background replies with waitUntil, which idles the main
 * looper until their condition holds. loggedInAs writes the credentials into MyApp.shared, so it
 * must run before the screen that reads them is built.
 */
package com.lorritra.mobilephone.wxdew;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.lorritra.mobilephone.wxdew.support.service.BackgroundService;
import com.lorritra.mobilephone.wxdew.view.MyApp;
import com.lorritra.mobilephone.wxdew.view.activity.MainActivity;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * Starts the backend stand-in on a free port with fresh state and points the JVM's proxy setting
 * at it, so every request of the app reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Recreated for every test; subclasses read its recorded requests and change its data, for
     * example through cards.review.
     */
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        // The port differs per server start, so both properties are set again in each @Before
        // rather than once.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // Robolectric starts no service on bindService: hand it the one the platform would start
        Application app = RuntimeEnvironment.getApplication();
        BackgroundService service = Robolectric.setupService(BackgroundService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BackgroundService.class), service.onBind(null));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (background requests post their replies there). */
    protected static void waitUntil(BooleanSupplier condition) {
        // The deadline is 15 seconds of wall time. The loop idles before it checks, so a condition
        // that already holds returns after a single idle pass.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Idling runs every task posted to the main looper so far, which delivers replies that
            // background threads posted there; the sleep gives those threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // fail throws, so a caller never goes on past a condition that was not reached.
        fail("condition not reached");
    }

    /** Taps the home grid's item with this title, as from the start, and answers the intent it started. */
    protected static Intent openFromHome(String title) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The grid is only meaningful once MyApp.shared holds the loaded marker under
        // loading_data.
        waitUntil(() -> "loaded".equals(MyApp.shared.getValueByKey("loading_data")));
        GridView grid = main.findViewById(R.id.gvMenu);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // getView with a null convertView inflates a fresh row on each call, so the click
            // lands on whatever listener the adapter attached to that row.
            TextView item = grid.getAdapter().getView(i, null, grid).findViewById(R.id.tvMenuItem);
            if (item.getText().toString().equals(title)) {
                item.performClick();
                // Returns the intent the tap started, not a running activity; callers build the
                // screen from it.
                return shadowOf(main).getNextStartedActivity();
            }
        }
        // No grid item has this title; the title becomes the error message.
        throw new AssertionError(title);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Saves the login of a user that the stand-in holds, as LoginActivity does. */
    protected static void loggedInAs(String userName, String userType) {
        MyApp.shared.saveValueByKey("userName", userName);
        // Every helper login uses this one password, so each user name a test logs in with must
        // hold it on the server.
        MyApp.shared.saveValueByKey("password", "123456");
        MyApp.shared.saveValueByKey("userType", userType);
    }
}
