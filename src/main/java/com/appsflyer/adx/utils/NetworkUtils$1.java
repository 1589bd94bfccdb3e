package com.appsflyer.adx.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

/**
 * Shows the fallback bitmap in the image view while the real image loads.
 */
final class NetworkUtils$1
{
    NetworkUtils$1(final Handler handler, final ImageView imageView, final Bitmap bitmap) {
        super();
        if (bitmap != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    imageView.setImageBitmap(bitmap);
                }
            });
        }
    }
}
