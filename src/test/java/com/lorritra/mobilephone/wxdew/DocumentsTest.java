/*
 * Drives the use-and-maintenance document screen and the product photo album screens against the
 * test server. Each test logs in, starts a screen with start and queries by engine number or by
 * extras. assertOpened then checks that the screen started an ACTION_VIEW for a PDF saved in a
 * wxdew_file folder, and that its bytes equal the file the server serves from
 * stubs/server/data/files. assertOpened consumes the next started activity, so successive calls
 * match successive openings in order.
 */
package com.lorritra.mobilephone.wxdew;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorritra.mobilephone.wxdew.view.activity.EngineUsageActivity;
import com.lorritra.mobilephone.wxdew.view.activity.PhotoAlbumDetailActivity;
import com.lorritra.mobilephone.wxdew.view.activity.ProductPhotoAlbumActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Use-and-maintenance documents and the product photo album: list, download into wxdew_file, open. */
public class DocumentsTest extends AppTest {

    @Test
    public void consumerListsTheDocumentsOfHisEngineAndOpensEach() throws Exception {
        loggedInAs("consumer", "0");
        Activity a = start(EngineUsageActivity.class, null);
        TextView engine = a.findViewById(R.id.actvText);
        // For a consumer the engine field is filled from the server with his own engine, so the
        // query needs no typing.
        waitUntil(() -> engine.getText().toString().equals("E1000001"));
        ((Button) a.findViewById(R.id.btnQuery)).performClick();
        // the first document downloads and opens by itself
        assertOpened(a, "使用保养手册.pdf", "manual_e1.pdf");
        ListView list = a.findViewById(R.id.lv0);
        assertEquals("保养周期表.pdf", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
        // Clicking row 1 downloads and opens the second document.
        list.performItemClick(null, 1, 1);
        assertOpened(a, "保养周期表.pdf", "schedule_e1.pdf");
    }

    @Test
    public void typedEngineNumberMustBeGivenAndKnown() {
        loggedInAs("station", "3");
        Activity a = start(EngineUsageActivity.class, null);
        ((Button) a.findViewById(R.id.btnQuery)).performClick();
        // An empty engine number is refused with a toast right after the tap.
        assertEquals("请输入要查询的发动机编号", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.etEngineNo)).setText("E9999999");
        ((Button) a.findViewById(R.id.btnQuery)).performClick();
        // The unknown-number toast comes only after a request, hence the wait.
        waitUntil(() -> "发动机号不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void albumListsThePicturesOfTheChosenEngineAndType() throws Exception {
        loggedInAs("group", "1");
        Activity a = start(ProductPhotoAlbumActivity.class, null);
        AutoCompleteTextView engine = a.findViewById(R.id.actvText);
        // The group user's two engines fill the autocomplete adapter once they have loaded.
        waitUntil(() -> engine.getAdapter() != null && engine.getAdapter().getCount() == 2);
        engine.setText("E2000002");
        Spinner type = a.findViewById(R.id.spnPictureType);
        // The type spinner starts on its first entry.
        assertEquals("整机图片", type.getSelectedItem().toString());
        ((Button) a.findViewById(R.id.btnQuery)).performClick();
        // Querying with the first type ends in the failure toast; the type at position 1 has a
        // file for this engine.
        waitUntil(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        type.setSelection(1);
        ((Button) a.findViewById(R.id.btnQuery)).performClick();
        assertOpened(a, "E2000002零部件图片.pdf", "album_e2_1.pdf");
    }

    @Test
    public void albumDetailDownloadsAndOpensThePictureOfItsExtras() throws Exception {
        loggedInAs("consumer", "0");
        // pictureName gives the name under which the downloaded file is saved.
        Intent intent = new Intent().putExtra("pictureName", "E1000001整机图片.pdf").putExtra("id", "31");
        Activity a = start(PhotoAlbumDetailActivity.class, intent);
        assertOpened(a, "E1000001整机图片.pdf", "album_e1_0.pdf");
        assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
    }

    private static Activity start(Class<? extends Activity> screen, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen has opened the downloaded file with a PDF viewer, and the file holds the stand-in's bytes. */
    private static void assertOpened(Activity a, String name, String served) throws Exception {
        // peek does not consume the intent, so the following get returns the same one.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The intent's data is a file URI, and the folder that contains the file must be
        // wxdew_file.
        File file = new File(view.getData().getPath());
        assertEquals("wxdew_file/" + name, file.getParentFile().getName() + "/" + file.getName());
        // The path is relative to the working directory, so the test must run from the directory
        // that contains stubs.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/files", served)),
                Files.readAllBytes(file.toPath()));
    }
}
