package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes a JPEG subsampled by a power of two, as far as it stays at least maxW wide or maxH high.
 */
public class BitmapDecoder {

    /** boundsData is read for the size, data is decoded (the camera passes the same array twice). */
    public static Bitmap decode(byte[] boundsData, byte[] data, int maxW, int maxH) {
        // The first pass fills in only outWidth and outHeight and decodes no pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(boundsData, 0, boundsData.length, options);

        int sampleSize = 1;
        // Doubles while a halved result would still reach either limit. For example, 4000x3000
        // with limits 1000x1000 gives 4, which decodes to 1000x750.
        while (options.outWidth / (sampleSize * 2) >= maxW || options.outHeight / (sampleSize * 2) >= maxH) {
            sampleSize *= 2;
        }

        // Fresh options, so inJustDecodeBounds is false again and pixels are decoded.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
