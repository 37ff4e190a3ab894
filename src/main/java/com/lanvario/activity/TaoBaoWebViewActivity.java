/*
 * Hosts a shopping WebView through the AlibcTrade SDK and watches cart pages to show a strip of
 * the goods the user has ticked. onCreate builds a WebViewClient that sends links to SDK pages
 * (login, logout, cart, item detail) or lets them load in place, plus a WebChromeClient for
 * progress and title, and passes both to AlibcTrade.show. When a page finishes, injected script
 * returns the page HTML through the java_obj bridge, and getATag/getGoodsId and getImg fill the
 * shared goodsId and imgList lists. On cart pages a touch starts a timer whose script call reads
 * checkbox states, and goodsMap joins the three lists by index into the adapter's data. Tapping a
 * strip item queries isSupport.do, caches the answer in tempSku and opens the item's detail page;
 * a successful payment posts the order ids to the app server.
 */
package com.lanvario.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ali.auth.third.login.callback.LogoutCallback;
import com.ali.auth.third.ui.context.CallbackContext;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;
import com.alibaba.baichuan.android.trade.page.AlibcMyOrdersPage;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.common.base.Joiner;
import com.google.gson.Gson;
import com.lanvario.R;
import com.lanvario.adapter.RVAdapter.CartAdapter;
import com.lanvario.alibc.MyTradeCallback;
import com.lanvario.alibc.NoTradeCallback;
import com.lanvario.bean.CartBean;
import com.lanvario.bean.IsClickModel;
import com.lanvario.bean.IsCollectModel;
import com.lanvario.bean.LoginInfo;
import com.lanvario.bean.TaoBaoH5CartModel;
import com.lanvario.callback.IsCollectCallBack;
import com.lanvario.common.Config;
import com.lanvario.common.MyApplication;
import com.lanvario.interfaces.OnTouchScreenListener;
import com.lanvario.utils.JSONUtils;
import com.lanvario.utils.LoadingDialog;
import com.lanvario.utils.MaterialRequest;
import com.lanvario.utils.ProgressView;
import com.lanvario.utils.SharedPreferencesUtils;
import com.lanvario.utils.WebViewKit;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself, so one onClick switch serves every view registered with
 * setOnClickListener(this) in initView.
 */
public class TaoBaoWebViewActivity extends Activity implements View.OnClickListener {

    private WebViewKit webView;
    private LinearLayout linear_deposit;
    private ProgressView progressView;
    private ImageView iv_taobao_up;
    private TextView tv_text;
    /**
     * Extra trade parameters. initParams fills this map, and every AlibcTrade.show call in this
     * class passes it.
     */
    private Map<String, String> exParams = new HashMap<>();
    /**
     * Starts false and becomes true once the back button or bar is pressed. From then on, detail
     * links load inside this WebView instead of opening an SDK detail page.
     */
    private boolean flag;
    private ImageView backView;
    WebViewClient wc;
    WebChromeClient wcc;
    LoadingDialog loadingDialog;
    private RecyclerView recyclerView;
    private LinearLayout linear_backView;
    /**
     * Order list tab passed to AlibcMyOrdersPage when the initial trade fails. It is never
     * reassigned here, so it stays 0.
     */
    private int orderType = 0;
    private TextView travel_ticketNextTopText;
    /**
     * Volatile because it is written inside network parse callbacks and read from
     * shouldOverrideUrlLoading. When true, detail-page links reveal the mySupport layout.
     */
    private volatile boolean isSupport;
    LinearLayout mySupport;
    public static final String TAG = "TaoBaoWebViewActivity";
    /**
     * Field-level show params, used by the network callbacks and the timer-driven flow. Inside
     * onCreate, a local variable of the same name shadows this field.
     */
    private AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.H5, false);
    /**
     * Backing list of CartAdapter. goodsMap rebuilds it in place, so the adapter keeps the same
     * list instance and only needs notifyDataSetChanged.
     */
    private List<CartBean> data = new ArrayList<>();
    private CartAdapter adapter;
    private LinearLayout linear_guanggao;
    private ImageView iv_order_ruls;
    /**
     * Cache of support results, keyed by sku id. goodsMap reads it so that a strip rebuilt after a
     * new checkbox read keeps each item's support flag and clicked state. It is wrapped as a
     * synchronized map because the isSupport.do parse callbacks write to it.
     */
    private Map<String, IsClickModel> tempSku = Collections.synchronizedMap(new HashMap<String, IsClickModel>());

    /**
     * Completion listener for the order report posted after a successful payment. Only
     * onDownloaded acts: a null body shows a retry dialog, and anything else is parsed for its
     * code field.
     */
    private MaterialRequest.OnCompleteListener JsonListener = new MaterialRequest.OnCompleteListener() {
        @Override
        public void onComplete(boolean success) {
        }

        @Override
        public void onDownloaded(Object object) {
            try {
                String jsonString = (String) object;
                Log.e("jsonString", String.valueOf(jsonString));
                // A null payload is treated as a network failure. The user gets a one-button
                // notice and nothing is parsed.
                if (jsonString == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(TaoBaoWebViewActivity.this);
                    builder.setMessage("网络不稳定，请重试");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                } else {
                    initSomeItems(jsonString);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Parses the server reply with fastjson. A code of 0 is only logged, and any parse or
        // lookup exception is caught and printed, so nothing is shown to the user on failure.
        private void initSomeItems(String resultString) {
            try {
                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(resultString);
                Integer code = jsonObject.getInteger("code");
                if (code == 0) {
                    Log.i("success", "下单成功");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Start address, taken from the intent in onCreate before initView runs. initView loads it
     * into the WebView directly.
     */
    String url;
    /**
     * Scratch list of checkbox entries that filterGoodsCheckResults keeps, in the form
     * index|checked|group.
     */
    List<String> list = new ArrayList<>();
    /**
     * The four lists below are rebuilt on every page parse or checkbox read. goodsMap pairs
     * goodsId, imgList and checkBoxStatus purely by position.
     */
    List<String> aTagList = new ArrayList<>();
    List<String> goodsId = new ArrayList<>();
    List<String> imgList = new ArrayList<>();
    List<String> checkBoxStatus = new ArrayList<>();

    AlibcTaokeParams alibcTaokeParams;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taobao_webview);
        Intent intent = getIntent();
        // Must be set before initView, because initView calls webView.loadUrl(url).
        url = intent.getStringExtra("url");
        String idStr = intent.getStringExtra("id");
        String location = intent.getStringExtra("isLocationGoods");
        initView();
        initParams();

        //实例化淘客参数
        alibcTaokeParams = new AlibcTaokeParams("YOUR_TAOKE_PID", null, null);

        AlibcBasePage alibcBasePage = null;

        AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.H5, false);
        // 传入详情ID打开详情页，否则按url打开
        if (!TextUtils.isEmpty(idStr)) {
            alibcBasePage = new AlibcDetailPage(idStr);

        } else if (!TextUtils.isEmpty(url)) {
            // The linear_guanggao layout is shown only when the starting url is the cart page.
            if (url.contains("mlapp/cart.htm")) {
                linear_guanggao.setVisibility(View.VISIBLE);
            } else {
                linear_guanggao.setVisibility(View.GONE);
            }

            alibcBasePage = new AlibcPage(url);
        }

        Log.i(TAG, "url" + url);

        // 自定义WebViewClient
        wc = new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Pushes the whole html element's innerHTML to InJavaScriptLocalObj.showSource.
                // This runs after every finished page, so goodsId and imgList always reflect the
                // last loaded page.
                view.loadUrl("javascript:window.java_obj.showSource(document.getElementsByTagName('html')[0].innerHTML);");
                // On cart-like pages, defines checkStatus(). It walks every input element and
                // returns one index|checked|kind; token per input, where kind is group, shop or
                // other, taken from the input's data-reactid attribute.
                if (url.contains("cart.htm") || url.contains("bag.htm") || url.contains("myCart.htm")) {
                    String js = "function checkStatus(){\n" +
                            "\tvar objs = document.getElementsByTagName(\"input\");\n" +
                            "\tvar checkResult = '';\n" +
                            "\tfor(var i=0; i<objs.length;i++){\n" +
                            "\t\tvar obj = objs[i];\n" +
                            "\t\tvar shopOrGroup = obj.getAttribute(\"data-reactid\");\n" +
                            "\t\tif (shopOrGroup.indexOf(\"group\") != -1) {\n" +
                            "\t\t  checkResult += i + \"|\" + obj.checked  + \"|group\" + \";\";\n" +
                            "\t\t} else if (shopOrGroup.indexOf(\"shop\") != -1) {\n" +
                            "\t\t   checkResult += i + \"|\" + obj.checked + \"|shop\" + \";\";\n" +
                            "\t\t} else {\n" +
                            "\t\t   checkResult += i + \"|\" + obj.checked  + \"|other\" + \";\";\n" +
                            "\t\t}\n" +
                            "\n" +
                            "\t}\n" +
                            "\treturn checkResult;\n" +
                            "}";

                    Log.i("sysJs", js);
                    view.loadUrl("javascript:" + js);

                    // After a touch on the cart page, the countdown starts. When it finishes, the
                    // timer evaluates checkStatus() so the strip follows the user's checkbox
                    // changes.
                    webView.setOnTouchScreenListener(new OnTouchScreenListener() {
                        @Override
                        public void onTouchScreen() {
                            timer.start();
                        }

                        @Override
                        public void onReleaseScreen() {

                        }
                    });
                }

            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Log.i("url", url);
                // Links are tested in this order and the first match decides. Each SDK-handled
                // branch returns true so the WebView does not load the link itself.
                if (url.contains("https://pages.tmall.com/wow/rais/act/tmall-home")) { //天猫
                    //链接打开方式
                    AlibcTrade.show(TaoBaoWebViewActivity.this, new AlibcPage(url),
                            alibcShowParams, alibcTaokeParams, exParams, new MyTradeCallback());
                    return true;

                } else if (url.contains("ali.open.nav")) {  //注册
                    webView.stopLoading();
                    return true;

                } else if (url.contains("login.m.taobao.com/login.htm")) {
                    //登录
                    webView.stopLoading();
                    // Login and logout pages are replaced by the SDK's native flows. On success,
                    // those flows reload the view that was passed in.
                    login(webView);
                    return true;

                } else if (url.contains("login.m.taobao.com/logout.htm")) {   //退出登录
                    webView.stopLoading();
                    logout(webView);
                    return true;

                } else if (url.contains("cart.htm") || url.contains("bag.htm") || url.contains("myCart.htm")) {
                    // Any cart link opens the SDK cart page, no matter which cart address was hit.
                    AlibcTrade.show(TaoBaoWebViewActivity.this, new AlibcMyCartsPage(),
                            alibcShowParams, alibcTaokeParams, exParams, new MyTradeCallback());
                    return true;

                } else if (url.contains("/detail.htm") || url.contains("/detail.m.tmall.com") ||
                        url.contains("/detail.tmall.com") || url.contains(".detail.tmall.com")
                        || url.contains("/a.m.taobao.com")) {
                    if (url.contains("/detail.htm") || url.contains("/detail.m.tmall.com") ||
                            url.contains("/detail.tmall.com") || url.contains(".detail.tmall.com")
                            || url.contains("/a.m.taobao.com")) {
                        if (isSupport) {
                            mySupport.setVisibility(View.VISIBLE);
                        }

                        // After the user has pressed back, detail links are loaded directly in
                        // this WebView. The mlapp/cart.html case is stopped instead.
                        if (flag) {
                            if (url.contains("mlapp/cart.html")) {
                                webView.stopLoading();
                                return true;
                            }
                            view.loadUrl(url);
                            return false;
                        } else {
                            // Example: a link ending in ?spm=x&id=123456 gives 123456, which opens
                            // the SDK detail page. A link without an id= parameter passes an empty
                            // string.
                            String wareId = getWareId(url);

                            AlibcDetailPage alibcDetailPage = new AlibcDetailPage(wareId);
                            AlibcTrade.show(TaoBaoWebViewActivity.this, alibcDetailPage, alibcShowParams,
                                    alibcTaokeParams, exParams, new MyTradeCallback());
                            //返回true是跳转其它界面，返回false是继续在本页面显示
                            webView.stopLoading();
                            return true;
                        }
                    }
                    return true;
                } else {
                    // Any other link loads normally, and the goods strip is hidden until the next
                    // checkbox read rebuilds it.
                    recyclerView.setVisibility(View.GONE);

                    AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.H5, false);
                    alibcShowParams.setOpenType(OpenType.H5);
                    alibcShowParams.setProxyWebview(true);
                    return false;
                }
            }


            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

                super.onReceivedError(view, request, error);

                Log.i("errror", error + "");
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                Log.i("url", url);
                return super.shouldInterceptRequest(view, url);
            }

            // 证书错误时取消加载
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {

                sslErrorHandler.cancel();

            }
        };

        wcc = new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The progress line stays visible and tracks each percentage. It is hidden only
                // once the page reaches 100.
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

                // Copies the page title into the header text. onResume later checks this text for
                // the order page.
                travel_ticketNextTopText.setText(view.getTitle());
            }


        };

        // Shows the starting page inside this activity's WebView with the custom clients. The
        // returned code is only logged.
        int showResult = AlibcTrade.show(this, webView, wc, wcc, alibcBasePage, alibcShowParams, alibcTaokeParams, exParams, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(TradeResult tradeResult) {
                Log.i("kkk", "success" + tradeResult);

                Map<String, Object> dataMap = new HashMap<>();


                //支付成功的订单
                Map<String, Object> subdataMap = new HashMap<>();
                // Reports the paid order ids joined by commas (two orders A and B give "A,B"). If
                // no order succeeded, it reports the failed ones instead, so orderId is empty only
                // when both lists are empty.
                if (tradeResult.payResult.paySuccessOrders.size() != 0) {
                    String orderIds = Joiner.on(",").join(tradeResult.payResult.paySuccessOrders);
                    subdataMap.put("orderId", orderIds);
                } else {
                    String orderIds = Joiner.on(",").join(tradeResult.payResult.payFailedOrders);
                    subdataMap.put("orderId", orderIds);
                }
                // Builds the request envelope platform/appVersion/parameters/methodName. It is
                // serialised to JSON and sent as the single form field json.
                subdataMap.put("userId", getUserId_2());
                dataMap.put("platform", "android");
                dataMap.put("appVersion", "1.1.0");
                dataMap.put("parameters", subdataMap);
                dataMap.put("methodName", "P00114");

                String json = JSONUtils.obj2JsonString(dataMap);


                RequestBody formBody = new FormBody.Builder()
                        .add("json", json)
                        .build();

                // Asynchronous post. The result arrives in JsonListener.onDownloaded.
                MaterialRequest mr2 = new MaterialRequest(TaoBaoWebViewActivity.this, 4, formBody);
                mr2.setOnCompleteListener(JsonListener);
                String url = Config.MainServerIP;
                mr2.execute(url);

                Toast.makeText(MyApplication.getInstance(), "支付成功,成功订单号为" + tradeResult.payResult.paySuccessOrders, Toast.LENGTH_SHORT).show();

                // After a successful payment, the SDK orders page opens on tab 2. The WebView is
                // then reloaded so the cart drops the paid goods.
                AlibcBasePage alibcBasePage = new AlibcMyOrdersPage(2, true);

                AlibcTrade.show(TaoBaoWebViewActivity.this, alibcBasePage, alibcShowParams, alibcTaokeParams, exParams, new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(TradeResult tradeResult) {
                        Log.i("success", tradeResult.resultType + "");
                    }

                    @Override
                    public void onFailure(int i, String s) {

                    }
                });

                webView.reload();
            }

            @Override
            public void onFailure(int code, String msg) {
                //跳转到订单
                AlibcBasePage alibcBasePage = new AlibcMyOrdersPage(orderType, true);
                AlibcTrade.show(TaoBaoWebViewActivity.this, alibcBasePage, alibcShowParams, alibcTaokeParams, exParams, new MyTradeCallback());
                Log.i("kkk", "success" + code + ".." + msg);
            }
        });

        Log.i(TAG, "aa" + showResult);


        webView.setWebViewClient(wc);
        webView.setWebChromeClient(wcc);

    }

    /**
     * Total duration 800 ms with a 1000 ms interval, so it acts as a one-shot delay after a touch
     * rather than a ticking countdown.
     */
    CountDownTimer timer = new CountDownTimer(800, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            webView.evaluateJavascript("checkStatus()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    // evaluateJavascript returns the string as a JSON literal with quotes.
                    // "0|true|shop;1|true|group;" arrives quoted, and splitting on ; yields a
                    // first token with a leading quote, 1|true|group, and a lone quote token.
                    // filterGoodsCheckResults drops the shop token and the quote token because
                    // that one has no |.
                    String[] stringArray = value.split("[;]");
                    filterGoodsCheckResults(stringArray);
                }
            });
        }
    };

    /**
     * Adds a 1 dp black progress line on top of the WebView, starting at 10 percent. It needs
     * webView to be already found, so it runs after findViewById in initView.
     */
    private void init() {
        progressView = new ProgressView(TaoBaoWebViewActivity.this);
        progressView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dp2px(this, 1)));
        progressView.setColor(Color.BLACK);
        progressView.setProgress(10);
        webView.addView(progressView);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When the header shows the order page title, one step is taken back in history.
        if (travel_ticketNextTopText.getText().toString().contains("订单管理")) {
            webView.goBack();
            webView.canGoBackOrForward(-2);
        }
    }

    private void initView() {
        loadingDialog = new LoadingDialog(this, R.raw.loading, "GIF");

        linear_backView = (LinearLayout) findViewById(R.id.linear_backView);
        mySupport = (LinearLayout) findViewById(R.id.mySupport);

        linear_backView.setOnClickListener(this);

        iv_taobao_up = (ImageView) findViewById(R.id.iv_taobao_up);
        iv_taobao_up.setOnClickListener(this);
        // Seeds the arrow's tag with the boolean flag (false at this point). onClick casts the tag
        // to boolean, so the tag must be set before the first tap.
        iv_taobao_up.setTag(flag);

        linear_deposit = (LinearLayout) findViewById(R.id.linear_deposit);
        linear_deposit.setOnClickListener(this);
        tv_text = (TextView) findViewById(R.id.tv_text);
        tv_text.setOnClickListener(this);
        iv_order_ruls = (ImageView) findViewById(R.id.iv_order_ruls);
        iv_order_ruls.setOnClickListener(this);


        backView = (ImageView) findViewById(R.id.backView);
        backView.setOnClickListener(this);

        travel_ticketNextTopText = (TextView) findViewById(R.id.travel_ticketNextTopText);

        linear_guanggao = (LinearLayout) findViewById(R.id.linear_guanggao);

        webView = (WebViewKit) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        // The name java_obj must match window.java_obj in the script that onPageFinished injects.
        webView.addJavascriptInterface(new InJavaScriptLocalObj(), "java_obj");
        webSettings.setAllowContentAccess(true);
        webSettings.setAppCacheEnabled(false);
        // 是否获取缩放支持
        webSettings.setBuiltInZoomControls(false);
        //使用宽视口
        webSettings.setUseWideViewPort(true);
        // 内容缩小至适应屏幕宽度
        webSettings.setLoadWithOverviewMode(true);
        // 一共三种类型，1.NARROW_COLUMNS(适应内容大小)。2.NORMAL(正常),3.SINGLE_COLUMN 页面内容会大小适应屏幕

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        //启用数据库
        webSettings.setDatabaseEnabled(true);

        //开启DOM storage API功能
        webSettings.setDomStorageEnabled(true);

        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        //允许加载网络图片
        webSettings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //是否允许JS弹出窗口(window.open())。默认false。
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setSupportMultipleWindows(true);


        init();
        // Loads the intent url, which onCreate set before calling this method.
        webView.loadUrl(url);
        adapter = new CartAdapter(this, data);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);

        // Tapping a strip item shows the loading dialog and asks the server about that good.
        // Either callback of requestIsSupport(String) dismisses the dialog.
        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                loadingDialog.show();
                requestIsSupport(data.get(i).getGoodId());
            }
        });


    }

    /**
     * Keeps only tokens that contain | and are neither shop nor other, so only group checkboxes
     * reach getCheckBoxStauts. Their order is kept so that positions line up with goodsId and
     * imgList.
     */
    public void filterGoodsCheckResults(String[] array) {
        list.clear();
        for (int i = 0; i < array.length; i++) {
            if (array[i].contains("shop") || array[i].contains("other") || !array[i].contains("|")) {

            } else {
                list.add(array[i]);
            }
        }
        getCheckBoxStauts(list);
        Log.i("listSize", list.size() + "..");

    }

    private void initParams() {
        exParams.put("isv_code", "appisvcode");
        exParams.put("alibaba", "阿里巴巴");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every activity result to the auth SDK's CallbackContext, which the SDK login
        // flow started from login() relies on.
        CallbackContext.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history and closes the activity only when there is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the trade SDK before the activity is torn down.
        AlibcTradeSDK.destory();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backView:
            case R.id.linear_backView:
                // Setting flag here changes the routing of later detail links in
                // shouldOverrideUrlLoading.
                flag = true;
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.iv_taobao_up:
                // Toggles between two states, stored in the view's tag: the up arrow with
                // iv_order_ruls shown, and the down arrow with it hidden.
                if (!(boolean) iv_taobao_up.getTag()) {
                    iv_taobao_up.setImageResource(R.drawable.up);
                    iv_order_ruls.setVisibility(View.VISIBLE);
                    iv_taobao_up.setTag(true);
                } else {
                    iv_taobao_up.setImageResource(R.drawable.down);
                    iv_order_ruls.setVisibility(View.GONE);
                    iv_taobao_up.setTag(false);
                }
                break;
        }
    }

    public final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void showSource(final String html) {
            System.out.println("====>html=" + html);
            // 在主线程解析，和goodsMap读这些列表在同一线程
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // getATag must run first: it fills goodsId through getGoodsId, and goodsMap
                    // later pairs goodsId with imgList by position.
                    getATag(html);
                    getImg(html);
                }
            });
        }

        @JavascriptInterface
        public void showDescription(String str) {
            System.out.println("====>html=" + str);
        }
    }


    /**
     * 退出登录
     */
    public void logout(final WebView view) {
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        alibcLogin.logout(this, new LogoutCallback() {
            @Override
            public void onSuccess() {
                view.reload();
            }

            @Override
            public void onFailure(int code, String msg) {
                Toast.makeText(TaoBaoWebViewActivity.this, "退出登录失败 " + code + msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 登录
     */
    public void login(final WebView view) {
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        alibcLogin.showLogin(this, new AlibcLoginCallback() {
            @Override
            public void onSuccess() {
                view.reload();
                Log.i(TAG, "获取淘宝用户信息成功");
            }

            @Override
            public void onFailure(int code, String msg) {
                Toast.makeText(TaoBaoWebViewActivity.this, "登录失败 ", Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * 根据url截取商品ID
     */
    public String getWareId(String url) {
        // Lookbehind on ?, comma or & followed by id=, then the digits. For ...?a=1&id=789&b=2 the
        // first match is 789. With no match the result is an empty string.
        Pattern p = Pattern.compile("(?<=[?,&]id=)\\d+");
        Matcher m = p.matcher(url);
        if (m.find()) {
            return m.group();
        }
        return "";
    }


    /**
     * 获取个人信息中id
     */
    public String getUserId_2() {
        String idvalue = "";
        // Reads the stored login response. The id of the first data entry's user is returned, or
        // an empty string when nothing is stored.
        String resultString = (String) SharedPreferencesUtils.get(TaoBaoWebViewActivity.this, "resultString", "");
        if (resultString != null && !resultString.isEmpty()) {
            LoginInfo loginInfo = JSON.parseObject(resultString, LoginInfo.class);
            if (loginInfo.getData().get(0).getUser().getId() != null && loginInfo.getData().get(0).getUser().getId() != "") {
                idvalue = loginInfo.getData().get(0).getUser().getId();
            }
        }
        return idvalue;
    }

    /**
     * dp转px
     */
    private int dp2px(Context context, float dpVal) {
        // Example: density 2.75 and 1 dp gives 2.75 + 0.5 = 3.25, truncated to 3 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        //四舍五入 防止出现1.5其他的
        return (int) (dpVal * scale + 0.5f);
    }

    /**
     * 获得A标签的内容
     */
    public void getATag(String html) {
        //使用正则表达式将a 标签获取出来
        Pattern p = Pattern.compile("<a href=\"[\\s\\S]{1,250}\">");
        // The greedy [\s\S]{1,250} takes the longest stretch of up to 250 characters that still
        // ends in ">. So one match can cover several tags if they fit in that span.
        Matcher m = p.matcher(html);
        aTagList.clear();
        while (m.find()) {
            Log.i("matcher", m.group());
            aTagList.add(m.group());
        }

        getGoodsId(aTagList);

    }


    /**
     * 从a 标签中获取Id
     */
    public List<String> getGoodsId(List<String> aTag) {
        Log.i("aTag", aTag.toString());
        goodsId.clear();
        // Anchors whose text mentions shop_id, invalid or shop are skipped. Of the others, only
        // those at even positions in aTag are used, and those positions count the skipped anchors
        // too.
        for (int i = 0; i < aTag.size(); i++) {
            if (aTag.get(i).contains("shop_id") || aTag.get(i).contains("invalid")
                    || aTag.get(i).contains("shop")) {

            } else {
                if (i % 2 == 0) {
                    // The character class matches one character from i, |, ?, d, = followed by
                    // digits. For href="...?id=123" the first match is =123 and the = is stripped,
                    // giving 123; a match like i45 loses the i.
                    Pattern p = Pattern.compile("[i|?id=]\\d+");
                    Matcher m = p.matcher(aTag.get(i));
                    if (m.find()) {
                        Log.i("matcher", m.group());
                        if (m.group().contains("=")) {
                            goodsId.add(m.group().replace("=", ""));
                        } else if (m.group().contains("i")) {
                            goodsId.add(m.group().replace("i", ""));
                        } else {
                            goodsId.add(m.group());
                        }

                    }

                    Log.i("aTagListString", goodsId.toString());
                }
            }

        }
        return goodsId;
    }


    public void getImg(String html) {
        // Lazily matches src="http up to the first quote followed by a space. Only sources
        // containing uploaded are kept.
        Pattern p = Pattern.compile("(src=\"http.+?\" )");
        Matcher m = p.matcher(html);
        imgList.clear();
        while (m.find()) {
            if (m.group().contains("uploaded")) {
                Log.i("matcher", m.group());
                // Example: src="http.../uploaded/a.jpg_.webp" plus a trailing space. The
                // 5-character src=" prefix and the trailing space are cut, then _.webp" is
                // removed, leaving http.../uploaded/a.jpg.
                String img = m.group().substring(5, m.group().length() - 1).replace("_.webp\"", "");
                imgList.add(img);
            }
        }

        Log.i("imgListString", imgList.toString());

    }


    public void getCheckBoxStauts(List<String> list) {
        checkBoxStatus.clear();
        for (int i = 0; i < list.size(); i++) {
            // Keeps the text between the first and last |, so 1|true|group becomes true.
            checkBoxStatus.add(list.get(i).substring(list.get(i).indexOf("|") + 1, list.get(i).lastIndexOf("|")));
            Log.i("testCheckBox", list.toString());
        }

        // With no group checkbox found, the strip is left as it was instead of being cleared.
        if (checkBoxStatus.size() != 0) {
            goodsMap(goodsId, imgList, checkBoxStatus);
        }
    }


    public void goodsMap(List<String> goodsId, List<String> imgList, List<String> checkBoxStatus) {
        Map<String, String> pic_map = new HashMap<>();
        Map<String, String> checkbox_map = new HashMap<>();
        // Pairs the lists by index up to the shortest of the three. If goods ids repeat, the later
        // entry replaces the earlier one in both maps.
        for (int i = 0; i < goodsId.size() && i < imgList.size() && i < checkBoxStatus.size(); i++) {
            pic_map.put(goodsId.get(i), imgList.get(i));
            Log.i("pic_map", imgList.toString());
            checkbox_map.put(goodsId.get(i), checkBoxStatus.get(i));
        }

        Set<Map.Entry<String, String>> set = checkbox_map.entrySet();
        for (Map.Entry<String, String> me : set) {
            String key = me.getKey();
            String value = me.getValue();
            System.out.println(key + "---" + value);
        }

        TaoBaoH5CartModel taoBaoH5CartModel = new TaoBaoH5CartModel(pic_map, checkbox_map);

        Set<Map.Entry<String, String>> entries = pic_map.entrySet();

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Rebuilds the strip from only the entries whose checkbox is true. The RecyclerView
        // becomes visible only if at least one such entry exists.
        data.clear();
        recyclerView.setVisibility(View.GONE);
        for (int i = 0; i < checkBoxStatus.size() && i < goodsId.size() && i < imgList.size(); i++) {
            if (checkBoxStatus.get(i).equals("true")) {
                AlibcDetailPage alibcDetailPage = new AlibcDetailPage(goodsId.get(i));
                recyclerView.setVisibility(View.VISIBLE);

                CartBean cartBean = new CartBean();
                cartBean.setGoodId(goodsId.get(i));
                cartBean.setImageUrl(imgList.get(i));


                // Reuses cached support results so that a good already queried keeps its flag and
                // clicked state after a rebuild.
                if (tempSku.get(cartBean.getGoodId()) != null) {
                    cartBean.setFlag(tempSku.get(cartBean.getGoodId()).getIsSupport());
                    cartBean.setClicked(tempSku.get(cartBean.getGoodId()).isClicked());
                }

                data.add(cartBean);

            }
        }

        adapter.notifyDataSetChanged();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops a pending countdown so that checkStatus() is not evaluated after the activity
        // leaves the screen.
        timer.cancel();
    }


    /**
     * 一次请求多个skuId
     */
    public void requestIsSupport(List<String> goodsId, int i) {
        String skuIds = null;
        // With an empty list, skuIds stays null. Otherwise the ids are joined by commas, so 11 and
        // 22 give "11,22".
        if (goodsId.size() != 0) {
            skuIds = Joiner.on(",").join(goodsId);
        }

        OkHttpUtils
                .post()
                .url(Config.MainServerIPnew + "homePage/goods/isSupport.do")
                .addParams("appVersion", "2.0.1")
                .addParams("platform", "android")
                .addParams("skuId", skuIds)
                .addParams("goodsType", "2")
                .build()
                .execute(new IsCollectCallBack() {
                    @Override
                    public IsCollectModel parseNetworkResponse(Response response, int id) throws Exception {
                        String string = response.body().string();

                        // Expects data[0].supportGoodsList in the response. Every entry is parsed
                        // as an IsClickModel, and a missing key throws, which sends the call to
                        // onError.
                        JSONArray jsonArray1 = new JSONObject(string).getJSONArray("data").getJSONObject(0).getJSONArray("supportGoodsList");
                        List<IsClickModel> list = JSON.parseArray(jsonArray1.toString(), IsClickModel.class);


                        for (IsClickModel model : list) {
                            // Only adds sku ids that are not cached yet, so an earlier result,
                            // including one already marked clicked by the single-id request, is
                            // kept.
                            if (tempSku.get(model.getSkuId()) == null) {
                                tempSku.put(model.getSkuId(), model);
                            }
                        }

                        // The activity-wide isSupport is taken from the first listed good only.
                        JSONObject jsonObject2 = jsonArray1.getJSONObject(0);
                        IsCollectModel isCollectModel = new Gson().fromJson(jsonObject2.toString(), IsCollectModel.class);

                        isSupport = isCollectModel.getIsSupport();
                        return isCollectModel;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(IsCollectModel response, int id) {
                    }
                });
    }


    /**
     * 判断填充数据
     */
    public void requestIsSupport(String goodsId) {

        OkHttpUtils
                .post()
                .url(Config.MainServerIPnew + "homePage/goods/isSupport.do")
                .addParams("appVersion", "2.0.1")
                .addParams("platform", "android")
                .addParams("skuId", goodsId)
                .addParams("goodsType", "2")
                .build()
                .execute(new IsCollectCallBack() {
                    @Override
                    public IsCollectModel parseNetworkResponse(Response response, int id) throws Exception {
                        String string = response.body().string();


                        // Takes only the first entry of data[0].supportGoodsList, so this expects
                        // a one-good answer. The cached entry is replaced and marked clicked.
                        JSONObject jsonObject1 = new JSONObject(string).getJSONArray("data").getJSONObject(0).getJSONArray("supportGoodsList").getJSONObject(0);
                        IsCollectModel isCollectModel = new Gson().fromJson(jsonObject1.toString(), IsCollectModel.class);

                        isSupport = isCollectModel.getIsSupport();

                        tempSku.put(isCollectModel.getSkuId(), new IsClickModel(true, isCollectModel));

                        return isCollectModel;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Both outcomes dismiss the loading dialog that the item click opened.
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onResponse(IsCollectModel response, int id) {
                        loadingDialog.dismiss();
                        // Marks every strip item with the same good id as clicked and copies its
                        // support flag, then redraws the strip.
                        for (CartBean cartBean : data) {
                            if (TextUtils.equals(response.getSkuId(), cartBean.getGoodId())) {
                                cartBean.setFlag(response.getIsSupport());
                                cartBean.setClicked(true);
                            }
                        }
                        adapter.notifyDataSetChanged();

                        NoTradeCallback tradeCallback = new NoTradeCallback();
                        AlibcDetailPage alibcDetailPage = new AlibcDetailPage(response.getSkuId());
                        // Opens the good's detail page through the SDK with a null WebView and
                        // NoTradeCallback, reusing this activity's clients and trade parameters.
                        AlibcTrade.show(TaoBaoWebViewActivity.this, null, wc, wcc, alibcDetailPage, alibcShowParams,
                                alibcTaokeParams, exParams, tradeCallback);

                    }
                });
    }

}
