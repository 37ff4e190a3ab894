/*
 * Wraps IRaiseNumber: set integer or float start and end numbers and a duration, start, and
 * register an end listener.
 */
package com.lanvario.interfaces;

import com.lanvario.views.RiseNumberTextView;

public class RiseNumber {
    public static interface IRaiseNumber {
        void start();

        void setOnEndListener(RiseNumberTextView.EndListener callback);

        void setDuration(long duration);

        void setFloat(float fromNumber, float number);

        void setInteger(int fromNumber, int number);
    }
}
