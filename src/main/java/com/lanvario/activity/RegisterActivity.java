/*
 * Activity that collects a phone number and an SMS code, asks a server to send the code, and then
 * submits a registration or phone-binding request. Both requests wrap their fields in the same
 * envelope, serialize it to JSON and post it as the single form field "json" to
 * Config.MainServerIP through MaterialRequest. Each response comes back in its own
 * OnCompleteListener. The "loginindex" intent extra picks the mode in initData, which sets the
 * request type and decides whether the WeChat identity fields are sent. A successful registration
 * stores login state and user details in SharedPreferences, opens MainActivity and closes this
 * screen.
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
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvario.R;
import com.lanvario.bean.AuthCodeInfo;
import com.lanvario.bean.RegisterInfo;
import com.lanvario.bean.WeiXinRegisterInfo;
import com.lanvario.common.Config;
import com.lanvario.utils.AuthCodeCountDown;
import com.lanvario.utils.FormatCheckUtils;
import com.lanvario.utils.JSONUtils;
import com.lanvario.utils.MaterialRequest;
import com.lanvario.utils.SharedPreferencesUtils;
import com.lanvario.utils.ToastUtil;
import com.lanvario.utils.UtilHelpers;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * 注册页面
 */

public class RegisterActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "RegisterActivity";
    private TextView travel_ticketNextTopText;
    private ImageView backView;
    private LinearLayout linear_backView;
    private EditText et_phone;
    private EditText et_authcode;
    private ImageView iv_image_head;
    private Button tv_authcode;
    private CheckBox box;
    private CheckBox iv_image;
    private TextView tv_agreement;
    private TextView tv_redpacket;
    /**
     * Request type sent with the code request: initData sets 1 for mode "1" and 3 for mode "2".
     * For any other mode value it keeps the int default of 0.
     */
    int type;
    String indexvalue;
    /**
     * Read only by the WeChat listener, which uses it to pick the result code passed back to the
     * caller before finishing.
     */
    int finshActivity;
    /**
     * The WeChat identity fields start as the intent's openId/unionId extras and the saved
     * nickname/head image. Mode "1" blanks all four to "" so the registration request carries
     * empty strings.
     */
    String openId;
    String unionId;
    String nickname;
    String headimage;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On every touch-down the current focus view is handed to UtilHelpers.hideKeyboard. The
        // event is then still passed to super so buttons and fields react normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            View v = getCurrentFocus();
            UtilHelpers.hideKeyboard(ev, v, this);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        Intent intent = getIntent();
        // initData calls equals on this value, so the launching intent is expected to carry the
        // "loginindex" extra.
        indexvalue = intent.getStringExtra("loginindex");
        openId = intent.getStringExtra("openId");
        unionId = intent.getStringExtra("unionId");
        com.tencent.mm.opensdk.utils.Log.i(TAG, "openId"+openId);
        com.tencent.mm.opensdk.utils.Log.i(TAG, "unionId"+unionId);
        com.tencent.mm.opensdk.utils.Log.i(TAG, "indexValue"+indexvalue);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        // initView must run first, because initData writes to the title and red-packet TextViews
        // found there. It also overwrites the nickname and head image that initView loads from
        // preferences.
        initView();
        initData();
    }

    /***
     * 初始化数据
     */
    private void initData() {

        // Mode "1" is plain phone registration: type 1, the WeChat identity is cleared, and the
        // title reads "手机注册".
        if (indexvalue.equals("1")){
            type = 1;
            openId = "";
            unionId = "";
            nickname= "";
            headimage= "";
            travel_ticketNextTopText.setText("手机注册");
            tv_redpacket.setText("绑定领红包");

        }
        // Mode "2" is phone binding: type 3, and the openId/unionId from the intent plus the saved
        // nickname and head image are kept, so they are sent with the registration.
        if (indexvalue.equals("2")){
            type = 3;
            travel_ticketNextTopText.setText("手机绑定");
            tv_redpacket.setText("绑定领红包");
        }
    }

    /***
     * 初始化View
     */
    private void initView() {

        travel_ticketNextTopText = findViewById(R.id.travel_ticketNextTopText);
        backView = findViewById(R.id.backView);
        backView.setOnClickListener(this);
        linear_backView = findViewById(R.id.linear_backView);
        linear_backView.setOnClickListener(this);
        iv_image_head = findViewById(R.id.iv_image_head);
        et_phone = findViewById(R.id.et_phone);
        et_authcode = findViewById(R.id.et_authcode);
        // Both fields accept only the ten digit characters, so typed letters or symbols never
        // reach the format checks below.
        et_authcode.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        et_phone.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        tv_authcode = findViewById(R.id.tv_authcode);
        tv_authcode.setOnClickListener(this);
        // iv_image and box are both looked up by R.id.box, so they refer to the same CheckBox.
        iv_image = findViewById(R.id.box);
        iv_image.setOnClickListener(this);
        tv_agreement = findViewById(R.id.tv_agreement);
        tv_redpacket = findViewById(R.id.tv_redpacket);
        tv_redpacket.setOnClickListener(this);
        tv_authcode.setOnClickListener(this);
        box = findViewById(R.id.box);
        box.setOnClickListener(this);
        // Defaults are "", so a missing preference yields an empty string rather than null in the
        // registration parameters.
        nickname = (String) SharedPreferencesUtils.get(this,"nicknamevalue","");
        headimage= (String) SharedPreferencesUtils.get(this,"headimagevalue","");
        com.tencent.mm.opensdk.utils.Log.i(TAG, "headimagevalue"+headimage);
        com.tencent.mm.opensdk.utils.Log.i(TAG, "nicknamevalue"+nickname);

    }

    @Override
    public void onClick(View v) {

        // Checkbox clicks match no case here; toggling only changes its checked state, which the
        // register branch reads later.
        switch (v.getId()) {
            case R.id.backView:
            case R.id.linear_backView:
                finish();
                break;
            case R.id.tv_authcode:
                // The phone is trimmed, then checked for emptiness and for mobile format in that
                // order. The first failure shows a toast and returns before any request is built.
                String phone = et_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(RegisterActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!FormatCheckUtils.isMobileNO(phone)) {
                    ToastUtil.show(RegisterActivity.this, "请输入正确的手机号码");
                    return;
                }
                // Envelope shared by both requests: platform, appVersion, a nested "parameters"
                // map and a methodName. For example, phone "13800000000" in mode "1" gives
                // parameters {tel: "13800000000", type: 1} under methodName "P0013".
                Map<String, Object> dataMap = new HashMap<String, Object>();
                Map<String, Object> subdataMap = new HashMap<String, Object>();
                subdataMap.put("tel", phone);
                subdataMap.put("type", type);
                dataMap.put("platform", "android");
                dataMap.put("appVersion", "1.1.0");
                dataMap.put("parameters", subdataMap);
                dataMap.put("methodName", "P0013");
                String json = JSONUtils.obj2JsonString(dataMap);
                Log.i(TAG, "JSONHOME" + json);
                RequestBody formBody = new FormBody.Builder()
                        .add("json", json)
                        .build();

                // The response string is delivered to JsonListener.onDownloaded, which starts the
                // countdown on success.
                MaterialRequest mr = new MaterialRequest(RegisterActivity.this, 4, formBody);
                mr.setOnCompleteListener(JsonListener);
                String url = Config.MainServerIP;
                mr.execute(url);
                Log.i(TAG, "url:" + url);
                break;
            // Registration checks the phone (empty, then format), a non-empty code and the
            // agreement checkbox, in that order. It stops at the first failure, and the code
            // itself is not format-checked beyond being digits.
            case R.id.tv_redpacket:

                String phoneregister = et_phone.getText().toString().trim();
                String authcode = et_authcode.getText().toString().trim();
                if (TextUtils.isEmpty(phoneregister)) {
                    Toast.makeText(RegisterActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!FormatCheckUtils.isMobileNO(phoneregister)) {
                    ToastUtil.show(RegisterActivity.this, "请输入正确的手机号码");
                    return;
                }

                if (TextUtils.isEmpty(authcode)) {
                    Toast.makeText(RegisterActivity.this, "请输入验证号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!box.isChecked()){
                    ToastUtil.show(RegisterActivity.this, "请阅读并同意《淘东多使用条款》");
                    return;
                }


                Map<String, Object> dataMapregister = new HashMap<String, Object>();
                Map<String, Object> subdataMapregister = new HashMap<String, Object>();
                subdataMapregister.put("tel", phoneregister);
                subdataMapregister.put("code", authcode);
                // master_id is always sent as an empty string from this screen.
                subdataMapregister.put("master_id", "");
                subdataMapregister.put("nickName", nickname);
                // In mode "1" these identity values are all "". In mode "2" they carry the WeChat
                // ids and the saved profile values.
                subdataMapregister.put("unionId", unionId);
                subdataMapregister.put("openId", openId);
                subdataMapregister.put("headImg",headimage);
                dataMapregister.put("platform", "android");
                dataMapregister.put("appVersion", "1.1.0");
                dataMapregister.put("parameters", subdataMapregister);
                dataMapregister.put("methodName", "P0012");
                String jsonregister = JSONUtils.obj2JsonString(dataMapregister);
                com.tencent.mm.opensdk.utils.Log.i(TAG, "JSONHOME" + jsonregister);
                RequestBody formBodyregister = new FormBody.Builder()
                        .add("json", jsonregister)
                        .build();

                // Same server URL and envelope as the code request, differing only in parameters
                // and methodName "P0012". The reply goes to JsonListenerregister.
                MaterialRequest mr2 = new MaterialRequest(RegisterActivity.this, 4, formBodyregister);
                mr2.setOnCompleteListener(JsonListenerregister);
                String url2 = Config.MainServerIP;
                mr2.execute(url2);
                com.tencent.mm.opensdk.utils.Log.i(TAG, "url:" + url2);


                break;
        }
    }

    /**
     * Handles the reply to the send-code request. A null result means no response text came back
     * and shows a "network error, try later" dialog; anything else is parsed by initSomeItems.
     */
    private MaterialRequest.OnCompleteListener JsonListener = new MaterialRequest.OnCompleteListener() {

        // Left empty; all handling happens in onDownloaded.
        @Override
        public void onComplete(boolean succ) {
        }

        @Override
        public void onDownloaded(Object result) {
            try {
                // The cast assumes MaterialRequest delivers a String. Any ClassCastException or
                // parse error is caught and only printed.
                String jsonString = (String) result;
                if (jsonString == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivity.this);
                    builder.setMessage("网络异常，请稍后再试");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    return;
                }
                Log.e("jsonString", jsonString);

                initSomeItems(jsonString);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        private void initSomeItems(String json) {
            String resultString = json;
            try {
                com.tencent.mm.opensdk.utils.Log.i(TAG, "resultStringauthcode" + resultString);
                JSONObject jsonObject = JSON.parseObject(resultString);
                com.tencent.mm.opensdk.utils.Log.i(TAG, "authcodeInfo:" + jsonObject);
                AuthCodeInfo authCodeInfo = JSON.parseObject(json, AuthCodeInfo.class);
                com.tencent.mm.opensdk.utils.Log.i(TAG, "homelistInfo: " + authCodeInfo);
                // getInteger returns an Integer that is unboxed here. If "code" is absent, the
                // NullPointerException is caught below and the user sees nothing.
                int code = jsonObject.getInteger("code");
                if (code == 0) {
                    // A code of 0 means success: a 60 * 1000 = 60000 ms countdown is attached to
                    // the send-code button. Any other code shows the server's message from
                    // AuthCodeInfo.
                    AuthCodeCountDown mAuthCodeDown = new AuthCodeCountDown(60 * 1000, tv_authcode);
                    mAuthCodeDown.start();
                    // Disabling the button stops further code requests while the countdown runs.
                    tv_authcode.setEnabled(false);
                    Toast.makeText(RegisterActivity.this, "成功获取验证码，请查看手机短信 ", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(RegisterActivity.this, authCodeInfo.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /***
     * 注册请求返回数据
     */
    private MaterialRequest.OnCompleteListener JsonListenerregister = new MaterialRequest.OnCompleteListener() {

        @Override
        public void onComplete(boolean succ) {
        }

        @Override
        public void onDownloaded(Object result) {
            try {
                String jsonString = (String) result;
                if (jsonString == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivity.this);
                    builder.setMessage("网络异常，请稍后再试");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    return;
                }
                Log.e("jsonString", jsonString);

                initSomeItemsregister(jsonString);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        private void initSomeItemsregister(String json) {
            String resultString = json;
            try {
                com.tencent.mm.opensdk.utils.Log.i(TAG, "resultStringregister" + resultString);
                JSONObject jsonObject = JSON.parseObject(resultString);
                com.tencent.mm.opensdk.utils.Log.i(TAG, "RegisterInfo:" + jsonObject);
                // The same text is parsed twice: as a generic JSONObject to read "code", and as
                // RegisterInfo to reach the message and user data.
                RegisterInfo registerInfo = JSON.parseObject(json, RegisterInfo.class);
                com.tencent.mm.opensdk.utils.Log.i(TAG, "registerInfo: " + registerInfo);
                int status = jsonObject.getInteger("code");
                // On code 0 the steps run in order: an analytics event, a toast, MainActivity is
                // started, "isLogin" and the raw response are saved, then the user fields are
                // copied. If data is empty, get(0) throws after MainActivity has started and
                // isLogin is stored; the exception is caught and finish is not reached.
                if (status == 0) {
                    Map<String, String> map_value = new HashMap<>();
                    map_value.put("type","用户注册");
                    MobclickAgent.onEvent(RegisterActivity.this,"0000_0001",map_value);

                    Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                    startActivity(intent);
                    SharedPreferencesUtils.put(RegisterActivity.this,"isLogin",true);
                    // The whole response string is kept under "resultString", so other screens can
                    // re-read the user data later.
                    SharedPreferencesUtils.put(RegisterActivity.this,"resultString",resultString);
                    // All five values come from the first element of data, and each is stored only
                    // when non-empty. A blank server value therefore leaves any previously saved
                    // preference unchanged.
                    String nickname = registerInfo.getData().get(0).getUser().getNickName();
                    String headimage = registerInfo.getData().get(0).getUser().getUserPic();
                    String zfbAccountvalue = registerInfo.getData().get(0).getUser().getZhifubaoAccount();
                    String zfbNamevalue = registerInfo.getData().get(0).getUser().getName();
                    String phone = registerInfo.getData().get(0).getUser().getTel();
                    if (!TextUtils.isEmpty(phone)){
                        SharedPreferencesUtils.put(RegisterActivity.this,"phone",phone);
                    }
                    if (!TextUtils.isEmpty(nickname)){
                        SharedPreferencesUtils.put(RegisterActivity.this,"nickname",nickname);
                    }
                    if (!TextUtils.isEmpty(headimage)){
                        SharedPreferencesUtils.put(RegisterActivity.this,"headimage",headimage);
                    }
                    if (!TextUtils.isEmpty(zfbAccountvalue)){
                        SharedPreferencesUtils.put(RegisterActivity.this,"zfbAccountvalue",zfbAccountvalue);
                    }
                    if (!TextUtils.isEmpty(zfbNamevalue)){
                        SharedPreferencesUtils.put(RegisterActivity.this,"zfbNamevalue",zfbNamevalue);
                    }
                    // Closes the registration screen after MainActivity has been started, so back
                    // navigation does not return here.
                    finish();
                } else {
                    // A non-zero code leaves the user on this screen with the server's message.
                    Toast.makeText(RegisterActivity.this, registerInfo.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Handles a WeChat login reply in the same way as the other listeners, but with its own dialog
     * text. On code 0 it logs an analytics event, marks the user logged in and finishes.
     */
    private MaterialRequest.OnCompleteListener JsonListenerweixinregister = new MaterialRequest.OnCompleteListener() {

        @Override
        public void onComplete(boolean succ) {
        }

        @Override
        public void onDownloaded(Object result) {
            try {
                String jsonString = (String) result;
                if (jsonString == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivity.this);
                    builder.setMessage("网络不稳定，请重试");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    return;
                }
                Log.e("jsonString", jsonString);

                initSomeItemsweixinregister(jsonString);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        private void initSomeItemsweixinregister(String json) {
            String resultString = json;
            try {
                com.tencent.mm.opensdk.utils.Log.i(TAG, "resultStringweixinregister" + resultString);
                JSONObject jsonObject = JSON.parseObject(resultString);
                com.tencent.mm.opensdk.utils.Log.i(TAG, "weixinRegisterInfo:" + jsonObject);
                WeiXinRegisterInfo weiXinRegisterInfo = JSON.parseObject(json, WeiXinRegisterInfo.class);
                com.tencent.mm.opensdk.utils.Log.i(TAG, "weiXinRegisterInfo: " + weiXinRegisterInfo);
                // As above, a missing "code" unboxes null and is swallowed by the catch.
                int code = jsonObject.getInteger("code");
                if (code == 0) {
                    Map<String,String> map_value = new HashMap<>();
                    map_value.put("type","微信登录");
                    MobclickAgent.onEvent(RegisterActivity.this,"0000_0002",map_value);

                    Toast.makeText(RegisterActivity.this, "微信登录成功 ", Toast.LENGTH_SHORT).show();
                    SharedPreferencesUtils.put(RegisterActivity.this,"isLogin",true);
                    // finshActivity 2 returns result code 2 and 1 returns result code 1, each with
                    // an empty Intent. Any other value finishes without setting a result.
                    if (finshActivity == 2){
                        Intent intent = new Intent();
                        setResult(2,intent);
                        finish();
                    }
                    if (finshActivity == 1){
                        Intent intent = new Intent();
                        setResult(1,intent);
                        finish();
                    }else {
                        finish();
                    }
                    finish();
                } else {
                    Toast.makeText(RegisterActivity.this, weiXinRegisterInfo.getMessage(), Toast.LENGTH_SHORT).show();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Pairs MobclickAgent resume/pause with the activity lifecycle so the analytics session
     * matches the time this screen is visible.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
