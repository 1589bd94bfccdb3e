package com.appsflyer.adx.utils;

/**
 * Stand-in for the ad SDK's app state and server address; the address is a setting
 * (system property adx.api.url) pointing at this machine by default.
 */
public class UtilsX {

    public static boolean APP_IN_BACKGROUND;
    public static boolean APP_EXTEND;

    public static String getApiUrl() {
        return System.getProperty("adx.api.url", "https://localhost/");
    }
}
