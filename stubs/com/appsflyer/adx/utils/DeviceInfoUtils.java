/*
 * Builds a map of package name, device model, SDK level and default locale.
 */
package com.appsflyer.adx.utils;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the ad SDK's device description sent with an ad request.
 */
public class DeviceInfoUtils {

    private final Context context;

    public DeviceInfoUtils(Context context) {
        this.context = context;
    }

    public Map<String, String> creatDeviceInfoParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("package", context.getPackageName());
        params.put("model", Build.MODEL);
        params.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
        params.put("locale", Locale.getDefault().toString());
        return params;
    }
}
