/*
 * Shows a modal alert whose OK button finishes the given activity.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.analog.palette.instant.R;

/**
 * Tells that the camera failed; its button closes the camera screen.
 */
public class CameraErrorDialog {

    public static void show(final Activity activity) {
        // setCancelable(false) stops back and outside taps from dismissing it, leaving OK, which
        // also finishes the activity, as the only exit.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.camera_error_title)
                .setMessage(R.string.camera_error_message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }
}
