/*
 * Covers app start-up and MainActivity: the application's static instance and memory flags, the
 * logged analytics, splash removal, the three-card pager, the permission-gated camera and gallery
 * buttons, exit on a double back press, and the launch counter. Every test except the first builds
 * a fresh activity through start(). Permission results are fed back by calling
 * onRequestPermissionsResult directly with the request code the activity used.
 */
package com.brinedor.starcamera.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.analog.palette.instant.R;
import com.brinedor.fotoproedit.activity.ProEditAdjustActivity;
import com.brinedor.starcamera.application.InstaCameraApplication;
import com.brinedor.starcamera.main.photoselector.SinglePhotoSelectorActivity;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import unnamed.PreferenceUtils;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Three grants, one for each permission the camera and gallery buttons request.
     */
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED,
            PackageManager.PERMISSION_GRANTED};

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void appStartSetsContextMemoryFlagsAndAnalytics() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof InstaCameraApplication);
        assertSame(app, InstaCameraApplication.appContext);
        assertSame(app, InstaCameraApplication.getInstance());
        // The flags follow memoryClass: 32 or less is low and 64 or more is high, so a class of 48
        // sets neither.
        assertEquals(InstaCameraApplication.memoryClass <= 32, InstaCameraApplication.isLowMemoryDevice);
        assertEquals(InstaCameraApplication.memoryClass >= 64, InstaCameraApplication.isHighMemoryDevice);
        // A non-empty FlurryAgent log shows that the analytics calls already ran during
        // application creation.
        assertFalse(ShadowLog.getLogsForTag("FlurryAgent").isEmpty());
        assertEquals("true", System.getProperty("java.util.Arrays.useLegacyMergeSort"));
    }

    @Test
    public void splashIsRemovedAfterItsAnimation() {
        MainActivity activity = start();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Right after setup the content view holds the screen plus the splash overlay; once 2000
        // ms have passed, only the screen remains.
        assertEquals(2, content.getChildCount());
        idle(2000);
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void pagerHoldsThreeCardsAndScrollingScrubsTheBackground() {
        MainActivity activity = start();
        idle(100);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        CirclePageIndicator indicator = activity.findViewById(R.id.circle_page_indicator);
        assertNotNull(indicator);
        FrameLayout content = activity.findViewById(R.id.layout_content);
        // The colour is read mid-drag, before endFakeDrag, because dragging half a page width left
        // is what changes the background.
        int before = ((ColorDrawable) content.getBackground()).getColor();
        assertTrue(pager.beginFakeDrag());
        pager.fakeDragBy(-pager.getWidth() / 2f);
        int after = ((ColorDrawable) content.getBackground()).getColor();
        pager.endFakeDrag();
        assertNotEquals(before, after);
    }

    @Test
    public void cameraButtonAsksPermissionsThenOpensTheCamera() {
        MainActivity activity = start();
        activity.findViewById(R.id.main_camera).performClick();
        // The camera button asks for three permissions under code 251, with CAMERA second.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(251, request.requestCode);
        assertEquals(3, request.requestedPermissions.length);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[1]);
        // Drains any started intent so the check after the denied result sees only what that
        // result started.
        shadowOf(activity).getNextStartedActivity();
        // A single denial among the three is enough to keep the camera from opening; only an
        // all-granted result starts ActivityCameraNew.
        activity.onRequestPermissionsResult(251, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        activity.onRequestPermissionsResult(251, request.requestedPermissions, GRANTED);
        assertEquals(ActivityCameraNew.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void galleryButtonPicksAPhotoForTheEditor() {
        MainActivity activity = start();
        activity.findViewById(R.id.main_gallery).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(253, request.requestCode);
        shadowOf(activity).getNextStartedActivity();
        activity.onRequestPermissionsResult(253, request.requestedPermissions, GRANTED);
        // After the grant, the picker is started for result with code 783.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(783, pick.requestCode);
        assertEquals(SinglePhotoSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());

        // A result with no data only shows the not-found toast; a later result with a URI opens
        // the editor.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, null);
        assertEquals(activity.getString(R.string.photoPickerNotFoundText1), ShadowToast.getTextOfLatestToast());

        Uri uri = Uri.parse("file:///sdcard/DCIM/photo.jpg");
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProEditAdjustActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(uri.toString(), edit.getStringExtra(ProEditAdjustActivity.EXTRA_IMAGE_URI));
    }

    @Test
    public void secondBackWithinTwoSecondsCloses() {
        MainActivity activity = start();
        // The first back press only warns. Waiting 2100 ms lets the two-second window expire, so
        // the next press warns again, and a third press inside the window finishes.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
        idle(2100);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachLaunchCountsOneOpen() {
        start();
        // APP_OPEN_TIME persists across launches within the test, and each start adds exactly one.
        int first = PreferenceUtils.getInt("APP_OPEN_TIME", 0);
        start();
        assertEquals(first + 1, PreferenceUtils.getInt("APP_OPEN_TIME", 0));
    }
}
