/*
 * Builds Answers custom events: a named event carrying one attribute, or a feature name with a
 * fixed suffix.
 */
package unnamed;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

/**
 * Events for the Answers sink.
 */
public class StatisticsUtils {

    public static void logEvent(String key, String value, String label) {
        // value becomes the attribute's name and label its value.
        Answers.getInstance().logCustom(new CustomEvent(key).putCustomAttribute(value, label));
    }

    public static void logFeatureOpened(String feature) {
        // For example, the feature "Edit" gives the event "Edit_Opened".
        Answers.getInstance().logCustom(new CustomEvent(feature + "_Opened"));
    }

    public static void logFeatureCompleted(String feature) {
        Answers.getInstance().logCustom(new CustomEvent(feature + "_Completed"));
    }
}
