package unnamed;

import android.graphics.Bitmap;

import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Writes the camera's work photos (JPEG) and forgets them again: reset() deletes the files it wrote.
 */
public class PhotoStore {

    private static final PhotoStore INSTANCE = new PhotoStore();

    private final Set<String> savedPaths = new HashSet<String>();

    public static PhotoStore getInstance() {
        return INSTANCE;
    }

    public synchronized void reset() {
        for (String path : savedPaths) {
            new File(path).delete();
        }
        savedPaths.clear();
    }

    /** Writes bitmap as JPEG at path before returning; recycle frees the bitmap afterwards. */
    public synchronized void saveBitmap(Bitmap bitmap, String path, boolean recycle) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            savedPaths.add(path);
        } catch (IOException e) {
            Crashlytics.logException(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (recycle) {
            bitmap.recycle();
        }
    }
}
