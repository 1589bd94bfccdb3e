package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Paths of work files (e.g. the camera's origin.jpg that the editor opens) in the app's cache folder.
 */
public class CachePaths {

    /**
     * Only the folder is created; the named file is not.
     */
    public static String getPath(Context context, String name) {
        File dir = context.getCacheDir();
        dir.mkdirs();
        return new File(dir, name).getAbsolutePath();
    }
}
