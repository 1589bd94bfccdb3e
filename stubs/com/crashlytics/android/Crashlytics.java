package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for the Crashlytics crash-reporting kit: logged exceptions go to the device log.
 */
public class Crashlytics {

    public static void logException(Throwable throwable) {
        // Only logged here; Crashlytics itself records a non-fatal report.
        Log.e("Crashlytics", "logException", throwable);
    }
}
