package unnamed;

/**
 * Facts about the virtual machine the app runs on.
 */
public class RuntimeUtils {

    /** ART reports a java.vm.version of 2 or more; Dalvik reports 1.x. */
    public static boolean isArtInUse() {
        String version = System.getProperty("java.vm.version");
        if (version == null) {
            return false;
        }
        try {
            // The major number decides. For example, "2.1.0" gives true, "1.6.0" gives false, and
            // anything unparseable gives false.
            return Integer.parseInt(version.split("\\.")[0]) >= 2;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
