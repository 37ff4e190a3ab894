/*
 * A TextView that animates a number from a start value to a target value with ValueAnimator.
 * setFloat or setInteger stores the pair and the display mode, and setDuration sets the length.
 * Call start after these setters. show formats every frame, and the end listener is called from
 * the update listener once the animated fraction reaches 1.
 */
package com.lanvario.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanvario.interfaces.RiseNumber;

import java.math.BigDecimal;

/**
 * 数字从起始值滚动到目标值的 TextView。
 */
public class RiseNumberTextView extends TextView implements RiseNumber.IRaiseNumber {

    private float fromNumber;
    private float number;
    /**
     * Number of decimal places in float mode. setFloat without a scale uses 2.
     */
    private int scale = 2;
    private boolean isInteger;
    /**
     * Animation length in milliseconds, 1000 by default.
     */
    private long duration = 1000;
    private EndListener endListener;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void start() {
        ValueAnimator animator = ValueAnimator.ofFloat(fromNumber, number);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                show((Float) animation.getAnimatedValue());
                if (animation.getAnimatedFraction() >= 1 && endListener != null) {
                    endListener.onEndFinish();
                }
            }
        });
        // Showing the start value before the animator runs keeps the old text from staying visible
        // until the first frame.
        show(fromNumber);
        animator.start();
    }

    private void show(float value) {
        if (isInteger) {
            // Example: 12.5 rounds to 13 in integer mode.
            setText(String.valueOf(Math.round(value)));
        } else {
            // new BigDecimal(float) uses the exact binary value. So 2.675f, which is slightly
            // below 2.675, shows as 2.67 at scale 2 even with HALF_UP.
            setText(new BigDecimal(value).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString());
        }
    }

    @Override
    public void setOnEndListener(EndListener callback) {
        endListener = callback;
    }

    @Override
    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public void setFloat(float fromNumber, float number) {
        setFloat(fromNumber, number, 2);
    }

    public void setFloat(float fromNumber, float number, int scale) {
        this.fromNumber = fromNumber;
        this.number = number;
        this.scale = scale;
        isInteger = false;
    }

    @Override
    public void setInteger(int fromNumber, int number) {
        // Integers are kept as floats for the animator, which represents them exactly only up to
        // 2^24 (16777216).
        this.fromNumber = fromNumber;
        this.number = number;
        isInteger = true;
    }

    public interface EndListener {
        void onEndFinish();
    }
}
