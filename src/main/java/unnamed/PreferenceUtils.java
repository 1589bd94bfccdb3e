/*
 * Typed get and put wrappers over one SharedPreferences store, looked up on each call from the
 * application's static context, so that context must be set before the first call. A getter
 * returns its default when the key is absent.
 */
package unnamed;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brinedor.starcamera.application.InstaCameraApplication;

/**
 * The app's one preference store: the default SharedPreferences of the application context.
 */
public class PreferenceUtils {

    public static final String KEY_SOUND = "CameraSoundOn";
    public static final String KEY_PREVIEW_RATIO_REPORT = "PreviewRatioReported";
    public static final String KEY_RECENT_SHARE = "RecentShare";

    /**
     * The platform caches preferences per file, so repeated lookups return the same store.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(InstaCameraApplication.appContext);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        // apply() updates memory at once and writes to disk in the background, so a get right
        // after a put already sees the value.
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
