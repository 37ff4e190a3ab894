/*
 * Checks that the guide pager holds three pages and that the button on the last page starts
 * MainActivity and finishes the guide. Building MainActivity from that intent shows its tab bar,
 * confirming the intent is usable as started.
 */
package com.lanvario.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.lanvario.R;
import com.lanvario.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void lastGuidePageOpensMainActivity() {
        TestServer.server();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // Item 2 is the last of the three pages, counting from 0, and go_home is clicked from
        // there.
        pager.setCurrentItem(2);
        guide.findViewById(R.id.go_home).performClick();

        Intent next = Shadows.shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.findViewById(R.id.main_tabs).isShown());
    }
}
