/*
 * Stand-in for the NewbieGuide library (not served): shows guide pages one after another over the
 * activity (a layer added to its decor view): the screen dimmed except round holes over the
 * highlighted views, the page's layout on top. A page closes when a view with one of its close ids
 * is clicked, or on any tap when it is everywhere-cancelable. A label is shown once (remembered in
 * SharedPreferences) unless alwaysShow is set.
 */
package com.app.hubert.guide;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;

import java.util.ArrayList;
import java.util.List;

public class NewbieGuide {

    private final Fragment fragment;
    private String label;
    private boolean alwaysShow;
    private final List<GuidePage> pages = new ArrayList<>();

    private NewbieGuide(Fragment fragment) {
        this.fragment = fragment;
    }

    public static NewbieGuide with(Fragment fragment) {
        return new NewbieGuide(fragment);
    }

    public NewbieGuide setLabel(String label) {
        this.label = label;
        return this;
    }

    public NewbieGuide alwaysShow(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
        return this;
    }

    public NewbieGuide addGuidePage(GuidePage page) {
        pages.add(page);
        return this;
    }

    public void show() {
        Activity activity = fragment.getActivity();
        SharedPreferences shown = activity.getSharedPreferences("NewbieGuide", Context.MODE_PRIVATE);
        if (!alwaysShow && shown.getBoolean(label, false)) {
            return;
        }
        shown.edit().putBoolean(label, true).apply();
        showPage(activity, 0);
    }

    private void showPage(final Activity activity, final int index) {
        if (index >= pages.size()) {
            return;
        }
        final GuidePage page = pages.get(index);
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        final Layer layer = new Layer(activity, page.highLights);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decor.removeView(layer);
                showPage(activity, index + 1);
            }
        };
        LayoutInflater.from(activity).inflate(page.layoutRes, layer, true);
        for (int id : page.closeIds) {
            View view = layer.findViewById(id);
            if (view != null) {
                view.setOnClickListener(close);
            }
        }
        layer.setClickable(true);
        if (page.everywhereCancelable) {
            layer.setOnClickListener(close);
        }
        decor.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The dimmed layer with round holes over the highlighted views. */
    private static class Layer extends FrameLayout {

        private final List<HighLight> highLights;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Layer(Context context, List<HighLight> highLights) {
            super(context);
            this.highLights = highLights;
            paint.setColor(0xB3000000);
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Path path = new Path();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            int[] self = new int[2];
            int[] at = new int[2];
            getLocationInWindow(self);
            for (HighLight highLight : highLights) {
                if (highLight.view == null) continue;
                highLight.view.getLocationInWindow(at);
                float w = highLight.view.getWidth(), h = highLight.view.getHeight();
                path.addCircle(at[0] - self[0] + w / 2, at[1] - self[1] + h / 2, Math.max(w, h) / 2, Path.Direction.CW);
            }
            canvas.drawPath(path, paint);
        }
    }
}
