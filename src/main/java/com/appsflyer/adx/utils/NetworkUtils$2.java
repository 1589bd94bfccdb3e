package com.appsflyer.adx.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

/**
 * Loads the image at the url off the main thread and shows it in the image view.
 */
final class NetworkUtils$2 implements Runnable
{
    final String val$url;
    final Handler val$handler;
    final ImageView val$imageView;

    NetworkUtils$2(final String url, final Handler handler, final ImageView imageView) {
        super();
        this.val$url = url;
        this.val$handler = handler;
        this.val$imageView = imageView;
    }

    @Override
    public void run() {
        final Bitmap bitmap = NetworkUtils.getBitmapFromUrl(this.val$url, null);
        if (bitmap != null) {
            this.val$handler.post(new Runnable() {
                @Override
                public void run() {
                    val$imageView.setImageBitmap(bitmap);
                }
            });
        }
    }
}
