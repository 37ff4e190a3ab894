/*
 * Attaches a watcher to an amount field that trims anything past the second digit after the first
 * decimal point.
 */
package com.lanvario.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 金额输入：小数点后最多两位。
 */
public class DecimalUtils {

    public static void setPricePoint(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int point = s.toString().indexOf(".");
                // Example: "12.3456" has its point at 2 and 7-2-1=4 digits after it, so index 5
                // onward is deleted, leaving "12.34". The delete runs this method again, which
                // then finds two digits and stops.
                if (point >= 0 && s.length() - point - 1 > 2) {
                    s.delete(point + 3, s.length());
                }
            }
        });
    }
}
