/*
 * Reports camera facts under fixed event names. The preview ratio goes straight to Flurry with two
 * parameters; the others go through AnalyticsUtils with one fixed attribute name.
 */
package unnamed;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Camera statistics: preview ratio, where a photo came from, camera failures.
 */
public class StatsHelper {

    public static void reportPreviewRatio(String actual, String desired) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Actual", actual);
        params.put("Desired", desired);
        // Both strings travel in one event, so actual and desired arrive paired.
        FlurryAgent.logEvent("PreviewRatio", params);
    }

    public static void reportPhotoSource(String source) {
        AnalyticsUtils.logEvent("PhotoSource", "Source", source);
    }

    public static void reportCameraError(String info) {
        AnalyticsUtils.logEvent("CameraError", "Info", info);
    }
}
