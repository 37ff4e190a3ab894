/*
 * Logs a user in on the stub, opens the help screen through openRow from
 * UserInformationActivityTest, and follows its three entries in turn. These are the feedback form
 * with its empty-text check, the service-center article list switched by category tiles, and the
 * hotline dialog that starts a dial intent. Each screen the help page starts is built from the
 * intent it started, so the extras are checked as sent.
 */
package com.lanvario.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvario.R;
import com.lanvario.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.lanvario.activity.UserInformationActivityTest.openRow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpAndFeedbackActvityTest {

    private static String row(ListView list, int position) {
        // Builds a fresh row view from the adapter, with no convertView, and reads
        // android.R.id.text1 from it. Positions start at 0, so position 1 is the second article.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(android.R.id.text1)).getText().toString();
    }

    @Test
    public void helpOpensFeedbackArticlesAndHotline() {
        TestServer.login("13700001104");
        HelpAndFeedbackActvity help = openRow("帮助与反馈", HelpAndFeedbackActvity.class);

        help.findViewById(R.id.tv_opinion).performClick();
        Intent next = shadowOf(help).getNextStartedActivity();
        OpinionAndFeedbackActivity opinion = Robolectric.buildActivity(OpinionAndFeedbackActivity.class, next).setup().get();
        // The first submit, with an empty text, only shows the hint toast. Only after text is
        // entered does submitting finish the screen.
        opinion.findViewById(R.id.tv_commit).performClick();
        assertEquals("请详细描述您的问题或建议，我们将及时解决...", ShadowToast.getTextOfLatestToast());
        ((EditText) opinion.findViewById(R.id.et_help)).setText("希望多些京东商品");
        opinion.findViewById(R.id.tv_commit).performClick();
        TestServer.waitFor(opinion::isFinishing);
        assertEquals("感谢您的反馈，我们将尽快处理", ShadowToast.getTextOfLatestToast());

        // articles: login problems first, then the orders tile replaces them
        help.findViewById(R.id.tv_service_center).performClick();
        next = shadowOf(help).getNextStartedActivity();
        ServiceCenterActivity center = Robolectric.buildActivity(ServiceCenterActivity.class, next).setup().get();
        ListView list = (ListView) center.findViewById(R.id.lv_list);
        // Waits until the adapter is set and holds the first category's 3 articles.
        TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("收不到验证码怎么办？", row(list, 1));
        // two tiles tapped quickly: the list empties at once and then shows the last type's articles only
        ViewGroup tiles = (ViewGroup) center.findViewById(R.id.linear_view);
        tiles.getChildAt(1).findViewById(R.id.iv_image).performClick();
        // Right after the first tap the ListView's count already equals the adapter's, so the list
        // is updated in the same call and not left holding stale rows.
        assertEquals(list.getAdapter().getCount(), list.getCount());
        tiles.getChildAt(3).findViewById(R.id.iv_image).performClick();
        // The count above 1 keeps row() from reading position -1. The wait ends only when the last
        // row belongs to the last tapped tile.
        TestServer.waitFor(() -> list.getAdapter().getCount() > 1 && row(list, list.getAdapter().getCount() - 1).equals("订单丢失如何找回？"));
        // Exactly 3 rows, so none from the first tapped tile are mixed in.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("下单后多久能看到订单？", row(list, 1));
        // The click goes to a detached row view from getView, so it only reaches a listener set on
        // the row view itself and not one on the ListView.
        list.getAdapter().getView(2, null, list).performClick();
        next = shadowOf(center).getNextStartedActivity();
        assertEquals(MyMessageDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5202", next.getStringExtra("articleId"));

        help.findViewById(R.id.tv_ustomer).performClick();
        AlertDialog dial = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("0000-00000000", shadowOf(dial).getTitle().toString());
        dial.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the positive button's action run before the started intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        next = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, next.getAction());
        // The dialed number is the same one the dialog shows as its title.
        assertEquals("tel:0000-00000000", next.getDataString());
    }
}
