package unnamed;

/**
 * The longest edge of a saved camera photo per quality level (0 low, 1 normal, 2 high).
 */
public class PhotoSizeConfig {

    private static final int[] MAX_EDGES = {1280, 1600, 2048};

    public static int getMaxEdge(int level) {
        // The level is clamped: -1 gives 1280 and 5 gives 2048.
        return MAX_EDGES[Math.max(0, Math.min(level, MAX_EDGES.length - 1))];
    }
}
