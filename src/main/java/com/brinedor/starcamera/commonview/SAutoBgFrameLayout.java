package com.brinedor.starcamera.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A clickable frame used as a button: it dims while pressed.
 */
public class SAutoBgFrameLayout extends FrameLayout {

    public SAutoBgFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this the frame never gets a pressed state unless a click listener is set.
        setClickable(true);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // 60% opacity while pressed, full opacity otherwise.
        setAlpha(isPressed() ? 0.6f : 1.0f);
    }
}
