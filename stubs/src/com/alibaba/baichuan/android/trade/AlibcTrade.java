/*
 * Stand-in for Alibaba Baichuan's trade SDK (not served): a billing service that is not rebuilt.
 * show() only shows the page's web address, in the given WebView (with the given clients) or, without
 * one, through an ACTION_VIEW intent. No trade is made, so it never reports a payment: the callback
 * is not called. It is kept in lastCallback, where a test may reach it.
 */
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;

import java.util.Map;

public class AlibcTrade {

    /** The callback given to the last show(). */
    public static AlibcTradeCallback lastCallback;

    public static int show(Activity activity, AlibcBasePage page, AlibcShowParams showParams,
                           AlibcTaokeParams taokeParams, Map<String, String> exParams, AlibcTradeCallback callback) {
        return show(activity, null, null, null, page, showParams, taokeParams, exParams, callback);
    }

    /** Returns 0 when the page was shown, -1 when there was no page. */
    public static int show(Activity activity, WebView webView, WebViewClient webViewClient, WebChromeClient webChromeClient,
                           AlibcBasePage page, AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                           Map<String, String> exParams, AlibcTradeCallback callback) {
        lastCallback = callback;
        if (page == null) {
            return -1;
        }
        if (webView != null) {
            if (webViewClient != null) {
                webView.setWebViewClient(webViewClient);
            }
            if (webChromeClient != null) {
                webView.setWebChromeClient(webChromeClient);
            }
            webView.loadUrl(page.getUrl());
        } else {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(page.getUrl())));
        }
        return 0;
    }
}
