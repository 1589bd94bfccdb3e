package com.appsflyer.adx.utils;

import android.util.Log;

/**
 * Stand-in for the ad SDK's logger: writes to the device log.
 */
public class LogUtils {

    public static void log(String message) {
        Log.d("AdSdk", String.valueOf(message));
    }

    public static void log(Throwable throwable) {
        Log.w("AdSdk", throwable);
    }
}
