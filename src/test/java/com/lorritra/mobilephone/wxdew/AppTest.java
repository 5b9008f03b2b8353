package com.lorritra.mobilephone.wxdew;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.lorritra.mobilephone.wxdew.support.service.BackgroundService;
import com.lorritra.mobilephone.wxdew.view.MyApp;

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
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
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
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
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
        fail("condition not reached");
    }

    /** Saves the login of a user that the stand-in holds, as LoginActivity does. */
    protected static void loggedInAs(String userName, String userType) {
        MyApp.shared.saveValueByKey("userName", userName);
        MyApp.shared.saveValueByKey("password", "123456");
        MyApp.shared.saveValueByKey("userType", userType);
    }
}
