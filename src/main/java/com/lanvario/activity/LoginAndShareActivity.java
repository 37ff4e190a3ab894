/*
 * Screen with three actions: WeChat login through the SDK, a webpage share to a WeChat chat, and a
 * request that posts fixed unionId and openId strings as method P0015. That request is built like
 * the phone-login ones and sent to Config.MainServerIP. Its reply passes through JsonListenerLogin
 * to initSomeItemslogin, which branches on the reply's "code".
 */
package com.lanvario.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvario.R;
import com.lanvario.bean.WxboundPhone;
import com.lanvario.common.BaseActivity;
import com.lanvario.common.Config;
import com.lanvario.common.MyApplication;
import com.lanvario.common.WechatShareManager;
import com.lanvario.utils.JSONUtils;
import com.lanvario.utils.MaterialRequest;
import com.lanvario.utils.ToastUtil;
import com.lanvario.utils.WXUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.utils.Log;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class LoginAndShareActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "LoginAndShareActivity";
    private TextView tv_login, tv_share, tv_test;
    private WechatShareManager mShareManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_share);
        initView();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                if (!WXUtils.isWXAppInstalled(this)) {
                    ToastUtil.show(this, "您还未安装微信客户端");
                } else {
                    wxLogin();
                }
                break;
            case R.id.tv_share:
                // The manager is fetched through getInstance on each tap. The returned content is
                // cast to ShareContentWebpage, so getShareContentWebpag must return that subtype
                // or the cast throws.
                mShareManager = WechatShareManager.getInstance(this);
                WechatShareManager.ShareContentWebpage mshareWeb = (WechatShareManager.ShareContentWebpage) mShareManager.getShareContentWebpag("我在测试", "我真的在测试", "www.baidu.com", R.drawable.ic_launcher_background);
                mShareManager.shareByWebchat(mshareWeb, WechatShareManager.WECHAT_SHARE_TYPE_TALK);
                break;
            case R.id.tv_test:
                // The same constant strings are forwarded to RegisterActivity when the server
                // answers 220001, so the request and the registration screen see identical ids.
                String unionId = "UNION_ID_PLACEHOLDER";
                String openid = "OPEN_ID_PLACEHOLDER";
                Map<String, Object> dataMap = new HashMap<>();
                Map<String, Object> subdataMap = new HashMap<>();
                subdataMap.put("unionId", unionId);
                subdataMap.put("openId", openid);
                dataMap.put("platform", "android");
                dataMap.put("appVersion", "1.1.0");
                dataMap.put("parameters", subdataMap);
                dataMap.put("methodName", "P0015");
                String json = JSONUtils.obj2JsonString(dataMap);
                Log.i(TAG, "JSONHOME" + json);
                RequestBody formBody = new FormBody.Builder().add("json", json).build();
                // Replies to this request arrive in JsonListenerLogin.onDownloaded.
                MaterialRequest mr = new MaterialRequest(this, 4, formBody);
                mr.setOnCompleteListener(JsonListenerLogin);
                String url = Config.MainServerIP;
                mr.execute(url);
                android.util.Log.i(TAG, "url:" + url);
                break;
        }
    }

    /**
     * Sends the same SendAuth request as LoginActivity.wxLogin, but this version does not register
     * this activity with CacheActivity first.
     */
    public void wxLogin() {
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        MyApplication.mWxApi.sendReq(req);
    }

    /**
     * A null result shows a retry dialog. A non-String result throws ClassCastException, which is
     * only printed. Parse failures inside initSomeItemslogin are caught there instead and show a
     * retry toast.
     */
    private MaterialRequest.OnCompleteListener JsonListenerLogin = new MaterialRequest.OnCompleteListener() {
        @Override
        public void onDownloaded(Object result) {
            try {
                String jsonString = (String) result;
                if (jsonString == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginAndShareActivity.this);
                    builder.setMessage("网络不稳定，请重试");
                    builder.setTitle("提示");
                    //设置确定按钮
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                } else {
                    initSomeItemslogin(jsonString);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onComplete(boolean result) {
        }
    };

    private void initView() {
        tv_login = findViewById(R.id.tv_login);
        tv_login.setOnClickListener(this);
        tv_share = findViewById(R.id.tv_share);
        tv_share.setOnClickListener(this);
        tv_test = findViewById(R.id.tv_test);
        tv_test.setOnClickListener(this);
    }

    /**
     * Parses the reply as a JSONObject to read "code", and again as WxboundPhone to get the
     * message shown for unexpected codes.
     */
    private void initSomeItemslogin(String result) {
        String resultString = result;
        try {
            android.util.Log.i(TAG, "resultStringwxlogin" + resultString);
            JSONObject jsonObject = JSON.parseObject(resultString);
            android.util.Log.i(TAG, "wxlogin:" + jsonObject);
            WxboundPhone wxboundPhone = JSON.parseObject(result, WxboundPhone.class);
            android.util.Log.i(TAG, "wxboundPhone: " + wxboundPhone);

            // Code 220001 opens RegisterActivity, code 0 shows the success toast and closes this
            // screen, and any other code shows the server's message. A response without "code"
            // ends in the catch, which asks to retry.
            if (jsonObject.getInteger("code") == 220001) {

                // Binding, with the extras WXEntryActivity passes: "loginindex" "2" and the ids sent.
                Intent intent = new Intent(this, RegisterActivity.class);
                intent.putExtra("loginindex", "2");
                intent.putExtra("unionId", "UNION_ID_PLACEHOLDER");
                intent.putExtra("openId", "OPEN_ID_PLACEHOLDER");
                // This screen stays open after starting registration. Only the code-0 branch
                // finishes it.
                startActivity(intent);
            } else if (jsonObject.getInteger("code") == 0) {
                ToastUtil.show(LoginAndShareActivity.this, "微信成功登陆");
                finish();
            } else {
                ToastUtil.show(LoginAndShareActivity.this, wxboundPhone.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(LoginAndShareActivity.this, "网络不稳定，请重试");
        }
    }
}
