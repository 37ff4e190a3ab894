/*
 * Robolectric tests that use the order-recovery screen the way a user does, against TestServer.
 * openRow reaches a screen through the mine page, and OrdersTest uses it too; claim types a
 * number, taps the claim button and checks the toast that follows. Each test logs in a phone
 * number of its own, so the users share no orders. Each test checks what the screen shows against
 * the server's own replies, including after a refresh made with the network cut by
 * TestServer.offline.
 */
package com.lanvario.orders;

import android.content.ContextWrapper;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvario.R;
import com.lanvario.TestServer;
import com.lanvario.activity.FindBackOrderActivity;
import com.lanvario.activity.MainActivity;
import com.lanvario.activity.JDIndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Claiming a lost order by its number, the claim history, and the Taobao / JD order pages. */
@RunWith(RobolectricTestRunner.class)
public class FindBackOrderTest {

    /** Opens a row of the mine page, as a logged-in user taps it. */
    static Intent openRow(String title) {
        // setup() takes MainActivity through create, start and resume. The mine tab is clicked
        // before mine_rows is searched.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_mine).performClick();
        ViewGroup rows = (ViewGroup) main.findViewById(R.id.mine_rows);
        // Every child of mine_rows is cast to TextView, so a child of another view type throws.
        // Each row whose text equals title is clicked; there is no break, so two matching rows
        // would both be clicked.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i)).getText().toString().equals(title)) {
                rows.getChildAt(i).performClick();
            }
        }
        // getNextStartedActivity gives null when no row matched and nothing was started, so a
        // caller that builds an activity from it fails there.
        return shadowOf(main).getNextStartedActivity();
    }

    private static void claim(FindBackOrderActivity a, String number, String toast) {
        // Clearing earlier toasts makes the count and latest-toast checks below see only what this
        // claim brings.
        ShadowToast.reset();
        ((EditText) a.findViewById(R.id.et_oeder_code)).setText(number);
        a.findViewById(R.id.tv_find_back).performClick();
        // With a null toast the condition is true from the start, so nothing waits for the reply;
        // the caller then waits on the list itself.
        TestServer.waitFor(() -> ShadowToast.shownToastCount() > 0 || toast == null);
        if (toast != null) {
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void lostOrderIsClaimedByNumberAndTheHistoryReloads() {
        String userId = TestServer.login("13600000181");
        FindBackOrderActivity a = Robolectric.buildActivity(FindBackOrderActivity.class,
                openRow("找回订单")).setup().get();
        ListView list = (ListView) a.findViewById(R.id.lv_list);
        assertEquals(1, list.getCount());

        // A number made only of blanks must be refused with the empty-number message.
        claim(a, "  ", "请输入订单编号");
        claim(a, "JD80000001002", null);
        // A successful claim shows no toast, so the test waits for the history to reload to two
        // rows and then checks that the toast count is still zero.
        TestServer.waitFor(() -> list.getCount() == 2);
        assertEquals(0, ShadowToast.shownToastCount());
        // Row 1 of the adapter is the new claim. getView with a null convertView inflates a fresh
        // row to read.
        TextView number = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_ordernumber);
        assertEquals("订单编号：JD80000001002", number.getText().toString());
        // An empty type asks P0016 for all of the user's orders, so the claim must show there too,
        // not only in the history.
        assertTrue(TestServer.call("P0016", "userId", userId, "type", "", "pageNo", "1", "pageMax", "50")
                .toJSONString().contains("JD80000001002"));
        // A second claim of the same number gives the already-recovered message, and an unknown
        // number the not-found message. Neither adds a row.
        claim(a, "JD80000001002", "该订单已被找回");
        claim(a, "TB404", "未查询到该订单，请核对订单编号");
        assertEquals(2, list.getCount());

        // The Taobao link leaves the app with an ACTION_VIEW intent on the order-list page. The JD
        // link opens JDIndexActivity with the page's address URL-encoded in the firstIcon extra,
        // %2F for each slash.
        a.findViewById(R.id.tv_tb).performClick();
        Intent taobao = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, taobao.getAction());
        assertEquals("https://h5.m.taobao.com/mlapp/olist.htm", taobao.getDataString());
        a.findViewById(R.id.tv_jd).performClick();
        Intent jd = shadowOf(a).getNextStartedActivity();
        assertEquals(JDIndexActivity.class.getName(), jd.getComponent().getClassName());
        assertTrue(jd.getStringExtra("firstIcon").contains("wqs.jd.com%2Forder%2Forderlist_merge.shtml"));
    }

    @Test
    public void theRefreshIconStillReloadsAfterARefreshWithNoNetwork() {
        String tel = "13600000182";
        // The order is claimed on the server before the screen opens, so the first load already
        // shows it as a second row.
        TestServer.call("P00112", "userId", TestServer.login(tel), "orderId", "TB20180001001");
        FindBackOrderActivity a = Robolectric.buildActivity(FindBackOrderActivity.class, openRow("找回订单")).setup().get();
        ListView list = (ListView) a.findViewById(R.id.lv_list);
        TestServer.waitFor(() -> list.getCount() == 2);
        TestServer.offline(() -> {                       // the retry alert of this screen shows
            a.findViewById(R.id.iv_refresh).performClick();
            // Only a dialog whose context wraps this activity counts, so a dialog belonging to
            // MainActivity cannot end the wait. The dialog's text is not checked.
            TestServer.waitFor(() -> ShadowDialog.getShownDialogs().stream()
                    .anyMatch(d -> ((ContextWrapper) d.getContext()).getBaseContext() == a));
        });
        // the new server's store: the user again, with another order claimed
        TestServer.call("P00112", "userId", TestServer.login(tel), "orderId", "TB20180001002");
        // A tap after the failed refresh must load again. The wait ends only when row 1 shows the
        // order claimed after going back online.
        a.findViewById(R.id.iv_refresh).performClick();
        TestServer.waitFor(() -> ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_ordernumber))
                .getText().toString().equals("订单编号：TB20180001002"));
    }
}
