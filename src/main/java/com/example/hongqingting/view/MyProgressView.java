/*
 * Draws a faint full ring and, on top of it, a red arc whose sweep follows the last value passed
 * to setProgress; the ring fits the largest centred square of the view.
 */
package com.example.hongqingting.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring progress drawn around the stop button while it is held. Progress runs on a 0..300 scale;
 * values past 300 draw a full ring.
 */
public class MyProgressView extends View {
    private static final int MAX = 300;
    private int mProgress;
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public MyProgressView(Context context) {
        this(context, null);
    }

    public MyProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The stroke is 6 dp converted to pixels, so the ring keeps the same thickness at any
        // screen density.
        float stroke = 6 * getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(stroke);
        mRingPaint.setColor(0x33000000);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.RED);
    }

    public void setProgress(int progress) {
        mProgress = progress;
        // postInvalidate only schedules a redraw, so progress can be set from a worker thread as
        // well as the main thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke on each side; drawn on the view's edge, the outer
        // half of the stroke would be clipped.
        float half = mRingPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        mOval.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawArc(mOval, 0, 360, false, mRingPaint);
        int p = Math.max(0, Math.min(mProgress, MAX));
        // The arc starts at twelve o'clock (-90 degrees) and runs clockwise; a progress of 150,
        // for example, sweeps 360 × 150 / 300 = 180 degrees.
        canvas.drawArc(mOval, -90, 360f * p / MAX, false, mProgressPaint);
    }
}
