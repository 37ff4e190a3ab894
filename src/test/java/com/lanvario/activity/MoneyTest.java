/*
 * Exercises the WithdrawRecordActivity categories, withdrawal, and the Alipay bind and change
 * screens against TestServer. Each test logs in its own phone number, prepares data with direct
 * TestServer.call requests, and reaches screens through mine-page rows or by building them
 * directly. Row checks go through the wrapped adapter of the RefreshListView. waitRows also
 * advances the main looper three seconds, so the counting-up total reaches its final text before
 * it is read.
 */
package com.lanvario.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvario.R;
import com.lanvario.TestServer;
import com.lanvario.utils.SharedPreferencesUtils;
import com.lanvario.views.RefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Money records, withdrawal with Alipay binding, the Alipay account and its change. */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {

    @Before
    public void startServer() {
        // Called only for its effect, before each test. The returned server is not used.
        TestServer.server();
    }

    /** Opens a row of MainActivity's mine page by its title; returns the intent it starts. */
    private static Intent mineRow(String title) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_mine).performClick();
        ViewGroup rows = (ViewGroup) main.findViewById(R.id.mine_rows);
        // Every row with a matching title is clicked, and the intent returned is the next one
        // MainActivity started.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (title.contentEquals(((TextView) rows.getChildAt(i)).getText())) {
                rows.getChildAt(i).performClick();
            }
        }
        return shadowOf(main).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void clickForToast(Activity a, int id, String toast) {
        // Clearing earlier toasts first stops a toast with the same text from a previous step from
        // ending the wait at once.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        TestServer.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static ListAdapter rows(WithdrawRecordActivity a) {
        // RefreshListView hands out a HeaderViewListAdapter, so the wrapped adapter gives counts
        // and views of data rows only, without header or footer views.
        return ((HeaderViewListAdapter) ((RefreshListView) a.findViewById(R.id.lv_list)).getAdapter()).getWrappedAdapter();
    }

    /** Waits for the list to hold n rows and the total to finish counting up. */
    private static void waitRows(WithdrawRecordActivity a, int n) {
        TestServer.waitFor(() -> rows(a).getCount() == n);
        // idleFor runs the main-looper tasks posted up to three seconds ahead; the counting-up of
        // the total is among them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static String row(WithdrawRecordActivity a, int i, int id) {
        // The row is built with no convertView and no parent, so it is a detached view made only
        // to read its text.
        return ((TextView) rows(a).getView(i, null, null).findViewById(id)).getText().toString();
    }

    /** Withdraws through the server, as the withdraw screen does, so the user has more rows than a page. */
    private static void withdrawOnServer(String id, String tel, String amount) {
        // The code is requested and then read back with the same phone and type 2, which is the
        // type the withdraw screen uses.
        TestServer.call("P0013", "tel", tel, "type", "2");
        TestServer.call("P0033", "userId", id, "withdrawAmount", amount, "code", TestServer.server().lastCode(tel, "2"));
    }

    @Test
    public void recordsOfFourCategoriesWithTotalsAndPages() {
        String id = TestServer.login("13610000001");
        // Binds an account before the withdrawals, so each withdrawal row names that account.
        TestServer.call("P0019", "userId", id, "zhifubao", "rec@example.com", "name", "李四");
        // Four withdrawals of 10 each. The withdrawals category below therefore shows 4 rows and a
        // total of 40.000.
        for (int i = 0; i < 4; i++) {
            withdrawOnServer(id, "13610000001", "10");
        }
        // Each entry holds the mine-row title, the expected page title, the total's label, the
        // total and the row count.
        String[][] cats = {
                {"收入明细", "累计收益", "累计收益(元)", "1.800", "3"},
                {"存款明细", "存款明细", "累计存款(元)", "52.800", "4"},
                {"提现明细", "提现记录", "累计提现成功(元)", "40.000", "4"},
        };
        for (String[] c : cats) {
            WithdrawRecordActivity a = open(WithdrawRecordActivity.class, mineRow(c[0]));
            waitRows(a, Integer.parseInt(c[4]));
            assertEquals(c[1], text(a, R.id.travel_ticketNextTopText));
            assertEquals(c[2], text(a, R.id.tv_withdraw));
            assertEquals(c[3], text(a, R.id.tv_money));
        }

        // balance: 7 sample rows + 4 withdrawals = 11 rows, 10 a page
        WithdrawRecordActivity a = open(WithdrawRecordActivity.class, mineRow("余额明细"));
        // The first page holds 10 of the 11 balance rows.
        waitRows(a, 10);
        assertEquals("可用余额", text(a, R.id.travel_ticketNextTopText));
        assertEquals("10.600", text(a, R.id.tv_money));
        RefreshListView list = (RefreshListView) a.findViewById(R.id.lv_list);
        // Select the last row and idle the looper, then report an idle scroll state, so the list
        // asks for the next page and the eleventh row arrives.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitRows(a, 11);

        // switching category starts again from page 1
        a.findViewById(R.id.iv_popwindow).performClick();
        // The category chooser is a PopupWindow, so it is found through the shadow application
        // rather than the activity's views.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.rb_withdraw).performClick();
        waitRows(a, 4);
        assertEquals("提现记录", text(a, R.id.travel_ticketNextTopText));
        // Row amounts carry a sign and two decimals, while the totals above use three.
        assertEquals("-10.00", row(a, 0, R.id.tv_amount));
        assertEquals("提现到支付宝 rec@example.com", row(a, 0, R.id.tv_title));
    }

    @Test
    public void goWithdrawBindsAlipayFirstThenWithdraws() {
        TestServer.login("13610000002");
        WithdrawRecordActivity records = open(WithdrawRecordActivity.class, mineRow("余额明细"));
        // A freshly logged-in user has 7 sample balance rows.
        waitRows(records, 7);
        // With no Alipay account bound, this button opens BoundAlipayActivity. The same button
        // opens WithdrawActivity once the binding is stored.
        records.findViewById(R.id.tv_go_withdraw).performClick();
        BoundAlipayActivity bind = open(BoundAlipayActivity.class, shadowOf(records).getNextStartedActivity());
        type(bind, R.id.et_user, "bind@example.com");
        type(bind, R.id.et_name, "王五");
        clickForToast(bind, R.id.tv_commit, "成功绑定支付宝账号");
        TestServer.waitFor(bind::isFinishing);
        // The bound account is kept under zfbAccountvalue, which the withdraw screen then shows as
        // its account.
        assertEquals("bind@example.com", SharedPreferencesUtils.get(bind, "zfbAccountvalue", ""));

        records.findViewById(R.id.tv_go_withdraw).performClick();
        WithdrawActivity w = open(WithdrawActivity.class, shadowOf(records).getNextStartedActivity());
        // The balance arrives asynchronously, so the test waits for it before reading the rules.
        TestServer.waitFor(() -> text(w, R.id.tv_user_money).length() > 0);
        assertEquals("最低提现10.00元，单笔提现手续费1.00元", text(w, R.id.tv_rule));
        assertEquals("可用余额 54.60元", text(w, R.id.tv_user_money));
        assertEquals("单笔提现超过30.00元我们将进行人工审核", text(w, R.id.tv_limit));
        assertEquals("bind@example.com", text(w, R.id.et_account));
        assertEquals("13610000002", text(w, R.id.et_phone));
        clickForToast(w, R.id.tv_authcode, "成功获取验证码，请查看手机短信 ");
        assertFalse(w.findViewById(R.id.tv_authcode).isEnabled());
        type(w, R.id.et_authcode, TestServer.server().lastCode("13610000002", "2"));
        type(w, R.id.et_withdraw_money, "20");
        clickForToast(w, R.id.tv_commit, "提现成功");
        // 20 is withdrawn from 54.60 with the 1.00 fee, so the balance shown next is 54.60 − 20 −
        // 1.00 = 33.60.
        TestServer.waitFor(w::isFinishing);

        records.findViewById(R.id.tv_go_withdraw).performClick();
        WithdrawActivity again = open(WithdrawActivity.class, shadowOf(records).getNextStartedActivity());
        TestServer.waitFor(() -> text(again, R.id.tv_user_money).equals("可用余额 33.60元"));
    }

    @Test
    public void bindAndWithdrawChecksGiveTheirMessages() {
        ReplaceAlipayActivity change = Robolectric.buildActivity(ReplaceAlipayActivity.class).setup().get();   // not logged in yet
        type(change, R.id.et_user, "chk@example.com");
        type(change, R.id.et_name, "赵六");
        clickForToast(change, R.id.tv_commit, "请登录账号");
        TestServer.login("13610000003");
        // The commit now runs with a login in place and finishes the screen.
        change.findViewById(R.id.tv_commit).performClick();
        TestServer.waitFor(change::isFinishing);
        assertFalse(ShadowToast.showedToast("用户不存在，请重新登录"));    // nothing was sent without the login

        // Logs in again before the bind checks. These run in order: no account, then no name, then
        // success.
        TestServer.login("13610000003");
        BoundAlipayActivity bind = Robolectric.buildActivity(BoundAlipayActivity.class).setup().get();
        clickForToast(bind, R.id.tv_commit, "请输入支付宝账号");
        type(bind, R.id.et_user, "chk@example.com");
        clickForToast(bind, R.id.tv_commit, "请输入您的真实姓名");
        type(bind, R.id.et_name, "赵六");
        clickForToast(bind, R.id.tv_commit, "成功绑定支付宝账号");

        // Built with no intent. Its checks run in the order: code, amount, whether a code was
        // requested, minimum, balance, then the code's value.
        WithdrawActivity w = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        clickForToast(w, R.id.tv_commit, "请输入验证号");
        type(w, R.id.et_authcode, "123456");
        clickForToast(w, R.id.tv_commit, "请输入提现金额");
        type(w, R.id.et_withdraw_money, "12.345");
        // The amount field keeps at most two decimals, so typing 12.345 leaves 12.34.
        assertEquals("12.34", text(w, R.id.et_withdraw_money));
        // A code is typed but none has been requested on this screen, so the submit is refused
        // before any amount rule.
        clickForToast(w, R.id.tv_commit, "请先获取验证码");
        clickForToast(w, R.id.tv_authcode, "成功获取验证码，请查看手机短信 ");
        type(w, R.id.et_authcode, TestServer.server().lastCode("13610000003", "2"));
        type(w, R.id.et_withdraw_money, "5");
        clickForToast(w, R.id.tv_commit, "最低提现10.00元");
        type(w, R.id.et_withdraw_money, "60");
        clickForToast(w, R.id.tv_commit, "可用余额不足（单笔手续费1.00元）");
        type(w, R.id.et_withdraw_money, "20");
        // Picks a code that cannot match the issued one, so only the code check can fail here.
        type(w, R.id.et_authcode, TestServer.server().lastCode("13610000003", "2").equals("000000") ? "111111" : "000000");
        clickForToast(w, R.id.tv_commit, "验证码错误");
        assertFalse(w.isFinishing());
    }

    @Test
    public void alipayAccountShownAndChanged() {
        String id = TestServer.login("13610000004");
        // Sets the account on the server and then logs in again. The end of the test repeats the
        // login before reading resultString.
        TestServer.call("P0019", "userId", id, "zhifubao", "old@example.com", "name", "钱七");
        TestServer.login("13610000004");
        // The controller is kept so the screen can be paused and resumed after the change.
        ActivityController<AlipayActivity> c = Robolectric.buildActivity(AlipayActivity.class, mineRow("支付宝账户")).setup();
        AlipayActivity alipay = c.get();
        assertEquals("old@example.com", text(alipay, R.id.tv_user));
        assertEquals("钱七", text(alipay, R.id.tv_name));

        alipay.findViewById(R.id.tv_replace).performClick();
        ReplaceAlipayActivity change = open(ReplaceAlipayActivity.class, shadowOf(alipay).getNextStartedActivity());
        assertEquals("old@example.com", text(change, R.id.tv_user));
        type(change, R.id.et_user, "new@example.com");
        type(change, R.id.et_name, "孙八");
        clickForToast(change, R.id.tv_commit, "成功更改支付宝账号");
        TestServer.waitFor(change::isFinishing);
        // The new account appears only after pause and resume, so the screen reads it when it
        // resumes.
        c.pause().resume();
        assertEquals("new@example.com", text(alipay, R.id.tv_user));
        assertEquals("孙八", text(alipay, R.id.tv_name));
        TestServer.login("13610000004");
        assertTrue(SharedPreferencesUtils.get(alipay, "resultString", "").toString().contains("\"zhifubaoAccount\":\"new@example.com\""));
    }
}
