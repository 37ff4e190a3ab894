/*
 * A web view that reports finger down and up to an OnTouchScreenListener while still passing every
 * touch on to the parent's handling. Click listeners set on it are only stored in a field, not
 * passed to the parent.
 */
package com.lanvario.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanvario.interfaces.OnTouchScreenListener;

public class WebViewKit extends Html5Webview {

    private View.OnClickListener onClickListener;
    private OnTouchScreenListener onTouchScreenListener;

    public WebViewKit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WebViewKit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebViewKit(Context context) {
        super(context);
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The listener is optional; with none set, touches go straight to the parent.
        if (event.getAction() == MotionEvent.ACTION_DOWN && onTouchScreenListener != null){
            onTouchScreenListener.onTouchScreen();
        }
        if (event.getAction() == MotionEvent.ACTION_UP && onTouchScreenListener != null){
            onTouchScreenListener.onReleaseScreen();
        }
        // The parent's result is returned unchanged, so listening never consumes the event.
        return super.onTouchEvent(event);
    }


    public void setOnTouchScreenListener(OnTouchScreenListener onTouchScreenListener) {
        this.onTouchScreenListener = onTouchScreenListener;
    }

    /**
     * 只保存监听器，不交给父类处理
     * @param onClickListener
     */
    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
