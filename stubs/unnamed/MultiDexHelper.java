package unnamed;

import android.content.Context;

/**
 * Stand-in for the multidex installer: the app runs from one class path, so there is nothing to install.
 */
public class MultiDexHelper {

    public static void install(Context context) {
    }
}
