/*
 * Drives ActivityCameraNew under Robolectric against a fixed 2000x1500 camera frame, and checks
 * the photo saved to the cache as "origin.jpg" and the activity started after capture. It covers a
 * tap in 4:3 on the back lens and the volume key in 1:1 on the front lens, with expected sizes and
 * quadrant colours. It also covers the delay timer with pause and resume, video by long press, and
 * several video failure paths. The helpers move the main looper in 10 ms steps and poll with real
 * sleeps, because photo work runs on another thread. setUp and tearDown set and clear static
 * state, the frame and the audio source, that all tests share.
 */
package com.brinedor.starcamera.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioRecord;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.analog.palette.instant.R;
import com.brinedor.beautyui.gpuimage.sample.activity.ActivityMediaPlayerTest;
import com.brinedor.fotoproedit.activity.ProEditAdjustActivity;
import com.brinedor.starcamera.commonview.CircleProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import jp.co.cyberagent.android.gpuimage.camera.export.CameraGLSurfaceView;
import unnamed.CachePaths;
import unnamed.MediaStorage;

@RunWith(RobolectricTestRunner.class)
public class CameraCaptureTest {

    private static final int RED = Color.RED;
    private static final int BLUE = Color.BLUE;

    /**
     * Set in setUp and used for permissions, cache paths and strings.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Running animations must not move the clock on their own (the timer test counts time).
        ShadowChoreographer.setPaused(true);
        // A landscape camera frame, 2000x1500, with a red top-left quadrant on blue.
        Bitmap frame = Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888);
        frame.eraseColor(BLUE);
        Paint paint = new Paint();
        paint.setColor(RED);
        new Canvas(frame).drawRect(0, 0, 1000, 750, paint);
        // The frame is static state on the camera view, so tearDown resets it to null so it cannot
        // leak into other tests.
        CameraGLSurfaceView.setFrame(frame);
    }

    @After
    public void tearDown() {
        CameraGLSurfaceView.setFrame(null);
        // Undoes the failing microphone source installed by the no-microphone test.
        ShadowAudioRecord.clearSource();
    }

    private ActivityCameraNew start() {
        return Robolectric.buildActivity(ActivityCameraNew.class).setup().get();
    }

    private void grantAll() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Advances the clock in frame-sized steps, so that drawing passes let queued work through. */
    private static void idle(long ms) {
        // The last step takes only the remainder. For ms = 25 the looper moves 10, 10, then 5 ms.
        for (long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(10, ms - t)));
        }
    }

    /** Runs posted work until the condition holds (work on the photo executor runs meanwhile). */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // A 20 s wall-clock limit. Each round sleeps 20 ms of real time so the background executor
        // can progress, then moves the looper 20 ms so posted results get delivered.
        long end = System.nanoTime() + 20_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            Thread.sleep(20);
            idle(20);
        }
    }

    private static Intent awaitStarted(ShadowActivity shadow) throws InterruptedException {
        // getNextStartedActivity removes the intent it returns. The one-slot array keeps the
        // intent the lambda polled, because a second call would return null.
        final Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadow.getNextStartedActivity()) != null);
        return started[0];
    }

    private Bitmap originPhoto() throws Exception {
        // The capture writes the photo as JPEG to this cache file, and it is decoded here for size
        // and colour checks.
        byte[] jpeg = Files.readAllBytes(new File(CachePaths.getPath(app, "origin.jpg")).toPath());
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    private static void assertColor(int expected, int actual) {
        // Allows 40 per channel on red and blue only, since JPEG encoding and scaling shift
        // colours slightly.
        assertTrue("colour " + Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }

    private static void tap(ActivityCameraNew activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static int visibility(ActivityCameraNew activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void tapIn4to3SavesUprightScaledPhotoAndOpensEditor() throws Exception {
        // Default settings are used: 4:3 with the back lens.
        ActivityCameraNew activity = start();

        tap(activity, R.id.btn_capture);
        Intent intent = awaitStarted(shadowOf(activity));

        assertEquals(ProEditAdjustActivity.class.getName(), intent.getComponent().getClassName());
        // The editor is expected to receive these filter, level, orientation and from-camera
        // extras.
        assertEquals(10002, intent.getIntExtra(ProEditAdjustActivity.EXTRA_FILTER_ID, 0));
        assertEquals(0.7f, intent.getFloatExtra(ProEditAdjustActivity.EXTRA_FILTER_LEVEL, 0f), 1e-6);
        assertEquals(6, intent.getIntExtra("ori", 0));
        assertTrue(intent.getBooleanExtra(ProEditAdjustActivity.EXTRA_FROM_CAMERA, false));

        // Back lens: turned a quarter clockwise, the longer side scaled from 2000 to 1600.
        Bitmap photo = originPhoto();
        // Turned a quarter, 2000x1500 becomes 1500x2000. Scaling by 0.8 gives 1200x1600. The red
        // top-left quadrant moves to the top right: x 600 to 1200, y 0 to 800.
        assertEquals(1200, photo.getWidth());
        assertEquals(1600, photo.getHeight());
        assertColor(RED, photo.getPixel(1100, 100));
        assertColor(BLUE, photo.getPixel(100, 100));
        assertColor(BLUE, photo.getPixel(1100, 1500));
        // The touch-blocking overlay is hidden again once the capture has finished.
        assertEquals(View.INVISIBLE, visibility(activity, R.id.notouchcontainer));
    }

    @Test
    public void volumeKeyIn1to1WithFrontLensSavesMirroredSquare() throws Exception {
        ActivityCameraNew activity = start();
        // Switches to the 1:1 frame, then to the front lens.
        tap(activity, R.id.btn_frame);
        tap(activity, R.id.img_switch_camera);

        // Returning true means the volume key was consumed and fired the shutter.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        Intent intent = awaitStarted(shadowOf(activity));
        assertEquals(ProEditAdjustActivity.class.getName(), intent.getComponent().getClassName());

        // Front lens: turned three quarters, mirrored, then the centre square of 1200x1600.
        Bitmap photo = originPhoto();
        // Turned three quarters, red sits at x 0 to 600 and y 800 to 1600 in the scaled 1200x1600.
        // Mirroring moves it to x 600 to 1200. The centre square keeps y 200 to 1400, which leaves
        // red at y 600 to 1200 in the crop.
        assertEquals(1200, photo.getWidth());
        assertEquals(1200, photo.getHeight());
        assertColor(RED, photo.getPixel(1100, 1100));
        assertColor(BLUE, photo.getPixel(100, 1100));
        assertColor(BLUE, photo.getPixel(1100, 100));
    }

    @Test
    public void timerCountsPausesResumesAndShoots() throws Exception {
        ActivityCameraNew activity = start();
        ShadowActivity shadow = shadowOf(activity);
        CircleProgressBar ring = activity.findViewById(R.id.circleProgressBar);

        // Turns on the delay, so the capture tap starts a countdown instead of shooting.
        tap(activity, R.id.btn_delay);
        tap(activity, R.id.btn_capture);
        idle(500);
        assertEquals(View.VISIBLE, ring.getVisibility());
        assertTrue(ring.getProgress() > 0);
        assertEquals(View.INVISIBLE, visibility(activity, R.id.img_switch_camera));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.img_wait_take_photo));

        tap(activity, R.id.btn_capture); // pause
        idle(2000);
        assertEquals(0, ring.getProgress()); // a tap resets the ring; no tick while paused
        assertEquals(View.VISIBLE, visibility(activity, R.id.img_switch_camera));
        assertNull(shadow.getNextStartedActivity());

        tap(activity, R.id.btn_capture); // resume: 2.5 s are left
        // Only 2000 of the 2500 ms left have passed, so the countdown is still running and the
        // switch stays hidden.
        idle(2000);
        assertEquals(View.INVISIBLE, visibility(activity, R.id.img_switch_camera));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.notouchcontainer));
        // 2000 + 600 = 2600 ms, which is past the 2.5 s left, so the shot fires.
        idle(600);
        assertEquals(ProEditAdjustActivity.class.getName(), awaitStarted(shadow).getComponent().getClassName());
    }

    @Test
    public void longPressRecordsAndTapStopsIntoPlayer() throws Exception {
        grantAll();
        ActivityCameraNew activity = start();

        // Permissions were granted before start, so the long press records at once.
        activity.findViewById(R.id.btn_capture).performLongClick();
        // The path is read from a private field by reflection, since nothing public shows it.
        String path = ReflectionHelpers.getField(activity, "videoPath");
        File video = new File(path);
        assertEquals(MediaStorage.getVideoDirectory(app), video.getParentFile());
        assertTrue(video.getName().matches("Palette-\\d{8}-\\d{6}\\.mp4"));
        assertTrue(video.exists());
        assertEquals(View.VISIBLE, visibility(activity, R.id.round_progressbar));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.btn_gallery));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.btn_back));

        // Moves both the real clock and the looper clock 600 ms, past the 500 ms minimum length.
        Thread.sleep(600);
        idle(600);
        tap(activity, R.id.btn_capture);
        // Dialog id 1 is the progress dialog shown while the video is being saved.
        Dialog saving = shadowOf(activity).getDialogById(1);
        assertTrue(saving instanceof ProgressDialog && saving.isShowing());
        assertEquals(View.VISIBLE, visibility(activity, R.id.btn_gallery));

        idle(400);
        // removeDialog(1) ran (Robolectric's removeDialog forgets the dialog without dismissing it)
        assertNull(shadowOf(activity).getDialogById(1));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityMediaPlayerTest.class.getName(), intent.getComponent().getClassName());
        assertEquals(path, intent.getStringExtra("movie_name"));
        // The player is expected to receive a 960x1280 video size.
        assertEquals(960, intent.getIntExtra("video_width", 0));
        assertEquals(1280, intent.getIntExtra("video_height", 0));
        assertTrue(video.length() > 0);
    }

    @Test
    public void videoErrorPaths() throws Exception {
        // Without permissions a long press asks for them and nothing records.
        ActivityCameraNew activity = start();
        activity.findViewById(R.id.btn_capture).performLongClick();
        // Without permissions the long press asks for them with request code 245.
        assertEquals(245, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Drains any started intent, so the null check further down sees only new starts.
        shadowOf(activity).getNextStartedActivity();
        assertNull(ReflectionHelpers.getField(activity, "videoPath"));

        // A stop under 500 ms is too short: toast, no player, file deleted when encoding ends.
        grantAll();
        activity.findViewById(R.id.btn_capture).performLongClick();
        File video = new File((String) ReflectionHelpers.getField(activity, "videoPath"));
        assertTrue(video.exists());
        tap(activity, R.id.btn_capture);
        assertEquals(app.getString(R.string.video_too_short), ShadowToast.getTextOfLatestToast());
        // Lets encoding end, which is when the too-short file is removed.
        idle(400);
        assertFalse(video.exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The state stays recording, so the next tap stops again: the saving dialog is shown and
        // removed when encoding ends, no player opens, and the tap after that takes a photo.
        Thread.sleep(600);
        idle(600);
        tap(activity, R.id.btn_capture);
        assertTrue(shadowOf(activity).getDialogById(1).isShowing());
        idle(400);
        assertNull(shadowOf(activity).getDialogById(1));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Neither recording is kept, so the video folder is empty.
        assertEquals(0, MediaStorage.getVideoDirectory(app).list().length);
        tap(activity, R.id.btn_capture);
        assertEquals(ProEditAdjustActivity.class.getName(), awaitStarted(shadowOf(activity)).getComponent().getClassName());

        // A recording whose file can't be written toasts and is deleted.
        activity = start();
        // Creates a directory under every file name the recording could take, from one second
        // before now to three after. Each holds a file so it is not empty, and so the recording
        // cannot write its video there.
        List<File> blockers = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US);
        for (int s = -1; s <= 3; s++) {
            File dir = new File(MediaStorage.getVideoDirectory(app),
                    "Palette-" + format.format(System.currentTimeMillis() + s * 1000L) + ".mp4");
            assertTrue(dir.mkdirs());
            new File(dir, "part").createNewFile();
            blockers.add(dir);
        }
        activity.findViewById(R.id.btn_capture).performLongClick();
        idle(100);
        assertEquals("record failed.", ShadowToast.getTextOfLatestToast());
        assertFalse(new File((String) ReflectionHelpers.getField(activity, "videoPath")).exists());
        for (File dir : blockers) {
            // The inner file goes first, because File.delete removes only an empty directory.
            new File(dir, "part").delete();
            dir.delete();
        }
    }

    @Test
    public void noMicrophoneShowsDialogAndDoesNotRecord() throws Exception {
        // Every read from the microphone fails, as on a device without a usable one.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int size, boolean isBlocking) {
                return AudioRecord.ERROR_INVALID_OPERATION;
            }
        });
        grantAll();
        ActivityCameraNew activity = start();
        idle(1100);
        // The microphone check runs after start and stores its outcome in the private
        // audioAvailable field. The loop waits until that field turns false.
        waitUntil(() -> !(Boolean) ReflectionHelpers.getField(activity, "audioAvailable"));

        // With no microphone, the long press shows the unavailable dialog instead of recording. No
        // path is set and the progress ring stays hidden.
        activity.findViewById(R.id.btn_capture).performLongClick();
        assertEquals(app.getString(R.string.microphone_unavailable),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(ReflectionHelpers.getField(activity, "videoPath"));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.round_progressbar));
    }
}
