/*
 * Stand-in for the NewbieGuide library (not served): a view the guide leaves uncovered, in a shape.
 */
package com.app.hubert.guide.model;

import android.view.View;

public class HighLight {

    public enum Shape {
        CIRCLE
    }

    public final View view;
    public final Shape shape;

    public HighLight(View view, Shape shape) {
        this.view = view;
        this.shape = shape;
    }
}
