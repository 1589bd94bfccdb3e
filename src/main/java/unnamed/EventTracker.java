package unnamed;

import com.flurry.android.FlurryAgent;

/**
 * Named events of the camera screen.
 */
public class EventTracker {

    /**
     * Flurry only, and without parameters.
     */
    public static void logEvent(String event) {
        FlurryAgent.logEvent(event);
    }
}
