/*
 * Drives the app's query screens in Robolectric after logging in as different user types. Each
 * test builds an activity and sets the engine number. List users (types 0 and 1) pick it from the
 * loaded list; everyone else types it. The test then presses Query and waits for the text area, a
 * toast or a started intent. listLoaded and toastAfterQuery are the shared steps, and the second
 * also checks that a refusal made on the screen sends no request to the server object from
 * AppTest. The static lists name the screens that the loop tests cover.
 */
package com.lorritra.mobilephone.wxdew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lorritra.mobilephone.wxdew.view.MyApp;
import com.lorritra.mobilephone.wxdew.view.activity.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The Query menu, the engine and anti-fake queries, the product record and the parts screens. */
public class QueriesTest extends AppTest {
    /**
     * Toast expected from menu buttons whose screens are still under development.
     */
    private static final String SOON = "该功能正在开发中，敬请期待。";
    /**
     * Toast for a number that is empty or not in the loaded list.
     */
    private static final String PICK = "请选择要查询的发动机编号";
    /**
     * Five detail lines for engine E1000001, each ending in CRLF. Screens that show all details
     * must match this text exactly, order included.
     */
    private static final String E1_DETAILS = "发动机类型:D6\r\n发动机型号:D6-240\r\n发动机转速:2300\r\n配车号:PC6001\r\n发动机重量:620\r\n";
    /**
     * Parts of the same engine as pairs of name and number lines. They are appended after the
     * details once the parts button is pressed.
     */
    private static final String E1_PARTS = "备件名称:机油滤清器\r\n备件编号:D6-1012\r\n备件名称:燃油滤清器\r\n备件编号:D6-1105\r\n";
    /** The screens that query one engine number, picked from the list or typed. */
    private static final List<Class<? extends Activity>> ENGINE_SCREENS = new ArrayList<>();
    /** The screens that show five details, then the parts, that nothing in the app opens. */
    private static final List<Class<? extends Activity>> UNREACHED = new ArrayList<>();

    static {
        UNREACHED.add(QueryPeiJianInfoActivity.class);
        UNREACHED.add(QueryPeiJianPriceActivity.class);
        UNREACHED.add(QueryPeiJianStockActivity.class);
        UNREACHED.add(QueryHostPriceActivity.class);
        UNREACHED.add(QueryHostStockActivity.class);
        UNREACHED.add(QueryAccountBalanceActivity.class);
        UNREACHED.add(TroubleCaseQueryActivity.class);
        ENGINE_SCREENS.add(EngineInfoActivity.class);
        ENGINE_SCREENS.add(EngineUsageActivity.class);
        ENGINE_SCREENS.add(FWEngineActivity.class);
        ENGINE_SCREENS.add(ProductBJRecordActivity.class);
        ENGINE_SCREENS.add(QueryPeiJianNumActivity.class);
        // This runs after the UNREACHED adds above, so all seven screens are copied into
        // ENGINE_SCREENS. Moved earlier, it would copy an empty list.
        ENGINE_SCREENS.addAll(UNREACHED);
    }

    @Test
    public void queryMenuOpensEachScreen() {
        loggedInAs("consumer", "0");
        Activity query = Robolectric.buildActivity(QueryActivity.class).setup().get();
        assertEquals("查询", text(query, R.id.headerTitle));
        // buttons and screens are paired by index, so both arrays must keep the same order and
        // length.
        int[] buttons = {R.id.btnProductPhotoAlbum, R.id.btnBJRecord, R.id.btnFWAuth, R.id.btnEngineInfo,
                R.id.btnNetworkQuery, R.id.btnEngineUsage, R.id.btnPeiJianQuery};
        Class<?>[] screens = {ProductPhotoAlbumActivity.class, ProductBJRecordActivity.class, FWActivity.class,
                EngineInfoActivity.class, NearByActivity.class, EngineUsageActivity.class, PartQueryActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            query.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each check sees only the
            // screen started by this click.
            assertEquals(screens[i].getName(), shadowOf(query).getNextStartedActivity().getComponent().getClassName());
        }
        query.findViewById(R.id.btnTroubles).performClick();
        assertEquals(SOON, ShadowToast.getTextOfLatestToast());
        // Null proves that the troubles button only showed the toast and started nothing.
        assertEquals(null, shadowOf(query).getNextStartedActivity());
    }

    @Test
    public void engineInfoShowsTypeAndVehicleNumber() {
        // a group user picks the second of its engines from the dropdown
        loggedInAs("group", "1");
        Activity info = Robolectric.buildActivity(EngineInfoActivity.class).setup().get();
        AutoCompleteTextView actv = listLoaded(info);
        info.findViewById(R.id.ibtnDropdown).performClick();
        waitUntil(actv::isPopupShowing);
        // Index 1 selects the second entry of the group's list, and performCompletion writes it
        // into the field as a tap would.
        actv.setListSelection(1);
        actv.performCompletion();
        assertEquals("E2000002", actv.getText().toString());
        info.findViewById(R.id.btnQuery).performClick();
        // The reply arrives asynchronously, so the test waits for the text area to fill before
        // comparing.
        waitUntil(() -> !text(info, R.id.etInfo).isEmpty());
        // This screen shows only the type and the vehicle number, not the five lines of
        // E1_DETAILS.
        assertEquals("发动机类型:D6\r\n配车号:PC6002\r\n", text(info, R.id.etInfo));

        // a service station types the number; an unknown one gets the stand-in's message
        loggedInAs("station", "3");
        Activity typed = Robolectric.buildActivity(EngineInfoActivity.class).setup().get();
        assertEquals("没有该发动机号的信息", toastAfterQuery(typed, "E0000000"));
        ((EditText) typed.findViewById(R.id.etEngineNo)).setText("E1000001");
        typed.findViewById(R.id.btnQuery).performClick();
        waitUntil(() -> !text(typed, R.id.etInfo).isEmpty());
        assertEquals("发动机类型:D6\r\n配车号:PC6001\r\n", text(typed, R.id.etInfo));
    }

    @Test
    public void antiFakeCheckShowsGenuineEngineAndRefusesOthers() {
        loggedInAs("station", "3");
        Activity fw = Robolectric.buildActivity(FWActivity.class).setup().get();
        // The check screen is built from the intent that the menu's engine button started, as on a
        // device.
        fw.findViewById(R.id.btnEngineNo).performClick();
        Intent next = shadowOf(fw).getNextStartedActivity();
        Activity check = Robolectric.buildActivity(FWEngineActivity.class, next).setup().get();
        ((EditText) check.findViewById(R.id.etEngineNo)).setText("E1000001");
        check.findViewById(R.id.btnQuery).performClick();
        waitUntil(() -> !text(check, R.id.etInfo).isEmpty());
        // A genuine engine gets a greeting line before the full details.
        assertEquals("欢迎使用示例动力的正品发动机\r\n" + E1_DETAILS, text(check, R.id.etInfo));

        // This number exists but is not genuine, so the text area stays empty rather than showing
        // details.
        assertEquals("该发动机不是正品发动机", toastAfterQuery(check, "E9000001"));
        assertEquals("", text(check, R.id.etInfo));
        // An unknown number gets a different toast from a fake one.
        assertEquals("没有该发动机号，请核对后重新输入", toastAfterQuery(check, "E0000000"));
    }

    @Test
    public void productRecordShowsDetailsThenParts() {
        loggedInAs("consumer", "0");
        Activity record = Robolectric.buildActivity(ProductBJRecordActivity.class).setup().get();
        assertEquals("E1000001", listLoaded(record).getText().toString());
        // The parts button stays hidden until details have been shown, and its appearance is what
        // the test waits for.
        assertEquals(View.GONE, record.findViewById(R.id.btnBJRecord).getVisibility());
        record.findViewById(R.id.btnQuery).performClick();
        waitUntil(() -> record.findViewById(R.id.btnBJRecord).isShown());
        assertEquals("发动机类型:D6\r\n配车号:PC6001\r\n", text(record, R.id.etInfo));
        // E2000001 is refused on screen because it is not in the consumer's list. The parts that
        // follow are still those of E1000001.
        assertEquals(PICK, toastAfterQuery(record, "E2000001"));
        record.findViewById(R.id.btnBJRecord).performClick();
        waitUntil(() -> text(record, R.id.etInfo).contains("备件"));
        // Parts are appended below the details already shown instead of replacing them.
        assertEquals("发动机类型:D6\r\n配车号:PC6001\r\n" + E1_PARTS, text(record, R.id.etInfo));
    }

    @Test
    public void partsMenuLeadsToTheFilteredPartsList() {
        loggedInAs("station", "3");
        Activity menu = Robolectric.buildActivity(PartQueryActivity.class).setup().get();
        for (int id : new int[] {R.id.btnPjStock, R.id.btnAccountBalance, R.id.btnPjPrice, R.id.btnPjInfo,
                R.id.btnHostPrice, R.id.btnHostStock}) {
            // The reset makes the latest toast the one from this click, not the identical text
            // left by the previous button.
            ShadowToast.reset();
            menu.findViewById(id).performClick();
            assertEquals(SOON, ShadowToast.getTextOfLatestToast());
        }
        menu.findViewById(R.id.btnPjNumber).performClick();
        // Choosing the part-number query finishes the menu as it starts the next screen.
        assertTrue(menu.isFinishing());
        Activity num = Robolectric.buildActivity(QueryPeiJianNumActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        ((EditText) num.findViewById(R.id.etEngineNo)).setText("E2000001");
        num.findViewById(R.id.btnQuery).performClick();
        waitUntil(() -> num.findViewById(R.id.btnBJRecord).isShown());
        assertEquals("发动机类型:D4\r\n配车号:PC4001\r\n", text(num, R.id.etInfo));
        num.findViewById(R.id.btnBJRecord).performClick();
        // Here the parts button starts a search screen instead of filling the text area. peek
        // leaves that intent queued for the build below.
        waitUntil(() -> shadowOf(num).peekNextStartedActivity() != null);

        Activity search = Robolectric.buildActivity(BeiJianSearchActivity.class,
                shadowOf(num).getNextStartedActivity()).setup().get();
        assertEquals("[D4-1109 空气滤清器, D4-3701 发电机, D4-1307 水泵]", rows(search));
        EditText filter = search.findViewById(R.id.etFilter);
        // "D4-1" matches the start of two part numbers and drops D4-3701.
        filter.setText("D4-1");
        assertEquals("[D4-1109 空气滤清器, D4-1307 水泵]", rows(search));
        // The filter also matches text inside part names.
        filter.setText("发电");
        assertEquals("[D4-3701 发电机]", rows(search));
        filter.setText("");
        // Clearing the filter brings back all three rows.
        assertEquals(3, ((ListAdapter) ((android.widget.ListView) search.findViewById(R.id.lvInfo)).getAdapter()).getCount());
    }

    @Test
    public void screensStartedByIntentShowDetailsThenParts() {
        loggedInAs("consumer", "0");
        for (Class<? extends Activity> screen : UNREACHED) {
            Activity a = Robolectric.buildActivity(screen, new Intent()).setup().get();
            listLoaded(a);
            a.findViewById(R.id.btnQuery).performClick();
            waitUntil(() -> a.findViewById(R.id.btnBJRecord).isShown());
            // The simple name labels each assertion, so a failure points at its screen.
            assertEquals(screen.getSimpleName(), E1_DETAILS, text(a, R.id.etInfo));
            // another user's engine is refused; the parts stay those of the engine shown
            assertEquals(screen.getSimpleName(), PICK, toastAfterQuery(a, "E2000001"));
            a.findViewById(R.id.btnBJRecord).performClick();
            waitUntil(() -> text(a, R.id.etInfo).contains("备件"));
            assertEquals(screen.getSimpleName(), E1_DETAILS + E1_PARTS, text(a, R.id.etInfo));
        }
    }

    @Test
    public void partNumberSearchKeepsTheShownEngineAfterARefusedNumber() {
        loggedInAs("consumer", "0");
        Activity num = Robolectric.buildActivity(QueryPeiJianNumActivity.class).setup().get();
        listLoaded(num);
        num.findViewById(R.id.btnQuery).performClick();
        waitUntil(() -> num.findViewById(R.id.btnBJRecord).isShown());
        assertEquals(PICK, toastAfterQuery(num, "E2000001"));
        num.findViewById(R.id.btnBJRecord).performClick();
        waitUntil(() -> shadowOf(num).peekNextStartedActivity() != null);
        Activity search = Robolectric.buildActivity(BeiJianSearchActivity.class,
                shadowOf(num).getNextStartedActivity()).setup().get();
        assertEquals("[D6-1012 机油滤清器, D6-1105 燃油滤清器]", rows(search));
    }

    @Test
    public void difficultTroublesShowsItsPageAndEmergencyReliefDials() {
        Activity troubles = Robolectric.buildActivity(DifficultTroublesActivity.class).setup().get();
        assertTrue(shadowOf(troubles.getWindow().getDecorView()).innerText().contains("疑难故障"));

        Activity relief = Robolectric.buildActivity(EmergencyReliefActivity.class).setup().get();
        relief.findViewById(R.id.btnCall).performClick();
        Intent dial = shadowOf(relief).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void consumersAndGroupsPickFromTheListOthersTypeTheNumber() {
        // Pairs of login name and user type. Only types 0 and 1 get the dropdown list.
        String[][] users = {{"consumer", "0"}, {"group", "1"}, {"factory", "2"}, {"inner", "6"}};
        for (Class<? extends Activity> screen : ENGINE_SCREENS) {
            for (String[] user : users) {
                loggedInAs(user[0], user[1]);
                // Cleared each round, so the list-request check below sees only this screen's
                // requests.
                server.requests.clear();
                Activity a = Robolectric.buildActivity(screen).setup().get();
                boolean list = user[1].equals("0") || user[1].equals("1");
                String what = screen.getSimpleName() + " " + user[0];
                if (list) {
                    listLoaded(a);
                }
                assertEquals(what, list, a.findViewById(R.id.wsEngineNo).isShown());
                assertEquals(what, !list, a.findViewById(R.id.etEngineNo).isShown());
                // Only list users fetch the engine list; typed-number users must not send that
                // request.
                assertEquals(what, list, server.requests.contains("getEngineListAction.do"));
                if (!list) {
                    // An empty typed number is refused on the screen with its own prompt, and
                    // toastAfterQuery confirms that nothing was sent.
                    assertEquals(what, "请输入要查询的发动机编号", toastAfterQuery(a, ""));
                }
            }
        }
    }

    @Test
    public void onlyANumberOfTheLoadedListIsQueried() {
        for (Class<? extends Activity> screen : ENGINE_SCREENS) {
            loggedInAs("group", "1");
            Activity a = Robolectric.buildActivity(screen).setup().get();
            listLoaded(a);
            // Empty text and a number from another user's list are both refused, because only
            // entries of the loaded list may be queried.
            assertEquals(screen.getSimpleName(), PICK, toastAfterQuery(a, ""));
            assertEquals(screen.getSimpleName(), PICK, toastAfterQuery(a, "E1000001"));

            // a refused list leaves nothing to pick from
            loggedInAs("consumer", "0");
            // A wrong stored password makes the list request fail. The screen then has no list and
            // shows a toast, which the wait below catches.
            MyApp.shared.saveValueByKey("password", "wrong");
            ShadowToast.reset();
            Activity refused = Robolectric.buildActivity(screen).setup().get();
            waitUntil(() -> ShadowToast.shownToastCount() > 0);
            // Even a number valid for this consumer is refused when no list was loaded.
            assertEquals(screen.getSimpleName(), PICK, toastAfterQuery(refused, "E1000001"));
        }
    }

    /** Waits for the engine list to be bound to the screen's LorritraSpinner; returns its text field. */
    private static AutoCompleteTextView listLoaded(Activity a) {
        AutoCompleteTextView actv = a.findViewById(R.id.actvText);
        // The adapter appears only once the list reply is handled, so its presence marks the list
        // as loaded.
        waitUntil(() -> actv.getAdapter() != null);
        return actv;
    }

    /**
     * Puts the number in whichever field the screen shows, presses Query and returns the toast; a
     * refusal on the screen must send nothing.
     */
    private String toastAfterQuery(Activity a, String engineNo) {
        // Typed-number screens show etEngineNo; list screens take the text through the dropdown's
        // own field.
        TextView field = a.findViewById(a.findViewById(R.id.etEngineNo).isShown() ? R.id.etEngineNo : R.id.actvText);
        field.setText(engineNo);
        int toasts = ShadowToast.shownToastCount();
        int requests = server.requests.size();
        a.findViewById(R.id.btnQuery).performClick();
        // Read right after the click and before any wait. A toast already counted here came from
        // the screen itself, not from a server reply.
        boolean refused = ShadowToast.shownToastCount() > toasts;
        // A new toast is awaited either way, because a server refusal arrives later.
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        if (refused) {
            try {
                // The pause gives any request the screen might have sent time to arrive before the
                // count is compared.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            assertEquals("nothing sent", requests, server.requests.size());
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @SuppressWarnings("unchecked")
    private static String rows(Activity search) {
        ListAdapter adapter = ((android.widget.ListView) search.findViewById(R.id.lvInfo)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each adapter item is a map with id and name keys. Rows become "id name" in list
            // order and are joined by List.toString, for example "[D4-3701 发电机]".
            Map<String, String> row = (Map<String, String>) adapter.getItem(i);
            rows.add(row.get("id") + " " + row.get("name"));
        }
        return rows.toString();
    }
}
