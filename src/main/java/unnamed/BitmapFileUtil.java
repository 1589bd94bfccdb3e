package unnamed;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes the result photo as JPEG: into the save folder, or as a temporary file to share.
 */
public class BitmapFileUtil {

    /** Saves into StorePathUtils.getStorePath(); null on failure. */
    public static File saveBitmap(Bitmap bitmap) {
        // The millisecond timestamp keeps names apart; two saves in the same millisecond would
        // share one file.
        return write(bitmap, new File(StorePathUtils.getStorePath(), "Palette-" + System.currentTimeMillis() + ".jpg"));
    }

    /** Saves into the camera's temp folder (emptied by the camera screen); null on failure. */
    public static File saveTempBitmap(Bitmap bitmap) {
        File dir = new File(MediaFileUtils.getRootDirectory(), "camera_photo_temp");
        // The result is not checked; if the folder is missing, the stream below throws and null is
        // returned.
        dir.mkdirs();
        return write(bitmap, new File(dir, "share-" + System.currentTimeMillis() + ".jpg"));
    }

    /** Writes bitmap as JPEG into file; null on failure. */
    static File write(Bitmap bitmap, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality is 95 of 100. compress returns false when it cannot encode.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                return file;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on a false compress or an exception, so no partial file is left behind.
        file.delete();
        return null;
    }
}
