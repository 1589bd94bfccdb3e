package unnamed;

/**
 * The clockwise turn that makes a captured JPEG upright in portrait: the lens sensor's mounting angle.
 */
public class CameraRotation {

    public static float getRotation(boolean front) {
        // These are the same mounting angles that CameraOrientationUtils uses.
        return front ? 270f : 90f;
    }
}
