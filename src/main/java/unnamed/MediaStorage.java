package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Where videos are saved: the user's store path, like photos.
 */
public class MediaStorage {

    public static File getVideoDirectory(Context context) {
        // The folder is shared with photos, and getStorePath creates it. The context is not read.
        return new File(StorePathUtils.getStorePath());
    }
}
