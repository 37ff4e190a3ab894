/*
 * EditText subclass that adds no behaviour; its one constructor takes the attribute set that
 * layout inflation passes in.
 */
package com.lanvario.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 搜索页的输入框（名字虽带 Activity，实为 EditText 控件，布局中 R.id.clearEdit）。
 */
public class ClearEditTextActivity extends EditText {

    public ClearEditTextActivity(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
