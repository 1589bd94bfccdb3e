/*
 * Loads one photo into memory from the camera's cached file or from a passed Uri, then decodes it
 * with a power-of-two subsample chosen against MAX_EDGE. It hands the photo to the handler view
 * with a template of a single region. If loading fails in any way, the screen shows a toast and
 * closes before touching the view. On each pause, the handler view is asked to save.
 */
package com.brinedor.fotoproedit.activity;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;

import com.analog.palette.instant.R;
import com.brinedor.starcamera.camera.ShareResultActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import unnamed.BitmapDecoder;
import unnamed.CachePaths;
import unnamed.TemplateLayoutInfo;
import unnamed.TemplateRegion;
import unnamed.ToastUtils;

/**
 * Photo result: shows the picked photo (EXTRA_IMAGE_URI) or the camera's origin.jpg
 * (EXTRA_FROM_CAMERA) in the handler view, as a one-region template filling the frame.
 * The filter extras and "ori" are not used: no filter reaches the pixels here.
 */
public class ProEditAdjustActivity extends ShareResultActivity {

    public static final String EXTRA_FILTER_ID = "filter_id";
    public static final String EXTRA_FILTER_LEVEL = "filter_level";
    /**
     * Read as a Uri string only when EXTRA_FROM_CAMERA is absent or false.
     */
    public static final String EXTRA_IMAGE_URI = "image_uri";
    public static final String EXTRA_FROM_CAMERA = "from_camera";

    /**
     * Limit passed to BitmapDecoder for both sides. For example, a 4000x3000 photo gets sample
     * size 2, because 4000/4 and 3000/4 are both below 1600, and it decodes to 2000x1500.
     */
    private static final int MAX_EDGE = 1600;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap photo = loadPhoto();
        if (photo == null) {
            ToastUtils.showToast(this, getString(R.string.photoPickerNotFoundText1));
            finish();
            // finish() does not end onCreate, so this return keeps a null photo from reaching
            // getWidth below.
            return;
        }
        TemplateRegion region = new TemplateRegion();
        // The corners run (0,0), (1,0), (1,1), (0,1), so the outline is the whole unit square. The
        // same list also serves as the boundary.
        region.points = Arrays.asList(new PointF(0, 0), new PointF(1, 0), new PointF(1, 1), new PointF(0, 1));
        region.boundaryPoints = region.points;
        TemplateLayoutInfo info = new TemplateLayoutInfo();
        // The float cast avoids integer division: 2000x1500 gives 1.333, where int division would
        // give 1.
        info.aspectRatio = photo.getWidth() / (float) photo.getHeight();
        info.regions = Collections.singletonList(region);
        ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
        bitmaps.add(photo);
        handlerView.setTemplateAndBmp(bitmaps, info);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handlerView.savePhotoWhenPause();
    }

    /** Reads the photo once and decodes it subsampled by BitmapDecoder's rule, up to MAX_EDGE. */
    private Bitmap loadPhoto() {
        try {
            Uri uri = getIntent().getBooleanExtra(EXTRA_FROM_CAMERA, false)
                    ? Uri.fromFile(new File(CachePaths.getPath(this, "origin.jpg")))
                    : Uri.parse(getIntent().getStringExtra(EXTRA_IMAGE_URI));
            // The whole stream is buffered into bytes because BitmapDecoder reads the data twice,
            // once for bounds and once for pixels, and a content stream cannot be rewound.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                byte[] buffer = new byte[8192];
                int read;
                // read returns -1 at the end of the stream, which ends the loop. The 8192-byte
                // buffer never yields a zero-length read.
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            }
            byte[] data = out.toByteArray();
            // The same array serves as both the bounds source and the pixel source.
            return BitmapDecoder.decode(data, data, MAX_EDGE, MAX_EDGE);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
