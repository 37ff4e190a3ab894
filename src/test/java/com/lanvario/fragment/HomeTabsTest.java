/*
 * Robolectric tests for the home and recommend tabs of MainActivity, run against TestServer.
 * open() builds a new MainActivity and waits until the first goods page, the four platform menus
 * and the category data have loaded. It also reassigns the shared fields controller, main and
 * list, which every helper reads. Helpers count the goods rows, render a row as its name and
 * price, and simulate drags that scroll past the end or pull down from the top. The tests cover
 * paging, sorting, filtering, categories, platform menus and the one-time guide. They also cover
 * offline retry notices, the unread-message icon and the recommend banner and tiles.
 */
package com.lanvario.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lanvario.R;
import com.lanvario.TestServer;
import com.lanvario.activity.JDIndexActivity;
import com.lanvario.activity.LoginActivity;
import com.lanvario.activity.MainActivity;
import com.lanvario.activity.MyMessageActivity;
import com.lanvario.activity.TaoBaoWebViewActivity;
import com.lanvario.common.Config;
import com.lanvario.utils.LoadingDialog;
import com.lanvario.views.RefreshListView;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab (goods list, sort and filter, platform menus, unread badge) and the recommend tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    /**
     * These three fields are set by open(), or directly in the offline test, and each later call
     * replaces them, so helpers always act on the newest activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private ListView list;

    @Before
    public void freshProcess() {
        // Runs before every test, together with clearing the static tab below.
        TestServer.server();
        HomeTestFragment.hf = null;   // the tab is a per-process singleton: each test is a fresh start
    }

    private void open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        list = (ListView) main.findViewById(R.id.rv_list);
        waitRows(10);
        // The grid must show the 4 platform menus and the category data must be loaded before a
        // test taps menus or opens the category popup.
        TestServer.waitFor(() -> grid().getChildCount() == 4 && HomeTestFragment.hf.homeKindsInfo != null);
    }

    private GridView grid() {
        return (GridView) main.findViewById(R.id.gv_list);
    }

    private int rows() {
        // The adapter count includes header and footer views; for example, 13 items with 2 headers
        // and 1 footer are 10 goods rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private void waitRows(int n) {
        TestServer.waitFor(() -> rows() == n);
    }

    /** A goods row as drawn: name and price after coupon. */
    private String row(int i) {
        // Goods positions are shifted past the headers, and a null convertView makes the adapter
        // build a fresh row view.
        View v = list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
        return text(v, R.id.tv_name) + " " + text(v, R.id.tv_juan_price);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
    }

    private void clickAndWait(int id, int rows) {
        click(id);
        waitRows(rows);
    }

    /**
     * Sends a down, two moves and an up at x = 10, 100 ms apart; drag(list, 300, 100) sends y =
     * 300, 200, 100, 100, an upward drag, whereas fromY below toY is a pull down.
     */
    private static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {fromY, (fromY + toY) / 2, toY, toY};
        for (int i = 0; i < 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, actions[i], 10, ys[i], 0));
        }
    }

    private Intent started(Class<?> cls) {
        // Throws a NullPointerException when nothing was started, which fails the calling test.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    private int icon(int id) {
        // Compares drawables by the resource they were created from, so icon states can be checked
        // without comparing pixels.
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void loadMore() {                           // scrolled to the end and on: the next page
        // Selecting the last item puts the list at its end, so the upward drag then pulls past the
        // end and asks for the next page.
        list.setSelection(list.getCount() - 1);
        TestServer.waitFor(() -> true);
        drag(list, 300, 100);
    }

    private void moreThenClick(int id) {                // a new sort or filter after "load more" starts at page 1
        loadMore();
        // Twenty rows show that page 2 was appended, so the click that follows must reset to page
        // 1.
        waitRows(20);
        list.setSelection(0);                           // back up to the sort bar
        TestServer.waitFor(() -> true);
        click(id);
    }

    @Test
    public void goodsListLoadsRefreshesAndLoadsMore() {
        open();
        assertEquals("蓝牙耳机 入耳式 长续航 ￥99.00", row(0));
        // Pages hold 10 goods and the server has 36, so the count goes 10, 20, 30 and then 36 with
        // a short last page.
        for (int n : new int[]{20, 30, 36}) {
            loadMore();
            waitRows(n);
        }
        // One more pull at the end only shows the all-loaded toast and adds nothing.
        loadMore();
        TestServer.waitFor(() -> "已全部加载完".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(36, rows());
        assertEquals("儿童牙刷 4支 ￥12.90", row(35));

        open();                                          // a new MainActivity (as after registration) starts at page 1
        assertEquals("蓝牙耳机 入耳式 长续航 ￥99.00", row(0));
        loadMore();
        waitRows(20);
        list.setSelection(0);                            // pulled down from the top: page 1 again
        TestServer.waitFor(() -> true);
        drag(list, 20, 320);
        // Advances the main looper clock by half a second so work posted with a delay during the
        // pull down gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitRows(10);
        assertEquals("蓝牙耳机 入耳式 长续航 ￥99.00", row(0));
    }

    @Test
    public void sortsFiltersAndCategoryReloadTheList() {
        open();
        // The sales sort starts again at page 1: 10 rows, with the first one beginning 钢化膜.
        moreThenClick(R.id.tv_sales);
        TestServer.waitFor(() -> rows() == 10 && row(0).startsWith("钢化膜"));
        // The first price tap sorts upward, cheapest first with the price_up icon; the second tap
        // turns it around to price_down.
        moreThenClick(R.id.tv_price);
        waitRows(10);
        assertEquals("发圈 20个装 ￥4.90", row(0));
        assertEquals(R.drawable.price_up, icon(R.id.iv_price));
        clickAndWait(R.id.tv_price, 10);
        assertEquals("跑步鞋 轻便透气 ￥209.30", row(0));
        assertEquals(R.drawable.price_down, icon(R.id.iv_price));
        clickAndWait(R.id.tv_comprehensive, 10);
        assertEquals("蓝牙耳机 入耳式 长续航 ￥99.00", row(0));

        moreThenClick(R.id.tv_nine_price);
        // The 9.9 filter leaves 9 goods; each price is parsed after the ￥ sign, for example 发圈
        // 20个装 ￥4.90 gives 4.90, which must be at most 9.9.
        waitRows(9);             // 9.9: only goods at 9.90 or less
        for (int i = 0; i < 9; i++) {
            assertTrue(row(i), Float.parseFloat(row(i).substring(row(i).indexOf('￥') + 1)) <= 9.9f);
        }
        // Tapping 9.9 again drops the filter and brings the full first page of 10 back.
        clickAndWait(R.id.tv_nine_price, 10);

        click(R.id.tv_screening);                        // the filter drawer: JD goods from 50 yuan
        click(R.id.rb_jingdong);
        ((EditText) main.findViewById(R.id.et_low_price)).setText("50");
        moreThenClick(R.id.tv_sx_complete);
        // JD goods priced 50 or more come to 6 rows, even though page 2 had been loaded before the
        // filter was applied.
        waitRows(6);
        assertEquals("蓝牙耳机 入耳式 长续航 ￥99.00", row(0));
        ((EditText) main.findViewById(R.id.et_low_price)).setText("1000");
        click(R.id.tv_sx_complete);                      // nothing left: the empty state
        TestServer.waitFor(() -> main.findViewById(R.id.tv_text).isShown());
        assertEquals(View.VISIBLE, main.findViewById(R.id.image_nodate).getVisibility());
        assertEquals(0, rows());
        // Reset clears the drawer, so completing it again restores 10 rows and hides the
        // empty-state image.
        click(R.id.tv_sx_reset);
        clickAndWait(R.id.tv_sx_complete, 10);
        assertEquals(View.GONE, main.findViewById(R.id.image_nodate).getVisibility());

        click(R.id.tv_kinds);                            // category popup: 数码
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        GridView kinds = (GridView) popup.findViewById(R.id.gv_kind);
        // Position 4 of the category grid must be labelled 数码; the same view, position and id are
        // passed to the item click.
        View digital = kinds.getAdapter().getView(4, null, kinds);
        assertEquals("数码", text(digital, R.id.tv_kinds));
        kinds.performItemClick(digital, 4, 4);
        // A page is loaded between choosing and completing, so the 6 rows after completing show
        // the category reload starts at page 1.
        loadMore();
        waitRows(20);
        popup.findViewById(R.id.tv_complete).performClick();
        waitRows(6);
        assertEquals("数码", text(main.getWindow().getDecorView(), R.id.tv_kinds));
        click(R.id.tv_kinds);
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Resetting and then completing clears the category, giving 10 rows and the 分类 label
        // again.
        popup.findViewById(R.id.tv_reset_kinds).performClick();
        popup.findViewById(R.id.tv_complete).performClick();
        waitRows(10);
        assertEquals("分类", text(main.getWindow().getDecorView(), R.id.tv_kinds));
    }

    @Test
    public void completingTheCategoryPopupWithNoChoiceKeepsAllGoods() {
        open();
        click(R.id.tv_kinds);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_complete).performClick();
        // Completing with nothing chosen still dismisses the popup and leaves the full list with
        // the 分类 label.
        assertTrue(!popup.isShowing());
        waitRows(10);
        assertEquals("分类", text(main.getWindow().getDecorView(), R.id.tv_kinds));
    }

    private String menu(int i) {
        return text(grid().getChildAt(i), R.id.tv_image);
    }

    private void tapMenu(int i) {
        // Position and id are both i, and the visible child stands for the clicked item.
        grid().performItemClick(grid().getChildAt(i), i, i);
    }

    @Test
    public void platformMenusOpenTheirPagesAndTheGuideShowsOnce() {
        open();
        // The guide's close button lives in the window's decor view; pressing it removes that
        // button from the view tree.
        View guide = main.getWindow().getDecorView().findViewById(R.id.guide_close);
        assertNotNull(guide);
        guide.performClick();
        assertNull(main.getWindow().getDecorView().findViewById(R.id.guide_close));
        assertEquals("女装 美食 购物车 我的订单", menu(0) + " " + menu(1) + " " + menu(2) + " " + menu(3));
        tapMenu(0);
        // Tapping a Taobao menu while logged out starts login with finshActivity set to 1.
        assertEquals(1, started(LoginActivity.class).getIntExtra("finshActivity", 0));
        click(R.id.linear_jingdong);                     // JD menus shown before logging in
        TestServer.waitFor(() -> grid().getChildCount() == 4 && menu(0).equals("京东首页"));
        grid().getChildAt(0).performClick();
        started(LoginActivity.class);

        String userId = TestServer.login("13655500001");
        grid().getChildAt(0).performClick();             // tapped after logging in: the link carries the user
        // After login the same JD entry carries the user id in the link, between &mopenbp5= and
        // &returl=.
        assertTrue(started(JDIndexActivity.class).getStringExtra("firstIcon").contains("&mopenbp5=" + userId + "&returl="));
        click(R.id.linear_taobao);
        TestServer.waitFor(() -> grid().getChildCount() == 4 && menu(0).equals("女装"));
        tapMenu(0);
        assertEquals("https://s.click.taobao.com/tdd-nz", started(TaoBaoWebViewActivity.class).getStringExtra("url"));
        // My orders is started with a data Uri rather than an extra and is not checked against one
        // activity class.
        tapMenu(3);                                      // my orders: the Baichuan orders page
        assertEquals("https://h5.m.taobao.com/mlapp/olist.htm", shadowOf(main).getNextStartedActivity().getDataString());

        click(R.id.linear_tianmao);
        TestServer.waitFor(() -> grid().getChildCount() == 4 && menu(0).equals("天猫首页"));
        tapMenu(0);
        assertEquals("https://pages.tmall.com/wow/rais/act/tmall-home", shadowOf(main).getNextStartedActivity().getDataString());
        tapMenu(1);
        assertEquals("https://s.click.taobao.com/tdd-tmcs", started(TaoBaoWebViewActivity.class).getStringExtra("url"));

        click(R.id.linear_jingdong);
        TestServer.waitFor(() -> grid().getChildCount() == 4 && menu(0).equals("京东首页"));
        grid().getChildAt(0).performClick();
        // The JD home link ends with the return address URL-encoded.
        assertTrue(started(JDIndexActivity.class).getStringExtra("firstIcon").endsWith("&returl=https%3A%2F%2Fm.jd.com%2F"));
        click(R.id.linear_jingdong);                     // the open tab again folds the menus away
        // The JD tab is already the open one here, so this tap hides the menu grid.
        assertEquals(View.GONE, main.findViewById(R.id.linear_gridview).getVisibility());

        open();                                          // the guide was the first run's only
        assertNull(main.getWindow().getDecorView().findViewById(R.id.guide_close));
    }

    private static int retryNotices() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only AlertDialogs that are still showing and carry exactly this message are counted;
            // String.valueOf turns the message into text for the comparison.
            if (d instanceof AlertDialog && d.isShowing()
                    && "网络不稳定，请重试".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) n++;
        }
        return n;
    }

    private static boolean loadingShown() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof LoadingDialog && d.isShowing()) return true;
        }
        return false;
    }

    @Test
    public void withNoNetworkTheTabsShowTheRetryNoticeAndCloseTheirLoadingDialogs() {
        TestServer.offline(() -> {
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            main = controller.get();
            // Four loads fail while offline and each must show its own notice, with no loading
            // dialog left open.
            TestServer.waitFor(() -> retryNotices() == 4);   // goods, menus, categories, recommend
            assertTrue(!loadingShown());
            click(R.id.tv_kinds);                            // the category popup opens, with no categories
            assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        });
    }

    @Test
    public void aPullDownWithNoNetworkLeavesTheListScrollable() {
        open();
        TestServer.offline(() -> {
            drag(list, 20, 320);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // A failed pull down gives one notice, and the list must not stay in REFRESHING, which
            // would leave it stuck.
            TestServer.waitFor(() -> retryNotices() == 1);
            assertTrue(((RefreshListView) list).getCurrentFreshState() != RefreshListView.REFRESHING);
        });
    }

    @Test
    public void messageIconShowsUnread() {
        open();
        // When logged out the icon is the plain home_message one, and tapping it leads to login.
        assertEquals(R.drawable.home_message, icon(R.id.iv_message));
        click(R.id.iv_message);
        started(LoginActivity.class);

        String userId = TestServer.login("13655500002");
        open();
        // After login a new MainActivity shows unread_message when the server holds unread
        // messages for that user.
        TestServer.waitFor(() -> icon(R.id.iv_message) == R.drawable.unread_message);
        click(R.id.iv_message);
        started(MyMessageActivity.class);

        // Only the first data entry of page 1, with at most 10 messages, is read, and every
        // message in it is marked read through ReadedMessage.
        JSONObject reply = TestServer.post(Config.MessageList, "platform", "android", "appVersion", "1.1.0",
                "userId", userId, "pageNo", "1", "pageMax", "10");
        for (Object m : reply.getJSONArray("data").getJSONObject(0).getJSONArray("messageList")) {
            TestServer.post(Config.ReadedMessage, "platform", "android", "appVersion", "1.1.0",
                    "userId", userId, "messageId", ((JSONObject) m).getString("id"));
        }
        // Pausing and resuming makes the screen look at its messages again, and once all are read
        // the icon goes back to home_message.
        controller.pause().resume();
        TestServer.waitFor(() -> icon(R.id.iv_message) == R.drawable.home_message);
    }

    @Test
    public void recommendTabShowsBannerAndThreeTiles() {
        open();
        click(R.id.tab_recommend);
        Banner banner = (Banner) main.findViewById(R.id.banner);
        assertTrue(banner.isShown());
        // The banner's first child is its ViewPager, and its adapter must hold the 3 banner pages.
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) banner.getChildAt(0);
        TestServer.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        int[] tiles = {R.id.iv_imageleft, R.id.iv_image_rtop, R.id.iv_image_rbotom};
        for (int i = 0; i < 3; i++) {
            // The controller's text form is expected to contain the image address: tile 0 must
            // name topic/top1_small.jpg, tile 2 topic/top3_small.jpg.
            String image = String.valueOf(((com.facebook.drawee.view.SimpleDraweeView) main.findViewById(tiles[i])).getController());
            assertTrue(image, image.contains(Config.image_url + "topic/top" + (i + 1) + "_small.jpg"));
        }
    }
}
