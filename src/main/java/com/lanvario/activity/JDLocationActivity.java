/*
 * Shows a goods page inside a WebView and passes shopping links to the Kepler SDK, which opens
 * them in an external app. onCreate loads the goodsUrl extra with the cached user id appended as
 * mopenbp5, saves the skuId extra in the wareId preferences, and installs a WebViewClient that
 * routes each navigation by substring: app-scheme and item-page links go to Kepler, "weixin:"
 * links go to a system VIEW intent, login and logout links go to Kepler auth, and everything else
 * stays in the WebView. Each Kepler hand-off stores its task in mKelperTask, which mOpenAppAction
 * clears on any status but 1. onPause turns a task that is still held into flag, and onResume then
 * finishes the activity. The share button posts a JSON request built from the stored sku and user
 * id, and JsonListener3 turns a code 0 reply into a webpage share through WechatShareManager.
 */
package com.lanvario.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.lanvario.bean.IsSaveGoodsInfo;
import com.lanvario.bean.LoginInfo;
import com.lanvario.bean.ShareInfo;
import com.lanvario.bean.ZhuanLianUrlInfo;
import com.lanvario.common.Config;
import com.lanvario.common.WechatShareManager;
import com.lanvario.utils.JSONUtils;
import com.lanvario.utils.LoadingDialog;
import com.lanvario.utils.MaterialRequest;
import com.lanvario.utils.SharedPreferencesUtils;
import com.lanvario.utils.SonicRuntimeImpl;
import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;

public class JDLocationActivity extends Activity implements View.OnClickListener {

    /**
     * Request code sent with requestPermissions and matched in onRequestPermissionsResult; results
     * for any other code are passed on to super.
     */
    final static int PERMISSION_REQUEST_CODE_STORAGE = 1;
    /**
     * Page handed to Kepler when the WebView meets an app-scheme link; in that branch the clicked
     * URL itself is not passed on.
     */
    public static  final String mhome = "http://m.jd.com";
    /**
     * Timeout given to every openJDUrlPage call in this class.
     */
    public static final int timeOut =15;
    TextView jd_index_title;
    ImageView to_back;
    ImageView share_image;
    RelativeLayout is_save;
    public static final String TAG = "JDIndexActivity";
    WebView location_webview;
    /**
     * Task from the most recent Kepler open call. It is set by each openJDUrlPage branch, cleared
     * by mOpenAppAction, and read in onPause to decide whether the page closes when the user comes
     * back.
     */
    KelperTask mKelperTask;
    Handler mHandler;
    /**
     * Only the app-scheme branch passes this parameter object; the other Kepler calls pass the
     * user id string instead.
     */
    KeplerAttachParameter mKeplerAttachParameter = new KeplerAttachParameter();
    LoadingDialog loadingDialog;
    FrameLayout relativeLayout_save;
    private SonicSession sonicSession;

    /**
     * Written in onPause and read in onResume; true means a Kepler hand-off was still held when
     * the activity was paused.
     */
    boolean flag;
    /**
     * Used both as the preferences file name and as the key inside it, so onCreate and the share
     * click read and write the same entry.
     */
    private static final String WARE_ID = "wareId";
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    public static final  int MODE_DEFAULT=0;
    public static final  int MODE_SONIC=1;
    public static final  int MODE_SONIC_WITH_OFFLINE_CACHE=2;
    ImageView share_img;
    private WechatShareManager mShareManager;

    /**
     * Kepler reports the outcome of an open request here. The update is posted through mHandler,
     * which onCreate builds on the main thread before any hand-off can start, so mKelperTask is
     * changed on that thread.
     */
    OpenAppAction mOpenAppAction = new OpenAppAction() {
        @Override
        public void onStatus(final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Status 1 keeps the task. Any other status drops it, so a later onPause sees
                    // null and the activity stays open on return.
                    if (status == 1) {
                    } else {
                        mKelperTask = null;
                    }
                }
            });
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.jd_location_webview);
        loadingDialog=new LoadingDialog(this,R.raw.loading, "GIF");
        mHandler = new Handler();
        sp = getSharedPreferences(WARE_ID, MODE_PRIVATE);
        editor = sp.edit();
        location_webview = (WebView) findViewById(R.id.location_webview);
        share_image=(ImageView)findViewById(R.id.share_img);
        is_save=(RelativeLayout)findViewById(R.id.is_save);
        jd_index_title = (TextView) findViewById(R.id.jd_index_title);
        to_back=(ImageView)findViewById(R.id.to_back);
        to_back.setOnClickListener(this);
        Intent intent = getIntent();
        String goodsUrl=intent.getStringExtra("goodsUrl");
        // commit() writes before returning, so the sku is in place before a share click reads it.
        // A missing skuId extra stores null, which the share handler then reads back as null.
        editor.putString(WARE_ID, intent.getStringExtra("skuId")).commit();
        WebSettings webSettings = location_webview.getSettings();
        // Cached copies are used whenever present, even if stale; the network is used only on a
        // cache miss.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);//dom storage localstrage cookie
        // The id is appended with "&", so goodsUrl is expected to carry a query already. For
        // example, "a?sku=5" with user id "42" becomes "a?sku=5&mopenbp5=42". Without a cached
        // login the suffix is just "&mopenbp5=".
        location_webview.loadUrl(goodsUrl+"&mopenbp5="+getUserId_2());
        Log.i("urlLocation",goodsUrl+"&mopenbp5="+ getUserId_2());
        //获取读写权限
        if (hasPermission()){
            init();
        } else {
            requestPermission();
        }
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Log.d("ANDROID_LAB", "TITLE=" + title);
                // Shows view.getTitle() rather than the title argument.
                jd_index_title.setText(view.getTitle());
            }
        };
        location_webview.setWebChromeClient(wvcc);
        location_webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if ((url.contains("item.m.jd.com") || url.contains("wq.jd.com/item/view")|| url.contains("wqitem.jd.com/item/view")|| (url.contains("item.shtml"))  || (url.contains("jingfen.jd.com")))) {
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Only logs the special URLs; the routing itself happens in
                // shouldOverrideUrlLoading.
                if (url.contains("openapp.jdmobile:")) {
                    Log.i("openUrl",url);
                } if(url.contains("weixin:")){
                    Log.i("openUrl",url);
                }if(url.contains("login.action")){
                    Log.i("openUrl",url);
                }
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The app-scheme link is consumed (true), and Kepler opens mhome rather than the
                // clicked link. Kepler errors are only logged, and mKelperTask keeps its old
                // value.
                if (url.contains("openapp.jdmobile:")) {
                    try {
                        mKelperTask = KeplerApiManager.getWebViewService().openJDUrlPage(mhome, mKeplerAttachParameter, JDLocationActivity.this, mOpenAppAction, timeOut);
                    } catch (KeplerBufferOverflowException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return true;
                } if(url.contains("weixin:")){
                    try {
                        Intent intent=new  Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP );
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return true;
                } if(url.contains("login.action")){
                    // Starts Kepler login; the listener may be called off the main thread, so both
                    // outcomes switch to it with runOnUiThread. On success the WebView reloads so
                    // the page picks up the new session; on failure only a toast with the code is
                    // shown.
                    KeplerApiManager.getWebViewService().login(JDLocationActivity.this,
                            new LoginListener() {
                                @Override
                                public void authSuccess(final Object userName) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(JDLocationActivity.this, "login成功", Toast.LENGTH_SHORT).show();
                                            Log.i(TAG,"登陆状态:"+String.valueOf(userName));
                                            location_webview.reload();
                                        }
                                    });

                                }

                                @Override
                                public void authFailed(final int errorCode) {
                                    switch (errorCode){
                                        case 1:

                                            break;
                                    }
                                    if(errorCode == -1 || errorCode == 2 ){

                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(JDLocationActivity.this, errorCode+":authFailed", Toast.LENGTH_SHORT).show();

                                        }
                                    });

                                }
                            }

                    );
                    // false lets the WebView keep loading the login URL while the Kepler login
                    // runs.
                    return false;
                }
                if(url.contains("logout.action")){
                    // Drops the Kepler authorization and wipes WebView cookies before letting the
                    // WebView follow the logout link.
                    KeplerApiManager.getWebViewService().cancelAuth(JDLocationActivity.this);
                    clearWebViewCache();
                    return false;
                }
                // Item-page patterns are opened through Kepler with the user id attached instead
                // of inside this WebView; the log line records whether Kepler currently reports a
                // login.
                if (url.contains("item.m.jd.com") || url.contains("wq.jd.com/item/view")|| url.contains("wqitem.jd.com/item/view")|| (url.contains("item.shtml"))  || (url.contains("jingfen.jd.com"))) {
                    Log.i("testLogin",""+ KeplerApiManager.getWebViewService().isKeplerLogined());
                    try {
                        mKelperTask = KeplerApiManager.getWebViewService().openJDUrlPage(url, getUserId_2(), JDLocationActivity.this, mOpenAppAction, timeOut);
                    } catch (KeplerBufferOverflowException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.contains("PicShow.action")) {
                    return false;
                } else if(url.contains("re.m.jd.com")){
                    // Stops the current load before the hand-off so the WebView does not go on to
                    // show that page itself.
                    location_webview.stopLoading();
                    try {
                        mKelperTask = KeplerApiManager.getWebViewService().openJDUrlPage(url,   getUserId_2(), JDLocationActivity.this, mOpenAppAction, timeOut);

                    } catch (KeplerBufferOverflowException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return true;
                }else if(url.contains("wdref=http")){
                    try {
                        mKelperTask = KeplerApiManager.getWebViewService().openJDUrlPage(goodsUrl+"&mopenbp5="+ getUserId_2(), getUserId_2(), JDLocationActivity.this, mOpenAppAction, timeOut);
                    } catch (KeplerBufferOverflowException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                else {
                    // Any URL not matched above is loaded in this WebView.
                    view.loadUrl(url);
                    return false;
                }
            }
        });

        webSettings.setAllowContentAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);    //设置适应Html5的一些方法
        webSettings.setAppCacheEnabled(true);       //缓存
        webSettings.setSavePassword(false);         //不保存密码
        webSettings.setSaveFormData(false);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);      //内容缩放至屏幕宽度
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Releases the Sonic session if one exists and clears the field before the activity is
        // torn down.
        if (null != sonicSession) {
            sonicSession.destroy();
            sonicSession = null;
        }
        super.onDestroy();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.to_back:
                // Sends a real back-key event, so it reaches onKeyDown and walks WebView history
                // before the activity closes.
                actionKey(KeyEvent.KEYCODE_BACK);
                break;
                case R.id.share_img:
                // Reads the sku saved from the intent in onCreate; it is null if the extra was
                // missing.
                SharedPreferences sp = getSharedPreferences(WARE_ID, MODE_PRIVATE);
                final String wareId=sp.getString(WARE_ID,null);
                Map<String,Object> dataMap=new HashMap<String,Object>();
                Map<String,Object> subdataMap=new HashMap<String,Object>();
                subdataMap.put("skuId",wareId);
                subdataMap.put("goodsType","1");
                subdataMap.put("userId",getUserId_2());
                dataMap.put("platform","android");
                dataMap.put("appVersion","1.1.0");
                dataMap.put("parameters",subdataMap);
                dataMap.put("methodName","P00913");
                // The nested map is serialised into one JSON string and sent as the single form
                // field "json".
                String json= JSONUtils.obj2JsonString(dataMap);
                Log.i(TAG, "JSONHOME"+json);
                RequestBody formBody = new FormBody.Builder().add("json", json).build();
                // The reply is delivered to JsonListener3, which builds the share.
                MaterialRequest mr2 = new MaterialRequest(JDLocationActivity.this, 4, formBody);
                mr2.setOnCompleteListener(JsonListener3);
                String url2= Config.MainServerIP;
                mr2.execute(url2);
                Log.i(TAG, "url:"+url2);
                break;
            case R.id.is_save:


                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first; once there is none, the default handling runs and
        // the activity closes.
        if (keyCode == KeyEvent.KEYCODE_BACK && location_webview.canGoBack()) {
            location_webview.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Runs on a new thread because sendKeyDownUpSync waits until the event is processed, and the
     * main thread must be free to process it. Any failure is only logged.
     */
    public void actionKey(final int keyCode) {
        new Thread(){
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
     * createInstance must come before CookieSyncManager.getInstance. All cookies, persistent and
     * session, are removed, then sync pushes the change to storage.
     */
    public void clearWebViewCache() {
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
        CookieManager.getInstance().removeSessionCookie();
        CookieSyncManager.getInstance().sync();
        CookieSyncManager.getInstance().startSync();
    }
    /**
     * Each call re-reads the cached login JSON under "resultString" and parses it into LoginInfo,
     * taking the id of the user in the first data entry. It returns "" when nothing is cached or
     * the id is empty or null, so callers always get a non-null string.
     */
    public String getUserId_2(){
        String idvalue = "";
        String resultString= (String) SharedPreferencesUtils.get(this, "resultString","");
        if(resultString!=null&&resultString!=""){
            LoginInfo loginInfo=JSON.parseObject(resultString,LoginInfo.class);
            if (loginInfo.getData().get(0).getUser().getId()!=null&&loginInfo.getData().get(0).getUser().getId()!=""){
                idvalue =loginInfo.getData().get(0).getUser().getId();
            }
            Log.i("JDIndexActivity","idvalue"+idvalue);
        }
        return idvalue;
    }

    public  String getWareId(String url){
        Pattern p = Pattern.compile("[(?<=[?,&](sku|wareId)=)\\d+]");
        Matcher m = p.matcher(url);
        if (m.find())
            System.out.println(m.group(1));
        return  m.group(1);
    }
    /**
     * isGetInstanceAllowed guards the call so the process-wide Sonic engine is created only once,
     * however many times this activity is opened or permission is granted.
     */
    private void init() {
        if (!SonicEngine.isGetInstanceAllowed()) {
            SonicEngine.createInstance(new SonicRuntimeImpl(getApplication()), new SonicConfig.Builder().build());
        }
    }
    /**
     * Below Android M, permissions are granted at install time, so true is returned without a
     * check.
     */
    private boolean hasPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        } else {
            return true;
        }
    }
    /**
     * Does nothing below M; on M and later the answer arrives in onRequestPermissionsResult.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // grantResults can be empty if the request is interrupted. A denial or an empty result
        // leaves the Sonic engine uncreated.
        if (PERMISSION_REQUEST_CODE_STORAGE == requestCode){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                init();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * A null result is treated as a network failure and shown as an alert with a single dismiss
     * button. Any other result is parsed by initSomeItems. Exceptions, including a non-String
     * result that fails the cast, are logged.
     */
    private MaterialRequest.OnCompleteListener JsonListener=new MaterialRequest.OnCompleteListener() {
        @Override
        public void onDownloaded(Object result) {
            try {
                String jsonString = (String)result;
                Log.e("jsonString",String.valueOf(jsonString));
                if (jsonString == null)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(JDLocationActivity.this);
                    builder.setMessage("网络不稳定，请重试");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }else{
                    initSomeItems(jsonString);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        // The reply is parsed twice: as a generic JSONObject to read "code", and as a
        // ZhuanLianUrlInfo bean for the data. A missing "code" fails when it is unboxed and lands
        // in the catch like any parse error. On code 0 the WebView load is stopped and an empty
        // first cpsUrl is logged.
        private void initSomeItems(String json) {
            String resultString=json;
            try {
                Log.i("JDIndexActivity","resultStringauthcode"+ resultString);
                JSONObject jsonObject = JSON.parseObject(resultString);
                Log.i("JDIndexActivity","authcodeInfo:"+jsonObject);
                ZhuanLianUrlInfo zhuanLianUrlInfo=JSON.parseObject(json,ZhuanLianUrlInfo.class);
                Log.i("JDIndexActivity","homelistInfo: "+zhuanLianUrlInfo);

                if (jsonObject.getInteger("code")==0){
                    Log.i("userId",getUserId_2());
                    location_webview.stopLoading();
                    if (TextUtils.isEmpty(zhuanLianUrlInfo.getData().get(0).getCpsUrl())) {
                        Log.i("isNotSuccess","转链失败");
                    }
                }else{
                    Log.i("isNotSuccess","请求失败");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onComplete(boolean result) {

        }
    };
    /**
     * Follows the same null-check and parse pattern as JsonListener, but with an IsSaveGoodsInfo
     * bean.
     */
    private MaterialRequest.OnCompleteListener JsonListener2=new MaterialRequest.OnCompleteListener() {
        @Override
        public void onDownloaded(Object result) {
            try {
                String jsonString = (String)result;
                Log.e("jsonString",String.valueOf(jsonString));
                if (jsonString == null)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(JDLocationActivity.this);
                    builder.setMessage("网络不稳定，请重试");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }else{
                    initSomeItems(jsonString);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        private void initSomeItems(String json) {
            String resultString=json;
            try {
                Log.i("JDIndexActivity","resultStringauthcode"+ resultString);
                JSONObject jsonObject = JSON.parseObject(resultString);
                Log.i("JDIndexActivity","authcodeInfo:"+jsonObject);
IsSaveGoodsInfo isSaveGoodsInfo=JSON.parseObject(json,IsSaveGoodsInfo.class);
                Log.i("JDIndexActivity","homelistInfo: "+isSaveGoodsInfo);

                // On code 0 the save layout and the share image are made visible; any other code
                // is only logged.
                if (jsonObject.getInteger("code")==0){
                    Log.i("userId",getUserId_2());

                    relativeLayout_save.setVisibility(View.VISIBLE);
                    share_img.setVisibility(View.VISIBLE);

                }else{
                    Log.i("isNotSuccess","请求失败");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onComplete(boolean result) {

        }
    };

    /**
     * Receives the reply to the share request posted in onClick; null and exception handling match
     * the other listeners.
     */
    private MaterialRequest.OnCompleteListener JsonListener3=new MaterialRequest.OnCompleteListener() {
        @Override
        public void onDownloaded(Object result) {
            try {
                String jsonString = (String)result;
                Log.e("jsonString",String.valueOf(jsonString));
                if (jsonString == null)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(JDLocationActivity.this);
                    builder.setMessage("网络不稳定，请重试");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }else{
                    initSomeItems(jsonString);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        private void initSomeItems(String json) {
            String resultString=json;
            try {
                Log.i("JDIndexActivity","resultStringauthcode"+ resultString);
                JSONObject jsonObject = JSON.parseObject(resultString);
                Log.i("JDIndexActivity","authcodeInfo:"+jsonObject);
                ShareInfo shareInfo=JSON.parseObject(json,ShareInfo.class);
                Log.i("JDIndexActivity","homelistInfo: "+shareInfo);

                // On code 0 the first goods entry supplies the share content, and any other code
                // is only logged. An empty goods list throws here and is caught below.
                if (jsonObject.getInteger("code")==0){
                    Log.i("userId",getUserId_2());
                    mShareManager = WechatShareManager.getInstance(JDLocationActivity.this);
                    // Title is a fixed string, description is the first goods' skuName, and the
                    // link is that goods' imgUrl with "&isRegist=0" appended (the int 0 turns into
                    // the text "0").
                    WechatShareManager.ShareContentWebpage mshareWeb = (WechatShareManager.ShareContentWebpage) mShareManager.getShareContentWebpag("淘东多", shareInfo.getGoods().get(0).getSkuName(),shareInfo.getGoods().get(0).getImgUrl()+"&isRegist="+0, R.drawable.ic_launcher_background);
                    // Sends the webpage with share type WECHAT_SHARE_TYPE_FRENDS.
                    mShareManager.shareByWebchat(mshareWeb, WechatShareManager.WECHAT_SHARE_TYPE_FRENDS);
                }else{
                    Log.i("isNotSuccess","请求失败");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onComplete(boolean result) {

        }
    };
    @Override
    protected void onResume() {
        super.onResume();
        // flag was set in the last onPause, so the activity closes as soon as the user returns
        // from a Kepler hand-off.
        if (flag) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        // mOpenAppAction nulls the task for any status other than 1, so flag is true only while a
        // hand-off task is still held at pause time.
        super.onPause();
        //交给京东打开了商品页，返回时关闭本页
        flag = mKelperTask != null;
    }

}
