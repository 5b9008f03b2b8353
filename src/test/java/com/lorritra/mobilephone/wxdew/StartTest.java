/*
 * Launches MainActivity under Robolectric against the server held by AppTest and checks a first
 * start. Once MyApp.shared marks loading_data as loaded, the four tabs, the eleven menu items and
 * the downloaded areas must be in place after exactly one server request, and a second launch must
 * send none. With the server stopped, a launch shows a no-reply toast and leaves loading_data
 * empty, so the next start tries the download again.
 */
package com.lorritra.mobilephone.wxdew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import com.lorritra.mobilephone.wxdew.database.service.B_Country;
import com.lorritra.mobilephone.wxdew.view.MyApp;
import com.lorritra.mobilephone.wxdew.view.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTest {

    @Test
    public void firstStartShowsTabsAndMenuAndLoadsAreasOnce() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> "loaded".equals(MyApp.shared.getValueByKey("loading_data")));

        TabWidget tabs = main.findViewById(android.R.id.tabs);
        String[] titles = new String[tabs.getTabCount()];
        for (int i = 0; i < titles.length; i++) {
            // Each tab indicator is read as a RelativeLayout whose second child is the title
            // TextView, so a change to the tab layout breaks these casts.
            titles[i] = ((TextView) ((RelativeLayout) tabs.getChildTabViewAt(i)).getChildAt(1)).getText().toString();
        }
        assertEquals("[首页, 公司, 品牌, 发动机]", java.util.Arrays.toString(titles));
        assertEquals(11, ((GridView) main.findViewById(R.id.gvMenu)).getAdapter().getCount());
        // every area the stand-in sent is in T_Country: 3 provinces under the country, counties under a city
        assertEquals(3, B_Country.getAreaList(main, "0").length);
        assertEquals(3, B_Country.getAreaList(main, "1101").length);
        assertEquals(1, server.requests.size());

        // A second launch after the areas are stored must leave the request count at 1.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> true);
        assertEquals(1, server.requests.size());
    }

    @Test
    public void startWithoutServerShowsNoReplyAndRetriesNextTime() {
        server.stop();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("服务器无响应", ShadowToast.getTextOfLatestToast());
        assertTrue(MyApp.shared.getValueByKey("loading_data").isEmpty());
    }
}
