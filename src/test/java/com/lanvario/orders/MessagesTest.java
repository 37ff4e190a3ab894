/*
 * Robolectric tests of the message screens, run against TestServer. The messages helper asks the
 * server for the first ten messages, and each test compares the rows the screen shows, or what the
 * server holds afterwards, with those replies. OrdersTest.loading is shared here to check that a
 * screen's loading dialog has closed on success, with no network and with an unknown user.
 */
package com.lanvario.orders;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanvario.R;
import com.lanvario.TestServer;
import com.lanvario.activity.MainActivity;
import com.lanvario.activity.MyMessageActivity;
import com.lanvario.activity.MyMessageDetailsActivity;
import com.lanvario.common.Config;
import com.lanvario.utils.SharedPreferencesUtils;
import com.lanvario.views.RefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message list opened by the home tab's message icon, with paging, unread badges and marking a message
 * read; a help article marked read (MyMessageDetailsActivity started as ServiceCenterAdapter's rows start it).
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    private static JSONArray messages(String userId) {
        // Sends the app's own platform and version fields with page 1 and up to 10 rows, and
        // returns data[0].messageList. The stub server sorts these by pushTime, newest first.
        return TestServer.post(Config.MessageList, "platform", Config.platform, "appVersion", Config.appVersion,
                "userId", userId, "pageNo", "1", "pageMax", "10").getJSONArray("data").getJSONObject(0).getJSONArray("messageList");
    }

    @Test
    public void messageListPagesShowsBadgesAndATapMarksTheMessageRead() {
        String userId = TestServer.login("13600000161");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_message).performClick();
        MyMessageActivity a = Robolectric.buildActivity(MyMessageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RefreshListView list = (RefreshListView) a.findViewById(R.id.lv_list);
        JSONArray want = messages(userId);
        // The list holds two rows beyond the messages, because its adapter is a
        // HeaderViewListAdapter. List child 0 is not a message, so message i is list child 1 + i.
        TestServer.waitFor(() -> list.getCount() == want.size() + 2);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Every message of the new user starts unread: each row shows its title, a visible tv_text
        // and a sibling at index 1 whose text is "1".
        for (int i = 0; i < want.size(); i++) {
            View row = rows.getView(i, null, list);
            assertEquals(want.getJSONObject(i).getString("title"), ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
            TextView unread = (TextView) row.findViewById(R.id.tv_text);
            assertEquals(View.VISIBLE, unread.getVisibility());
            assertEquals("1", ((TextView) ((ViewGroup) unread.getParent()).getChildAt(1)).getText().toString());
        }

        // Child 1 is the first message, the newest one. Tapping its user area marks it read on the
        // server and shows a toast.
        list.getChildAt(1).findViewById(R.id.linearlayout_user).performClick();
        TestServer.waitFor(() -> "此信息已读".equals(ShadowToast.getTextOfLatestToast()));
        // After a fresh fetch, only that message's readFlag has changed on the server; all the
        // others are still unread.
        for (Object m : messages(userId)) {
            JSONObject message = (JSONObject) m;
            assertEquals(message.getString("id").equals(want.getJSONObject(0).getString("id")) ? "已读" : "未读",
                    message.getString("readFlag"));
        }
        for (int i = 0; i < 2; i++) {                    // the tapped row shows as read at once, the others stay unread
            View row = list.getChildAt(1 + i);
            // The read row hides tv_text and its parent drops the sibling view, leaving one child.
            // This check needs the user to have at least two messages.
            assertEquals(i == 0 ? View.GONE : View.VISIBLE, row.findViewById(R.id.tv_text).getVisibility());
            assertEquals(i == 0 ? 1 : 2, ((ViewGroup) row.findViewById(R.id.tv_text).getParent()).getChildCount());
        }

        // Scrolling to the last row and then reporting an idle scroll asks for the next page. The
        // waitFor in between waits on a condition that is already true.
        list.setSelection(list.getCount() - 1);
        TestServer.waitFor(() -> true);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // No rows come back for the next page, so the end-of-list toast shows and the count stays
        // as before.
        TestServer.waitFor(() -> "已全部加载完".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(want.size() + 2, list.getCount());

        TestServer.offline(() -> {                       // no network: the retry alert shows and the loading dialog closes
            main.findViewById(R.id.iv_message).performClick();
            MyMessageActivity offline = Robolectric.buildActivity(MyMessageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            TestServer.waitFor(() -> !OrdersTest.loading(offline));
            assertEquals("网络不稳定，请重试", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        });
    }

    @Test
    public void withNoStoredLoginReplyTheScreenShowsTheServersAnswer() {
        TestServer.server();
        // binding a phone to a WeChat login sets isLogin but stores no login reply
        SharedPreferencesUtils.put(RuntimeEnvironment.getApplication(), "isLogin", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_message).performClick();
        MyMessageActivity a = Robolectric.buildActivity(MyMessageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The expected toast is the message Api's user() gives when userId names no user. The
        // screen must show it and still close its loading dialog.
        TestServer.waitFor(() -> "用户不存在，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(OrdersTest.loading(a));
    }

    @Test
    public void helpArticleIsMarkedReadAndTheScreenCloses() {
        String userId = TestServer.login("13600000162");
        // The details screen is started directly with articleId 5201. It is expected to finish by
        // itself once it has done its work.
        Intent article = new Intent(RuntimeEnvironment.getApplication(), MyMessageDetailsActivity.class).putExtra("articleId", "5201");
        MyMessageDetailsActivity details = Robolectric.buildActivity(MyMessageDetailsActivity.class, article).setup().get();
        TestServer.waitFor(details::isFinishing);
        // P00914 lists the type-52 articles with this user's readFlag. Only 5201 may read as read,
        // so the screen marked exactly that one.
        for (Object o : TestServer.call("P00914", "userId", userId, "articleType", "52")
                .getJSONArray("data").getJSONObject(0).getJSONArray("articleList")) {
            JSONObject row = (JSONObject) o;
            assertEquals(row.getString("id").equals("5201") ? "已读" : "未读", row.getString("readFlag"));
        }
    }
}
