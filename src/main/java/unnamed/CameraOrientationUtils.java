package unnamed;

import android.app.Activity;
import android.view.Surface;

/**
 * The clockwise degrees to turn the camera preview for the screen's rotation, as
 * Camera.setDisplayOrientation takes them (sensor mounted at 90 degrees on the back, 270 on the front).
 */
public class CameraOrientationUtils {

    private static final int BACK_SENSOR = 90;

    private static final int FRONT_SENSOR = 270;

    public static int getDisplayOrientation(Activity activity, boolean front) {
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        // Example for the front camera: rotation 0 gives 90, and rotation 90 gives (360 - 0) % 360
        // = 0.
        if (front) {
            // The front preview is mirrored, so its turn is counted the other way.
            return (360 - (FRONT_SENSOR + degrees) % 360) % 360;
        }
        // Adding 360 keeps the value non-negative. For example, rotation 270 gives (90 - 270 +
        // 360) % 360 = 180, and rotation 0 gives 90.
        return (BACK_SENSOR - degrees + 360) % 360;
    }
}
