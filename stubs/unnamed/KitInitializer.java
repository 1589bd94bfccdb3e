package unnamed;

import android.content.Context;

/**
 * Stand-in for the crash-reporting kits' initializer: the stand-in kits need no set-up.
 */
public class KitInitializer {

    public static void with(Context context, Object... kits) {
    }
}
