/*
 * Draws a faint full ring, then over it a coloured arc that starts at 12 o'clock and runs
 * clockwise, sweeping progress out of 100. setProgress stores the value and invalidates, so the
 * next draw shows it. Subclasses may change ringColor.
 */
package com.brinedor.starcamera.commonview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The self-timer ring around the capture button: an arc of progress out of getMaxProgress().
 */
public class CircleProgressBar extends View {

    private static final int MAX_PROGRESS = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF bounds = new RectF();

    /**
     * Stored as given, with no clamping to 0..100.
     */
    private int progress;

    protected int ringColor = Color.rgb(0xFF, 0x98, 0x00);

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // A 6dp stroke; at density 2 this is 12 px.
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public int getMaxProgress() {
        return MAX_PROGRESS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centred on its path, so insetting by half the width keeps the whole ring
        // inside the view. A 12 px stroke gives a 6 px inset.
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setColor(0x55FFFFFF);
        canvas.drawOval(bounds, paint);
        paint.setColor(ringColor);
        // -90 degrees is the top. Progress 25 sweeps 90 degrees, a quarter ring ending at 3
        // o'clock.
        canvas.drawArc(bounds, -90, 360f * progress / MAX_PROGRESS, false, paint);
    }
}
