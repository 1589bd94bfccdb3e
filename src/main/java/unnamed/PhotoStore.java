package unnamed;

import android.graphics.Bitmap;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Writes the camera's work photos (JPEG) and forgets them again: reset() deletes the files it wrote.
 */
public class PhotoStore {

    private static final PhotoStore INSTANCE = new PhotoStore();

    /**
     * Holds only paths whose write succeeded; a path saved twice is kept once.
     */
    private final Set<String> savedPaths = new HashSet<String>();

    public static PhotoStore getInstance() {
        return INSTANCE;
    }

    public synchronized void reset() {
        for (String path : savedPaths) {
            // Delete results are not checked, and every path is forgotten anyway.
            new File(path).delete();
        }
        savedPaths.clear();
    }

    /** Writes bitmap as JPEG at path before returning; recycle frees the bitmap afterwards. */
    public synchronized void saveBitmap(Bitmap bitmap, String path, boolean recycle) {
        if (BitmapFileUtil.write(bitmap, new File(path)) != null) {
            savedPaths.add(path);
        }
        // Recycles even when the write failed; the caller must not use the bitmap afterwards.
        if (recycle) {
            bitmap.recycle();
        }
    }
}
