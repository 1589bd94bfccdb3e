package unnamed;

import android.content.Context;
import android.media.MediaScannerConnection;

import com.brinedor.starcamera.application.InstaCameraApplication;

/**
 * Media scan and the app's root folder.
 */
public class MediaFileUtils {

    /** Asks the media scanner to (re)scan one path, also after the file was deleted. */
    public static void scanFile(String path, Context context) {
        // With null MIME types, the scanner goes by the file's extension. No callback is
        // registered.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /** The app's private files folder: the root of its work folders. */
    public static String getRootDirectory() {
        // Files under this folder belong to the app and are removed with it.
        return InstaCameraApplication.appContext.getExternalFilesDir(null).getAbsolutePath();
    }
}
