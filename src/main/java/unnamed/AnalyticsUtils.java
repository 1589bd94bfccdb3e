/*
 * Thin static wrappers over FlurryAgent; feature events are named by suffixing the feature name.
 */
package unnamed;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Events for the Flurry sink.
 */
public class AnalyticsUtils {

    public static void logEvent(String key, String value, String label) {
        Map<String, String> params = new HashMap<String, String>();
        // value becomes the single parameter key and label its value: logEvent("Share", "target",
        // "MORE") sends {target: MORE}.
        params.put(value, label);
        FlurryAgent.logEvent(key, params);
    }

    public static void logFeatureOpened(String feature) {
        FlurryAgent.logEvent(feature + "_Opened");
    }

    public static void logFeatureCompleted(String feature) {
        FlurryAgent.logEvent(feature + "_Completed");
    }
}
