/*
 * Drives BaseMainActivity through Robolectric with a chosen installer package, and reads its
 * "DEVLOG" log lines and dialogs to check the installer check. The first test grants permissions
 * and follows the camera and gallery buttons. A photo returned from the picker opens the editor,
 * and an empty result shows a toast. The other two tests cover a non-store installer and a missing
 * one. Each is logged once and followed by a delayed dialog that opens the market page and
 * finishes the activity. The "hasPostInstaller" preference is set after the first report, and a
 * second launch in the same test adds no new report.
 */
package com.brinedor.starcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.analog.palette.instant.R;
import com.brinedor.fotoproedit.activity.ProEditAdjustActivity;
import com.brinedor.starcamera.camera.ActivityCameraNew;
import com.brinedor.starcamera.camera.BaseMainActivity;
import com.brinedor.starcamera.main.photoselector.SinglePhotoSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.PreferenceUtils;

@RunWith(RobolectricTestRunner.class)
public class BaseMainActivityTest {

    /**
     * The installer must be set before the activity is built, because the tests expect the report
     * to be logged during launch. A null installer is passed through as is and shows up in the log
     * as "null".
     */
    private static BaseMainActivity launch(String installer) {
        Application app = RuntimeEnvironment.getApplication();
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), installer);
        return Robolectric.buildActivity(BaseMainActivity.class).setup().get();
    }

    /**
     * Filters the "DEVLOG" tag down to installer messages, so unrelated log lines there do not
     * change the count checked later.
     */
    private static List<String> installerReports() {
        List<String> reports = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DEVLOG")) {
            if (item.msg.startsWith("installer packageName:")) {
                reports.add(item.msg);
            }
        }
        return reports;
    }

    @Test
    public void buttonsOpenCameraAndGalleryAndAPickedPhotoOpensTheEditor() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        BaseMainActivity activity = launch("com.android.vending");
        ShadowActivity shadow = shadowOf(activity);
        // The main pager is expected to hold four pages.
        assertEquals(4, ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter().getCount());

        activity.findViewById(R.id.main_camera).performClick();
        assertEquals(ActivityCameraNew.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.main_gallery).performClick();
        // The gallery is opened for a result with request code 783. Results fed back through
        // receiveResult use the same intent so they are routed to that request.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(SinglePhotoSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(783, pick.requestCode);
        Uri photo = Uri.parse("file:///sdcard/DCIM/a.jpg");
        // A result with data starts the editor with the picked URI passed as a string extra.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        Intent editor = shadow.getNextStartedActivity();
        assertEquals(ProEditAdjustActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(photo.toString(), editor.getStringExtra(ProEditAdjustActivity.EXTRA_IMAGE_URI));
        // The same request code with a null intent yields no editor, only the not-found toast.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, null);
        assertEquals(activity.getString(R.string.photoPickerNotFoundText1), ShadowToast.getTextOfLatestToast());

        // installed from the Play Store: reported with its name, no dialog
        assertEquals(List.of("installer packageName:com.android.vending"), installerReports());
        // One second is twice the delay after which the other tests see the dialog, so a null here
        // means no dialog is scheduled for the Play Store installer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void otherInstallerIsReportedOnceAndTheDialogOpensTheMarket() {
        BaseMainActivity activity = launch("com.example.store");
        assertEquals(List.of("installer packageName:com.example.store"), installerReports());
        // This flag is written on the first launch, and the relaunch at the end of this test sends
        // no second report.
        assertTrue(PreferenceUtils.getBoolean("hasPostInstaller", false));

        // The dialog appears only after a delay, and 500 ms of looper time is enough for it to
        // show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.turn_to_play_market), shadowOf(dialog).getMessage().toString());
        Button download = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.download_now), download.getText().toString());
        // Checked before the click so that the finish seen afterwards comes from the download
        // button.
        assertFalse(activity.isFinishing());
        download.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The market link is built from the app's own package name.
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), market.getData());
        assertTrue(activity.isFinishing());

        // the next launch sends no report
        Robolectric.buildActivity(BaseMainActivity.class).setup();
        assertEquals(1, installerReports().size());
    }

    @Test
    public void noInstallerIsReportedAsNullAndGetsTheDialog() {
        launch(null);
        // A missing installer is logged with the literal text "null" and is treated like a
        // non-store installer, so the dialog follows.
        assertEquals(List.of("installer packageName:null"), installerReports());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
