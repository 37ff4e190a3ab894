/*
 * Stand-in for the NewbieGuide library (not served): one page of a guide: its layout, the ids of the
 * views in it that close it, the views it highlights, and whether a tap anywhere closes it.
 */
package com.app.hubert.guide.model;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GuidePage {

    public final List<HighLight> highLights = new ArrayList<>();
    public int layoutRes;
    public int[] closeIds = new int[0];
    public boolean everywhereCancelable = true;

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage addHighLight(View view, HighLight.Shape shape) {
        highLights.add(new HighLight(view, shape));
        return this;
    }

    public GuidePage setLayoutRes(int layoutRes, int... closeIds) {
        this.layoutRes = layoutRes;
        this.closeIds = closeIds;
        return this;
    }

    public GuidePage setEverywhereCancelable(boolean everywhereCancelable) {
        this.everywhereCancelable = everywhereCancelable;
        return this;
    }
}
