/*
 * Receives WeChat SDK callbacks and, after a successful login authorization, runs a three-step
 * HTTP chain. It exchanges the auth code for an access token, fetches the WeChat user profile,
 * then posts the unionId and openId to the app's main server. Each step is a MaterialRequest whose
 * listener starts the next one, and the openid and unionId fields carry the token-step values
 * forward to the server request and to RegisterActivity. Server code 220001 opens registration,
 * while code 0 closes the login screen and saves login data to shared preferences on a background
 * thread. A null response shows a retry dialog; cancellation, share results and other errors
 * finish the activity.
 */
package com.lanvario.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvario.activity.LoginActivity;
import com.lanvario.activity.RegisterActivity;
import com.lanvario.bean.WxAccessToken;
import com.lanvario.bean.WxUserInfo;
import com.lanvario.bean.WxboundPhone;
import com.lanvario.common.Config;
import com.lanvario.common.MyApplication;
import com.lanvario.utils.CacheActivity;
import com.lanvario.utils.JSONUtils;
import com.lanvario.utils.MaterialRequest;
import com.lanvario.utils.SharedPreferencesUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * 微信客户端回调activity
 */
public class WXEntryActivity extends Activity implements
        IWXAPIEventHandler {

    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;

    private Context mContext;
    /**
     * Compared with resp.getType() in onResp; only the login value starts the token exchange, and
     * the share value just finishes.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1; //登录
    private static final int RETURN_MSG_TYPE_SHARE = 2; //分享
    private static final String TAG = "WXEntryActivity";
    /**
     * Set by initSomeItems from the token response, then read by WXInfoJsonListener for the server
     * request and by initSomeItemslogin for the registration intent.
     */
    String openid;
    String unionId;
    /**
     * Parsed in initSomeItemslogin and read later by the background thread that stores the user's
     * profile fields.
     */
    WxboundPhone wxboundPhone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        api = MyApplication.mWxApi;
        // handleIntent dispatches the launching intent to onReq or onResp on this activity.
        MyApplication.mWxApi.handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent() calls return the newest one rather
        // than the launch intent.
        setIntent(intent);
        // 微信发送请求到第三方应用时，会回调到该方法
        api.handleIntent(intent, this);
    }

    /**
     * 微信发送的请求将回调到onReq方法
     */
    @Override
    public void onReq(BaseReq req) {
        // Only the two message request types are handled; any other request type is ignored.
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                goToGetMsg();
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                goToShowMsg((ShowMessageFromWX.Req) req);
                break;
            default:
                break;
        }
    }

    private void goToGetMsg() {
    }

    private void goToShowMsg(ShowMessageFromWX.Req showReq) {
        WXMediaMessage wxMsg = showReq.message;
        // The cast requires the message's mediaObject to be a WXAppExtendObject; any other type
        // throws ClassCastException.
        WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;

        StringBuffer msg = new StringBuffer(); // 组织一个待显示的消息内容
        msg.append("description: ");
        msg.append(wxMsg.description);
        msg.append("\n");
        msg.append("extInfo: ");
        msg.append(obj.extInfo);
        msg.append("\n");
        msg.append("filePath: ");
        msg.append(obj.filePath);

    }

    /**
     * 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
     */
    @Override
    public void onResp(BaseResp resp) {
        // Only ERR_OK continues; user cancel and every other error code just close the activity.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                switch (resp.getType()) {
                    case RETURN_MSG_TYPE_LOGIN:
                        //拿到了微信返回的code,立马再去请求access_token
                        String code = ((SendAuth.Resp) resp).code.trim();
                        Log.e(TAG, "code received");
                        MaterialRequest mr = new MaterialRequest(this, 2);
                        // The trimmed code goes into the token-exchange URL, and JsonListener
                        // receives the reply and continues the chain.
                        mr.setOnCompleteListener(JsonListener);
                        //换取微信token
                        String url = Config.WxApi + "sns/oauth2/access_token?appid=YOUR_WX_APP_ID"
                                + "&secret=YOUR_WX_APP_SECRET"
                                + "&code=" + code + "&grant_type=authorization_code";
                        mr.execute(url);

                        break;
                    case RETURN_MSG_TYPE_SHARE:
                        // A share result needs no further work, so the activity closes.
                        finish();
                        break;
                    default:
                        finish();
                        break;
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                finish();
                break;
            default:
                finish();
                break;
        }
    }

    //换微信token
    private MaterialRequest.OnCompleteListener JsonListener = new MaterialRequest.OnCompleteListener() {

        @Override
        public void onDownloaded(Object result) {
            try {
                // A non-String result throws ClassCastException, which the catch below turns into
                // finish().
                String resultString = (String) result;
                // On a null result the dialog is shown and the activity stays open with no further
                // request.
                if (resultString == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(WXEntryActivity.this);
                    builder.setMessage("网络不稳定，请重试");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定", new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    return;
                }
                initSomeItems(resultString);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure in parsing or starting the next step closes the activity.
                finish();
            }
        }

        @Override
        public void onComplete(boolean isLoop) {

        }

    };

    //用传过来的微信token获取微信用户信息
    private void initSomeItems(String jsonString) {
        String resultString = jsonString;
        try {
            // Parses the token reply into WxAccessToken; its openid, unionid and access_token
            // drive the next request.
            WxAccessToken wxAccessToken = JSON.parseObject(resultString, WxAccessToken.class);
            openid = wxAccessToken.getOpenid();
            unionId = wxAccessToken.getUnionid();
            // Both ids are needed later by the server request and by registration, so if either is
            // missing or empty the chain stops and the activity closes.
            if (TextUtils.isEmpty(openid) || TextUtils.isEmpty(unionId)) {
                finish();
                return;
            }
            MaterialRequest mr = new MaterialRequest(this, 2);
            // The user-info URL reuses the access token and openid from the same token response.
            mr.setOnCompleteListener(WXInfoJsonListener);
            //获取WX用户信息
            String url = Config.WxApi + "sns/userinfo?access_token=" + wxAccessToken.getAccess_token() + "&openid=" + wxAccessToken.getOpenid();
            mr.execute(url);
        } catch (Exception e) {
            // Exceptions here are only logged, so the activity stays open without a further
            // request.
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }


    //换微信信息
    private MaterialRequest.OnCompleteListener WXInfoJsonListener = new MaterialRequest.OnCompleteListener() {

        @Override
        public void onDownloaded(Object result) {
            try {
                String wxuserResultString = (String) result;
                if (wxuserResultString == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(WXEntryActivity.this);
                    builder.setMessage("网络不稳定，请重试");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定", new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    return;
                }
                Log.i(TAG, "wxuserResultString:" + wxuserResultString);
                // Declared final so the preference-saving thread below can read it.
                final WxUserInfo wxUserInfo = JSON.parseObject(wxuserResultString, WxUserInfo.class);
                //保存微信信息
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Profile values are written off the main thread under the nicknamevalue
                        // and headimagevalue keys, which differ from the keys written after a
                        // server login.
                        SharedPreferencesUtils.put(WXEntryActivity.this, "nicknamevalue", wxUserInfo.getNickname());
                        SharedPreferencesUtils.put(WXEntryActivity.this, "headimagevalue", wxUserInfo.getHeadimgurl());
                    }
                });
                t.start();

                // The request is one nested map, for example a JSON object with platform
                // "android", appVersion "1.1.0", methodName "P0015" and a parameters object
                // holding unionId and openId.
                Map<String, Object> dataMap = new HashMap<String, Object>();
                Map<String, Object> subdataMap = new HashMap<String, Object>();
                subdataMap.put("unionId", unionId);
                subdataMap.put("openId", openid);
                dataMap.put("platform", "android");
                dataMap.put("appVersion", "1.1.0");
                dataMap.put("parameters", subdataMap);
                dataMap.put("methodName", "P0015");
                String json = JSONUtils.obj2JsonString(dataMap);
                com.tencent.mm.opensdk.utils.Log.i(TAG, "JSONHOME" + json);
                // The whole serialized map travels as a single form field named json.
                RequestBody requestBody = new FormBody.Builder()
                        .add("json", json)
                        .build();

                MaterialRequest mr2 = new MaterialRequest(WXEntryActivity.this, 4, requestBody);
                mr2.setOnCompleteListener(JsonListenerLogin);
                // The login request goes to Config.MainServerIP, and its reply is handled by
                // JsonListenerLogin.
                String url2 = Config.MainServerIP;
                mr2.execute(url2);
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }

        @Override
        public void onComplete(boolean isLoop) {

        }

    };

    private MaterialRequest.OnCompleteListener JsonListenerLogin = new MaterialRequest.OnCompleteListener() {

        @Override
        public void onDownloaded(Object result) {
            try {
                String resultString = (String) result;
                if (resultString == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(WXEntryActivity.this);
                    builder.setMessage("网络不稳定，请重试");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定", new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    return;
                }
                initSomeItemslogin(resultString);
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }

        @Override
        public void onComplete(boolean isLoop) {
            // Completion of the login request closes this activity.
            finish();
        }

    };

    private void initSomeItemslogin(String jsonString) {
        final String resultString = jsonString;
        try {
            Log.i(TAG, "resultStringwxlogin" + resultString);
            // The reply is parsed twice: as a generic JSONObject to read code, and as WxboundPhone
            // for the typed user data.
            JSONObject jsonObject = JSON.parseObject(resultString);
            Log.i(TAG, "wxlogin:" + jsonObject);
            wxboundPhone = JSON.parseObject(jsonString, WxboundPhone.class);
            Log.i(TAG, "wxboundPhone: " + wxboundPhone);
            //当未绑定时，跳转到注册页面
            if (jsonObject.getInteger("code") == 220001) {
                // Carries loginindex "2" plus the unionId and openId to RegisterActivity; the
                // return skips the finish() below, so this activity stays open.
                Intent intent = new Intent(WXEntryActivity.this, RegisterActivity.class);
                intent.putExtra("loginindex","2");
                intent.putExtra("unionId", unionId);
                intent.putExtra("openId", openid);
                startActivity(intent);
                return;
            } else {
                // Only code 0 saves the session; any other code other than 220001 just falls
                // through to finish().
                if (jsonObject.getInteger("code") == 0) {

                    // The login screen is closed on the UI thread because activity finishing
                    // touches UI state.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CacheActivity.finishSingleActivityByClass(LoginActivity.class);
                        }
                    });
                    final Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Marks the user as logged in and keeps the raw server reply for later
                            // reads.
                            SharedPreferencesUtils.put(WXEntryActivity.this, "isLogin", true);
                            SharedPreferencesUtils.put(WXEntryActivity.this, "resultString", resultString);
                            //保存数据
                            String nickname = wxboundPhone.getData().get(0).getUser().getNickName();
                            // All profile fields come from the first entry of data; a missing
                            // entry throws inside this thread, not in the caller's try block.
                            String headimage = wxboundPhone.getData().get(0).getUser().getUserPic();
                            String zfbAccountvalue = wxboundPhone.getData().get(0).getUser().getZhifubaoAccount();
                            String zfbNamevalue = wxboundPhone.getData().get(0).getUser().getName();
                            String phone = wxboundPhone.getData().get(0).getUser().getTel();
                            // Each field is stored only when non-empty, so an empty value leaves
                            // any previously stored value in place.
                            if (!TextUtils.isEmpty(phone)) {
                                SharedPreferencesUtils.put(WXEntryActivity.this, "phone", phone);
                            }
                            if (!TextUtils.isEmpty(nickname)) {
                                SharedPreferencesUtils.put(WXEntryActivity.this, "nickname", nickname);
                            }
                            if (!TextUtils.isEmpty(headimage)) {
                                SharedPreferencesUtils.put(WXEntryActivity.this, "headimage", headimage);
                            }
                            if (!TextUtils.isEmpty(zfbAccountvalue)) {
                                SharedPreferencesUtils.put(WXEntryActivity.this, "zfbAccountvalue", zfbAccountvalue);
                            }
                            if (!TextUtils.isEmpty(zfbNamevalue)) {
                                SharedPreferencesUtils.put(WXEntryActivity.this, "zfbNamevalue", zfbNamevalue);
                            }
                        }
                    });
                    t.start();

                }
                // Runs for code 0 and for every code other than 220001.
                finish();
            }
        } catch (Exception e) {
            // The exception is only logged; finish() runs only if printing the stack trace itself
            // throws, so normally the activity stays open.
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
