/*
 * Shows a web page, given by the intent's "url" extra, in a WebView under a header bar, and lets
 * the user share that page or leave. onCreate stores the "url" and "activityId" extras, binds the
 * header views, then configures and loads the WebView, and each page title the WebView reports
 * replaces the header text. The stored url is reused as the link in both share rows of SharePopup.
 * activityId goes into the analytics event sent when the user leaves through a back view. The
 * popup dims the activity window while it is open and restores it on dismiss.
 */
package com.lanvario.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lanvario.R;
import com.lanvario.bean.LoginInfo;
import com.lanvario.common.WechatShareManager;
import com.lanvario.utils.SharedPreferencesUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 轮播图具体内容
 */

public class LunBoBeanViewActivity extends Activity implements View.OnClickListener {
    public static final String TAG ="LunBoBeanViewActivity" ;
    private LinearLayout linear_backView;
    private TextView travel_ticketNextTopText;
    private ImageView backView;
    private LinearLayout linear_shareView;
    private ImageView shareView;
    private WebView webView;
    /**
     * Read in onCreate before initdata loads it, and reused as the shared link; getStringExtra
     * gives null when the intent lacks the extra.
     */
    String url;
    /**
     * Used only inside the analytics value sent when the user leaves through a back view.
     */
    String activityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lunbobean);
        Intent intent=getIntent();
        url=intent.getStringExtra("url");
        activityId=intent.getStringExtra("activityId");
        Log.d(TAG, "url: "+url);
        // initView must run first, because initdata uses webView and travel_ticketNextTopText,
        // which stay null until initView looks them up.
        initView();
        initdata();
        //统计有自有页面Activity的地方调用
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    private void initdata() {
        WebChromeClient wvcc = new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Log.d("ANDROID_LAB", "TITLE=" + title);
                // Each title the page reports overwrites the header text, so the header follows
                // whatever page is currently loaded.
                travel_ticketNextTopText.setText(title);
            }} ;
        webView.setWebChromeClient(wvcc);
        WebViewClient wvc = new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                webView.loadUrl(url);
                return true;
            }
        };
        webView.setWebViewClient(wvc);
        // On a certificate error the load is stopped and the error is only logged; the user gets
        // no prompt.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // 证书无效时不继续加载
                handler.cancel();
                Log.i(TAG,"error======"+error);
            }


        });
        // 支持javascript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        //设置是否支持JS
        webView.getSettings().setJavaScriptEnabled(true);
        //设置内置缩放控件？若为false，则该WebView不可缩放
        webView.getSettings().setSupportZoom(true);
        //对设置缩放控件进行控制
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        // An HTTPS page loads no plain HTTP resources. setMixedContentMode only exists from API 21
        // onward, which is why it sits behind this version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    private void initView() {
        backView = (ImageView) findViewById(R.id.backView);
        backView.setOnClickListener(this);
        linear_backView = (LinearLayout) findViewById(R.id.linear_backView);
        linear_backView.setOnClickListener(this);
        travel_ticketNextTopText = (TextView) findViewById(R.id.travel_ticketNextTopText);
        webView= (WebView) findViewById(R.id.webView);
        shareView = (ImageView) findViewById(R.id.shareView);
        shareView.setOnClickListener(this);
        linear_shareView= (LinearLayout) findViewById(R.id.linear_shareView);
        linear_shareView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backView:
            case R.id.linear_backView:
                // The analytics value joins activityId and the user id with a comma; with no saved
                // login getUserId_2 gives an empty id, so activityId 17 yields "17,". The event is
                // sent before finish(), so each exit through these two views records it.
                Map<String, String> map_value = new HashMap<>();
                map_value.put("type", "具体活动停留时长");
                map_value.put("activityId", activityId+","+getUserId_2());
                MobclickAgent.onEvent(LunBoBeanViewActivity.this, "2000_0015_1", map_value);
                finish();
                break;
            case R.id.shareView:
            case R.id.linear_shareView:
                // A new popup is built on each tap, and its constructor already dims the window
                // before show() places it.
                new SharePopup(LunBoBeanViewActivity.this).show();
                break;
        }
    }
    /**
     * 友盟统计
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so the analytics library can measure how long
        // this page stays in front.
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    /**
     * Reads the login JSON saved under "resultString" and returns the id of the first data entry's
     * user. Returns an empty string when nothing is saved or the id is null. Parsing expects the
     * saved JSON to hold at least one data entry with a user.
     */
    public String getUserId_2() {
        String idvalue = "";
        String resultString = (String) SharedPreferencesUtils.get(this, "resultString", "");
        if (resultString != null && resultString != "") {
            LoginInfo loginInfo = JSON.parseObject(resultString, LoginInfo.class);
            if (loginInfo.getData().get(0).getUser().getId() != null && loginInfo.getData().get(0).getUser().getId() != "") {
                idvalue = loginInfo.getData().get(0).getUser().getId();
            }
        }
        return idvalue;
    }
    /**
     * Bottom sheet with two rows that share the current page through WechatShareManager. Both rows
     * log the same analytics event and build the same card; they differ only in the share type.
     */
    class SharePopup extends PopupWindow {
        public SharePopup(Context context) {
            super(context);
            View view = LayoutInflater.from(LunBoBeanViewActivity.this).inflate(R.layout.layout_share_popupwindow, null);
            LinearLayout linear_weixin = (LinearLayout) view.findViewById(R.id.linear_weixin);
            linear_weixin.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Map<String, String> share_value1 = new HashMap<>();
                    share_value1.put("type", "新人秘籍");
                    MobclickAgent.onEvent(LunBoBeanViewActivity.this, "3000_0002", share_value1);
                    WechatShareManager mShareManager = WechatShareManager.getInstance(LunBoBeanViewActivity.this);
                    // The card is built from a fixed title and description, the page's url and the
                    // app icon; the cast expects getShareContentWebpag to return a
                    // ShareContentWebpage.
                    WechatShareManager.ShareContentWebpage mshareWeb = (WechatShareManager.ShareContentWebpage) mShareManager.getShareContentWebpag("消费变存款，存款赚利息", "买淘宝京东商品，在淘东多里赚钱", url, R.drawable.icon_lanvario);
                    mShareManager.shareByWebchat(mshareWeb, WechatShareManager.WECHAT_SHARE_TYPE_TALK);

                }
            });
            LinearLayout linear_friend = (LinearLayout) view.findViewById(R.id.linear_friend);
            linear_friend.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Map<String, String> share_value2 = new HashMap<>();
                    share_value2.put("type", "新人秘籍");
                    MobclickAgent.onEvent(LunBoBeanViewActivity.this, "3000_0002", share_value2);
                    WechatShareManager mShareManager = WechatShareManager.getInstance(LunBoBeanViewActivity.this);
                    WechatShareManager.ShareContentWebpage mshareWeb = (WechatShareManager.ShareContentWebpage) mShareManager.getShareContentWebpag("消费变存款，存款赚利息", "买淘宝京东商品，在淘东多里赚钱", url, R.drawable.icon_lanvario);
                    // Same card as the first row; the only change is WECHAT_SHARE_TYPE_FRENDS in
                    // place of WECHAT_SHARE_TYPE_TALK.
                    mShareManager.shareByWebchat(mshareWeb, WechatShareManager.WECHAT_SHARE_TYPE_FRENDS);

                }
            });
            setContentView(view);
            setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            // Together with the transparent background set next, this lets a tap outside the popup
            // dismiss it.
            setOutsideTouchable(true);
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // params is the activity window's own attribute object, captured so the dismiss
            // listener can set alpha back to 1. From construction until dismiss, the window stays
            // at half opacity.
            final WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 0.5f;
            getWindow().setAttributes(params);
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    params.alpha = 1;
                    getWindow().setAttributes(params);
                }
            });
        }
        public Context context() {
            return getContentView().getContext();
        }
        public void show() {
            // findViewById here is the enclosing activity's, since PopupWindow has none. The popup
            // sits at the bottom edge with no offset, anchored by R.id.container, which the
            // activity layout must contain.
            showAtLocation((View) findViewById(R.id.container), Gravity.BOTTOM, 0, 0);
        }
    }
}
