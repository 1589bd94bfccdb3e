package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Flurry analytics agent: sessions and events go to the device log.
 */
public class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    /**
     * The API key is ignored and not logged here, unlike Flurry, which uses it to identify the
     * app's reports.
     */
    public static void init(Context context, String apiKey) {
        Log.i(TAG, "init");
    }

    public static void setContinueSessionMillis(long millis) {
        Log.i(TAG, "continueSessionMillis " + millis);
    }

    public static void setReportLocation(boolean report) {
        Log.i(TAG, "reportLocation " + report);
    }

    public static void setCaptureUncaughtExceptions(boolean capture) {
        Log.i(TAG, "captureUncaughtExceptions " + capture);
    }

    public static void onStartSession(Context context, String apiKey) {
        Log.i(TAG, "startSession " + context.getClass().getSimpleName());
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "endSession " + context.getClass().getSimpleName());
    }

    public static void logEvent(String event) {
        Log.i(TAG, event);
    }

    public static void logEvent(String event, Map<String, String> params) {
        Log.i(TAG, event + " " + params);
    }

    public static void logEvent(String event, boolean timed) {
        Log.i(TAG, event + (timed ? " (timed)" : ""));
    }

    public static void endTimedEvent(String event) {
        Log.i(TAG, "end " + event);
    }
}
