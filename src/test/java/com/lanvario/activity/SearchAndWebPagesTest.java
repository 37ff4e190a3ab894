/*
 * Covers search, paged search results, and the TaoBaoWebViewActivity, JDIndexActivity,
 * JDLocationActivity and LunBoBeanViewActivity web screens against TestServer. setUp logs in one
 * user, grants storage permission, and swaps MyApplication.mWxApi for a proxy that stores each
 * sendReq in shared. The proxy answers methods returning boolean with true and all others with
 * null, so share buttons can be checked without WeChat. Web screens are driven by calling their
 * WebViewClient, WebChromeClient and JavaScript interface directly through Robolectric shadows.
 * Links handed out of the app are read back as ACTION_VIEW intents through nextView.
 */
package com.lanvario.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.ResultType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.lanvario.R;
import com.lanvario.TestServer;
import com.lanvario.common.Config;
import com.lanvario.common.MyApplication;
import com.lanvario.fragment.HomeTestFragment;
import com.lanvario.utils.SaveArrayListUtil;
import com.lanvario.views.RefreshListView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search (from the home tab), its results, the Taobao, JD and in-app web pages, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndWebPagesTest {

    private static final String cart = "https://h5.m.taobao.com/mlapp/cart.htm";
    /**
     * Set in setUp from the login, and compared with the user id that JD links and share URLs
     * carry.
     */
    private String userId;
    /**
     * Requests are kept in send order, so a test's shares are read by index.
     */
    private final List<SendMessageToWX.Req> shared = new ArrayList<>();

    @Before
    public void setUp() {
        userId = TestServer.login("13800000000");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyApplication.mWxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) shared.add((SendMessageToWX.Req) args[0]);
                    return method.getReturnType() == boolean.class ? true : null;
                });
    }

    /**
     * Extras come as key and value pairs. A trailing key with no value is skipped by the i + 1
     * bound; for example ("url", x) gives one extra.
     */
    private static <T extends Activity> T open(Class<T> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i + 1 < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String nextView(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Links the app hands out are ACTION_VIEW intents, and their data string is the URL.
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        return next.getDataString();
    }

    @Test
    public void searchShowsHotWordsStoresHistoryAndClearsIt() throws Exception {
        Field tab = HomeTestFragment.class.getDeclaredField("hf");   // a fresh home tab
        tab.setAccessible(true);
        // Setting the static field to null (no instance is needed) makes MainActivity build a new
        // home tab.
        tab.set(null, null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home tab's search view appears asynchronously, so the test waits for it to exist
        // before clicking it.
        TestServer.waitFor(() -> main.findViewById(R.id.tv_search) != null);
        main.findViewById(R.id.tv_search).performClick();
        ActivityController<SearchActivity> controller =
                Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        SearchActivity search = controller.get();
        TagFlowLayout hot = search.findViewById(R.id.tl_hot), history = search.findViewById(R.id.tl_history);
        EditText box = search.findViewById(R.id.clearEdit);
        // The stub returns eight hot words; tapping the third one copies it into the box.
        TestServer.waitFor(() -> hot.getChildCount() == 8);
        hot.getChildAt(2).performClick();
        assertEquals("面膜", box.getText().toString());

        // A blank entry is refused with a toast and starts nothing, so whitespace-only text counts
        // as empty.
        box.setText(" ");
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());

        // A single "0" is accepted, and it is passed on as searchvalue.
        box.setText("0");
        search.findViewById(R.id.tv_search).performClick();
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchGoodsShowActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("0", results.getStringExtra("searchvalue"));
        // On resume the box is emptied and the history reloaded from storage, now with one entry.
        // A second search adds a second entry.
        controller.pause().resume();
        assertEquals("", box.getText().toString());
        assertEquals(1, history.getChildCount());
        history.getChildAt(0).performClick();
        assertEquals("0", box.getText().toString());
        box.setText("面膜");
        search.findViewById(R.id.tv_search).performClick();
        controller.pause().resume();
        assertEquals(2, history.getChildCount());

        search.findViewById(R.id.iv_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the confirm button's action, which hides the history and empties the saved
        // list.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(history.isShown());
        assertTrue(SaveArrayListUtil.getSearchArrayList(search).isEmpty());
        controller.pause().resume();                     // a cleared history stays cleared
        assertEquals(0, history.getChildCount());

        // history cleared on a second search screen (as from the home screen opened after registering)
        box.setText("面膜");
        search.findViewById(R.id.tv_search).performClick();
        controller.pause().resume();
        assertEquals(1, history.getChildCount());
        // The first screen stays paused while a second screen clears the history. Its resume must
        // then reload the empty list from storage.
        controller.pause();
        main.findViewById(R.id.tv_search).performClick();
        SearchActivity second = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        second.findViewById(R.id.iv_delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SaveArrayListUtil.getSearchArrayList(second).isEmpty());
        controller.resume();
        assertEquals(0, history.getChildCount());

        TestServer.offline(() -> {                       // no network: the retry notice, and no loading dialog left
            main.findViewById(R.id.tv_search).performClick();
            SearchActivity offline = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            // String.valueOf turns a missing message into "null", so the wait keeps polling until
            // the retry dialog shows its message.
            TestServer.waitFor(() -> "网络不稳定，请重试".equals(String.valueOf(
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
            assertFalse(offline.loadingDialog.isShowing());
        });
    }

    /** Ends a scroll at the end of the laid-out list. */
    private static void scrollToEnd(RefreshListView list) {
        // Measures and lays out a 480 by 30000 area so all loaded rows, including the last, are
        // laid out. The idle scroll state then runs the list's load-more check.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 30000);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void resultsPageUntilAllLoadedAndRowsOpenTheirPages() {
        SearchGoodsShowActivity page = open(SearchGoodsShowActivity.class, "searchvalue", "0");
        RefreshListView list = page.findViewById(R.id.lv_list);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The first page brings 10 rows and the second 6 more. A third scroll loads nothing and
        // gives the end toast, and the count stays 16.
        TestServer.waitFor(() -> rows.getCount() == 10);
        scrollToEnd(list);
        TestServer.waitFor(() -> rows.getCount() == 16);
        scrollToEnd(list);
        TestServer.waitFor(() -> "已全部加载完".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(16, rows.getCount());

        scrollToEnd(list);
        // In the stub data, child 1 is a JD result and child 10 a Taobao one. JD rows show a
        // price, and Taobao rows a discount.
        View jd = list.getChildAt(1), taobao = list.getChildAt(10);
        assertEquals("每日坚果 750克 30袋", text(jd, R.id.tv_name));
        assertEquals("￥20", text(jd, R.id.tv_paid));
        assertEquals("5.0折", text(taobao, R.id.tv_paid));
        jd.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(JDLocationActivity.class.getName(), next.getComponent().getClassName());
        // The JD row passes its product URL and SKU as extras to JDLocationActivity.
        assertEquals("https://item.m.jd.com/product/100003.html?from=tdd", next.getStringExtra("goodsUrl"));
        assertEquals("100003", next.getStringExtra("skuId"));
        taobao.performClick();
        next = shadowOf(page).getNextStartedActivity();
        assertEquals(TaoBaoWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://uland.taobao.com/coupon/edetail?itemId=5600004&src=tdd", next.getStringExtra("url"));

        // tv_tb_check opens a search for the same query in LunBoBeanViewActivity.
        page.findViewById(R.id.tv_tb_check).performClick();
        next = shadowOf(page).getNextStartedActivity();
        assertEquals(LunBoBeanViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://s.m.taobao.com/h5?q=0", next.getStringExtra("url"));

        SearchGoodsShowActivity none = open(SearchGoodsShowActivity.class, "searchvalue", "没有这种商品");
        // A search with no results shows both the empty-state text and the empty image.
        TestServer.waitFor(() -> none.findViewById(R.id.tv_text).isShown() && none.findViewById(R.id.image_nodate).isShown());
    }

    @Test
    public void taobaoPageLoadsThroughBaichuanAndRoutesLinks() {
        TaoBaoWebViewActivity page = open(TaoBaoWebViewActivity.class, "url", cart);
        // Read right after open, so it is the trade callback this screen set up.
        AlibcTradeCallback trade = AlibcTrade.lastCallback;
        WebView web = page.findViewById(R.id.webView);
        assertEquals(cart, shadowOf(web).getLastLoadedUrl());
        assertTrue(page.findViewById(R.id.linear_guanggao).isShown());
        WebViewClient client = shadowOf(web).getWebViewClient();

        // A true result means the app handled the link itself. A cart link with extra parameters
        // is handed out as the plain cart URL.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://h5.m.taobao.com/mlapp/myCart.htm?spm=1"));
        assertEquals(cart, nextView(page));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://pages.tmall.com/wow/rais/act/tmall-home"));
        assertEquals("https://pages.tmall.com/wow/rais/act/tmall-home", nextView(page));
        // A login page gives a toast, and a logout page makes the WebView reload once.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://login.m.taobao.com/login.htm?redirect=x"));
        assertEquals("登录失败 ", ShadowToast.getTextOfLatestToast());
        assertTrue(client.shouldOverrideUrlLoading(web, "https://login.m.taobao.com/logout.htm"));
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertTrue(client.shouldOverrideUrlLoading(web, "taobao://ali.open.nav/x"));
        // A search page returns false, so it loads in the WebView.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://s.m.taobao.com/h5?q=x"));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://detail.m.tmall.com/item.htm?id=5600002"));
        assertEquals("https://item.taobao.com/item.htm?id=5600002", nextView(page));   // a goods detail opens in Baichuan

        // a paid order is reported (P00114) and the orders page opens
        TradeResult paid = new TradeResult();
        paid.resultType = ResultType.TYPEPAY;
        paid.payResult.paySuccessOrders.add("TB77000001");
        // A payment with one order shows the order id in brackets and then opens the orders page.
        trade.onTradeSuccess(paid);
        assertEquals("支付成功,成功订单号为[TB77000001]", ShadowToast.getTextOfLatestToast());
        assertEquals("https://h5.m.taobao.com/mlapp/olist.htm", nextView(page));
        // The order report reaches the server asynchronously, so the test polls the user's record
        // list until the order appears.
        TestServer.waitFor(() -> TestServer.call("P0016", "userId", userId, "type", "", "pageNo", "1", "pageMax", "50")
                .toJSONString().contains("淘宝订单 TB77000001"));
    }

    @Test
    public void cartGoodsAreCheckedWithIsSupport() {
        TaoBaoWebViewActivity page = open(TaoBaoWebViewActivity.class, "url", cart);
        WebView web = page.findViewById(R.id.webView);
        // The page is finished first, and then its source is fed to java_obj as the page's
        // JavaScript would send it: one goods link with an image.
        shadowOf(web).getWebViewClient().onPageFinished(web, cart);
        ((TaoBaoWebViewActivity.InJavaScriptLocalObj) shadowOf(web).getJavascriptInterface("java_obj")).showSource(
                "<div><a href=\"//item.taobao.com/item.htm?id=5600001\"><img src=\"" + Config.image_url + "uploaded/i1.jpg_.webp\" ></a></div>");
        // A touch, then one second of main-looper time, starts checkStatus() in the page.
        web.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("checkStatus()", shadowOf(web).getLastEvaluatedJavascript());
        // evaluateJavascript delivers its result JSON-encoded, so the answer is passed as a quoted
        // string.
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("\"0|true|group;1|true|shop;\"");

        RecyclerView goods = page.findViewById(R.id.recyclerView);
        assertTrue(goods.isShown());
        assertEquals("点我存入", cartState(goods));
        // Tapping the row changes its state once the server answers. The tap also opens the goods
        // page through nextView.
        goods.getChildAt(0).performClick();
        TestServer.waitFor(() -> "可存入".equals(cartState(goods)));
        assertEquals("https://item.taobao.com/item.htm?id=5600001", nextView(page));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://detail.m.tmall.com/item.htm?id=5600001"));
        assertTrue(page.findViewById(R.id.mySupport).isShown());

        // a cart with more goods links than images lists the goods that have one
        String gap = String.join("", Collections.nCopies(300, " "));
        ((TaoBaoWebViewActivity.InJavaScriptLocalObj) shadowOf(web).getJavascriptInterface("java_obj")).showSource(
                "<div><a href=\"//item.taobao.com/item.htm?id=5600001\"><img src=\"" + Config.image_url + "uploaded/i1.jpg_.webp\" ></a></div>"
                        + gap + "<a href=\"//shop.m.taobao.com/s.htm\">" + gap + "<a href=\"//item.taobao.com/item.htm?id=5600002\">");
        web.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("\"0|true|group;1|true|group;\"");
        // Only the link with an image becomes a goods row, although the status answer lists two
        // entries.
        assertEquals(1, goods.getAdapter().getItemCount());
        assertEquals("可存入", cartState(goods));

        TestServer.offline(() -> {                       // no network: the loading dialog of a tap goes away
            goods.getChildAt(0).performClick();
            // The loading dialog is shown as soon as the row is tapped, before any answer arrives.
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            TestServer.waitFor(() -> !loading.isShowing());
        });
    }

    private static String cartState(RecyclerView goods) {
        // Measuring and laying out the RecyclerView makes it create its first child view, which is
        // then read.
        goods.measure(0, 0);
        goods.layout(0, 0, 480, 200);
        return ((TextView) goods.getChildAt(0).findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void jdIndexConvertsItemLinksChecksStoredGoodsAndShares() throws Exception {
        // The first URL carries the user id and a URL-encoded return address, and the screen loads
        // it unchanged.
        String first = "https://coupon.m.jd.com/union?mtm_source=kepler-m&mopenbp5=" + userId
                + "&returl=" + URLEncoder.encode("https://m.jd.com/", "UTF-8");
        JDIndexActivity page = open(JDIndexActivity.class, "firstIcon", first);
        WebView web = page.findViewById(R.id.jd_index_webview);
        assertEquals(first, shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(web, "https://wqitem.jd.com/item/view?sku=100001"));
        // The item link is converted asynchronously, so the test waits until an activity has been
        // started. The result carries the item's SKU and the user id.
        TestServer.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals("https://union-click.jd.com/jdc?e=&p=tdd&d=100001&mopenbp5=" + userId, nextView(page));

        View share = page.findViewById(R.id.share_img);
        // The share button stays hidden until a product page loads in the WebView; returning false
        // means it loads there.
        assertFalse(share.isShown());
        assertFalse(client.shouldOverrideUrlLoading(web, "https://m.jd.com/product/100009.html"));
        TestServer.waitFor(share::isShown);
        share.performClick();
        TestServer.waitFor(() -> !shared.isEmpty());
        SendMessageToWX.Req req = shared.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("不锈钢保温杯 500毫升", req.message.description);
        // The timeline share's link ends with the SKU, the user as master_id and isRegist=0.
        assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("skuId=100009&master_id=" + userId + "&isRegist=0"));

        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));   // a volume key keeps the page
        assertFalse(page.isFinishing());
    }

    @Test
    public void jdItemPagesLoadTheirGoodsOpenProductLinksInKeplerAndShareTheirOwnItem() {
        SearchGoodsShowActivity results = open(SearchGoodsShowActivity.class, "searchvalue", "0");
        RefreshListView list = results.findViewById(R.id.lv_list);
        // 12 on the ListView is the 10 first-page results plus the header and footer views that
        // HeaderViewListAdapter counts.
        TestServer.waitFor(() -> list.getCount() == 12);
        scrollToEnd(list);
        String[][] want = {{"100003", "每日坚果 750克 30袋"}, {"100004", "抽纸 3层120抽 24包"}};
        for (int i = 0; i < 2; i++) {                    // two JD rows in turn: each page shares its own item
            list.getChildAt(1 + i).performClick();
            ActivityController<JDLocationActivity> controller = Robolectric.buildActivity(JDLocationActivity.class,
                    shadowOf(results).getNextStartedActivity()).setup();
            JDLocationActivity page = controller.get();
            controller.pause().resume();                 // the screen goes off and on again: the page stays
            assertFalse(page.isFinishing());
            String goods = "https://item.m.jd.com/product/" + want[i][0] + ".html?from=tdd";
            WebView web = page.findViewById(R.id.location_webview);
            // The screen loads its goodsUrl extra with the user id appended as mopenbp5.
            assertEquals(goods + "&mopenbp5=" + userId, shadowOf(web).getLastLoadedUrl());
            WebViewClient client = shadowOf(web).getWebViewClient();
            String other = "https://item.m.jd.com/product/" + want[1 - i][0] + ".html";   // a tapped link to the other item
            assertTrue(client.shouldOverrideUrlLoading(web, other));
            assertEquals(other, nextView(page));

            page.findViewById(R.id.share_img).performClick();
            // A final copy for the lambda. Shares build up across both rounds, so round i waits
            // for i + 1 of them and reads index i.
            int sent = i + 1;
            TestServer.waitFor(() -> shared.size() == sent);
            SendMessageToWX.Req req = shared.get(i);
            assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
            assertEquals(want[i][1], req.message.description);
            assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.contains("skuId=" + want[i][0] + "&"));
            controller.pause().resume();                 // back from the item handed to JD: the page closes
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void jdPagesDoNotAskAgainForStorageWhenDenied() {
        // The permission is denied for both screens, and each asks for it once on creation.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity[] pages = {open(JDIndexActivity.class, "firstIcon", "https://m.jd.com/"), open(JDLocationActivity.class,
                "goodsUrl", "https://item.m.jd.com/product/100003.html?from=tdd", "skuId", "100003")};
        for (Activity page : pages) {
            ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
            page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
            page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[0]);   // an interrupted request
            // assertSame shows that neither the denial nor the empty result led to a second
            // request.
            assertSame(asked, shadowOf(page).getLastRequestedPermission());
        }
    }

    @Test
    public void inAppPageLoadsUrlAndSharesFromItsPopup() {
        String url = "https://s.m.taobao.com/h5?q=面膜";
        LunBoBeanViewActivity page = open(LunBoBeanViewActivity.class, "url", url);
        WebView web = page.findViewById(R.id.webView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The title the WebChromeClient receives is copied into the screen's title view.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "淘宝搜索");
        assertEquals("淘宝搜索", ((TextView) page.findViewById(R.id.travel_ticketNextTopText)).getText().toString());

        page.findViewById(R.id.shareView).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // While the share popup is open, the window is dimmed to half alpha.
        assertEquals(0.5f, page.getWindow().getAttributes().alpha, 0.001f);
        // The first option shares to a chat and the second to the timeline, both with the page's
        // own URL.
        popup.getContentView().findViewById(R.id.linear_weixin).performClick();
        popup.getContentView().findViewById(R.id.linear_friend).performClick();
        assertEquals(2, shared.size());
        assertEquals(SendMessageToWX.Req.WXSceneSession, shared.get(0).scene);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, shared.get(1).scene);
        assertEquals(url, ((WXWebpageObject) shared.get(1).message.mediaObject).webpageUrl);
    }
}
