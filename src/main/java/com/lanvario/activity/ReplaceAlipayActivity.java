/*
 * Lets the user replace the Alipay account and real name tied to their login. Each time the screen
 * is shown, onResume fills the fields from the values stored in shared preferences. Commit needs a
 * stored login record, a non-empty account and a non-empty name. It then posts a P0019 envelope
 * with the user id as the form field "json" to the main server. JsonListener shows a retry dialog
 * on a null reply. On code 0 it saves the returned account and name under the keys onResume reads
 * and closes the screen; on other codes it shows the server's message.
 */
package com.lanvario.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvario.R;
import com.lanvario.bean.LoginInfo;
import com.lanvario.bean.ReplaceAlipayInfo;
import com.lanvario.common.Config;
import com.lanvario.utils.JSONUtils;
import com.lanvario.utils.MaterialRequest;
import com.lanvario.utils.SharedPreferencesUtils;
import com.lanvario.utils.UtilHelpers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * 替换支付宝账户P0019
 */

public class ReplaceAlipayActivity extends Activity implements View.OnClickListener {
    public static final String TAG = "ReplaceAlipayActivity";

    private TextView travel_ticketNextTopText;
    private ImageView backView;
    private LinearLayout linear_backView;
    private TextView tv_user;
    private EditText et_user;
    private EditText et_name;
    private TextView tv_commit;
    /**
     * User id from the stored login record; null until a commit finds a usable id, and then kept
     * across later clicks.
     */
    String idvalue;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The keyboard check runs before the touch is dispatched, on touch-down only.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            UtilHelpers.hideKeyboard(event, v, this);//调用方法判断是否需要隐藏键盘
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must follow setContentView, because the views it looks up come from this
        // layout.
        setContentView(R.layout.activity_replace_alipay);

        initView();
    }

    private void initData() {
    }

    /**
     * onResume runs after onCreate, so the views exist here. Reading in onResume rather than
     * onCreate refreshes the fields whenever the screen returns to the front.
     */
    @Override
    public void onResume() {
        super.onResume();
        String zfbAccountvalue = (String) SharedPreferencesUtils.get(this, "zfbAccountvalue", "");
        String zfbNamevalue = (String) SharedPreferencesUtils.get(this, "zfbNamevalue", "");
        Log.i(TAG,"Account"+ zfbAccountvalue);
        // An empty stored value leaves the field as the layout defines it. The account fills both
        // the display text and the editable field.
        if (!TextUtils.isEmpty(zfbAccountvalue)) {
            tv_user.setText(zfbAccountvalue);
            et_user.setText(zfbAccountvalue);
        }
        if (!TextUtils.isEmpty(zfbNamevalue)) {
            et_name.setText(zfbNamevalue);
        }
    }

    /**
     * Only the back views and the commit button get click handling; the text fields are read on
     * commit.
     */
    private void initView() {
        backView = (ImageView) findViewById(R.id.backView);
        backView.setOnClickListener(this);
        linear_backView = (LinearLayout) findViewById(R.id.linear_backView);
        linear_backView.setOnClickListener(this);
        travel_ticketNextTopText = (TextView) findViewById(R.id.travel_ticketNextTopText);

        et_user = (EditText) findViewById(R.id.et_user);
        et_name = (EditText) findViewById(R.id.et_name);
        tv_user = (TextView) findViewById(R.id.tv_user);


        tv_commit = (TextView) findViewById(R.id.tv_commit);
        tv_commit.setOnClickListener(this);
    }

    private void submit() {

        String user = et_user.getText().toString().trim();
        if (TextUtils.isEmpty(user)) {
            Toast.makeText(this, "请输入支付宝账号", Toast.LENGTH_SHORT).show();
            return;
        }

        String name = et_name.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "请输入您的真实姓名", Toast.LENGTH_SHORT).show();
            return;
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backView:
                finish();
                break;
            case R.id.linear_backView:
                finish();
                break;
            case R.id.tv_commit:
                //请求P0019,进行支付宝账号更改

                //数据解析，从SP中解析出需要的用户id
                String resultString = (String) SharedPreferencesUtils.get(ReplaceAlipayActivity.this, "resultString", "");
                // Without a login record only a toast is shown and nothing is sent.
                if (!TextUtils.isEmpty(resultString)) {
                        //使用com.alibaba.fastjson.JSON剪析json
                    LoginInfo loginInfo = JSON.parseObject(resultString, LoginInfo.class);
                    //将用户id存入idvalue字符传，需要从数据中解析
                    if (loginInfo.getData().get(0).getUser().getId() != null && loginInfo.getData().get(0).getUser().getId() != "") {
                        idvalue = loginInfo.getData().get(0).getUser().getId();
                    }
                } else {
                    // Unlike the nickname screen, a missing login record tells the user to log in
                    // before stopping.
                    Toast.makeText(ReplaceAlipayActivity.this, "请登录账号", Toast.LENGTH_SHORT).show();
                    //sp取出来为“”中的情况，即取值异常
                    return;
                }

                com.tencent.mm.opensdk.utils.Log.i(TAG, "idvalue" + idvalue);

                // Each input is trimmed and checked in turn; the first empty one stops the click
                // with its own toast.
                String user = et_user.getText().toString().trim();
                if (TextUtils.isEmpty(user)) {
                    Toast.makeText(this, "请输入支付宝账号", Toast.LENGTH_SHORT).show();
                    return;
                }

                String name = et_name.getText().toString().trim();

                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(this, "请输入您的真实姓名", Toast.LENGTH_SHORT).show();
                    return;
                }


                //登入数据，请求json数据
                Map<String, Object> dataMap = new HashMap<String, Object>();
                //登入数据，请求json数据<parameters>
                Map<String, Object> subdataMap = new HashMap<String, Object>();
                // The server gets the account under "zhifubao" and the real name under "name",
                // next to the user id.
                subdataMap.put("userId", idvalue);
                subdataMap.put("zhifubao", user);
                subdataMap.put("name", name);

                // Same envelope as the nickname request, with methodName P0019.
                dataMap.put("platform", "android");
                dataMap.put("appVersion", "1.1.0");
                dataMap.put("parameters", subdataMap);
                dataMap.put("methodName", "P0019");
                String json = JSONUtils.obj2JsonString(dataMap);
                com.tencent.mm.opensdk.utils.Log.i(TAG, "JSONHOME" + json);

                // The whole envelope travels as the single form field "json".
                RequestBody requestBodyPost = new FormBody.Builder().add("json", json).build();
                MaterialRequest mr2 = new MaterialRequest(this, 4, requestBodyPost);
                // The listener is attached before execute, so the reply is handled by JsonListener
                // below.
                mr2.setOnCompleteListener(JsonListener);
                String url2 = Config.MainServerIP;
                mr2.execute(url2);
                Log.i(TAG, "url:" + url2);
                break;
        }
    }

    private MaterialRequest.OnCompleteListener JsonListener = new MaterialRequest.OnCompleteListener() {
        // Left empty; only onDownloaded acts on the reply.
        @Override
        public void onComplete(boolean result) {

        }

        @Override
        public void onDownloaded(Object result) {
            try {
                // A non-String result throws here and is only printed by the catch.
                String jsonString = (String) result;
                Log.e("jsonString", String.valueOf(jsonString));
                // A null reply is treated as a network failure; the dialog just closes, and the
                // user may commit again.
                if (jsonString == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ReplaceAlipayActivity.this);
                    builder.setMessage("网络不稳定，请重试");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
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

        // Any parsing failure, including a reply without "code", is printed by the catch and the
        // screen stays open.
        private void initSomeItems(String resultStringReplacealipay) {
            try {

                com.tencent.mm.opensdk.utils.Log.i(TAG, "resultStringReplacealipay" + resultStringReplacealipay);
                //com.alibaba.fastjson.JSONObject使用fastjson
                // The reply is parsed twice: as an untyped object to read "code", and as
                // ReplaceAlipayInfo for the message and data.
                JSONObject jsonObject = JSON.parseObject(resultStringReplacealipay);
                com.tencent.mm.opensdk.utils.Log.i(TAG, "Replacealipay:" + jsonObject);

                ReplaceAlipayInfo replaceAlipayInfo = JSON.parseObject(resultStringReplacealipay, ReplaceAlipayInfo.class);
                com.tencent.mm.opensdk.utils.Log.i(TAG, "replaceAlipayInfo: " + replaceAlipayInfo);
                // Only code 0 counts as success. The saved values come from the first data entry
                // of the reply, not from the text fields.
                if (jsonObject.getInteger("code") == 0) {
                    Toast.makeText(ReplaceAlipayActivity.this, "成功更改支付宝账号", Toast.LENGTH_SHORT).show();
                    String zfbAccountvalue = replaceAlipayInfo.getData().get(0).getZhifubao();
                    String zfbNamevalue = replaceAlipayInfo.getData().get(0).getName();
                    // These keys are the ones onResume reads, so the next visit shows the new
                    // account and name.
                    SharedPreferencesUtils.put(ReplaceAlipayActivity.this, "zfbAccountvalue", zfbAccountvalue);
                    SharedPreferencesUtils.put(ReplaceAlipayActivity.this, "zfbNamevalue", zfbNamevalue);
                    finish();

                } else {
                    // On any other code the server's message is shown and the inputs stay for
                    // another try.
                    Toast.makeText(ReplaceAlipayActivity.this, replaceAlipayInfo.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
