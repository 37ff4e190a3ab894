/*
 * A WebView subclass that only forwards the three standard constructors, so layout XML can inflate
 * it and other views can extend it.
 */
package com.lanvario.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 应用内 H5 页面用的 WebView（WebViewKit 的父类）。
 */
public class Html5Webview extends WebView {

    public Html5Webview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Html5Webview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Html5Webview(Context context) {
        super(context);
    }
}
