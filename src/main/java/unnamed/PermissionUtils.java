/*
 * Checks and requests runtime permissions through Activity methods that exist only from API 23.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Runtime permissions through the platform calls of API 23.
 */
public class PermissionUtils {

    public static boolean hasPermissions(Activity activity, String[] permissions) {
        // Stops at the first permission not granted; an empty array counts as all granted.
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, int requestCode, String[] permissions) {
        // The answer arrives later in the activity's onRequestPermissionsResult, with this request
        // code.
        activity.requestPermissions(permissions, requestCode);
    }
}
