/*
 * A view that plays a GIF from a raw resource using android.graphics.Movie. setMovieResource
 * decodes the GIF and asks for a new measure and a redraw. onMeasure sizes the view to the GIF.
 * onDraw chooses the frame from elapsed time and schedules the next draw 50 ms later.
 */
package com.lanvario.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 播放 raw 资源中 GIF 的 View。
 */
public class GifView extends View {

    private Movie movie;
    /**
     * Uptime of the first draw. A value of 0 means playback has not started yet.
     */
    private long movieStart;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMovieResource(int resId) {
        movie = Movie.decodeStream(getResources().openRawResource(resId));
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie != null && movie.width() > 0) {
            setMeasuredDimension(movie.width(), movie.height());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        // A zero duration falls back to 1000 ms so the modulo never divides by zero.
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        // Example: 2500 ms after the start, with a duration of 1000, this shows frame time 500.
        movie.setTime((int) ((now - movieStart) % duration));
        movie.draw(canvas, 0, 0);
        postInvalidateDelayed(50);
    }
}
