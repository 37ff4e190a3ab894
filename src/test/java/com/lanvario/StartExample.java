/*
 * A single end-to-end Robolectric check that drives real activities and leaves stub-server control
 * and main-looper timing to TestServer.
 */
package com.lanvario;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvario.activity.GuideActivity;
import com.lanvario.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start example (README): Robolectric launches GuideActivity, the three pages are turned, the last page's button
 * opens MainActivity, whose texts are printed and whose screen is written to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        // The server must be running before any activity is built, because activity setup sends
        // requests to the port that Config names.
        TestServer.server();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        // Each setCurrentItem moves to one page. The printed total comes from the adapter, not
        // from the loop's fixed count of three.
        for (int page = 0; page < 3; page++) {
            pager.setCurrentItem(page);
            System.out.println("guide page " + (page + 1) + " of " + pager.getAdapter().getCount());
        }
        guide.findViewById(R.id.go_home).performClick();
        // Robolectric does not start activities by itself. getNextStartedActivity returns the
        // intent the click queued, and MainActivity is built and set up from that intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(guide).getNextStartedActivity()).setup().get();
        final View root = main.getWindow().getDecorView();
        // An always-true condition makes waitFor idle the main looper just once, delivering
        // pending work. The sleep gives background requests time to finish, and the second call
        // delivers their callbacks.
        TestServer.waitFor(() -> true);
        Thread.sleep(2000);
        TestServer.waitFor(() -> true);
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("MainActivity shows:" + texts);
        // The decor view is measured and laid out at exactly 720×1280 so that it can be drawn into
        // a bitmap of the same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, because FileOutputStream does not create it.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to target/start.png");
    }

    /**
     * Walks the tree depth-first, skips any view that is not VISIBLE together with its whole
     * subtree, and appends each non-empty text on its own indented line.
     */
    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts extend TextView, so their text is collected too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
