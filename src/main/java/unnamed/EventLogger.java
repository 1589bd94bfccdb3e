/*
 * Fans each call out to two loggers. logEvent, logOpen and logResult pass the same arguments to
 * AnalyticsUtils and then to StatisticsUtils, while logAction sends a bare named event straight to
 * Flurry and to Answers.
 */
package unnamed;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.flurry.android.FlurryAgent;

/**
 * Sends each event to both analytics sinks.
 */
public class EventLogger {

    public static void logEvent(String key, String value, String label) {
        AnalyticsUtils.logEvent(key, value, label);
        StatisticsUtils.logEvent(key, value, label);
    }

    public static void logOpen(String feature) {
        AnalyticsUtils.logFeatureOpened(feature);
        StatisticsUtils.logFeatureOpened(feature);
    }

    public static void logResult(String feature) {
        AnalyticsUtils.logFeatureCompleted(feature);
        StatisticsUtils.logFeatureCompleted(feature);
    }

    public static void logAction(String action) {
        // The action name alone, with no parameters or attributes.
        FlurryAgent.logEvent(action);
        Answers.getInstance().logCustom(new CustomEvent(action));
    }
}
