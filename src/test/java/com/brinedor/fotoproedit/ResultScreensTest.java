/*
 * Robolectric tests of the two result screens, the photo edit screen and the video player. Helpers
 * write solid-colour JPEGs into a temporary folder, start activities from intents, drain the main
 * looper after each start or click, and draw the template view into a bitmap whose pixels are
 * compared within a tolerance. Shared intents are taken one at a time from the activity's queue of
 * started activities, so the checks must follow the order of the shares.
 */
package com.brinedor.fotoproedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.analog.palette.instant.R;
import com.brinedor.beautyui.gpuimage.sample.activity.ActivityMediaPlayerTest;
import com.brinedor.fotoproedit.activity.ProEditAdjustActivity;
import com.brinedor.starcamera.camera.BeautyVideoView;
import com.brinedor.starcamera.commonview.EnumState.ShareState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;

import unnamed.CachePaths;
import unnamed.DensityUtils;
import unnamed.PreferenceUtils;
import unnamed.StorePathUtils;

@RunWith(RobolectricTestRunner.class)
public class ResultScreensTest {

    /**
     * A fresh folder for each test, deleted afterwards, so picked photos and the save folder start
     * empty.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Parent folders come first so a path inside a cache folder can be written. Quality 100 keeps
     * the decoded colour close, but JPEG is still lossy, hence the tolerance in near.
     */
    private static File photo(File file, int w, int h, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /**
     * setup runs the lifecycle through visible, and idle then runs the work the screen posted, so
     * views are laid out before any assertion.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T a = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return a;
    }

    /**
     * A 300 by 400 photo, so the screen's ratio should be 0.75. newFile refuses an existing name,
     * so this works only once per test.
     */
    private Intent photoIntent(int color) throws Exception {
        File f = photo(tmp.newFile("pick.jpg"), 300, 400, color);
        return new Intent(ctx, ProEditAdjustActivity.class)
                .putExtra(ProEditAdjustActivity.EXTRA_IMAGE_URI, Uri.fromFile(f).toString());
    }

    private ProEditAdjustActivity photoScreen(int color) throws Exception {
        return start(ProEditAdjustActivity.class, photoIntent(color));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * performClick returns true only when a click listener ran, so a view without one fails here.
     */
    private static void click(Activity a, int id) {
        assertTrue(a.findViewById(id).performClick());
        idle();
    }

    private static Bitmap drawn(Activity a) {
        View v = a.findViewById(R.id.templateview);
        // Sized from the view's current layout; a view not yet laid out has zero size, and
        // createBitmap throws.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    private static boolean near(int actual, int expected) {
        // Each colour channel must lie within 29 of the expected one, and alpha is ignored; for
        // example, a decoded (250, 4, 0) still counts as red.
        return Math.abs(Color.red(actual) - Color.red(expected)) < 30
                && Math.abs(Color.green(actual) - Color.green(expected)) < 30
                && Math.abs(Color.blue(actual) - Color.blue(expected)) < 30;
    }

    /** Draws a second of frames as the window would (it never draws here), stamping each frame's time. */
    private static void runAnimation(Activity a) {
        View decor = a.getWindow().getDecorView();
        // View animations take their time from getDrawingTime, which reads this attach info, so
        // each frame sets it to the looper's clock before drawing.
        Object attachInfo = ReflectionHelpers.getField(decor, "mAttachInfo");
        Bitmap frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // Sixty steps of 16 ms move the clock on by 960 ms.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
            decor.draw(new Canvas(frame));
        }
        idle();
    }

    private static Intent sent(Activity a, String pkg, String type) {
        // Each call takes the next started intent, so the calls must follow the order of the
        // shares.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull(i);
        assertEquals(Intent.ACTION_SEND, i.getAction());
        assertEquals(pkg, i.getPackage());
        assertEquals(type, i.getType());
        return i;
    }

    private static File stream(Intent i) {
        Uri uri = i.getParcelableExtra(Intent.EXTRA_STREAM);
        // Only a file Uri can be turned back into a File that the test can open.
        assertEquals("file", uri.getScheme());
        return new File(uri.getPath());
    }

    private static Bitmap decode(File f) throws Exception {
        try (FileInputStream in = new FileInputStream(f)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private static boolean scanned(File f) {
        return ShadowMediaScannerConnection.getSavedPaths().contains(f.getAbsolutePath());
    }

    private static void assertPhoto(Activity a, float ratio, int color) {
        View t = a.findViewById(R.id.templateview);
        assertEquals(View.VISIBLE, t.getVisibility());
        assertEquals(ratio, t.getWidth() / (float) t.getHeight(), 0.02f);
        Bitmap b = drawn(a);
        int w = b.getWidth(), h = b.getHeight();
        // Top-left, centre and bottom-right must all show the photo's colour, so the photo fills
        // the view with no border yet.
        assertTrue(near(b.getPixel(0, 0), color));
        assertTrue(near(b.getPixel(w / 2, h / 2), color));
        assertTrue(near(b.getPixel(w - 1, h - 1), color));
    }

    @Test
    public void showsThePickedPhotoOrTheCameraPhoto() throws Exception {
        ProEditAdjustActivity picked = photoScreen(Color.BLUE);
        assertPhoto(picked, 0.75f, Color.BLUE);
        assertEquals(View.GONE, picked.findViewById(R.id.vvcameracapture).getVisibility());

        // The camera route shows the photo written at the cache path origin.jpg. A 400 by 300
        // picture gives the ratio 4/3, and 10000 is the no-filter id.
        photo(new File(CachePaths.getPath(ctx, "origin.jpg")), 400, 300, Color.GREEN);
        ProEditAdjustActivity camera = start(ProEditAdjustActivity.class,
                new Intent(ctx, ProEditAdjustActivity.class)
                        .putExtra(ProEditAdjustActivity.EXTRA_FILTER_ID, 10000)
                        .putExtra(ProEditAdjustActivity.EXTRA_FROM_CAMERA, true));
        assertPhoto(camera, 4 / 3f, Color.GREEN);
    }

    @Test
    public void borderAndCornerStepThroughTheirCycles() throws Exception {
        ProEditAdjustActivity a = photoScreen(Color.RED);
        // One border step is 3 dp in pixels; for example, 6 at density 2.
        int step = DensityUtils.dip2px(a, 3f);
        int mid = drawn(a).getHeight() / 2;

        click(a, R.id.btn_flip);
        Bitmap b = drawn(a);
        // After one flip the border is one step wide: white just inside it, red just past it, and
        // the square corner is red.
        assertTrue(near(b.getPixel(step - 1, mid), Color.WHITE));
        assertTrue(near(b.getPixel(step + 1, mid), Color.RED));
        assertTrue(near(b.getPixel(step + 1, step + 1), Color.RED));

        click(a, R.id.btn_flip);
        b = drawn(a);
        assertTrue(near(b.getPixel(2 * step - 1, mid), Color.WHITE));
        // Two steps wide now; the point just inside the corner is still red because corners are
        // not rounded yet.
        assertTrue(near(b.getPixel(2 * step, 2 * step), Color.RED));

        click(a, R.id.btn_radius);
        int corner = DensityUtils.dip2px(a, 7f);
        b = drawn(a);
        // With a 7 dp radius the old corner point turns white, the point one radius further in
        // along the diagonal stays red, and the edge midpoint does not move.
        assertTrue(near(b.getPixel(2 * step, 2 * step), Color.WHITE));
        assertTrue(near(b.getPixel(2 * step + corner, 2 * step + corner), Color.RED));
        assertTrue(near(b.getPixel(2 * step + 1, mid), Color.RED));

        click(a, R.id.btn_flip);
        // The third flip gives three steps, and the fourth wraps back to no border.
        assertTrue(near(drawn(a).getPixel(3 * step - 1, mid), Color.WHITE));
        click(a, R.id.btn_flip);
        assertTrue(near(drawn(a).getPixel(0, mid), Color.RED));
    }

    @Test
    public void saveWritesTheDrawnPhotoOnce() throws Exception {
        File store = tmp.newFolder("store");
        // Saves go to this empty folder so the written files can be counted.
        StorePathUtils.setStorePath(store.getAbsolutePath());
        // Created, started and resumed but not made visible, so the template view has no size yet.
        ActivityController<ProEditAdjustActivity> screen =
                Robolectric.buildActivity(ProEditAdjustActivity.class, photoIntent(Color.RED)).create().start().resume();
        ProEditAdjustActivity a = screen.get();
        View t = a.findViewById(R.id.templateview);
        View save = a.findViewById(R.id.btn_save);

        // A tap before the photo is laid out writes nothing and does not block the next save.
        save.performClick();
        // Gives any writing off the main thread time to finish before the folder is checked.
        Thread.sleep(300);
        assertEquals(0, store.listFiles().length);
        // Makes the window visible so the template view gets its size.
        screen.visible();
        idle();

        save.performClick();
        save.performClick(); // while the first save is writing: ignored
        idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.savetip).getVisibility());

        File[] files = store.listFiles();
        // Polls every 50 ms, at most 100 times (about 5 s), until a file exists and has been
        // handed to the scanner.
        for (int i = 0; i < 100 && !(files.length > 0 && scanned(files[0])); i++) {
            Thread.sleep(50);
            files = store.listFiles();
        }
        // A further pause, so that a second write would also be counted.
        Thread.sleep(200);
        files = store.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".jpg"));
        assertTrue(scanned(files[0]));
        Bitmap saved = decode(files[0]);
        // The saved JPEG is the view's size times 1.5, truncated; for example, a 720 by 960 view
        // gives 1080 by 1440.
        assertEquals((int) (t.getWidth() * 1.5f), saved.getWidth());
        assertEquals((int) (t.getHeight() * 1.5f), saved.getHeight());
        assertTrue(near(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2), Color.RED));

        runAnimation(a);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.savetip).getVisibility());
    }

    @Test
    public void sharesToEachTargetAndRemembersTheLastOne() throws Exception {
        ProEditAdjustActivity a = photoScreen(Color.RED);
        View panel = a.findViewById(R.id.continue_viewer_frame_bar_share);
        assertEquals(View.INVISIBLE, panel.getVisibility());

        click(a, R.id.btn_rencent);
        // With no share remembered yet, the recent button targets the same package as the second
        // slot.
        sent(a, "com.instagram.android", "image/jpeg");

        click(a, R.id.btn_share);
        assertEquals(View.VISIBLE, panel.getVisibility());

        // Parallel arrays: slot i sends to package i and is remembered as state i.
        int[] slots = {R.id.camhandle_share_1, R.id.camhandle_share_2, R.id.camhandle_share_3, R.id.camhandle_share_4};
        String[] apps = {"com.facebook.katana", "com.instagram.android", "com.twitter.android", "jp.naver.line.android"};
        ShareState[] states = {ShareState.FACEBOOK, ShareState.INSTAGRAM, ShareState.TWITTER, ShareState.LINE};
        for (int i = 0; i < 4; i++) {
            click(a, slots[i]);
            File f = stream(sent(a, apps[i], "image/jpeg"));
            assertTrue(near(decode(f).getPixel(5, 5), Color.RED));
            // The preference holds the ShareState's toString after every share.
            assertEquals(states[i].toString(), PreferenceUtils.getString(PreferenceUtils.KEY_RECENT_SHARE, null));
        }

        click(a, R.id.camhandle_share_more);
        // The more button wraps an ACTION_SEND in a chooser, whose stream file must exist.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, inner.getAction());
        assertTrue(stream(inner).exists());
        assertEquals(ShareState.MORE.toString(), PreferenceUtils.getString(PreferenceUtils.KEY_RECENT_SHARE, null));

        click(a, R.id.camhandle_share_3);
        sent(a, "com.twitter.android", "image/jpeg");
        click(a, R.id.camhandle_share_back);
        // The panel hides through an animation, so frames must be drawn before it becomes
        // INVISIBLE.
        runAnimation(a);
        assertEquals(View.INVISIBLE, panel.getVisibility());

        click(a, R.id.btn_rencent);
        // Slot 3 was the last share, so the recent button now goes to its package.
        sent(a, "com.twitter.android", "image/jpeg");

        click(a, R.id.btn_back);
        assertTrue(a.isFinishing());
    }

    @Test
    public void videoPlaysSharesAndDeletesAfterConfirmation() throws Exception {
        // An empty file is enough, since only the path and the state the video view records are
        // checked.
        File movie = tmp.newFile("Palette-1.mp4");
        String path = movie.getAbsolutePath();
        Intent intent = new Intent(ctx, ActivityMediaPlayerTest.class)
                .putExtra("movie_name", path).putExtra("video_width", 480).putExtra("video_height", 640);
        ActivityMediaPlayerTest a = start(ActivityMediaPlayerTest.class, intent);

        BeautyVideoView video = a.findViewById(R.id.vvcameracapture);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.templateview).getVisibility());
        ShadowVideoView player = shadowOf(video);
        assertEquals(path, player.getVideoPath());
        // START means playback was started on the path that was set.
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        click(a, R.id.camhandle_share_1);
        // The video's own file is shared, typed video/mp4.
        assertEquals(movie, stream(sent(a, "com.facebook.katana", "video/mp4")));

        click(a, R.id.btn_save);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(movie.exists());
        assertFalse(a.isFinishing());

        click(a, R.id.btn_save);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming deletes the file, passes its path to the scanner and finishes the screen.
        assertFalse(movie.exists());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
        assertTrue(a.isFinishing());
    }
}
