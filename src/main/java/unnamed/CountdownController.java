package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.brinedor.starcamera.camera.ActivityCameraNew;
import com.brinedor.starcamera.commonview.EnumState;

/**
 * The self-timer of the camera screen. While counting it sends message 1 to the capture handler on
 * every ring tick (the ring turns once a second) and calls onRefresh each second; a pause sends 4; a
 * new delay during a countdown sends 0 then 3 (the screen restarts it). At zero it takes the photo.
 */
public class CountdownController {

    public interface Callback {
        void onRefresh();
    }

    /**
     * Ten milliseconds times 100 ticks make one second.
     */
    private static final int TICK_MS = 10;

    private static final int TICKS_PER_SECOND = 100;

    private final ActivityCameraNew activity;

    private final Handler captureHandler;

    private final Callback callback;

    /**
     * Runs on the main looper, so ticks and the photo call come on the main thread.
     */
    private final Handler timer = new Handler(Looper.getMainLooper());

    private EnumState.TimeState timeState;

    private int ticksLeft;

    private boolean counting;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Message 1 goes out on every tick, the last one included.
            ticksLeft--;
            captureHandler.sendEmptyMessage(1);
            if (ticksLeft <= 0) {
                // Cleared before takePhoto, so isCounting() is already false inside it.
                counting = false;
                activity.takePhoto();
                return;
            }
            // Fires on each whole second still left, but never at zero, because that tick returns
            // above.
            if (ticksLeft % TICKS_PER_SECOND == 0) {
                callback.onRefresh();
            }
            timer.postDelayed(this, TICK_MS);
        }
    };

    public CountdownController(ActivityCameraNew activity, EnumState.TimeState timeState, Handler handler, Callback callback) {
        this.activity = activity;
        this.timeState = timeState;
        this.captureHandler = handler;
        this.callback = callback;
    }

    /** Starts the countdown of the delay; without a delay the photo is taken at once. */
    public void start() {
        // For example, TIME_3 gives 300 ticks, or three seconds. An unlisted state gives 0 and an
        // immediate photo.
        ticksLeft = seconds(timeState) * TICKS_PER_SECOND;
        if (ticksLeft == 0) {
            activity.takePhoto();
            return;
        }
        startCounting();
    }

    public boolean isCounting() {
        return counting;
    }

    /** Pauses the countdown. */
    public void stopCounting() {
        if (!counting) {
            return;
        }
        counting = false;
        // ticksLeft is kept, so startCounting resumes from the same tick.
        timer.removeCallbacks(tick);
        captureHandler.sendEmptyMessage(4);
    }

    /** Starts or resumes the countdown where it stopped. */
    public void startCounting() {
        // Keeps the tick from being posted twice. Once finished or reset, ticksLeft is 0, and only
        // start() counts again.
        if (counting || ticksLeft <= 0) {
            return;
        }
        counting = true;
        // Refreshes at once so the full remaining time shows before the first tick.
        callback.onRefresh();
        timer.postDelayed(tick, TICK_MS);
    }

    public void setTimeState(EnumState.TimeState state) {
        // Setting the same state sends no messages and keeps a running countdown.
        if (state == timeState) {
            return;
        }
        timeState = state;
        // Only a running or paused countdown is dropped. After this, start() must be called to
        // count the new delay.
        if (ticksLeft > 0) {
            timer.removeCallbacks(tick);
            counting = false;
            ticksLeft = 0;
            captureHandler.sendEmptyMessage(0);
            captureHandler.sendEmptyMessage(3);
        }
    }

    private static int seconds(EnumState.TimeState state) {
        switch (state) {
            case TIME_1:
                return 1;
            case TIME_2:
                return 2;
            case TIME_3:
                return 3;
            case TIME_5:
                return 5;
            default:
                return 0;
        }
    }
}
