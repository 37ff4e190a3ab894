/*
 * Shows a shopping site in a WebView and steers its navigation: shouldOverrideUrlLoading catches
 * app-launch, login, logout and product-page links and either hands them to the Kepler web view
 * service or posts them to the app server through MaterialRequest. Three listeners handle the
 * server replies: JsonListener opens the converted link returned for a product URL, JsonListener2
 * reveals the save frame and share icon, and JsonListener3 shares the product through
 * WechatShareManager. Product ids are passed between these steps through the "wareId" preferences
 * file. The id is written when a ".html" URL is intercepted and read back by the share_img case in
 * onClick, so that request depends on an earlier interception. Sonic engine setup waits on the
 * storage permission.
 */
package com.lanvario.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.kepler.jd.Listener.LoginListener;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KelperTask;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.kepler.jd.sdk.exception.KeplerBufferOverflowException;
import com.lanvario.R;
import com.lanvario.bean.CpsUrlInfo;
import com.lanvario.bean.GoodsInfo;
import com.lanvario.bean.IsSaveGoodsInfo;
import com.lanvario.bean.LoginInfo;
import com.lanvario.bean.ShareInfo;
import com.lanvario.bean.ZhuanLianUrlInfo;
import com.lanvario.common.Config;
import com.lanvario.common.WechatShareManager;
import com.lanvario.utils.JSONUtils;
import com.lanvario.utils.MaterialRequest;
import com.lanvario.utils.ProgressView;
import com.lanvario.utils.SharedPreferencesUtils;
import com.lanvario.utils.SonicRuntimeImpl;
import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;

public class JDIndexActivity extends Activity implements View.OnClickListener {
    public static final String TAG = "JDIndexActivity";
    /**
     * Request code that onRequestPermissionsResult matches to tell its own storage request from
     * any other.
     */
    private static final int PERMISSION_REQUEST_CODE_STORAGE = 1;
    private WechatShareManager mShareManager;
    /**
     * Holds the task returned by openJDUrlPage for the app-launch link and for the converted link
     * in JsonListener; mOpenAppAction sets it back to null when the open does not report success.
     */
    KelperTask mKelperTask;
    public static final String baseUrl = "https://coupon.m.jd.com/union?mtm_source=kepler-m&mtm_subsource=YOUR_KEPLER_APP_KEY&mopenbp5=";
    /**
     * Built with defaults and passed only by the app-launch branch, while the other openJDUrlPage
     * calls pass the user id string instead.
     */
    KeplerAttachParameter mKeplerAttachParameter = new KeplerAttachParameter();
    /**
     * Opened for every intercepted app-launch link, whatever that link pointed to.
     */
    public static final String mhome = "http://m.jd.com";
    /**
     * Editor over the "wareId" file; its commit writes synchronously, so the read that follows it
     * returns the new value.
     */
    SharedPreferences.Editor editor;
    private SonicSession sonicSession;
    String firstIconUrl;
    SharedPreferences sp;
    Handler mHandler;
    private ProgressView progressView;
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_SONIC = 1;
    public static final int MODE_SONIC_WITH_OFFLINE_CACHE = 2;
    FrameLayout relativeLayout_save;
    ImageView share_img;
    ImageView to_back;
    TextView txtTitle;
    WebView jd_index_webview;
    /**
     * Passed as the timeout argument to every openJDUrlPage call in this class.
     */
    public static final int timeOut = 15;
    OpenAppAction mOpenAppAction = new OpenAppAction() {
        // Posts through mHandler so mKelperTask is changed on the main thread, where mHandler is
        // created in onCreate before any WebView callback can call the Kepler service.
        @Override
        public void onStatus(final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // 1 means the JD page was opened successfully
                    if (status != 1) {
                        mKelperTask = null;
                    }
                }
            });
        }
    };

    /**
     * Loads the URL from the "firstIcon" extra before the chrome client, view client and settings
     * below are installed, then sets up the progress bar and the Sonic engine.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jd_index_webview);
        mHandler = new Handler();
        // The preferences file and the key stored in it share the name "wareId"; onClick and the
        // ".html" branch both use this pair.
        sp = getSharedPreferences("wareId", Context.MODE_PRIVATE);
        editor = sp.edit();
        jd_index_webview = (WebView) findViewById(R.id.jd_index_webview);
        txtTitle = (TextView) findViewById(R.id.jd_index_title);
        to_back = (ImageView) findViewById(R.id.to_back);
        relativeLayout_save = (FrameLayout) findViewById(R.id.is_save);
        share_img = (ImageView) findViewById(R.id.share_img);
        to_back.setOnClickListener(this);
        Intent intent = getIntent();
        firstIconUrl = intent.getStringExtra("firstIcon");
        jd_index_webview.loadUrl(firstIconUrl);
        initProgressView();
        // The engine is created now only if storage access is already held; otherwise creation
        // waits for the grant in onRequestPermissionsResult.
        if (hasPermission()) {
            init();
        } else {
            requestPermission();
        }
        WebChromeClient wvcc = new WebChromeClient() {


            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; below that only its value changes.
                if (newProgress == 100) {
                    progressView.setVisibility(View.GONE);
                } else {
                    progressView.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Log.d("ANDROID_LAB", "TITLE=" + title);
                // Shows view.getTitle() rather than the title argument; back handling later tests
                // this text for the "多快好省" marker.
                txtTitle.setText(view.getTitle());
            }
        };
        jd_index_webview.setWebChromeClient(wvcc);
        jd_index_webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (url.contains("item.m.jd.com") || url.contains("wq.jd.com/item/view") || url.contains("wqitem.jd.com/item/view") || url.contains("item.shtml")) {

                } else if (url.contains("jingfen.jd.com")) {

                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Only logs the same three URL kinds that shouldOverrideUrlLoading intercepts.
                super.onPageStarted(view, url, favicon);
                if (url.contains("openapp.jdmobile:")) {
                    Log.i("openUrl", url);
                }
                if (url.contains("weixin:")) {
                    Log.i("openUrl", url);

                }
                if (url.contains("login.action")) {
                    Log.i("openUrl", url);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // Checks are substring matches and the first match wins, so a URL holding several
                // markers goes to the earliest branch. This branch opens mhome, not the clicked
                // URL. Returning true keeps the WebView from loading the app link itself.
                if (url.contains("openapp.jdmobile:")) {
                    try {
                        // The returned task is kept so mOpenAppAction can clear it if the open
                        // fails; both checked exceptions are only printed and the method still
                        // returns true.
                        mKelperTask = KeplerApiManager.getWebViewService().openJDUrlPage(mhome, mKeplerAttachParameter, JDIndexActivity.this, mOpenAppAction, timeOut);
                    } catch (KeplerBufferOverflowException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                if (url.contains("weixin:")) {
                    try {
                        // The link is handed to the system; a failure such as no app handling it
                        // is caught and printed, and the WebView never loads it.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                if (url.contains("login.action")) {
                    //登陆
                    KeplerApiManager.getWebViewService().login(JDIndexActivity.this, new LoginListener() {
                        @Override
                        public void authSuccess(final Object data) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(JDIndexActivity.this, "login成功", Toast.LENGTH_SHORT).show();
                                    Log.i(TAG, "登陆状态:" + data);
                                    jd_index_webview.reload();
                                }
                            });

                        }

                        @Override
                        public void authFailed(final int errCode) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(JDIndexActivity.this, errCode + ":authFailed", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                    // Returning false lets the WebView go on loading the login page while the
                    // Kepler login runs; on success the page is reloaded on the UI thread.
                    return false;
                }
                if (url.contains("logout.action")) {
                    //登出授权
                    KeplerApiManager.getWebViewService().cancelAuth(JDIndexActivity.this);
                    clearWebViewCache();
                    return false;
                }
                if (url.contains("item.m.jd.com") || url.contains("wq.jd.com/item/view") || url.contains("wqitem.jd.com/item/view") || url.contains("item.shtml")) {
                    //返回是否登陆的状态
                    Log.i("testLogin", "" + KeplerApiManager.getWebViewService().isKeplerLogined());
                    // Builds
                    // {"platform":"android","appVersion":"1.1.0","parameters":{"urls":<encoded
                    // url>},"methodName":"P00117"}, with keys in HashMap order; JsonListener
                    // handles the reply.
                    Map<String, Object> dataMap = new HashMap<>();
                    Map<String, Object> subdataMap = new HashMap<>();
                    // The one-argument URLEncoder.encode uses the platform default charset.
                    subdataMap.put("urls", URLEncoder.encode(url));
                    dataMap.put("platform", "android");
                    dataMap.put("appVersion", "1.1.0");
                    dataMap.put("parameters", subdataMap);
                    dataMap.put("methodName", "P00117");
                    String json = JSONUtils.obj2JsonString(dataMap);
                    Log.i(TAG, "JSONHOME" + json);
                    // The whole JSON text travels as a single form field named "json" to
                    // Config.MainServerIP.
                    RequestBody formBody = new FormBody.Builder().add("json", json).build();
                    MaterialRequest mr = new MaterialRequest(JDIndexActivity.this, 4, formBody);
                    mr.setOnCompleteListener(JsonListener);
                    String url2 = Config.MainServerIP;
                    mr.execute(url2);
                    Log.i(TAG, "url:" + url2);
                    // Returning true stops the product page from loading here; JsonListener opens
                    // the converted link instead.
                    return true;

                } else {

                    if (url.contains("PicShow.action")) {
                        // Picture-view pages load in the WebView without any server request.
                        return false;
                    }
                    if (url.contains("re.m.jd.com")) {
                        // Loading is stopped and the link opens through Kepler with the user id as
                        // second argument; this task is not stored in mKelperTask.
                        jd_index_webview.stopLoading();
                        try {
                            KeplerApiManager.getWebViewService().openJDUrlPage(url, getUserId_2(), JDIndexActivity.this, mOpenAppAction, timeOut);
                        } catch (KeplerBufferOverflowException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                    if (url.contains("wdref=http")) {
                        // Same P00117 request as for product pages, sent for URLs that carry a
                        // "wdref=http" parameter.
                        Map<String, Object> dataMap = new HashMap<>();
                        Map<String, Object> subdataMap = new HashMap<>();
                        subdataMap.put("urls", URLEncoder.encode(url));
                        dataMap.put("platform", "android");
                        dataMap.put("appVersion", "1.1.0");
                        dataMap.put("parameters", subdataMap);
                        dataMap.put("methodName", "P00117");
                        String json = JSONUtils.obj2JsonString(dataMap);
                        Log.i(TAG, "JSONHOME" + json);
                        RequestBody formBody = new FormBody.Builder().add("json", json).build();
                        MaterialRequest mr = new MaterialRequest(JDIndexActivity.this, 4, formBody);
                        mr.setOnCompleteListener(JsonListener);

                        String url2 = Config.MainServerIP;
                        mr.execute(url2);
                        Log.i(TAG, "url:" + url2);
                        return true;
                    }
                    if (url.contains(".html")) {
                        String preUrl = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
                        editor.putString("wareId", preUrl);
                        editor.commit();
                        String wareId = getSharedPreferences("wareId", MODE_PRIVATE).getString("wareId", null);
                        Map<String, Object> dataMap = new HashMap<>();
                        Map<String, Object> subdataMap = new HashMap<>();
                        // P00118 sends the id as skuId with goodsType "1"; JsonListener2 decides
                        // from the reply whether the save and share controls appear.
                        subdataMap.put("skuId", wareId);
                        subdataMap.put("goodsType", "1");
                        dataMap.put("platform", "android");
                        dataMap.put("appVersion", "1.1.0");
                        dataMap.put("parameters", subdataMap);
                        dataMap.put("methodName", "P00118");
                        String json = JSONUtils.obj2JsonString(dataMap);
                        Log.i(TAG, "JSONHOME" + json);
                        RequestBody formBody = new FormBody.Builder().add("json", json).build();
                        MaterialRequest mr = new MaterialRequest(JDIndexActivity.this, 4, formBody);
                        mr.setOnCompleteListener(JsonListener2);

                        String url2 = Config.MainServerIP;
                        mr.execute(url2);
                        Log.i(TAG, "url:" + url2);
                    } else if (url.contains(".html")) {
                        Log.i("wareId", "未截取到商品id");
                    }
                    // Every URL that reaches this point, ".html" or not, is loaded explicitly, and
                    // the method then falls through to return false.
                    view.loadUrl(url);
                }

                return false;
            }
        });
        WebSettings webSettings = jd_index_webview.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Records the current time in the launching intent's extras under "loadUrlTime".
        intent.putExtra("loadUrlTime", System.currentTimeMillis());

        //设置是否允许WebView使用内容URL访问内容提供者
        webSettings.setAllowContentAccess(true);
        //启用数据库
        webSettings.setDatabaseEnabled(true);
        //设置是否开启DOM存储API权限
        webSettings.setDomStorageEnabled(true);
        //允许使用WebView启用应用缓存
        webSettings.setAppCacheEnabled(true);
        //关闭密码保存提醒功能
        webSettings.setSavePassword(false);
        //  设置是否应该保存表单数据
        webSettings.setSaveFormData(false);
        // Makes the WebView honor the page's viewport meta tag; together with the overview mode
        // below, wide pages start zoomed out to fit the screen width.
        webSettings.setUseWideViewPort(true);
        //  启用或禁用在概览模式加载页面
        webSettings.setLoadWithOverviewMode(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Releases the Sonic session if one is held; the WebView itself is destroyed only on the
     * back-key path in onKeyDown.
     */
    @Override
    protected void onDestroy() {
        if (sonicSession != null) {
            sonicSession.destroy();
            sonicSession = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Sends P00913 with the stored skuId, which is null if no ".html" page has been
            // intercepted yet, plus the user id from getUserId_2; JsonListener3 shares the reply.
            case R.id.share_img:
                String wareId = getSharedPreferences("wareId", MODE_PRIVATE).getString("wareId", null);
                Map<String, Object> dataMap = new HashMap<>();
                Map<String, Object> subdataMap = new HashMap<>();
                subdataMap.put("skuId", wareId);
                subdataMap.put("goodsType", "1");
                subdataMap.put("userId", getUserId_2());
                dataMap.put("platform", "android");
                dataMap.put("appVersion", "1.1.0");
                dataMap.put("parameters", subdataMap);
                dataMap.put("methodName", "P00913");
                String json = JSONUtils.obj2JsonString(dataMap);
                Log.i(TAG, "JSONHOME" + json);
                RequestBody formBody = new FormBody.Builder().add("json", json).build();
                MaterialRequest mr = new MaterialRequest(JDIndexActivity.this, 4, formBody);
                mr.setOnCompleteListener(JsonListener3);

                String url = Config.MainServerIP;
                mr.execute(url);
                Log.i(TAG, "url:" + url);
                break;
            case R.id.to_back:
                // goBack starts navigating but does not wait, so the title read next is still the
                // one of the page being left. Either the marker text or an active Kepler login
                // closes the activity.
                if (jd_index_webview.canGoBack()) {
                    jd_index_webview.goBack();
                    if (txtTitle.getText().toString().contains("多快好省")) {
                        finish();
                    }
                    if (KeplerApiManager.getWebViewService().isKeplerLogined()) {
                        jd_index_webview.stopLoading();
                        finish();
                    }
                } else {
                    finish();
                }
                break;
            case R.id.is_save:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The else branch runs for back with no history. It destroys the WebView and finishes
        // before super.onKeyDown is called. Other keys go straight to super.onKeyDown.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && jd_index_webview.canGoBack()) {
            jd_index_webview.goBack();
            if (txtTitle.getText().toString().contains("多快好省")) {
                finish();
            }
            if (KeplerApiManager.getWebViewService().isKeplerLogined()) {
                jd_index_webview.stopLoading();
                finish();
            }
            // Returning true consumes the key so the activity's default back handling does not
            // also run.
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            jd_index_webview.stopLoading();
            // After destroy the WebView must not be touched again; finish follows at once, and
            // onDestroy leaves the WebView alone.
            jd_index_webview.destroy();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 模拟按键
     *
     * @param keyCode 按键值
     */
    public void actionKey(final int keyCode) {
        // Runs on its own thread because Instrumentation's synchronous key methods refuse the main
        // thread; any failure is only printed.
        new Thread() {
            @Override
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(keyCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 清空webview缓存
     */
    public void clearWebViewCache() {
        //清理Cookie
        CookieSyncManager.createInstance(this);
        // createInstance above must come first, because CookieSyncManager.getInstance throws when
        // no instance exists. All cookies and then session cookies are removed before sync pushes
        // the change to storage.
        CookieManager.getInstance().removeAllCookie();
        //清理Session Cookie
        CookieManager.getInstance().removeSessionCookie();
        CookieSyncManager.getInstance().sync();
        CookieSyncManager.getInstance().startSync();
    }

    /**
     * Returns "" when no login JSON is stored under "resultString". Otherwise it parses LoginInfo
     * and takes the user id of the first data entry, so a stored record needs at least one entry.
     */
    public String getUserId_2() {
        String resultString = (String) SharedPreferencesUtils.get(JDIndexActivity.this, "resultString", "");
        String idvalue = "";
        if (resultString != null && resultString != "") {
            LoginInfo loginInfo = JSON.parseObject(resultString, LoginInfo.class);
            if (loginInfo.getData().get(0).getUser().getId() != null && loginInfo.getData().get(0).getUser().getId() != "") {
                idvalue = loginInfo.getData().get(0).getUser().getId();
            }
            Log.i(TAG, "idvalue" + idvalue);
        }
        return idvalue;
    }

    public String getWareId(String url) {
        Pattern pattern = Pattern.compile("[(?<=[?,&](sku|wareId)=)\\d+]");
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            System.out.println(matcher.group(1));
        }
        return matcher.group(1);
    }

    /**
     * Handles the P00117 reply: a null body shows a retry dialog, and anything else goes to
     * initSomeItems, where all errors are caught and printed.
     */
    private MaterialRequest.OnCompleteListener JsonListener = new MaterialRequest.OnCompleteListener() {
        @Override
        public void onDownloaded(Object object) {
            try {
                String jsonString = (String) object;
                Log.e("jsonString", String.valueOf(jsonString));
                if (jsonString == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(JDIndexActivity.this);
                    builder.setMessage("网络不稳定，请重试");
                    builder.setTitle("提示");
                    //添加AlertDialog.Builder对象的setPositiveButton()方法
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    return;
                } else {
                    initSomeItems(jsonString);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reads "code" from a generic parse and the link from the ZhuanLianUrlInfo bean. A missing
        // code unboxes null and lands in the catch.
        private void initSomeItems(final String result) {
            String resultString = result;
            try {
                Log.i(TAG, "resultStringauthcode" + resultString);
                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(resultString);
                Log.i(TAG, "authcodeInfo:" + jsonObject);

                ZhuanLianUrlInfo zhuanLianUrlInfo = JSON.parseObject(result, ZhuanLianUrlInfo.class);
                Log.i(TAG, "homelistInfo: " + zhuanLianUrlInfo);
                if (jsonObject.getInteger("code") == 0) {
                    Log.i("userId", getUserId_2());
                    jd_index_webview.stopLoading();
                    if (!TextUtils.isEmpty(zhuanLianUrlInfo.getData().get(0).getCpsUrl())) {
                        mKelperTask = KeplerApiManager.getWebViewService().openJDUrlPage(zhuanLianUrlInfo.getData().get(0).getCpsUrl() + "&mopenbp5=" + getUserId_2(), getUserId_2(), JDIndexActivity.this, mOpenAppAction, timeOut);
                    } else {
                        Log.i("isNotSuccess", "转链失败");
                    }

                } else {
                    Log.i("isNotSuccess", "请求失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Completion status is not used; all handling happens in onDownloaded.
        @Override
        public void onComplete(boolean isSuccess) {
        }
    };

    /**
     * Handles the P00118 reply with the same null-body dialog as JsonListener.
     */
    private MaterialRequest.OnCompleteListener JsonListener2 = new MaterialRequest.OnCompleteListener() {
        @Override
        public void onDownloaded(Object object) {
            try {
                String jsonString = (String) object;
                Log.e("jsonString", String.valueOf(jsonString));
                if (jsonString == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(JDIndexActivity.this);
                    builder.setMessage("网络不稳定，请重试");
                    builder.setTitle("提示");
                    //添加AlertDialog.Builder对象的setPositiveButton()方法
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    return;
                } else {
                    initSomeItems(jsonString);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void initSomeItems(final String result) {
            String resultString = result;
            try {
                Log.i(TAG, "resultStringauthcode" + resultString);
                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(resultString);
                Log.i(TAG, "authcodeInfo:" + jsonObject);

                IsSaveGoodsInfo isSaveGoodsInfo = JSON.parseObject(result, IsSaveGoodsInfo.class);
                Log.i(TAG, "homelistInfo: " + isSaveGoodsInfo);
                // A code of 0 is the only signal used; the parsed IsSaveGoodsInfo is logged but
                // not read.
                if (jsonObject.getInteger("code") == 0) {
                    Log.i("userId", getUserId_2());
                    relativeLayout_save.setVisibility(View.VISIBLE);
                    share_img.setVisibility(View.VISIBLE);
                } else {
                    Log.i("isNotSuccess", "请求失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onComplete(boolean isSuccess) {
        }
    };
    /**
     * Handles the P00913 reply; a null body again shows the retry dialog.
     */
    private MaterialRequest.OnCompleteListener JsonListener3 = new MaterialRequest.OnCompleteListener() {
        @Override
        public void onDownloaded(Object object) {
            try {
                String jsonString = (String) object;
                Log.e("jsonString", String.valueOf(jsonString));
                if (jsonString == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(JDIndexActivity.this);
                    builder.setMessage("网络不稳定，请重试");
                    builder.setTitle("提示");
                    //添加AlertDialog.Builder对象的setPositiveButton()方法
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    return;
                } else {
                    initSomeItems(jsonString);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void initSomeItems(final String result) {
            String resultString = result;
            try {
                Log.i(TAG, "resultStringauthcode" + resultString);
                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(resultString);
                Log.i(TAG, "authcodeInfo:" + jsonObject);

                ShareInfo shareInfo = JSON.parseObject(result, ShareInfo.class);
                Log.i(TAG, "homelistInfo: " + shareInfo);
                if (jsonObject.getInteger("code") == 0) {
                    Log.i("userId", getUserId_2());

                    mShareManager = WechatShareManager.getInstance(JDIndexActivity.this);
                    // Passes a fixed title, the first goods entry's sku name, its image URL with
                    // "&isRegist=0" appended, and the launcher background drawable. It needs at
                    // least one goods entry, or the catch below takes over.
                    WechatShareManager.ShareContentWebpage mshareWeb = (WechatShareManager.ShareContentWebpage) mShareManager.getShareContentWebpag("淘东多",
                            shareInfo.getGoods().get(0).getSkuName(), shareInfo.getGoods().get(0).getImgUrl() + "&isRegist=0",
                            R.drawable.ic_launcher_background);
                    mShareManager.shareByWebchat(mshareWeb, WechatShareManager.WECHAT_SHARE_TYPE_FRENDS);
                } else {
                    Log.i("isNotSuccess", "请求失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onComplete(boolean isSuccess) {
        }
    };

    /**
     * Creates the Sonic engine only when none exists yet, so calls from both onCreate and the
     * permission result are harmless.
     */
    private void init() {
        if (!SonicEngine.isGetInstanceAllowed()) {
            SonicEngine.createInstance(new SonicRuntimeImpl(getApplication()), new SonicConfig.Builder().build());
        }
    }

    /**
     * Below Android 6.0 storage access is granted at install, so the method reports true without
     * checking.
     */
    private boolean hasPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    private void requestPermission() {
        // Does nothing below Android 6.0, where hasPermission already returned true and this is
        // never reached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_CODE_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (PERMISSION_REQUEST_CODE_STORAGE == requestCode) {
            // Only a grant creates Sonic. A denial, or an interrupted request that leaves
            // grantResults empty, is not asked again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                init();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void initProgressView() {
        progressView = new ProgressView(JDIndexActivity.this);
        // A full-width bar 1 dp high, added as a child of the WebView so it sits over the page's
        // top edge, starting at 10.
        progressView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(JDIndexActivity.this, 1)));
        progressView.setColor(Color.BLACK);
        progressView.setProgress(10);
        jd_index_webview.addView(progressView);
    }

    private int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: density 2.625 gives 1 dp =
        // (int)3.125 = 3 px, and density 3.0 gives (int)3.5 = 3 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
