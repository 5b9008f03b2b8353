/*
 * Exercises the service-network screens: the nearby-outlet map, the dispatch and training web
 * pages with their script bridges, the route map, student registration and the interaction grid.
 * Tests set a GPS position with at before the code reads it, build activities in Robolectric, then
 * wait on markers, toasts, dialogs or started intents. Web pages are checked through
 * PostingWebView, which records what postUrl sent, and through the JavaScript interfaces that js
 * calls by reflection. Map checks treat BaiduMap overlays as markers and find outlets by the
 * realName in their extra info.
 */
package com.lorritra.mobilephone.wxdew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.lorritra.mobilephone.wxdew.view.MyApp;
import com.lorritra.mobilephone.wxdew.view.activity.*;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Nearby outlets, dispatch repair, routes, training sign-up and user interaction, through the stand-in. */
public class ServiceNetworkTest extends AppTest {

    // ---- jobs ----

    @Test
    public void nearbyOutletsShowOnTheMapWithDetails() {
        loggedInAs("consumer", "0");
        // The position is set before the activity starts, so it is already the last known one when
        // the screen looks.
        at(39.98, 116.31);
        Intent intent = openFromHome("附近网点");
        assertEquals(NearByActivity.class.getName(), intent.getComponent().getClassName());
        NearByActivity nearBy = Robolectric.buildActivity(NearByActivity.class, intent).setup().get();
        BaiduMap map = ((MapView) nearBy.findViewById(R.id.mapView)).getMap();
        waitUntil(() -> markers(map).size() == 2); // own position and, within 5 km, the station
        assertEquals("39.98,116.31", MyApp.shared.getValueByKey("userLocation"));
        // The own-position marker is the first overlay in the list.
        Marker own = markers(map).get(0);
        assertEquals(39.98, own.getPosition().latitude, 1e-9);

        // Clicking an outlet's marker fills and shows the details panel.
        map.performMarkerClick(marker(map, "海淀维修站"));
        View details = nearBy.findViewById(R.id.llDetails);
        assertEquals(View.VISIBLE, details.getVisibility());
        assertEquals("学院路4号", text(nearBy, R.id.tvAddress));
        assertEquals("发动机大修,电控维修", text(nearBy, R.id.tvMaintance));
        assertEquals(View.VISIBLE, nearBy.findViewById(R.id.tvMaintance).getVisibility());
        nearBy.findViewById(R.id.tvMobileNo).performClick();
        // The phone field opens a dial intent, and the navigation link opens a geo intent with the
        // outlet's coordinates and its address as the query.
        assertEquals("tel:13800000004", shadowOf(nearBy).getNextStartedActivity().getDataString());
        nearBy.findViewById(R.id.tvNav).performClick();
        Intent geo = shadowOf(nearBy).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        assertEquals("geo:39.99,116.35?q=学院路4号", geo.getData().toString());

        // Widening the radius to 20 km brings two more outlets onto the map.
        select(nearBy, "20千米");
        waitUntil(() -> markers(map).size() == 4);
        map.performMarkerClick(marker(map, "北方经销商")); // no capability: not the previous one's
        assertEquals("13800000003", text(nearBy, R.id.tvMobileNo));
        assertEquals(View.GONE, nearBy.findViewById(R.id.tvMaintance).getVisibility());
        map.performMarkerClick(own); // own position: no extras
        assertEquals(View.GONE, nearBy.findViewById(R.id.tvMaintance).getVisibility());
        // A tap on empty map hides the details panel.
        map.performMapClick(new LatLng(39.9, 116.3));
        assertEquals(View.GONE, details.getVisibility());
    }

    @Test
    public void nearbyWithoutOutletsShowsTheRefusal() {
        loggedInAs("inner", "6");
        // No outlet lies within the default radius of this position, and the refusal arrives as a
        // toast.
        at(31.20, 121.44);
        Robolectric.buildActivity(NearByActivity.class).setup();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("周边没有网点", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dispatchMenuOpensItsFourScreens() {
        loggedInAs("station", "3");
        Intent intent = openFromHome("派工维修");
        Activity menu = Robolectric.buildActivity(TaskingServiceActivity.class, intent).setup().get();
        // ids and opened are paired by index, so both arrays must keep the same order.
        int[] ids = { R.id.tvTaskingResponse, R.id.tvOutService, R.id.tvStartService, R.id.tvServiceComplete };
        Class<?>[] opened = { TaskingResponseActivity.class, OutServiceActivity.class, StartServiceActivity.class,
                ServiceCompleteActivity.class };
        for (int i = 0; i < ids.length; i++) {
            menu.findViewById(ids[i]).performClick();
            assertEquals(opened[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void webPagesPostTheirAddressAndBody() {
        loggedInAs("station", "3");
        // The stored id becomes the stationcode and orgid fields of the posted bodies.
        MyApp.shared.saveValueByKey("id", "4");
        String phone = "http://203.0.113.10:8865/is/phone/";
        String login = "Username=station&Password=123456";
        // Dispatch pages send the login plus the station code. The two repair-state pages share a
        // URL and differ only in repairstatecode 0 or 1.
        assertPosted(TaskingResponseActivity.class, R.id.wvResult, phone + "getAllDispatch.do", login + "&stationcode=4");
        assertPosted(OutServiceActivity.class, R.id.wvResult, phone + "getoutDislist.do", login + "&stationcode=4");
        assertPosted(StartServiceActivity.class, R.id.wvResult, phone + "getDispatchlistByRepairState.do",
                login + "&stationcode=4&repairstatecode=0");
        assertPosted(ServiceCompleteActivity.class, R.id.wvResult, phone + "getDispatchlistByRepairState.do",
                login + "&stationcode=4&repairstatecode=1");
        // The training page posts only the organisation id, without the login.
        assertPosted(TrainingCourseActivity.class, R.id.wvResult, phone + "listTrainClassInfoAppAction.do", "orgid=4");
        assertPosted(QuestionaireActivity.class, R.id.wvQuestionaire, phone + "listQuestionNaireThemeAppAction.do", login);
        assertPosted(RedBagActivity.class, R.id.wvRedBag, phone + "toDealRedPackageAction.do", login);
        assertPosted(SecondKillActivity.class, R.id.wvSecondKill, phone + "toDealSeckillAction.do", login);
        // Form URL encoding turns the space into + and the ampersand into %26, so a password
        // cannot split the body into extra fields.
        MyApp.shared.saveValueByKey("password", "a b&c");
        assertPosted(ForumActivity.class, R.id.wvForum, "http://203.0.113.19:8865/is/phone/listForumCategoryForAppAction.do",
                "Username=station&Password=a+b%26c");
        MyApp.shared.saveValueByKey("password", "a+b&c"); // form characters reach every page's form as they are
        int[] views = { R.id.wvResult, R.id.wvResult, R.id.wvResult, R.id.wvResult, R.id.wvQuestionaire, R.id.wvRedBag,
                R.id.wvSecondKill };
        List<Class<? extends Activity>> screens = List.of(TaskingResponseActivity.class, OutServiceActivity.class,
                StartServiceActivity.class, ServiceCompleteActivity.class, QuestionaireActivity.class,
                RedBagActivity.class, SecondKillActivity.class);
        for (int i = 0; i < views.length; i++) {
            PostingWebView page = Shadow.extract(Robolectric.buildActivity(screens.get(i)).setup().get()
                    .findViewById(views[i]));
            // startsWith lets each page add its own fields after the login, and the message shows
            // the whole body on failure.
            assertTrue(page.postedData, page.postedData.startsWith("Username=station&Password=a%2Bb%26c"));
        }
    }

    @Test
    public void pageBridgesOpenTheirScreens() throws Exception {
        loggedInAs("station", "3");
        Activity start = Robolectric.buildActivity(StartServiceActivity.class).setup().get();
        // getPhotoList hands the bill number to the photos screen as dispatchNo.
        js(start, R.id.wvResult, "MyFunction", "getPhotoList", "PG201501001");
        Intent photos = shadowOf(start).getNextStartedActivity();
        assertEquals(MaintancePhotoesActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals("PG201501001", photos.getStringExtra("dispatchNo"));

        Activity training = Robolectric.buildActivity(TrainingCourseActivity.class).setup().get();
        js(training, R.id.wvResult, "AndroidWebView", "getTraningClassIdFromJs", "TC01");
        Intent register = shadowOf(training).getNextStartedActivity();
        assertEquals(RegisterStudentActivity.class.getName(), register.getComponent().getClassName());
        assertEquals("TC01", register.getStringExtra("trainingClassId"));

        Activity out = Robolectric.buildActivity(OutServiceActivity.class).setup().get();
        at(39.98, 116.31);
        js(out, R.id.wvResult, "MyFunction", "getLatLng", 1, "PG201501001"); // arrival asked before any start
        assertEquals("请先选择出发位置", ShadowToast.getTextOfLatestToast());
        // Mode 0 stores the departure point and asks the page to show it with an empty distance.
        // The script gets longitude first, then latitude.
        js(out, R.id.wvResult, "MyFunction", "getLatLng", 0, "PG201501001");
        assertEquals("javascript:getPosition('116.31','39.98','')", lastLoaded(out));
        assertEquals("39.98", MyApp.shared.getValueByKey("startLat"));
        at(39.99, 116.35);
        js(out, R.id.wvResult, "MyFunction", "getLatLng", 1, "PG201501001");
        // Arrival reports 7.17, twice the roughly 3.58 km between the two points. It also opens
        // the route screen with both ends and sendDistance 0.
        assertEquals("javascript:getPosition('116.35','39.99','7.17')", lastLoaded(out));
        Intent path = shadowOf(out).getNextStartedActivity();
        assertEquals(OutPathActivity.class.getName(), path.getComponent().getClassName());
        assertEquals("[116.31, 39.98, 116.35, 39.99, PG201501001, 0]", extras(path, "startLng", "startLat", "endLng",
                "endLat", "billNo", "sendDistance"));

        js(out, R.id.wvResult, "MyFunction", "showPath", "116.31", "39.98", "116.45", "39.92", "朝阳路3号");
        // showPath with a chosen end opens the route with sendDistance 1.
        assertEquals("[116.31, 39.98, 116.45, 39.92, 1]", extras(shadowOf(out).getNextStartedActivity(), "startLng",
                "startLat", "endLng", "endLat", "sendDistance"));
        js(out, R.id.wvResult, "MyFunction", "showPath", "116.31", "39.98", "", "", "");
        // Empty end coordinates are refused with a toast.
        assertEquals("请先选择到达位置", ShadowToast.getTextOfLatestToast());

        for (Activity page : List.of(start, out, training)) { // a link to another site opens outside the page with the bridge
            WebView view = page.findViewById(R.id.wvResult);
            WebViewClient client = ((ShadowWebView) Shadow.extract(view)).getWebViewClient();
            // A foreign host leaves the WebView as a started view intent.
            client.shouldOverrideUrlLoading(view, "http://www.example.com/");
            assertEquals("http://www.example.com/", shadowOf(page).getNextStartedActivity().getDataString());
            client.shouldOverrideUrlLoading(view, "http://203.0.113.10:8865/is/phone/getoutDislist.do");
            // A URL on the app's own server stays in the WebView and is loaded there.
            assertEquals("http://203.0.113.10:8865/is/phone/getoutDislist.do", lastLoaded(page));
        }
    }

    @Test
    public void routeReportsTheDistanceThenDraws() {
        loggedInAs("station", "3");
        OutPathActivity path = route("PG201501001", "0");
        BaiduMap map = ((MapView) path.findViewById(R.id.mapView)).getMap();
        waitUntil(() -> map.getOverlays().size() == 3); // the line and its two ends, after arriveLong.do's 200
        assertEquals("7.17公里", text(path, R.id.tvDistance));
        assertEquals(View.VISIBLE, path.findViewById(R.id.llDetails).getVisibility());
        assertTrue(server.requests.contains("arriveLong.do"));

        // An unknown bill gets the server's toast and draws nothing.
        OutPathActivity unknown = route("PG999", "0");
        waitUntil(() -> "派工单不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(((MapView) unknown.findViewById(R.id.mapView)).getMap().getOverlays().isEmpty());

        server.requests.clear();
        // sendDistance 1 draws the route without reporting a distance, so arriveLong.do must not
        // appear in the requests cleared just above.
        OutPathActivity shown = route(null, "1");
        waitUntil(() -> ((MapView) shown.findViewById(R.id.mapView)).getMap().getOverlays().size() == 3);
        assertFalse(server.requests.contains("arriveLong.do"));
    }

    @Test
    public void studentRegistrationIsStoredForTheClass() {
        loggedInAs("station", "3");
        MyApp.shared.saveValueByKey("id", "4");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterStudentActivity.class)
                .putExtra("trainingClassId", "TC01");
        Activity form = Robolectric.buildActivity(RegisterStudentActivity.class, intent).setup().get();
        EditText name = form.findViewById(R.id.etRealName);
        EditText phone = form.findViewById(R.id.etPhoneNo);
        View register = form.findViewById(R.id.btnRegister);
        // The empty name is checked first and refused on the screen.
        register.performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        name.setText("周八");
        phone.setText("1380000");
        register.performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // Neither refused form reaches the server.
        assertFalse(server.requests.contains("applyTCInfoAppAction.do"));

        phone.setText("13900000008");
        register.performClick();
        AlertDialog done = waitForDialog();
        // The success dialog counts registrants for the class, so the second registration reads 2.
        assertEquals("报名成功，电控发动机维修培训班已报名1人", shadowOf(done).getMessage().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 继续报名
        // Continuing clears both fields for the next student.
        waitUntil(() -> name.getText().length() == 0 && phone.getText().length() == 0);
        name.setText("吴九");
        phone.setText("13900000009");
        register.performClick();
        done = waitForDialog();
        assertEquals("报名成功，电控发动机维修培训班已报名2人", shadowOf(done).getMessage().toString());
        done.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 停止报名
        // Stopping finishes the form.
        waitUntil(form::isFinishing);
    }

    @Test
    public void userInteractionTilesOpenTheirPages() {
        loggedInAs("consumer", "0");
        Intent intent = openFromHome("用户互动");
        Activity screen = Robolectric.buildActivity(UserInteractionActivity.class, intent).setup().get();
        GridView grid = screen.findViewById(R.id.gvMenu);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // getView with no recycled view builds a fresh tile, and clicking its text starts that
            // tile's screen.
            TextView tile = grid.getAdapter().getView(i, null, grid).findViewById(R.id.tvMenuItem);
            tile.performClick();
            opened.add(tile.getText() + ":" + shadowOf(screen).getNextStartedActivity().getComponent().getShortClassName());
        }
        // Short class names are relative to the app package, hence the leading dot.
        assertEquals("[红包:.view.activity.RedBagActivity, 秒杀:.view.activity.SecondKillActivity, "
                + "微讨论:.view.activity.ForumActivity, 问卷调查:.view.activity.QuestionaireActivity]", opened.toString());
    }

    // ---- rules ----

    @Test
    public void distanceIsTheSpinnerTextInMetres() {
        loggedInAs("station", "3");
        at(39.99, 116.35);
        NearByActivity nearBy = Robolectric.buildActivity(NearByActivity.class).setup().get();
        BaiduMap map = ((MapView) nearBy.findViewById(R.id.mapView)).getMap();
        // from the station: consumer 3.6 km, group 9.9 km, factory 11.5 km, inner 1080 km
        String[] items = { "5千米", "10千米", "20千米" };
        // Outlets within each radius: the 3.6 km one, then also the 9.9 km one, then also the 11.5
        // km one. The 1080 km one never shows.
        int[] outlets = { 1, 2, 3 };
        for (int i = 0; i < items.length; i++) {
            select(nearBy, items[i]);
            // One more marker is for the viewer's own position. expected is a fresh local each
            // round so the lambda can capture it.
            int expected = outlets[i] + 1;
            waitUntil(() -> markers(map).size() == expected);
        }
        map.performMarkerClick(marker(map, "张三")); // a station sees no phone, capability or navigation
        assertEquals(View.GONE, nearBy.findViewById(R.id.tvMobileNo).getVisibility());
        assertEquals(View.GONE, nearBy.findViewById(R.id.tvNav).getVisibility());
    }

    @Test
    public void roundTripIsTwiceTheDistanceInKilometres() throws Exception {
        // Beijing to Shanghai: 1067.1 km on the great circle
        loggedInAs("station", "3");
        Activity out = Robolectric.buildActivity(OutServiceActivity.class).setup().get();
        at(39.90, 116.40);
        js(out, R.id.wvResult, "MyFunction", "getLatLng", 0, "PG201501002");
        at(31.23, 121.47);
        js(out, R.id.wvResult, "MyFunction", "getLatLng", 1, "PG201501002");
        // 2134.15 is twice 1067.075 km, rounded to two places, and arrives as the third script
        // argument.
        assertEquals("javascript:getPosition('121.47','31.23','2134.15')", lastLoaded(out));
        OutPathActivity path = Robolectric.buildActivity(OutPathActivity.class, shadowOf(out).getNextStartedActivity())
                .setup().get();
        waitUntil(() -> !text(path, R.id.tvDistance).isEmpty());
        // The route screen shows the same round-trip figure with a kilometre suffix.
        assertEquals("2134.15公里", text(path, R.id.tvDistance));
    }

    // ---- helpers ----

    /** Sets the platform's last known position, which MyApp.startGetLocation stores. */
    private static void at(double lat, double lng) {
        // Robolectric's LocationManager shadow returns this as the GPS provider's last known
        // position until it is set again, so at must run before the code reads it.
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private static OutPathActivity route(String billNo, String sendDistance) {
        // Start and end are fixed at points 7.17 km apart round trip; only the bill and
        // sendDistance vary.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OutPathActivity.class)
                .putExtra("startLng", "116.31").putExtra("startLat", "39.98").putExtra("endLng", "116.35")
                .putExtra("endLat", "39.99").putExtra("destAddr", "").putExtra("billNo", billNo)
                .putExtra("sendDistance", sendDistance);
        return Robolectric.buildActivity(OutPathActivity.class, intent).setup().get();
    }

    private static void select(Activity activity, String item) {
        Spinner spinner = activity.findViewById(R.id.spnDistance);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(item)) {
                // Robolectric's setSelection calls the listener itself as well as the real layout pass does
                AdapterView.OnItemSelectedListener listener = spinner.getOnItemSelectedListener();
                // Detaching the listener during setSelection keeps it from firing twice, once from
                // Robolectric and once from layout.
                spinner.setOnItemSelectedListener(null);
                spinner.setSelection(i);
                spinner.setOnItemSelectedListener(listener);
                return;
            }
        }
        // An item missing from the spinner fails the test instead of leaving the old selection in
        // place.
        throw new AssertionError(item);
    }

    private static List<Marker> markers(BaiduMap map) {
        List<Marker> markers = new ArrayList<>();
        for (Overlay overlay : map.getOverlays()) {
            // Every overlay is cast to Marker, so this fits only maps that hold markers alone. The
            // order follows the map's overlay list.
            markers.add((Marker) overlay);
        }
        return markers;
    }

    private static Marker marker(BaiduMap map, String realName) {
        for (Marker marker : markers(map)) {
            // Markers without extra info, such as the own position, are skipped.
            if (marker.getExtraInfo() != null && realName.equals(marker.getExtraInfo().getString("realName"))) {
                return marker;
            }
        }
        throw new AssertionError(realName);
    }

    private static void assertPosted(Class<? extends Activity> screen, int webView, String url, String body) {
        WebView view = Robolectric.buildActivity(screen).setup().get().findViewById(webView);
        // Shadow.extract returns the PostingWebView registered for WebView, which holds the last
        // post.
        PostingWebView shadow = Shadow.extract(view);
        assertEquals(url, shadow.postedUrl);
        assertEquals(body, shadow.postedData);
    }

    /** Calls a method of the page bridge as the page's script would, then runs what it posted. */
    private static void js(Activity activity, int webView, String bridge, String method, Object... args)
            throws Exception {
        Object target = ((ShadowWebView) Shadow.extract(activity.findViewById(webView))).getJavascriptInterface(bridge);
        // Every public method with that name is invoked with the same arguments. setAccessible is
        // needed when the bridge class itself is not public.
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                m.invoke(target, args);
            }
        }
        waitUntil(() -> true);
    }

    private static String lastLoaded(Activity activity) {
        // Only wvResult is read, so this fits the dispatch and training pages.
        return ((ShadowWebView) Shadow.extract(activity.findViewById(R.id.wvResult))).getLastLoadedUrl();
    }

    private static String extras(Intent intent, String... keys) {
        List<String> values = new ArrayList<>();
        for (String key : keys) {
            // A missing extra shows up as null in the joined list.
            values.add(intent.getStringExtra(key));
        }
        return values.toString();
    }

    private static AlertDialog waitForDialog() {
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
