/*
 * Covers the daily sign-in calendar, the task center, the friends list, the two poster pages and
 * invite sharing, all run against an in-process stub server. A helper opens each screen by tapping
 * the labelled row on the main activity's mine tab. Other helpers reach into the stub server's
 * private store by reflection to fix its clock or extend its poster list. The @After methods
 * restore the real clock and trim the posters back to three, and the @Before method clears
 * FileProvider's static cache, so no test leaks state into the next. Each shared image is checked
 * by following the chooser to the send intent and comparing its stream with the saved file.
 */
package com.lanvario.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.ImageDecoder;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanvario.R;
import com.lanvario.TestServer;
import com.lanvario.common.Config;
import com.tmall.ultraviewpager.UltraViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.Map;

import okio.Okio;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTasksSharingTest {

    /** Taps the mine page's row and opens the screen it starts. */
    private static <T extends Activity> T open(String row, Class<T> type) {
        // A fresh main activity is built on every call, so each opened screen starts from the same
        // mine page.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_mine).performClick();
        ViewGroup rows = main.findViewById(R.id.mine_rows);
        // Every child of mine_rows is cast to TextView, and each row whose text equals the label
        // gets clicked. If none match, no intent is queued, and the next lines fail on a null
        // intent.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i)).getText().toString().equals(row)) rows.getChildAt(i).performClick();
        }
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // The target is launched with the captured intent so any extras set by the main activity
        // reach it.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        // Searches from the decor view, so the id can sit anywhere in the activity's window.
        return text(a.getWindow().getDecorView(), id);
    }

    /** The stub server's in-memory store. */
    private static Object serverStore() throws Exception {
        // The helpers depend on the stub server's private field names "store", "clock" and "seed";
        // renaming them makes these lookups throw NoSuchFieldException.
        Field f = StubServer.class.getDeclaredField("store");
        f.setAccessible(true);
        return f.get(TestServer.server());
    }

    /** Sets the stub server's day (null: the real clock). */
    private static void serverDay(LocalDate day) throws Exception {
        Object store = serverStore();
        Field clock = store.getClass().getDeclaredField("clock");
        clock.setAccessible(true);
        ZoneId zone = ZoneId.systemDefault();
        // A fixed clock at noon of the given day in the system zone makes that date the server's
        // "today". Noon is well clear of both midnights.
        clock.set(store, day == null ? Clock.system(zone) : Clock.fixed(day.atTime(12, 0).atZone(zone).toInstant(), zone));
    }

    /** The stub server's poster list (the seed's three; seededPosters trims it back after a test). */
    private static JSONArray serverPosters() throws Exception {
        Object store = serverStore();
        Field seed = store.getClass().getDeclaredField("seed");
        seed.setAccessible(true);
        // The live array inside the seed object is returned, so anything added here is served
        // until seededPosters trims it.
        return ((JSONObject) seed.get(store)).getJSONArray("posters");
    }

    /** Logs the phone in with this nickname. */
    private static String login(String tel, String nickName) {
        // Sets the nickname through call P0018 for the id that login returns, then returns that id
        // from a second login.
        TestServer.call("P0018", "userId", TestServer.login(tel), "nickName", nickName);
        return TestServer.login(tel);
    }

    /** Robolectric's legacy ImageDecoder can't read a file descriptor (ImageView.setImageURI of a file); read it as a stream. */
    @Implements(ImageDecoder.class)
    public static class FileImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean animated, ImageDecoder.Source src) {
            // Wraps the descriptor in a FileInputStream and passes it to the stream-based creator,
            // keeping the same source object.
            return ImageDecoder_nCreateInputStream(new FileInputStream(fd), null, src);
        }
    }

    /** The chooser's share intent: to WeChat's screen, with a stream that reads back as the saved image. */
    private static Intent shared(Activity a, String screen, String file) throws IOException {
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the explicit send intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mm.ui.tools." + screen, send.getComponent().getClassName());
        File saved = new File(Environment.getExternalStorageDirectory(), file);
        assertTrue(saved.length() > 0);
        // The EXTRA_STREAM URI, read back through the content resolver, must match the file on
        // external storage byte for byte. This shows the shared URI resolves to the saved image.
        try (InputStream in = a.getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertArrayEquals(Files.readAllBytes(saved.toPath()), Okio.buffer(Okio.source(in)).readByteArray());
        }
        return send;
    }

    @After
    public void realDay() throws Exception {
        // Tests that fix the server's day, such as giftIsClaimedAfterSevenDays, would otherwise
        // leave later tests on a past date.
        serverDay(null);
    }

    @After
    public void seededPosters() throws Exception {
        // Removing index 3 repeatedly keeps only the first three seeded posters.
        JSONArray posters = serverPosters();
        while (posters.size() > 3) posters.remove(3);
    }

    @Before
    public void freshFileProviderRoots() throws Exception {   // FileProvider keeps the first test's storage root in a static map
        // Clearing the static map makes each test rebuild its roots against its own storage
        // directory.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void signInShowsTheWeekAndSignsOncePerDay() {
        TestServer.login("13690090001");
        final SignInActivity a = open("每日签到", SignInActivity.class);
        final GridView grid = a.findViewById(R.id.gv_list);
        // The week loads asynchronously, so the test polls until all seven day cells exist.
        TestServer.waitFor(() -> grid.getChildCount() == 7);
        // The first cell must show today's device date in MM-dd form, which holds only while the
        // server uses the real clock.
        String today = new SimpleDateFormat("MM-dd").format(new Date());
        assertEquals(today, text(grid.getChildAt(0), R.id.tv_sign_date));
        assertEquals("未签", text(grid.getChildAt(0), R.id.tv_sign_state));
        assertEquals("连续签到七天即可领取淘东多大礼包", text(a, R.id.tv_signtext));
        // The claim button stays disabled until seven days are signed.
        assertFalse(a.findViewById(R.id.tv_get).isEnabled());

        a.findViewById(R.id.iv_signin).performClick();
        TestServer.waitFor(() -> a.findViewById(R.id.tv_signined).getVisibility() == View.VISIBLE);
        TestServer.waitFor(() -> grid.getChildCount() == 7);
        assertEquals("已签", text(grid.getChildAt(0), R.id.tv_sign_state));
        assertFalse(a.findViewById(R.id.iv_signin).isEnabled());
        // After one sign-in, 7 − 1 = 6 days remain, as the text states.
        assertEquals("还需要签到6天,即可领取淘东多大礼包", text(a, R.id.tv_signtext));

        // today's cell again: the server refuses; tomorrow's cell: not yet
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        TestServer.waitFor(() -> "今天已经签到过了，明天再来吧".equals(ShadowToast.getTextOfLatestToast()));
        // Tomorrow's cell is refused without a server round trip, so the toast is read at once
        // without waiting.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("明天再来吧", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void giftIsClaimedAfterSevenDays() throws Exception {
        String id = TestServer.login("13690090002");
        // Signs in on each of the six previous days, from i = 6 down to 1. For example, it records
        // D−6 through D−1 when today is D, so today's click is the seventh sign-in.
        for (int i = 6; i >= 1; i--) {
            serverDay(LocalDate.now().minusDays(i));
            TestServer.post(Config.SiginOcleck, "userId", id, "signInOs", "android");
        }
        // The real clock is restored before the screen loads, so today is still unsigned.
        serverDay(null);
        final SignInActivity a = open("每日签到", SignInActivity.class);
        final TextView get = a.findViewById(R.id.tv_get);
        final TextView says = a.findViewById(R.id.tv_signtext);
        // Six past sign-ins leave 7 − 6 = 1 day.
        TestServer.waitFor(() -> says.getText().toString().equals("还需要签到1天,即可领取淘东多大礼包"));
        assertFalse(get.isEnabled());

        a.findViewById(R.id.iv_signin).performClick();
        // The seventh sign-in enables the claim button and sets its text to "领取".
        TestServer.waitFor(() -> get.isEnabled());
        assertEquals("您已签到7天，赶快领取您的大礼包吧", says.getText().toString());
        assertEquals("领取", get.getText().toString());

        get.performClick();
        TestServer.waitFor(() -> get.getText().toString().equals("已领取"));
        assertEquals("大礼包已领取", says.getText().toString());
        assertFalse(get.isEnabled());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "h640dp")
    public void taskListShowsTasksRateAndVitalityAndOpensTheTask() throws Exception {
        String id = TestServer.login("13690090006");
        // Signing in first makes the sign-in task show as completed, with its action button
        // hidden.
        TestServer.post(Config.SiginOcleck, "userId", id, "signInOs", "android");
        TaskActivity a = open("任务中心", TaskActivity.class);
        final ListView list = a.findViewById(R.id.lv_list);
        TestServer.waitFor(() -> list.getChildCount() == 4);
        // Runs main-looper tasks posted up to three seconds ahead, so the header values have
        // settled before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View head = list.getChildAt(0);
        assertEquals("4.50", text(head, R.id.tv_rate));
        assertEquals("33", text(head, R.id.tv_percent));
        assertEquals("幸运大转盘", text(list.getChildAt(1), R.id.tv_title));
        list.getChildAt(1).findViewById(R.id.tv_complete).performClick();      // the wheel: the page the server names
        Intent wheel = shadowOf(a).getNextStartedActivity();
        assertEquals(LunBoBeanViewActivity.class.getName(), wheel.getComponent().getClassName());
        WebView web = Robolectric.buildActivity(LunBoBeanViewActivity.class, wheel).setup().get().findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(Config.SERVER + "turntable.html", url);
        // Fetches the url over the network and reads the whole body with the "\A" delimiter. The
        // served page must contain the wheel's title.
        try (java.util.Scanner page = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
            assertTrue(page.useDelimiter("\\A").next().contains("幸运大转盘"));
        }
        View signIn = list.getChildAt(2), posters = list.getChildAt(3);
        assertEquals("每日签到", text(signIn, R.id.tv_title));
        assertTrue(signIn.findViewById(R.id.tv_completed).isShown());
        assertFalse(signIn.findViewById(R.id.tv_complete).isShown());
        assertEquals("邀请好友注册，一起赚利息", text(posters, R.id.tv_content));
        posters.findViewById(R.id.tv_complete).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PagerActivity.class.getName(), next.getComponent().getClassName());
        // The posters task opens the pager screen with style "6".
        assertEquals("6", next.getStringExtra("style"));
    }

    @Test
    public void friendsListShowsTheServersFriends() {
        String id = TestServer.login("13690090007");
        // P0013 requests a code for the new phone, and P0012 registers it with master_id set to
        // the logged-in user, using the code the stub server issued last.
        TestServer.call("P0013", "tel", "13690090008", "type", "1");
        TestServer.call("P0012", "tel", "13690090008", "code", TestServer.server().lastCode("13690090008", "1"),
                "master_id", id, "nickName", "小刚", "unionId", "", "openId", "", "headImg", "");
        MyFriendActivity a = open("我的好友", MyFriendActivity.class);
        final ListView list = a.findViewById(R.id.lv_list);
        // The adapter holds more items than friends, so it waits for more than four. Only children
        // that have a name view are collected below.
        TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 4);
        assertEquals("3", text(a, R.id.tv_friends));
        assertEquals("1.030", text(a, R.id.tv_income));
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i).findViewById(R.id.tv_friend_name);
            if (row != null) rows.append(((TextView) row).getText()).append(' ');
        }
        // Expected names in list order, each followed by a space.
        assertEquals("小刚 小林 阿杰 ", rows.toString());
    }

    @Test
    public void postersPageShowsPostersAndSharesOne() throws Exception {
        login("13690090003", "小红");
        JSONArray posters = serverPosters();
        posters.add("poster/p1.jpg");   // five posters: the pager keeps only the pages near the shown one
        posters.add("poster/p2.jpg");
        PagerActivity a = open("海报（景深）", PagerActivity.class);
        final UltraViewPager pager = a.findViewById(R.id.ultra_viewpager);
        TestServer.waitFor(() -> pager.getAdapter() != null && pager.getViewPager().getChildCount() > 0);
        // The three seeded posters plus the two added above make 5 pages.
        assertEquals(5, pager.getAdapter().getCount());
        final View page = pager.getViewPager().getChildAt(0);
        assertEquals("4.50%", text(page, R.id.rates_year));
        assertEquals("我是小红", text(page, R.id.nick_name));
        // The QR image loads asynchronously after the page text appears.
        TestServer.waitFor(() -> ((ImageView) page.findViewById(R.id.erwei_code)).getDrawable() != null);

        a.findViewById(R.id.tv_share_post).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("4.50%", text(popup.getContentView(), R.id.rates_year));
        assertEquals("我是小红", text(popup.getContentView(), R.id.nick_name));
        popup.getContentView().findViewById(R.id.linear_friend).performClick();
        Intent send = shared(a, "ShareToTimeLineUI", "tdd.png");
        // The read-grant flag lets the receiving app open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        popup.getContentView().findViewById(R.id.linear_weixin).performClick();
        shared(a, "ShareImgUI", "tdd.png");

        // Jumps without animation to index 4, the last of five. The idle lets the pager create
        // that page before sharing.
        pager.setCurrentItem(4, false);    // the last poster shares too
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.tv_share_post).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.linear_weixin).performClick();
        shared(a, "ShareImgUI", "tdd.png");
    }

    @Test
    @org.robolectric.annotation.Config(shadows = FileImageDecoder.class)
    public void sharePostShowsPostersTurnsThemAndShares() throws IOException {
        login("13690090004", "小白");
        SharePostActivity a = open("分享海报", SharePostActivity.class);
        final ViewPager pager = a.findViewById(R.id.image_viewpager);
        TestServer.waitFor(() -> pager.getAdapter() != null && pager.findViewWithTag(pager.getCurrentItem()) != null);
        final View page = pager.findViewWithTag(pager.getCurrentItem());
        // This screen shows the rate with four decimals, unlike the "4.50%" on the pager screen.
        assertEquals("4.5000%", text(page, R.id.rates_year));
        assertEquals("我是小白", text(page, R.id.nick_name));
        TestServer.waitFor(() -> ((ImageView) page.findViewById(R.id.myimage)).getDrawable() != null
                && ((ImageView) page.findViewById(R.id.erwei_code)).getDrawable() != null);
        int shown = pager.getCurrentItem();
        // Three seconds of looper time turn the pager forward by exactly one page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(shown + 1, pager.getCurrentItem());

        a.findViewById(R.id.tv_share_post).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(((ImageView) popup.getContentView().findViewById(R.id.iv_image)).getDrawable() != null);
        popup.getContentView().findViewById(R.id.tv_weixin).performClick();
        // This screen saves its image as tdd.jpg, not tdd.png.
        shared(a, "ShareImgUI", "tdd.jpg");
    }

    @Test
    public void inviteShowsFriendsAndIncomeAndSharesTheQrImage() throws IOException {
        TestServer.login("13690090005");
        ShareAppActivity a = open("邀请好友", ShareAppActivity.class);
        final TextView friends = a.findViewById(R.id.tv_friends);
        // The friend count loads asynchronously, so the test polls until it reads "2".
        TestServer.waitFor(() -> friends.getText().toString().equals("2"));
        assertEquals("1.030", text(a, R.id.tv_income));

        a.findViewById(R.id.iv_share).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertTrue(((ImageView) popup.getContentView().findViewById(R.id.erwei_ma)).getDrawable() != null);
        // Runs the popup's posted work before the share rows are clicked.
        shadowOf(Looper.getMainLooper()).idle();
        popup.getContentView().findViewById(R.id.linear_weixin).performClick();
        Intent send = shared(a, "ShareImgUI", "App.jpg");
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        popup.getContentView().findViewById(R.id.linear_friend).performClick();
        // The same popup stays usable for a second share, this time to the timeline screen.
        shared(a, "ShareToTimeLineUI", "App.jpg");
    }
}
