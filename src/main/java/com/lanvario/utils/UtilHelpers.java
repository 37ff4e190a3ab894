/*
 * Hides the soft keyboard when a touch event falls outside the given EditText's on-screen bounds.
 */
package com.lanvario.utils;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class UtilHelpers {

    /**
     * 触点落在获得焦点的输入框之外时收起软键盘。
     */
    public static void hideKeyboard(MotionEvent event, View view, Activity activity) {
        // Views that are not an EditText, including null, return at once.
        if (!(view instanceof EditText)) {
            return;
        }
        int[] location = {0, 0};
        view.getLocationInWindow(location);
        int left = location[0], top = location[1];
        // The event's coordinates are compared with the view's position in the window. The bounds
        // are exclusive, so a touch exactly on an edge counts as outside.
        boolean inside = event.getX() > left && event.getX() < left + view.getWidth()
                && event.getY() > top && event.getY() < top + view.getHeight();
        if (!inside) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
