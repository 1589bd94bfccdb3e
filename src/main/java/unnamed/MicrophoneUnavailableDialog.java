package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.analog.palette.instant.R;

/**
 * Tells that no microphone can be used, so no video is recorded.
 */
public class MicrophoneUnavailableDialog {

    public static void show(Activity activity, DialogInterface.OnClickListener listener) {
        // The dialog stays cancelable, so dismissing it with back never calls the listener.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.microphone_unavailable)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }
}
