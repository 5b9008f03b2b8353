/*
 * Drives the repair-photo screens of a dispatch order under Robolectric. MaintancePhotoesActivity
 * lists the photos for the dispatchNo extra, a row opens MaintancePhotoActivity to view or delete
 * one, and btnAdd opens AddPictureActivity to pick photos and upload them. While a child screen
 * runs the list is paused, and resuming it must reload the rows the server now holds. Album picks
 * go through ImageChooserActivity, which reads the MediaProvider registered under the media store
 * authority; camera shots are written by the test to the file the capture intent names, and png
 * writes the square images both use.
 */
package com.lorritra.mobilephone.wxdew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorritra.library.view.multimage.ImageChooserActivity;
import com.lorritra.library.view.multimage.ImageChooserView;
import com.lorritra.mobilephone.wxdew.support.images.ImageDynamicUtil;
import com.lorritra.mobilephone.wxdew.view.activity.AddPictureActivity;
import com.lorritra.mobilephone.wxdew.view.activity.MaintancePhotoActivity;
import com.lorritra.mobilephone.wxdew.view.activity.MaintancePhotoesActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Repair photos of a dispatch order: list, view, delete, add from album and camera. */
public class PhotosTest extends AppTest {

    @Test
    public void listViewAndDeleteAPhoto() {
        // PG0001 starts with two photos, a new part and an old part, each row read as file name
        // and type.
        ActivityController<MaintancePhotoesActivity> list = openList("PG0001");
        assertEquals(Arrays.asList("新件_喷油器.png 新件", "旧件_喷油器.png 旧件"), rows(list.get()));

        ListView lv = list.get().findViewById(R.id.lvPictures);
        // Clicks the second row, passing a fresh adapter view.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 0);
        Intent open = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(MaintancePhotoActivity.class.getName(), open.getComponent().getClassName());
        // Pauses the list as it would be while covered by the photo screen, so the later resume
        // can reload it.
        list.pause();
        Activity photo = Robolectric.buildActivity(MaintancePhotoActivity.class, open).setup().get();
        ImageView iv = photo.findViewById(R.id.ivPhoto);
        waitUntil(() -> iv.getDrawable() != null);
        // The bitmap arrives after the screen opens; its size must match the tapped row's file.
        Bitmap shown = ((BitmapDrawable) iv.getDrawable()).getBitmap();
        assertEquals("30x40", shown.getWidth() + "x" + shown.getHeight()); // data/files/photo_2.png

        photo.findViewById(R.id.btnDelete).performClick();
        waitUntil(photo::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // still drawn while it closes: no recycled bitmap left in the view
        assertFalse(iv.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) iv.getDrawable()).getBitmap().isRecycled());
        // Resuming the list must fetch again; the deleted row disappears, leaving only the new
        // part.
        list.resume();
        waitUntil(() -> rows(list.get()).size() == 1);
        assertEquals("新件_喷油器.png 新件", rows(list.get()).get(0));
    }

    @Test
    public void addPhotosFromAlbumAndCamera() throws Exception {
        ActivityController<MaintancePhotoesActivity> list = openList("PG0002");
        // PG0002 has no photos yet.
        assertEquals(0, rows(list.get()).size());
        list.get().findViewById(R.id.btnAdd).performClick();
        // Paused while AddPictureActivity runs and resumed after the upload so the list reloads.
        list.pause();
        AddPictureActivity add = Robolectric.buildActivity(AddPictureActivity.class,
                shadowOf(list.get()).getNextStartedActivity()).setup().get();
        add.findViewById(R.id.btnUpload).performClick();
        // Uploading with nothing chosen is refused on the device with a toast and no upload.
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());

        // album: the chooser lists the device's pictures, here one the test wrote
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // The provider is registered before the chooser starts; the picture is a 16-pixel PNG in
        // the activity's cache, and its path is the only row a query returns.
        File picked = png(new File(add.getCacheDir(), "picked.png"), 16);
        MediaProvider.images = Arrays.asList(picked.getPath());
        ShadowActivity shadow = shadowOf(add);
        chooseFromMenu(add, R.id.tvAlbum);
        // The album is started for a result; the test builds the chooser from that intent and
        // hands its result code and intent back through receiveResult.
        Intent album = shadow.getNextStartedActivityForResult().intent;
        ImageChooserActivity chooser = Robolectric.buildActivity(ImageChooserActivity.class, album).setup().get();
        ((GridView) chooser.findViewById(R.id.myGrid)).performItemClick(null, 0, 0);
        // Item 0 is picked with a null view, then OK sets the chooser's result code and intent.
        chooser.findViewById(R.id.ok_button).performClick();
        shadow.receiveResult(album, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // camera: the camera app writes the file it was given
        chooseFromMenu(add, R.id.tvCamera);
        // The capture intent must name its output file in EXTRA_OUTPUT; the test writes a 24-pixel
        // PNG there and answers RESULT_OK with no data, so the activity must take the photo from
        // the file it named.
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File shot = png(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 24);
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        ImageChooserView icv = add.findViewById(R.id.icv);
        // Paths are kept in pick order: album first, camera second.
        assertEquals(Arrays.asList(picked.getPath(), shot.getPath()), icv.getImagePaths());

        ((Spinner) add.findViewById(R.id.spnType)).setSelection(1);
        // With spinner position 1 selected, both uploaded rows come back with the same type text
        // as PG0001's second row.
        add.findViewById(R.id.btnUpload).performClick();
        waitUntil(add::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        list.resume();
        waitUntil(() -> rows(list.get()).size() == 2);
        // Rows are named after the uploaded files, in upload order.
        assertEquals(Arrays.asList("picked.png 旧件", shot.getName() + " 旧件"), rows(list.get()));
    }

    @Test
    public void withoutDispatchNumberListAndUploadShowTheServersMessage() throws Exception {
        // An empty dispatchNo still opens the list; the server's own message is shown as a toast.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaintancePhotoesActivity.class)
                .putExtra("dispatchNo", "");
        Activity list = Robolectric.buildActivity(MaintancePhotoesActivity.class, intent).setup().get();
        waitUntil(() -> "派工单号为空".equals(ShadowToast.getTextOfLatestToast()));
        list.findViewById(R.id.btnAdd).performClick();
        AddPictureActivity add = Robolectric.buildActivity(AddPictureActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        chooseFromMenu(add, R.id.tvAlbum);
        // Skips the chooser: the result carries the picked path in the DATA_SELECTED_PATHS extra,
        // in the form the chooser returns it.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("DATA_SELECTED_PATHS", new ArrayList<>(Arrays.asList(
                        png(new File(add.getCacheDir(), "picked.png"), 16).getPath()))));
        add.findViewById(R.id.btnUpload).performClick();
        // The server refuses the upload with its message, and the add screen stays open.
        waitUntil(() -> "派工单号或图片类型有误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
    }

    @Test
    public void photoSlotShowsThePathStoredUnderItsId() throws Exception {
        Activity host = Robolectric.buildActivity(AddPictureActivity.class).setup().get();
        LinearLayout row = new LinearLayout(host);
        // structurePhoto fills row from getPhotoPath; the address stored under 4096 is expected in
        // the ImageView with id 4097 inside row's second child, loaded as a bitmap 40 pixels wide.
        ImageDynamicUtil slots = new ImageDynamicUtil(host, row);
        slots.getPhotoPath().put(4096, "http://203.0.113.10:8865/is/phone/lookimg.do?pictureId=1");
        slots.structurePhoto();
        ImageView slot = row.getChildAt(1).findViewById(4097);
        waitUntil(() -> slot.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) slot.getDrawable()).getBitmap().getWidth() == 40); // data/files/photo_1.png

        // the album answers with a file address whose name has a space
        slot.performClick();
        File picked = png(new File(host.getCacheDir(), "picked photo.png"), 16);
        // Request code 1 with a file Uri: fromFile percent-encodes the space, so storing the same
        // path as getPath means the slot keeps the decoded file path, not the encoded form.
        slots.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(picked.getPath(), slots.getPhotoPath().get(4097));
    }

    private ActivityController<MaintancePhotoesActivity> openList(String dispatchNo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaintancePhotoesActivity.class)
                .putExtra("dispatchNo", dispatchNo);
        ActivityController<MaintancePhotoesActivity> list = Robolectric.buildActivity(MaintancePhotoesActivity.class,
                intent).setup();
        // The adapter is set only once the list has loaded, so waiting on it means rows can be
        // read.
        waitUntil(() -> ((ListView) list.get().findViewById(R.id.lvPictures)).getAdapter() != null);
        return list;
    }

    private static List<String> rows(Activity a) {
        ListView lv = a.findViewById(R.id.lvPictures);
        List<String> rows = new ArrayList<>();
        // The null check lets rows answer an empty list before the first load instead of throwing.
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            rows.add(((TextView) row.findViewById(R.id.tvName)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tvType)).getText());
        }
        return rows;
    }

    /** Taps the chooser's add tile, then an entry of the photo menu. */
    private static void chooseFromMenu(AddPictureActivity add, int entry) {
        ImageChooserView icv = add.findViewById(R.id.icv);
        // The add tile is the chooser's last adapter position; performItemClick is given a null
        // view here.
        icv.performItemClick(null, icv.getAdapter().getCount() - 1, 0);
        // The tile opens a dialog, and the entry is clicked in the latest dialog Robolectric
        // recorded.
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
    }

    /** The device's media store: it lists the pictures the test wrote; a scanned file keeps its own address. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Set by the test before the chooser queries; static because Robolectric creates the
         * provider instance itself. Every query iterates it, so it must be non-null by then.
         */
        static List<String> images;


        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the uri, projection, selection and order: every query gets one DATA column
            // with a row per path in images, in list order.
            MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
            for (String path : images) {
                cursor.addRow(new Object[] { path });
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static File png(File file, int size) throws Exception {
        // Creates missing parent folders so any target path can be written.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a blank square bitmap whose side is the given size, compressed as PNG.
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
