package unnamed;

import android.os.Environment;

import java.io.File;

/**
 * The folder where photos and videos are saved, chosen by the user in FileSystemActivity.
 */
public class StorePathUtils {

    private static final String KEY_STORE_PATH = "StorePath";

    /** The save folder, created when missing; by default a folder of the app under Pictures. */
    public static String getStorePath() {
        String defaultPath = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Palette").getAbsolutePath();
        // A stored path wins over the default below.
        String path = PreferenceUtils.getString(KEY_STORE_PATH, defaultPath);
        // Runs on every call; the result is not checked.
        new File(path).mkdirs();
        return path;
    }

    public static void setStorePath(String path) {
        // The path is stored unchecked; the next getStorePath creates it.
        PreferenceUtils.putString(KEY_STORE_PATH, path);
    }
}
