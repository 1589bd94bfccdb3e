package com.brinedor.beautyui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.brinedor.starcamera.commonview.CircleProgressBar;

/**
 * The recording ring around the capture button: progress from 0 to 100, drawn in red.
 */
public class RoundProgressBar extends CircleProgressBar {

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super so it replaces the base's orange default; onDraw reads it on every draw.
        ringColor = Color.RED;
    }

    /**
     * Rounds to the nearest whole percent because the base keeps an int, so 49.5 becomes 50.
     */
    public void setProgress(float progress) {
        setProgress(Math.round(progress));
    }
}
