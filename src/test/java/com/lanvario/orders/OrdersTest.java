/*
 * Robolectric tests of the orders screen: a MoneyOrderActivity whose ViewPager holds one fragment
 * per tab, each loading its own list from TestServer. The helpers read a row's visible text, reach
 * a tab's list through MyFragmentPagerAdapter (null while that tab has no view), and read a
 * screen's private loadingDialog by reflection; MessagesTest uses loading too. The tests check
 * three things: each tab closes its dialog when the login reply is missing or the network is cut;
 * a failed load-more is asked again and a recreated tab starts over; and each tab's rows and one
 * order's details match the server.
 */
package com.lanvario.orders;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanvario.R;
import com.lanvario.TestServer;
import com.lanvario.activity.MoneyOrderActivity;
import com.lanvario.activity.OrderDetailsActivity;
import com.lanvario.adapter.MyFragmentPagerAdapter;
import com.lanvario.utils.SharedPreferencesUtils;
import com.lanvario.views.RefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The orders screen from the mine page, its four tabs, and an order's details. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    /**
     * Gives a TextView's text, or "" when the view is INVISIBLE or GONE, so tests compare hidden
     * fields with the empty string. An id the row lacks makes findViewById return null and the
     * call throws.
     */
    static String text(View row, int id) {
        View v = row.findViewById(id);
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
    }

    static ListView list(ViewPager pager, int tab) {
        // getView() is null before the fragment's view is made and after it is destroyed. The
        // helper then returns null, which the tests wait on.
        View page = ((MyFragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
        return page == null ? null : (ListView) page.findViewById(R.id.lv_list);
    }

    /** The screen's (activity's or tab's) loading dialog is still up. */
    static boolean loading(Object screen) {
        try {
            Class<?> type = screen.getClass();
            // getDeclaredFields sees only a class's own fields, so the loop climbs the superclass
            // chain until a class declares loadingDialog. A screen with no such field in its chain
            // throws NullPointerException once the climb passes Object.
            while (Arrays.stream(type.getDeclaredFields()).noneMatch(f -> f.getName().equals("loadingDialog"))) {
                type = type.getSuperclass();             // InvalidFragment shows its parent's dialog
            }
            Field dialog = type.getDeclaredField("loadingDialog");
            // setAccessible lets the private field be read. The field must already hold a Dialog;
            // a null value throws on isShowing.
            dialog.setAccessible(true);
            return ((Dialog) dialog.get(screen)).isShowing();
        } catch (ReflectiveOperationException e) {
            // Reflection failures become AssertionError, so this helper can run inside the lambdas
            // given to waitFor without a checked exception.
            throw new AssertionError(e);
        }
    }

    static boolean loading(ViewPager pager, int tab) {
        // Finds the tab's fragment through the pager adapter and reads that fragment's dialog.
        return loading(((MyFragmentPagerAdapter) pager.getAdapter()).getItem(tab));
    }

    /** Scrolls the list to its end, which loads the next page, and waits for that load to end. */
    private static void loadMore(RefreshListView list) {
        // Selecting the last row and then reporting an idle scroll makes RefreshListView ask for
        // the next page. The waitFor in between waits on a condition that is already true.
        list.setSelection(list.getCount() - 1);
        TestServer.waitFor(() -> true);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The wait ends when the list no longer reports a load in progress. OrdersTest also calls
        // this offline, so a failed load ends it as well.
        TestServer.waitFor(() -> !list.getCurrentLoadingState());
    }

    @Test
    public void tabsCloseTheirLoadingDialogWithNoStoredLoginReplyAndWhenOffline() {
        TestServer.server();
        // binding a phone to a WeChat login sets isLogin but stores no login reply
        SharedPreferencesUtils.put(RuntimeEnvironment.getApplication(), "isLogin", true);
        // isLogin is true with no login reply stored, which is the state this part of the test
        // checks.
        MoneyOrderActivity orders = Robolectric.buildActivity(MoneyOrderActivity.class, FindBackOrderTest.openRow("我的订单")).setup().get();
        ViewPager pager = (ViewPager) orders.findViewById(R.id.viewpager);
        ((TabLayout) orders.findViewById(R.id.tablayout)).getTabAt(2).select();
        TestServer.waitFor(() -> true);
        for (int t = 0; t < 4; t++) {
            assertFalse(loading(pager, t));
        }

        TestServer.login("13600000172");
        TestServer.offline(() -> {
            MoneyOrderActivity offline = Robolectric.buildActivity(MoneyOrderActivity.class, FindBackOrderTest.openRow("我的订单")).setup().get();
            ViewPager tabs = (ViewPager) offline.findViewById(R.id.viewpager);
            ((TabLayout) offline.findViewById(R.id.tablayout)).getTabAt(2).select();
            // Offline the test waits for all four dialogs to close rather than asserting at once,
            // since the failing requests may end after the tab is selected.
            TestServer.waitFor(() -> !loading(tabs, 0) && !loading(tabs, 1) && !loading(tabs, 2) && !loading(tabs, 3));
        });
    }

    @Test
    public void aFailedLoadMoreIsAskedAgainAndAReopenedTabStartsAtPageOne() {
        String tel = "13600000173";
        // P00114 records four paid orders for the new user as pending rows, adding to any orders
        // the user already has.
        TestServer.call("P00114", "userId", TestServer.login(tel), "orderId", "TB1730001,TB1730002,TB1730003,TB1730004");
        MoneyOrderActivity orders = Robolectric.buildActivity(MoneyOrderActivity.class, FindBackOrderTest.openRow("我的订单")).setup().get();
        TabLayout tabs = (TabLayout) orders.findViewById(R.id.tablayout);
        ViewPager pager = (ViewPager) orders.findViewById(R.id.viewpager);
        TestServer.waitFor(() -> list(pager, 0) != null && list(pager, 0).getCount() == 12);   // 11 orders, ten a page
        // all keeps this first list view, so a later check can tell a recreated view from it.
        RefreshListView all = (RefreshListView) list(pager, 0);
        TestServer.offline(() -> loadMore(all));         // page 2 fails to load
        // the new server's store: the same user and orders again
        TestServer.call("P00114", "userId", TestServer.login(tel), "orderId", "TB1730001,TB1730002,TB1730003,TB1730004");
        // 13 is the 11 orders plus the list's two extra rows. Had the app moved on to page 3 after
        // the failure, nothing would be added and the count would stay 12.
        loadMore(all);
        assertEquals(13, all.getCount());                // page 2 is asked again: the eleventh order

        pager.setCurrentItem(3, false);                  // swiped to the last tab: the all tab's view goes
        // Waits for the all tab's view to be destroyed, which list() reports as null.
        TestServer.waitFor(() -> list(pager, 0) == null);
        tabs.getTabAt(0).select();                       // back on the all tab, a new view loads page 1
        // The new view must be a different object from all and hold 12 rows again, ten orders plus
        // two, so the reopened tab did not keep both pages loaded earlier.
        TestServer.waitFor(() -> list(pager, 0) != null && list(pager, 0) != all && list(pager, 0).getCount() == 12);
    }

    @Test
    public void fourTabsShowTheUsersOrdersAndARowOpensItsDetails() {
        String userId = TestServer.login("13600000171");
        MoneyOrderActivity orders = Robolectric.buildActivity(MoneyOrderActivity.class, FindBackOrderTest.openRow("我的订单")).setup().get();
        TabLayout tabs = (TabLayout) orders.findViewById(R.id.tablayout);
        ViewPager pager = (ViewPager) orders.findViewById(R.id.viewpager);
        TextView prompt = (TextView) orders.findViewById(R.id.tv_prompt);
        // titles, types and prompts are indexed by tab; the all tab has an empty type (every
        // order) and no prompt. states is indexed by myOrderStatus 0 to 4 and gives a list row's
        // label; status 2 rows show amounts instead, so states[2] is never read.
        String[] titles = {"全部", "进行中", "已存入", "无效"};
        String[] types = {"", "1", "2", "3"};
        String[] prompts = {"", "淘宝商品下单约15分钟(京东商品1分钟)，订单将在列表中显示",
                "收货后，淘宝订单3小时左右存入，京东订单5分钟左右存入", "商品退货后，视为无效订单，订单生成的存款和利息也将扣除"};
        String[] states = {"", "进行中", "", "无效", "待翻牌"};
        assertEquals(4, tabs.getTabCount());
        // Tabs run from the last to the first, so the all tab is selected last and its list is
        // ready for the details check after the loop.
        for (int t = 3; t >= 0; t--) {
            tabs.getTabAt(t).select();
            assertEquals(titles[t], tabs.getTabAt(t).getText().toString());
            assertEquals(prompts[t], prompt.getVisibility() == View.VISIBLE ? prompt.getText().toString() : "");
            // pageMax 500 is the largest page the stub server's page() allows, so want is the
            // tab's whole list. The row-count check below then needs every order to fit on the
            // page the app loads.
            JSONArray want = TestServer.call("P0016", "userId", userId, "type", types[t], "pageNo", "1", "pageMax", "500")
                    .getJSONArray("data").getJSONObject(0).getJSONArray("orderList");
            final int tab = t;
            // More than two rows means at least one order beyond the two extra rows, so every tab
            // must hold an order for this user.
            TestServer.waitFor(() -> list(pager, tab) != null && list(pager, tab).getCount() > 2);
            ListView list = list(pager, t);
            // Rows are read from the wrapped adapter, where index 0 is the first order. In the
            // list itself, position 0 is an extra row.
            ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            assertEquals(want.size(), rows.getCount());
            for (int i = 0; i < want.size(); i++) {
                JSONObject o = want.getJSONObject(i);
                View row = rows.getView(i, null, list);
                assertEquals(o.getString("skuName"), text(row, R.id.tv_name));
                // A deposited order (status 2) hides its state and shows price and deposit with
                // two decimals: an orderPrice of 12.5 must read 金额：12.50元. Any other status shows
                // states[status] and hides both amounts.
                boolean deposited = o.getIntValue("myOrderStatus") == 2;
                assertEquals(deposited ? "" : states[o.getIntValue("myOrderStatus")], text(row, R.id.tv_state));
                assertEquals(deposited ? String.format("金额：%.2f元", o.getFloat("orderPrice")) : "", text(row, R.id.tv_money));
                assertEquals(deposited ? String.format("存入：%.2f元", o.getFloat("payPrice")) : "", text(row, R.id.tv_deposit));
            }
        }

        ListView all = list(pager, 0);
        // Position 1 of the list is the first order. toJSON turns the row's item into a JSONObject
        // so its id and skuName can be read.
        JSONObject first = (JSONObject) JSONObject.toJSON(all.getItemAtPosition(1));
        // Clicking list child 1, the first order's row, starts OrderDetailsActivity, which the
        // test then builds from that intent.
        all.getChildAt(1).performClick();
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class,
                shadowOf(orders).getNextStartedActivity()).setup().get();
        // The order number is empty or hidden until the details reply arrives, so a non-empty text
        // shows the screen has loaded.
        TestServer.waitFor(() -> text(details.findViewById(android.R.id.content), R.id.tv_ordernumber).length() > 0);
        // P0017 returns the server's copy of the order under user_order. The goods name is
        // compared with the list row's skuName instead.
        JSONObject order = TestServer.call("P0017", "userId", userId, "orderId", first.getString("id"))
                .getJSONArray("data").getJSONObject(0).getJSONObject("user_order");
        View screen = details.findViewById(android.R.id.content);
        assertEquals(order.getString("orderId"), text(screen, R.id.tv_ordernumber));
        assertEquals(first.getString("skuName"), text(screen, R.id.tv_goods_name));
        assertEquals(order.getString("orderDate"), text(screen, R.id.tv_commit_date));
        assertEquals(String.format("%.2f", order.getFloat("orderPrice")), text(screen, R.id.tv_money));
        // Unlike the list rows, the details screen shows a label for every status, 已存入 for status
        // 2 included.
        assertEquals(new String[]{"", "进行中", "已存入", "无效", "待翻牌"}[order.getIntValue("myOrderStatus")], text(screen, R.id.tv_state));
        // orderType 1 must read 京东, 3 must read 淘东多, and any other value 淘宝.
        assertEquals(order.getIntValue("orderType") == 1 ? "京东" : order.getIntValue("orderType") == 3 ? "淘东多" : "淘宝", text(screen, R.id.tv_name));
    }
}
