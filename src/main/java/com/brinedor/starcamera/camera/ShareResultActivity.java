/*
 * Builds a CameraImageHandlerView in code, makes it the whole content, and registers itself as its
 * listener, so subclasses find handlerView ready after super.onCreate. Bitmap, Uri and video share
 * requests all become a Uri plus a MIME type for share(), which sends one ACTION_SEND intent
 * either to a fixed package or through a chooser. Close and result requests simply finish.
 */
package com.brinedor.starcamera.camera;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.analog.palette.instant.R;
import com.brinedor.starcamera.commonview.EnumState;
import com.brinedor.starcamera.main.FullscreenActivity;

import java.io.File;

import unnamed.BitmapFileUtil;
import unnamed.PreferenceUtils;
import unnamed.ToastUtils;

/**
 * Base of the two result screens: hosts a CameraImageHandlerView and handles what it asks for.
 * A share sends the file to the target's app (a chooser for MORE) and remembers the target
 * under PreferenceUtils.KEY_RECENT_SHARE, which the view's "recent" button uses.
 */
public abstract class ShareResultActivity extends FullscreenActivity implements CameraImageHandlerView.ShareListener {

    /**
     * Null until onCreate runs, so subclasses must call super.onCreate before using it.
     */
    protected CameraImageHandlerView handlerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handlerView = new CameraImageHandlerView(this, null);
        handlerView.setLisenter(this);
        setContentView(handlerView);
    }

    @Override
    public void onShareBitmap(EnumState.ShareState state, Bitmap bitmap) {
        // saveTempBitmap returns null on failure, and share then returns silently, with no toast
        // and no recorded target.
        File file = BitmapFileUtil.saveTempBitmap(bitmap);
        share(state, file == null ? null : Uri.fromFile(file), "image/jpeg");
    }

    @Override
    public void onShareUri(EnumState.ShareState state, Uri path) {
        share(state, path, "image/jpeg");
    }

    @Override
    public void onShareVideo(EnumState.ShareState state, String path) {
        // The path is wrapped as a file Uri without checking that the file exists.
        share(state, Uri.fromFile(new File(path)), "video/mp4");
    }

    /** Only the view's three-shot mode, never turned on by these screens, asks for this. */
    @Override
    public void onResultOk(Bitmap bitmap) {
        finish();
    }

    @Override
    public void onCloseRequested() {
        finish();
    }

    private void share(EnumState.ShareState state, Uri uri, String mimeType) {
        if (uri == null) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType(mimeType);
        send.putExtra(Intent.EXTRA_STREAM, uri);
        // A null package, meaning MORE or any state not listed in appOf, selects the chooser
        // branch.
        String app = appOf(state);
        try {
            if (app == null) {
                startActivity(Intent.createChooser(send, getString(R.string.result_share)));
            } else {
                send.setPackage(app);
                startActivity(send);
            }
            // Recorded only when startActivity did not throw. With the chooser, this happens even
            // if the user then backs out of it.
            PreferenceUtils.putString(PreferenceUtils.KEY_RECENT_SHARE, state.toString());
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(this, getString(R.string.result_app_missing));
        }
    }

    /**
     * Maps each target to one package name. WECHAT and MOMENT share a package, and default returns
     * null for MORE.
     */
    private static String appOf(EnumState.ShareState state) {
        switch (state) {
            case WECHAT:
            case MOMENT:
                return "com.tencent.mm";
            case FACEBOOK:
                return "com.facebook.katana";
            case INSTAGRAM:
                return "com.instagram.android";
            case SINA:
                return "com.sina.weibo";
            case TWITTER:
                return "com.twitter.android";
            case QQ:
                return "com.tencent.mobileqq";
            case LINE:
                return "jp.naver.line.android";
            default:
                return null;
        }
    }
}
