/*
 * Static helpers for reports. One reads the app's version name from the package manager, and
 * another builds a device name from the build's manufacturer and model fields.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Device and app facts for reports.
 */
public class DeviceUtils {

    private static boolean debugMode;
    private static Context appContext;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void initialize(Context context) {
        // Keeps the application context, not the one passed in, so a passed activity is not held
        // by the static field.
        appContext = context.getApplicationContext();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string, not null, when the package lookup fails.
            return "";
        }
    }

    /** Manufacturer and model, e.g. "Google Pixel 8". */
    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getDeviceInfo() {
        // The same text as getDeviceName.
        return getDeviceName();
    }
}
