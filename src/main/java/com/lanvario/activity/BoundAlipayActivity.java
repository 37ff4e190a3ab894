/*
 * Collects an account and a real name and sends them, with the logged-in user's id, as a bind
 * request, then stores the confirmed values locally. Tapping commit reads the user id from the
 * saved login JSON, checks both fields and builds the request envelope. It then posts the envelope
 * through MaterialRequest. JsonListener parses the reply; on code 0 it saves the returned account
 * and name under the keys AlipayActivity reads in onResume, then finishes.
 */
package com.lanvario.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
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

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class BoundAlipayActivity extends Activity implements View.OnClickListener {


    public static final String TAG = "ReplaceAlipayActivity";
    private ImageView backView;
    private LinearLayout linear_backView;
    private TextView travel_ticketNextTopText;
    private EditText et_user;
    private EditText et_name;
    private TextView tv_commit;
    /**
     * Set from the stored login data on each commit tap; if the stored id is null or empty, the
     * previous value is kept.
     */
    String idvalue;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bound_alipay);
        initView();
    }

    private void initView() {
        backView = (ImageView) findViewById(R.id.backView);
        backView.setOnClickListener(this);
        linear_backView = (LinearLayout) findViewById(R.id.linear_backView);
        linear_backView.setOnClickListener(this);
        travel_ticketNextTopText = (TextView) findViewById(R.id.travel_ticketNextTopText);
        et_user = (EditText) findViewById(R.id.et_user);
        et_name = (EditText) findViewById(R.id.et_name);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        tv_commit.setOnClickListener(this);
    }

    /**
     * Performs the same two empty-field checks as the commit branch of onClick, showing a prompt
     * for the first empty field and returning.
     */
    private void submit() {
        // validate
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backView:
            case R.id.linear_backView:
                finish();
                break;
            case R.id.tv_commit:
                // 从登录信息中读取用户id
                String resultString = (String) SharedPreferencesUtils.get(BoundAlipayActivity.this, "resultString", "");
                if (!TextUtils.isEmpty(resultString)) {
                    LoginInfo loginInfo = JSON.parseObject(resultString, LoginInfo.class);
                    if (loginInfo.getData().get(0).getUser().getId() != null && loginInfo.getData().get(0).getUser().getId() != "") {
                        idvalue = loginInfo.getData().get(0).getUser().getId();
                    }
                } else {
                    Toast.makeText(BoundAlipayActivity.this, "请登录账号", Toast.LENGTH_SHORT).show();
                    return;
                }
                com.tencent.mm.opensdk.utils.Log.i(TAG, "idvalue" + idvalue);
                // Input is trimmed before the emptiness check, so text of only spaces counts as
                // empty, and the trimmed text is what gets sent.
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
                // 请求绑定支付宝的接口
                Map<String, Object> dataMap = new HashMap<String, Object>();
                Map<String, Object> subdataMap = new HashMap<String, Object>();
                subdataMap.put("userId", idvalue);
                subdataMap.put("zhifubao", user);
                subdataMap.put("name", name);
                dataMap.put("platform", "android");
                dataMap.put("appVersion", "1.1.0");
                dataMap.put("parameters", subdataMap);
                dataMap.put("methodName", "P0019");
                String json = JSONUtils.obj2JsonString(dataMap);
                com.tencent.mm.opensdk.utils.Log.i(TAG, "JSONHOME" + json);
                RequestBody formBody = new FormBody.Builder()
                        .add("json", json)
                        .build();
                // The reply is delivered to JsonListener.onDownloaded, not returned here, so code
                // after execute cannot use the response.
                MaterialRequest mr2 = new MaterialRequest(BoundAlipayActivity.this, 4, formBody);
                mr2.setOnCompleteListener(JsonListener);
                String url2 = Config.MainServerIP;
                mr2.execute(url2);
                Log.i(TAG, "url:" + url2);
                break;
        }
    }

    private MaterialRequest.OnCompleteListener JsonListener = new MaterialRequest.OnCompleteListener() {

        @Override
        public void onDownloaded(Object result) {
            try {
                String jsonString = (String) result;
                Log.e("jsonString", String.valueOf(jsonString));
                // A null result is treated as a network failure and shown in a dismiss-only
                // dialog; nothing is saved and the screen stays open for a retry.
                if (jsonString == null) {
                    //弹框
                    AlertDialog.Builder builder = new AlertDialog.Builder(BoundAlipayActivity.this);
                    builder.setMessage("网络不稳定，请重试");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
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

        // The reply is parsed twice: as a generic JSONObject to read the integer "code", and as
        // ReplaceAlipayInfo to read the message and data. Any code other than 0 shows the server
        // message and keeps the screen open. If "code" is absent, getInteger yields null and
        // switching on it throws; that exception, like any parse failure, is only printed.
        private void initSomeItems(String json) {
            String resultString = json;
            try {
                com.tencent.mm.opensdk.utils.Log.i(TAG, "resultStringReplacealipay" + resultString);
                JSONObject jsonObject = JSON.parseObject(resultString);
                com.tencent.mm.opensdk.utils.Log.i(TAG, "Replacealipay:" + jsonObject);
                ReplaceAlipayInfo replaceAlipayInfo = JSON.parseObject(json, ReplaceAlipayInfo.class);
                com.tencent.mm.opensdk.utils.Log.i(TAG, "replaceAlipayInfo: " + replaceAlipayInfo);
                switch (jsonObject.getInteger("code")) {
                    case 0:
                        Toast.makeText(BoundAlipayActivity.this, "成功绑定支付宝账号", Toast.LENGTH_SHORT).show();
                        // On success, the saved values come from the first data entry of the
                        // reply, not from the text the user typed.
                        String zfbAccountvalue = replaceAlipayInfo.getData().get(0).getZhifubao();
                        String zfbNamevalue = replaceAlipayInfo.getData().get(0).getName();
                        // AlipayActivity reads these keys in onResume, so the new values show
                        // there once this activity finishes.
                        SharedPreferencesUtils.put(BoundAlipayActivity.this, "zfbAccountvalue", zfbAccountvalue);
                        SharedPreferencesUtils.put(BoundAlipayActivity.this, "zfbNamevalue", zfbNamevalue);
                        finish();
                        break;
                    default:
                        Toast.makeText(BoundAlipayActivity.this, replaceAlipayInfo.getMessage(), Toast.LENGTH_SHORT).show();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
