/*
 * Exercises the camera screen under Robolectric. setUp grants the camera, audio and storage
 * permissions, builds ActivityCameraNew, and keeps the preview surface, filter panel and slider.
 * Each test drives the screen through clicks, synthetic touch flings, back presses or activity
 * results, then checks several kinds of result: private fields of the surface read by reflection,
 * view visibility and selection, started intents, toasts and dialogs. Most interactions are
 * followed by idle, which advances the paused main looper so that posted work and animations
 * finish before the assertions run.
 */
package com.brinedor.starcamera.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.analog.palette.instant.R;
import com.brinedor.fotoproedit.activity.ProEditAdjustActivity;
import com.brinedor.starcamera.main.photoselector.SinglePhotoSelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import jp.co.cyberagent.android.gpuimage.camera.export.CameraGLSurfaceView;
import jp.co.cyberagent.android.gpuimage.camera.export.CameraGLSurfaceView.EnumPreviewRatio;
import jp.co.cyberagent.android.gpuimage.grafika.filter.export.GPUImageBeautyFilterFactory.BEAUTYCAM_FILTER_TYPE;

@RunWith(RobolectricTestRunner.class)
public class CameraControlsTest {

    private ActivityCameraNew activity;
    private CameraGLSurfaceView surface;
    private View filterPanel;
    private SeekBar seekBar;

    @Before
    public void setUp() {
        // Granted before the activity is built, so its permission checks already see granted at
        // creation.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(ActivityCameraNew.class).setup().get();
        // Lets work the activity posts during setup run before any view is looked up.
        idle(50);
        surface = activity.findViewById(R.id.cameraPreview_surfaceView);
        filterPanel = activity.findViewById(R.id.ly_filter_container);
        seekBar = activity.findViewById(R.id.filter_seekbar);
    }

    @Test
    public void filterPanelListAndSlider() {
        // The capture bar's height is the reference; the bottom bar matches it whenever the filter
        // panel is closed.
        int barHeight = activity.findViewById(R.id.bar_capturePhoto).getLayoutParams().height;
        View bottomBar = activity.findViewById(R.id.bottom_action_bar);
        assertTrue(barHeight > 0);
        assertEquals(barHeight, bottomBar.getLayoutParams().height);
        // the third filter is chosen at start
        assertSame(BEAUTYCAM_FILTER_TYPE.FILTER_2, filterType());
        assertEquals(View.INVISIBLE, filterPanel.getVisibility());

        click(R.id.btn_filter);
        idle(400);
        assertEquals(View.VISIBLE, filterPanel.getVisibility());
        assertEquals(0, filterPanel.getTop());
        // While the panel is open, the bottom bar shrinks by the panel's height; for example, a
        // 200 px bar with a 120 px panel leaves 80.
        assertEquals(barHeight - filterPanel.getHeight(), bottomBar.getLayoutParams().height);

        // Tile index n maps to FILTER_n, so tile 3 gives FILTER_3 and tile 1 gives FILTER_1, while
        // tile 0 clears the filter.
        View tile = tile(3);
        tile.performClick();
        idle(400);
        assertSame(BEAUTYCAM_FILTER_TYPE.FILTER_3, filterType());
        assertEquals("Fade", ((TextView) activity.findViewById(R.id.filterText)).getText().toString());
        assertTrue(tile.isSelected());
        assertFalse(tile(2).isSelected());
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        // Clicking the already selected tile toggles the slider: hidden after this click, shown
        // again after the next one.
        tile.performClick();
        idle(400);
        assertEquals(View.INVISIBLE, seekBar.getVisibility());
        tile.performClick();
        idle(400);
        assertEquals(View.VISIBLE, seekBar.getVisibility());

        seekBar.setProgress(40);
        // Progress is stored as a fraction of 100, so 40 becomes 0.4, checked within 0.001.
        assertEquals(0.4f, (Float) ReflectionHelpers.getField(surface, "filterLevel"), 0.001f);
        assertEquals("40", ((TextView) activity.findViewById(R.id.tv_filter_progress)).getText().toString());

        // "OR" clears the filter and does not bring the slider back
        tile.performClick();
        idle(400);
        // This click hides the slider first; tile 0 then sets filterType to null and leaves the
        // slider hidden.
        tile(0).performClick();
        idle(400);
        assertEquals(null, filterType());
        assertEquals(View.INVISIBLE, seekBar.getVisibility());

        // A second press on the filter button closes the panel and restores the bar to barHeight.
        click(R.id.btn_filter);
        idle(400);
        assertEquals(View.INVISIBLE, filterPanel.getVisibility());
        assertEquals(barHeight, bottomBar.getLayoutParams().height);
    }

    @Test
    public void flingSelectsNextOrPreviousFilter() {
        // A right-to-left swipe (300 to 100) moves from the starting FILTER_2 to FILTER_3; two
        // left-to-right swipes then step back through FILTER_2 to FILTER_1.
        fling(300, 100);
        assertSame(BEAUTYCAM_FILTER_TYPE.FILTER_3, filterType());
        fling(100, 300);
        fling(100, 300);
        assertSame(BEAUTYCAM_FILTER_TYPE.FILTER_1, filterType());
        assertTrue(tile(1).isSelected());
    }

    @Test
    public void ratioFlashAndLens() {
        ImageView frame = activity.findViewById(R.id.btn_frame);
        ImageView flash = activity.findViewById(R.id.img_flash_camera);
        ImageView lens = activity.findViewById(R.id.img_switch_camera);

        // Each click toggles the ratio: the first gives 1:1, the second gives 4:3; the button and
        // lens icons change with it.
        frame.performClick();
        assertSame(EnumPreviewRatio.Ratio_one2one, surface.getPreviewRatio());
        assertShows(com.facebook.ads.R.attr.navigationMode, frame);
        assertShows(com.facebook.ads.R.attr.isLightTheme, lens);
        assertShows(com.facebook.ads.R.attr.maxButtonHeight, flash);
        frame.performClick();
        assertSame(EnumPreviewRatio.Ratio_four2three, surface.getPreviewRatio());
        assertShows(com.facebook.ads.R.attr.paddingEnd, frame);
        assertShows(com.facebook.ads.R.attr.itemPadding, lens);

        // The flash cycles on each click: the first gives auto, the third gives torch and the
        // fourth gives off.
        flash.performClick();
        assertEquals("auto", ReflectionHelpers.getField(surface, "flashMode"));
        assertShows(com.facebook.ads.R.attr.logoDescription, flash);
        flash.performClick();
        flash.performClick();
        assertEquals("torch", ReflectionHelpers.getField(surface, "flashMode"));
        flash.performClick();
        assertEquals("off", ReflectionHelpers.getField(surface, "flashMode"));

        // The short idle lets the lens switch complete before facing and flash state are read.
        lens.performClick();
        idle(50);
        assertTrue(surface.isFrontFacing());
        // the front lens has no flash
        assertFalse(flash.isClickable());
        lens.performClick();
        idle(50);
        assertFalse(surface.isFrontFacing());
        assertTrue(flash.isClickable());
    }

    @Test
    public void galleryPickOpensEditor() {
        click(R.id.btn_gallery);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1243, pick.requestCode);
        assertEquals(SinglePhotoSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        // Cleared so that the getNextStartedActivity call below sees only the editor intent, not
        // the picker.
        shadowOf(activity).clearNextStartedActivities();

        Uri uri = Uri.parse("file:///sdcard/Pictures/a.jpg");
        // A result carrying a URI opens the editor with the URI as a string. EXTRA_FROM_CAMERA is
        // read with a default of true, so a false value shows that the extra was put explicitly.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProEditAdjustActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(uri.toString(), edit.getStringExtra(ProEditAdjustActivity.EXTRA_IMAGE_URI));
        assertFalse(edit.getBooleanExtra(ProEditAdjustActivity.EXTRA_FROM_CAMERA, true));

        // A result with no data shows the not-found toast and starts nothing.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, null);
        assertEquals(activity.getString(R.string.photoPickerNotFoundText1), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backClosesPanelThenScreenAndCameraErrorShowsDialog() {
        click(R.id.btn_filter);
        idle(400);
        // With the panel open, back only closes the panel and leaves the screen running.
        activity.onBackPressed();
        idle(400);
        assertEquals(View.INVISIBLE, filterPanel.getVisibility());
        assertFalse(activity.isFinishing());

        ((CameraGLSurfaceView.c) activity).a("open failed", new RuntimeException("no camera"));
        idle(50);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.camera_error_message), shadowOf(dialog).getMessage().toString());
        dialog.dismiss();

        // Once the panel is closed and the dialog dismissed, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Reads the surface's private filterType field; it is null once the filter is cleared.
     */
    private Object filterType() {
        return ReflectionHelpers.getField(surface, "filterType");
    }

    /**
     * The list's first child is a container whose children are the filter tiles in order.
     */
    private View tile(int index) {
        ViewGroup list = activity.findViewById(R.id.filter_list_view);
        return ((ViewGroup) list.getChildAt(0)).getChildAt(index);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Compares pixels with sameAs, so two drawable instances decoded from the same resource match;
     * both drawables must be BitmapDrawable or the cast throws.
     */
    private void assertShows(int resId, ImageView view) {
        BitmapDrawable expected = (BitmapDrawable) activity.getDrawable(resId);
        assertTrue(((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(expected.getBitmap()));
    }

    /**
     * Sends down, two moves and up, 10 ms apart, at a fixed y of 200. The moves sit at one third
     * and two thirds of the way; for 300 to 100 the step is about -66.7, giving x values of about
     * 233.3 and 166.7.
     */
    private void fling(float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float step = (toX - fromX) / 3;
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, fromX + step, 200, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, fromX + 2 * step, 200, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, 200, 0));
        // Lets the filter change settle before the caller asserts.
        idle(400);
    }

    /**
     * Advances the paused main looper's clock by millis, running every task that falls due in that
     * span.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
