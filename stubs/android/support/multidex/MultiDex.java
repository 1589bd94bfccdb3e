package android.support.multidex;

import android.content.Context;

/**
 * Stand-in for the support library's multidex installer: the app runs from one class path, so there is nothing to install.
 */
public class MultiDex {

    /**
     * Does nothing in this stub. The support library loads secondary dex files below API 21.
     */
    public static void install(Context context) {
    }
}
