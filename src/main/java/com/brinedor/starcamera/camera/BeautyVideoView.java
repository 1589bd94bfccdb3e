/*
 * A VideoView that notifies one listener once at the start of each touch gesture while keeping the
 * platform's own touch handling. The listener may be set or cleared at any time.
 */
package com.brinedor.starcamera.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.VideoView;

/**
 * The result screen's video player: a VideoView that reports each touch to its listener.
 */
public class BeautyVideoView extends VideoView {

    public interface VideoViewTouchListener {
        void onVideoTouched();
    }

    private VideoViewTouchListener touchListener;

    public BeautyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoViewTouchListener(VideoViewTouchListener listener) {
        touchListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN counts, so one tap or drag fires a single callback instead of one per
        // move event. Without a listener, nothing is called.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && touchListener != null) {
            touchListener.onVideoTouched();
        }
        // Delegating keeps VideoView's normal touch behaviour and its return value.
        return super.onTouchEvent(ev);
    }
}
