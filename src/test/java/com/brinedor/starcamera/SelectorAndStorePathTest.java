/*
 * Tests the single-photo selector and the store-path screens against a fake external storage.
 * setUp places the storage root and the public folders under one temporary directory. The selector
 * lists images from DCIM, Pictures and the store path, newest first. It skips hidden folders and
 * non-images, and returns the last tapped photo, nothing, or a cancel. StorePathActivity launches
 * FileSystemActivity, which walks folders, saves the chosen one through StorePathUtils, and
 * finishes. The store-path screen shows the saved folder when it resumes, and the browser stops at
 * the storage root.
 */
package com.brinedor.starcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.analog.palette.instant.R;
import com.brinedor.starcamera.camera.FileSystemActivity;
import com.brinedor.starcamera.camera.StorePathActivity;
import com.brinedor.starcamera.main.photoselector.SinglePhotoSelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.StorePathUtils;

@RunWith(RobolectricTestRunner.class)
public class SelectorAndStorePathTest {

    /**
     * A fresh directory for each test. Every file the tests create lives under it, so tests do not
     * see each other's photos.
     */
    private File root;

    @Before
    public void setUp() throws Exception {
        // one storage root holding the public folders, as on a device
        root = RuntimeEnvironment.getTempDirectory().create("sdcard").toFile();
        // Both calls point at the same root, so public folders such as DCIM and Pictures resolve
        // to subfolders of it, as on a device.
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(root.toPath());
    }

    /**
     * Writes a 40x30 red image in the given format and sets its modification time in milliseconds.
     * The time alone decides the order the selector lists photos in.
     */
    private static File photo(File dir, String name, Bitmap.CompressFormat format, long time) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(format, 90, out);
        out.close();
        file.setLastModified(time);
        return file;
    }

    /**
     * Builds the item view for the position and clicks it. The position doubles as the item id.
     */
    private static void tap(AbsListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Reads the adapter's items in display order so whole lists can be compared at once.
     */
    private static List<Object> items(AbsListView list) {
        List<Object> items = new ArrayList<Object>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(list.getAdapter().getItem(i));
        }
        return items;
    }

    @Test
    public void selectorListsPhotosOfThePictureFoldersAndReturnsTheTappedOne() throws Exception {
        // The times are 3,000,000, 2,000,000 and 1,000,000 ms, so the expected order is saved,
        // camera, shot. The hidden-folder file is newest at 4,000,000 but must not appear, and
        // notes.txt is not an image.
        File store = new File(StorePathUtils.getStorePath());
        File saved = photo(store, "saved.jpg", Bitmap.CompressFormat.JPEG, 3000000L);
        File camera = photo(new File(root, "DCIM/Camera"), "camera.jpg", Bitmap.CompressFormat.JPEG, 2000000L);
        File shot = photo(new File(root, "Pictures/Shots"), "shot.png", Bitmap.CompressFormat.PNG, 1000000L);
        photo(new File(root, "DCIM/.thumbnails"), "hidden.jpg", Bitmap.CompressFormat.JPEG, 4000000L);
        new File(root, "DCIM/notes.txt").createNewFile();

        SinglePhotoSelectorActivity activity = Robolectric.buildActivity(SinglePhotoSelectorActivity.class).setup().get();
        AbsListView grid = (AbsListView) activity.findViewById(R.id.photo_grid);
        // the store path lies inside Pictures: still listed once; newest first
        assertEquals(Arrays.<Object>asList(saved, camera, shot), items(grid));
        // Item 2 is the PNG, so its view holding a decoded bitmap shows PNG files are decoded as
        // well as JPEGs.
        assertNotNull(((BitmapDrawable) ((ImageView) grid.getAdapter().getView(2, null, grid)).getDrawable()).getBitmap());
        assertEquals(View.GONE, activity.findViewById(R.id.photo_empty).getVisibility());
        assertEquals(activity.getString(R.string.album_choose),
                ((TextView) activity.findViewById(R.id.tx_tip)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.next_btn).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.layout_accept).getVisibility());

        // Two taps, then next. The result is the second photo, so only the last tap counts as the
        // selection.
        tap(grid, 0);
        tap(grid, 1);
        activity.findViewById(R.id.next_btn).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The photo comes back as a file URI in the result intent's data.
        assertEquals(Uri.fromFile(camera), shadow.getResultIntent().getData());
    }

    @Test
    public void selectorWithoutPhotosShowsAnEmptyListAndReturnsNothing() {
        SinglePhotoSelectorActivity activity = Robolectric.buildActivity(SinglePhotoSelectorActivity.class).setup().get();
        AbsListView grid = (AbsListView) activity.findViewById(R.id.photo_grid);
        // setUp left the storage empty, so the grid has nothing to show and the empty view appears
        // instead.
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.photo_empty).getVisibility());
        // Next with nothing chosen still finishes with RESULT_OK but with no intent.
        // BaseMainActivity answers that case with its not-found toast rather than the editor.
        activity.findViewById(R.id.next_btn).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());

        SinglePhotoSelectorActivity cancelled = Robolectric.buildActivity(SinglePhotoSelectorActivity.class).setup().get();
        // The layout_pre control is the way out without a choice: it finishes with
        // RESULT_CANCELED.
        cancelled.findViewById(R.id.layout_pre).performClick();
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
    }

    @Test
    public void storePathIsChangedThroughTheFolderBrowser() {
        // The folders are Trips with a subfolder, albums, and the hidden .cache, which the browser
        // must leave out.
        File store = new File(StorePathUtils.getStorePath());
        File trips = new File(store, "Trips");
        new File(trips, "Summer").mkdirs();
        new File(store, "albums").mkdirs();
        new File(store, ".cache").mkdirs();

        // The controller is kept so the activity can be paused while the browser runs and resumed
        // afterwards, as the system would do.
        ActivityController<StorePathActivity> controller = Robolectric.buildActivity(StorePathActivity.class).setup();
        StorePathActivity storePath = controller.get();
        TextView pathText = (TextView) storePath.findViewById(R.id.absolute_path_name);
        assertEquals(store.getAbsolutePath(), pathText.getText().toString());
        // The save control is hidden on this screen and is used only in the browser.
        assertEquals(View.GONE, storePath.findViewById(R.id.back_path_save).getVisibility());

        storePath.findViewById(R.id.store_path_btn).performClick();
        Intent started = shadowOf(storePath).getNextStartedActivity();
        assertEquals(FileSystemActivity.class.getName(), started.getComponent().getClassName());
        // Paused before the browser starts, so the later resume is what makes it re-read the saved
        // path.
        controller.pause();

        // Built from the started intent, the browser opens at the current store path.
        FileSystemActivity browser = Robolectric.buildActivity(FileSystemActivity.class, started).setup().get();
        AbsListView folders = (AbsListView) browser.findViewById(R.id.folder_list);
        TextView current = (TextView) browser.findViewById(R.id.current_path);
        assertEquals(store.getAbsolutePath(), current.getText().toString());
        // "albums" comes before "Trips". A case-sensitive sort would put "Trips" first, so the
        // listing order ignores case. The .cache folder is hidden and not listed.
        assertEquals(Arrays.<Object>asList("albums", "Trips"), items(folders));
        // Position 1 is Trips. Tapping it descends into that folder and lists only its subfolder.
        tap(folders, 1);
        assertEquals(trips.getAbsolutePath(), current.getText().toString());
        assertEquals(Arrays.<Object>asList("Summer"), items(folders));
        // Back climbs one level instead of closing the browser.
        browser.onBackPressed();
        assertEquals(store.getAbsolutePath(), current.getText().toString());
        assertFalse(browser.isFinishing());
        tap(folders, 1);
        // Saving writes the currently shown folder as the new store path and closes the browser.
        browser.findViewById(R.id.back_path_save).performClick();
        assertTrue(browser.isFinishing());
        assertEquals(trips.getAbsolutePath(), StorePathUtils.getStorePath());

        controller.resume();
        // The label was not touched directly; it shows the new path only because onResume reads it
        // again.
        assertEquals(trips.getAbsolutePath(), pathText.getText().toString());
        storePath.findViewById(R.id.back_path_back).performClick();
        assertTrue(storePath.isFinishing());
    }

    @Test
    public void folderBrowserGoesUpToTheStorageRootAndClosesThere() {
        // Started without extras, the browser opens at the default store path, which lies one
        // level below Pictures.
        FileSystemActivity browser = Robolectric.buildActivity(FileSystemActivity.class).setup().get();
        TextView current = (TextView) browser.findViewById(R.id.current_path);
        View back = browser.findViewById(R.id.back_path_back);
        // Each back climbs one level: from the store path to Pictures, then to the root. At the
        // root, back closes the browser instead of going higher.
        back.performClick();
        assertEquals(new File(root, "Pictures").getAbsolutePath(), current.getText().toString());
        back.performClick();
        assertEquals(root.getAbsolutePath(), current.getText().toString());
        assertTrue(items((AbsListView) browser.findViewById(R.id.folder_list)).contains("Pictures"));
        assertFalse(browser.isFinishing());
        back.performClick();
        assertTrue(browser.isFinishing());
    }
}
