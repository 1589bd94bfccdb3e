package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric, the crash-reporting kits' initializer: the stand-in kits need no set-up.
 */
public class Fabric {

    /**
     * Empty here; Fabric itself starts each kit passed in.
     */
    public static void with(Context context, Object... kits) {
    }
}
