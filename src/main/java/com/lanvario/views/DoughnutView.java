/*
 * Draws a 240° gray track and an orange arc on top of it, both starting at 150°. The orange arc's
 * sweep in degrees comes from setValue.
 */
package com.lanvario.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 活跃度圆环：240° 的灰色底环上，从左下起画出 value 度的彩色弧。
 */
public class DoughnutView extends View {

    /**
     * Angles run clockwise from three o'clock. So 150° is lower left, and the track ends at
     * 150+240=390°, which is lower right.
     */
    private static final float START = 150f;
    private static final float SWEEP = 240f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float value;

    public DoughnutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** 弧的角度（度），超过 240 时画满。 */
    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is 1/12 of the shorter side, and the oval is inset by one stroke width to
        // keep the round caps inside the view. Example: a 240×240 view gives a stroke of 20 and an
        // oval from 20 to 220.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(Color.parseColor("#E5E5E5"));
        canvas.drawArc(oval, START, SWEEP, false, paint);
        paint.setColor(Color.parseColor("#FF5000"));
        // min caps the sweep, so values above 240 draw the same full arc as the track.
        canvas.drawArc(oval, START, Math.min(value, SWEEP), false, paint);
    }
}
