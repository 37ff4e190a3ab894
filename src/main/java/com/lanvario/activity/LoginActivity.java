/*
 * Phone-number login screen. The code button validates the phone and posts method P0013. On reply
 * code 0 it starts AuthCodeCountDown on that button. The login button posts P0014 with the phone
 * and the typed code. On code 0 it saves the user fields to SharedPreferences, sets isLogin and
 * closes. Both requests send to Config.MainServerIP through MaterialRequest, each with its own
 * listener. The WeChat buttons hand off to the SDK, and the register button opens
 * RegisterActivity.
 */
package com.lanvario.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvario.R;
import com.lanvario.bean.AuthCodeInfo;
import com.lanvario.bean.LoginInfo;
import com.lanvario.common.Config;
import com.lanvario.common.MyApplication;
import com.lanvario.utils.AuthCodeCountDown;
import com.lanvario.utils.CacheActivity;
import com.lanvario.utils.FormatCheckUtils;
import com.lanvario.utils.JSONUtils;
import com.lanvario.utils.MaterialRequest;
import com.lanvario.utils.NetWorkUtil;
import com.lanvario.utils.SharedPreferencesUtils;
import com.lanvario.utils.ToastUtil;
import com.lanvario.utils.UtilHelpers;
import com.lanvario.utils.WXUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.utils.Log;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class LoginActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "LoginActivity";
    private TextView travel_ticketNextTopText;
    private ImageView backView;
    private LinearLayout linear_backView;
    private EditText et_phone, et_authcode;
    private Button tv_authcode;
    private TextView tv_login;
    private TextView tv_register;
    private ImageView iv_weixin;
    private TextView tv_weixin;
    /**
     * Listener for the verification-code request. A null result means no reply arrived, so it
     * shows a dialog asking to try later. Otherwise the text goes to initSomeItems. A non-String
     * result makes the cast throw ClassCastException, which is only printed.
     */
    private MaterialRequest.OnCompleteListener JsonListener = new MaterialRequest.OnCompleteListener() {
        @Override
        public void onDownloaded(Object result) {
            try {
                String jsonString = (String) result;
                Log.e("jsonString", String.valueOf(jsonString));
                if (jsonString == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                    builder.setMessage("网络异常，请稍后再试");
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
                    initSomeItems(jsonString);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onComplete(boolean result) {

        }

        // Parses the reply twice: as a raw JSONObject to read "code", and as AuthCodeInfo to get
        // the message. If "code" is missing, getInteger returns null and unboxing it for the
        // comparison throws NullPointerException. That lands in the catch, so the user sees
        // nothing.
        private void initSomeItems(String result) {
            String resultString = result;
            try {
                Log.i(TAG, "resultStringauthcode" + resultString);
                JSONObject jsonObject = JSON.parseObject(resultString);
                Log.i(TAG, "authcodeInfo:" + jsonObject);
                AuthCodeInfo authcodeInfo = JSON.parseObject(result, AuthCodeInfo.class);
                Log.i(TAG, "homelistInfo: " + authcodeInfo);

                if (jsonObject.getInteger("code") == 0) {
                    // The button is disabled only after a code-0 reply, so a failed or rejected
                    // request leaves it clickable for another try. AuthCodeCountDown receives the
                    // button itself together with 60000L.
                    AuthCodeCountDown mAuthCodeDown = new AuthCodeCountDown(60000L, tv_authcode);
                    mAuthCodeDown.start();
                    tv_authcode.setEnabled(false);
                    Toast.makeText(LoginActivity.this, "成功获取验证码，请查看手机短信 ", Toast.LENGTH_SHORT).show();

                } else {
                    // Any non-zero code shows the server's own message, taken from AuthCodeInfo
                    // rather than from the JSONObject.
                    Toast.makeText(LoginActivity.this, authcodeInfo.getMessage(), Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Listener for the login request. It handles a null or non-String result the same way as
     * JsonListener, then hands the text to initSomeItemslogin.
     */
    private MaterialRequest.OnCompleteListener JsonListenerlogin = new MaterialRequest.OnCompleteListener() {
        @Override
        public void onDownloaded(Object result) {
            try {
                String jsonString = (String) result;
                android.util.Log.e("jsonString", String.valueOf(jsonString));
                if (jsonString == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                    builder.setMessage("网络异常，请稍后再试");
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

        // On code 0 it sends the "0000_0004" analytics event, shows the success toast and stores
        // the whole reply under "resultString". It then reads the user from element 0 of data. An
        // empty or null data list throws into the catch after the toast and the raw reply were
        // already saved. In that case isLogin is never written and the screen stays open.
        private void initSomeItemslogin(String result) {
            String resultString = result;
            try {
                Log.i(TAG, "resultStringlogin" + resultString);
                JSONObject jsonObject = JSON.parseObject(resultString);
                LoginInfo logininfo = JSON.parseObject(result, LoginInfo.class);
                Log.i(TAG, "loginInfo: " + logininfo);
                if (jsonObject.getInteger("code") == 0) {

                    Map<String, String> map_value = new HashMap<>();
                    map_value.put("type", "用户正常登录");
                    MobclickAgent.onEvent(LoginActivity.this, "0000_0004", map_value);
                    Toast.makeText(LoginActivity.this, "登录成功 ", Toast.LENGTH_SHORT).show();
                    SharedPreferencesUtils.put(LoginActivity.this, "resultString", resultString);
                    Log.i(TAG, "nickname" + logininfo.getData().get(0).getUser().getNickName());
                    Log.i(TAG, "headimage" + logininfo.getData().get(0).getUser().getUserPic());
                    Log.i(TAG, "phone" + logininfo.getData().get(0).getUser().getTel());

                    // Each getter chain repeats getData().get(0).getUser(), so every field comes
                    // from the first data entry only.
                    String nickname = logininfo.getData().get(0).getUser().getNickName();
                    String headimage = logininfo.getData().get(0).getUser().getUserPic();

                    String zfbAccountvalue = logininfo.getData().get(0).getUser().getZhifubaoAccount();
                    String zfbNamevalue = logininfo.getData().get(0).getUser().getName();
                    String phone = logininfo.getData().get(0).getUser().getTel();
                    // Each field is written only when non-empty, so a blank value from the server
                    // leaves any earlier stored value in place instead of clearing it.
                    if (!TextUtils.isEmpty(phone)) {
                        SharedPreferencesUtils.put(LoginActivity.this, "phone", phone);
                    }
                    if (!TextUtils.isEmpty(nickname)) {
                        SharedPreferencesUtils.put(LoginActivity.this, "nickname", nickname);
                    }
                    if (!TextUtils.isEmpty(headimage)) {
                        SharedPreferencesUtils.put(LoginActivity.this, "headimage", headimage);
                    }
                    if (!TextUtils.isEmpty(zfbAccountvalue)) {
                        SharedPreferencesUtils.put(LoginActivity.this, "zfbAccountvalue", zfbAccountvalue);
                    }
                    if (!TextUtils.isEmpty(zfbNamevalue)) {
                        SharedPreferencesUtils.put(LoginActivity.this, "zfbNamevalue", zfbNamevalue);
                    }

                    // isLogin is written after every user field, so it becomes true only when all
                    // the reads above succeeded without throwing.
                    SharedPreferencesUtils.put(LoginActivity.this, "isLogin", true);
                    // finshActivity is the caller's extra; 0 (none) takes the plain finish() path.
                    // Values 1 and 2 are also returned to the caller as result codes.
                    if (finshActivity == 2) {
                        Intent intent = new Intent();
                        setResult(2, intent);
                        finish();
                    }
                    if (finshActivity == 1) {
                        Intent intent = new Intent();
                        setResult(1, intent);
                        finish();
                    } else {
                        finish();
                    }
                    finish();

                } else {
                    // A rejected login keeps the screen open with the typed phone and code, so the
                    // user can correct the code and tap again.
                    Toast.makeText(LoginActivity.this, logininfo.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Set once in onCreate from the launching intent's "finshActivity" extra, default 0. It is
     * consulted only after a successful login.
     */
    int finshActivity;

    /**
     * On every touch-down, before any child view handles the event, the focused view and the event
     * are passed to UtilHelpers.hideKeyboard. The event is then dispatched normally, so taps still
     * reach their targets.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            UtilHelpers.hideKeyboard(event, v, this);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Read before initView wires the click listeners, so the value is set before any login can
        // complete.
        finshActivity = getIntent().getIntExtra("finshActivity", 0);
        initView();
    }

    private void initView() {
        // travel_ticketNextTopText and tv_authcode's state are not touched again in this class
        // except by the code request and its countdown.
        travel_ticketNextTopText = findViewById(R.id.travel_ticketNextTopText);
        backView = findViewById(R.id.backView);
        backView.setOnClickListener(this);
        linear_backView = findViewById(R.id.linear_backView);
        linear_backView.setOnClickListener(this);
        et_phone = findViewById(R.id.et_phone);
        et_authcode = findViewById(R.id.et_authcode);
        // The key listeners allow only the ten digits to be typed in both fields. isMobileNO still
        // checks the phone's format before each request, because digits alone do not make a valid
        // number.
        et_authcode.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        et_phone.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        tv_authcode = findViewById(R.id.tv_authcode);
        tv_login = findViewById(R.id.tv_login);
        tv_login.setOnClickListener(this);
        tv_register = findViewById(R.id.tv_register);
        tv_register.setOnClickListener(this);
        iv_weixin = findViewById(R.id.iv_weixin);
        iv_weixin.setOnClickListener(this);
        tv_weixin = findViewById(R.id.tv_weixin);
        tv_weixin.setOnClickListener(this);
        tv_authcode.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);

    }

    /**
     * The back image and its surrounding layout share one outcome, as do the WeChat image and its
     * label. Either member of a pair gives the same result.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backView:
                finish();
                break;
            case R.id.linear_backView:
                finish();
                break;
            case R.id.iv_weixin:
                // wxLogin runs only when WXUtils reports the client installed. Otherwise the user
                // only sees a toast and no request is sent.
                if (!WXUtils.isWXAppInstalled(this)) {
                    ToastUtil.show(this, "您还未安装微信客户端");
                } else {
                    wxLogin();
                }
                break;
            case R.id.tv_weixin:
                if (!WXUtils.isWXAppInstalled(this)) {
                    ToastUtil.show(this, "您还未安装微信客户端");
                } else {
                    wxLogin();
                }
                break;
            case R.id.tv_authcode: {
                // 验证码网络请求
                if (!NetWorkUtil.isNetworkConnected(LoginActivity.this)) {
                    Toast.makeText(LoginActivity.this, "网络异常,请稍后再试", Toast.LENGTH_LONG).show();
                    return;
                }
                // The checks run in order: network, empty phone, phone format. Each one that fails
                // shows its own toast and returns from onClick, so no request is built.
                String phone = et_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!FormatCheckUtils.isMobileNO(phone)) {
                    ToastUtil.show(LoginActivity.this, "请输入正确的手机号码");
                    return;
                }
                // Request envelope: parameters holds tel and type "0", and methodName selects the
                // server operation. The whole map is serialized by JSONUtils into one string sent
                // as the form field "json".
                Map<String, Object> dataMap = new HashMap<>();
                Map<String, Object> subdataMap = new HashMap<>();
                subdataMap.put("tel", phone);
                subdataMap.put("type", "0");
                dataMap.put("platform", "android");
                dataMap.put("appVersion", "1.1.0");
                dataMap.put("parameters", subdataMap);
                dataMap.put("methodName", "P0013");
                String json = JSONUtils.obj2JsonString(dataMap);
                android.util.Log.i(TAG, "JSONHOME" + json);
                RequestBody formBody = new FormBody.Builder().add("json", json).build();
                // MaterialRequest takes this activity, the integer 4 and the form body. execute
                // sends it to the URL, and the reply comes back through JsonListener.onDownloaded.
                MaterialRequest mr = new MaterialRequest(LoginActivity.this, 4, formBody);
                mr.setOnCompleteListener(JsonListener);
                String url = Config.MainServerIP;
                mr.execute(url);
                android.util.Log.i(TAG, "url:" + url);
                break;
            }
            case R.id.tv_login: {
                // 登录网络请求
                if (!NetWorkUtil.isNetworkConnected(LoginActivity.this)) {
                    Toast.makeText(LoginActivity.this, "网络异常,请稍后再试", Toast.LENGTH_LONG).show();
                    return;
                }
                String phonelogin = et_phone.getText().toString().trim();
                // Unlike the code request, login also requires a non-empty code. Its length is not
                // checked here, so the server alone decides whether the code matches.
                String authcode = et_authcode.getText().toString().trim();
                if (TextUtils.isEmpty(phonelogin)) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!FormatCheckUtils.isMobileNO(phonelogin)) {
                    ToastUtil.show(LoginActivity.this, "请输入正确的手机号码");
                    return;
                }
                if (TextUtils.isEmpty(authcode)) {
                    Toast.makeText(this, "请输入验证号", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Same envelope as the code request, but parameters carries code instead of type
                // and methodName is P0014.
                Map<String, Object> dataMaplogin = new HashMap<>();
                Map<String, Object> subdataMaplogin = new HashMap<>();
                subdataMaplogin.put("tel", phonelogin);
                subdataMaplogin.put("code", authcode);
                dataMaplogin.put("platform", "android");
                dataMaplogin.put("appVersion", "1.1.0");
                dataMaplogin.put("parameters", subdataMaplogin);
                dataMaplogin.put("methodName", "P0014");
                String jsonLogin = JSONUtils.obj2JsonString(dataMaplogin);
                Log.i(TAG, "JSONHOME" + jsonLogin);
                RequestBody formBodyLogin = new FormBody.Builder().add("json", jsonLogin).build();
                MaterialRequest mr = new MaterialRequest(LoginActivity.this, 4, formBodyLogin);
                // Replies go to JsonListenerlogin. That listener stores the session and finishes
                // this activity on success.
                mr.setOnCompleteListener(JsonListenerlogin);
                String url = Config.MainServerIP;
                mr.execute(url);
                android.util.Log.i(TAG, "url:" + url);
                break;
            }
            case R.id.tv_register:
                // Passes loginindex "1" as a String extra. LoginAndShareActivity passes "2" on its
                // binding path, so RegisterActivity can tell the two callers apart by this value.
                Intent intent = new Intent(this, RegisterActivity.class);

                String loginindex = "1";
                //  参数1键,参数2值
                intent.putExtra("loginindex", loginindex);
                Log.i(TAG, "loginindex" + loginindex);
                startActivity(intent);
                break;
        }

    }

    /**
     * First registers this activity with CacheActivity. It then sends a SendAuth request for the
     * snsapi_userinfo scope with a fixed state string through the shared MyApplication.mWxApi. No
     * listener in this class receives the authorization reply.
     */
    public void wxLogin() {
        CacheActivity.addActivity(this);
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        MyApplication.mWxApi.sendReq(req);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);          //统计时长
    }

    /**
     * Pairs with MobclickAgent.onResume, so each visible period of the screen is opened and closed
     * in the analytics session.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
