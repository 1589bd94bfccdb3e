package com.appsflyer.adx.custom;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the ad SDK's entry points (rating prompt, SDK start): ads and rating are not served
 * here, so each call is only logged.
 */
public class Util {

    public static void rateDialog(Activity activity) {
        Log.i("AdSdk", "rateDialog " + activity.getClass().getSimpleName());
    }

    public static void initSDK() {
        Log.i("AdSdk", "initSDK");
    }
}
