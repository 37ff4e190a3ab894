/*
 * A small red circular TextView that shows a count. The constructor sizes it to 16 dp with
 * top-right FrameLayout params. setTargetView adds the badge to the target's parent. setBadgeCount
 * updates the text and hides the badge for counts of zero or less.
 */
package com.lanvario.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：红底白字的数字，贴在目标视图所在 FrameLayout 的右上角；数字为 0 时隐藏。
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.RED);
        setBackground(background);
        setTextColor(Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        // Converts 16 dp to pixels. Example: at density 2.0 this gives 32 pixels.
        int size = (int) (16 * context.getResources().getDisplayMetrics().density);
        setLayoutParams(new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
    }

    public void setBadgeCount(int count) {
        setText(String.valueOf(count));
        // Negative counts hide the badge too, and GONE also frees the space it took.
        setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The target's parent must be a ViewGroup. The top-right placement from the constructor's
     * params applies only when that parent is a FrameLayout.
     */
    public void setTargetView(View target) {
        ((ViewGroup) target.getParent()).addView(this);
    }
}
