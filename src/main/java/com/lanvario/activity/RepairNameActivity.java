/*
 * Lets the user change their nickname. The field starts with the nickname stored in shared
 * preferences. Save checks for a 2 to 6 character name, wraps it with the user id from the stored
 * login record into a JSON envelope, and posts it as the form field "json" to the main server. The
 * reply reaches JsonListener: a null reply shows a retry dialog, and code 0 stores the returned
 * nickname under "nickname" and closes the screen, while any other code shows the server's
 * message. Touch-downs anywhere may dismiss the keyboard first.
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
import com.lanvario.bean.RepairNameInfo;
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
 * 更改昵称
 */

public class RepairNameActivity extends Activity implements View.OnClickListener {
    public static final String TAG = "RepairNameActivity";

    private TextView travel_ticketNextTopText;
    private TextView tv_save;
    private ImageView backView;
    private LinearLayout linear_backView;
    private EditText et_name;

    /**
     * User id read from the stored login record on each save click. It starts empty and is only
     * overwritten by a non-empty id, so it keeps its earlier value otherwise.
     */
    String idvalue = "";

    /**
     * Runs before the touch reaches any view, so the keyboard check sees every touch-down;
     * returning super's result keeps normal touch handling intact.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            UtilHelpers.hideKeyboard(event, v, this);//调用方法判断是否需要隐藏键盘
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must follow setContentView, since findViewById searches the layout inflated
        // here.
        setContentView(R.layout.activity_repairname);

        initView();
    }

    private void initView() {
        travel_ticketNextTopText = (TextView) findViewById(R.id.travel_ticketNextTopText);
        backView = (ImageView) findViewById(R.id.backView);
        backView.setOnClickListener(this);
        linear_backView = (LinearLayout) findViewById(R.id.linear_backView);
        linear_backView.setOnClickListener(this);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setOnClickListener(this);

        et_name = (EditText) findViewById(R.id.et_name);
        // Same key that initSomeItems writes after a successful change, so reopening the screen
        // shows the new name; with nothing stored the field starts empty.
        String NickNamevalue = (String) SharedPreferencesUtils.get(this, "nickname", "");
        et_name.setText(NickNamevalue);

    }

    private void submit() {

        String name = et_name.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "输入昵称", Toast.LENGTH_SHORT).show();
            return;
        }
    }


    @Override
    public void onClick(View view) {
        // Both the back icon and its surrounding layout close the screen without saving.
        switch (view.getId()) {
            case R.id.backView:
                finish();
                break;
            case R.id.linear_backView:
                finish();
                break;
            case R.id.tv_save:
                //请求P0018,进行昵称更改

                //数据解析，从SP中解析出需要的用户id
                String resultString = (String) SharedPreferencesUtils.get(RepairNameActivity.this, "resultString", "");
                // With no stored login record the click does nothing: no toast and no request.
                if (!TextUtils.isEmpty(resultString)) {
                    //使用com.alibaba.fastjson.JSON剪析json
                    LoginInfo loginInfo = JSON.parseObject(resultString, LoginInfo.class);
                    //将用户id存入idvalue字符传，需要从数据中解析
                    if (!TextUtils.isEmpty(loginInfo.getData().get(0).getUser().getId())) {
                        idvalue = loginInfo.getData().get(0).getUser().getId();
                    }

                    com.tencent.mm.opensdk.utils.Log.i(TAG, "idvalue" + idvalue);

                    // The name is trimmed, so surrounding spaces neither count toward the length
                    // nor reach the server.
                    String name = et_name.getText().toString().trim();

                    if (TextUtils.isEmpty(name)) {
                        Toast.makeText(this, "输入昵称", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // A single character gets its own message, and anything past 6 gets the range
                    // message. For example, "abcdefg" (length 7) shows the range toast, while "ab"
                    // and "abcdef" go on to the request.
                    if (name.length() == 1) {
                        Toast.makeText(this, "太短了！再想想？", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (name.length() < 2 || name.length() > 6) {
                        Toast.makeText(this, "长度2-6位", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        //请求P0018,进行昵称更改
                        //登入数据，请求json数据
                        Map<String, Object> dataMap = new HashMap<String, Object>();
                        //登入数据，请求json数据<parameters>
                        Map<String, Object> subdataMap = new HashMap<String, Object>();
                        // The parameters carry idvalue, which may still be empty if the login
                        // record had no id.
                        subdataMap.put("userId", idvalue);
                        subdataMap.put("nickName", name);

                        // Both screens build this envelope; only methodName and the parameters
                        // differ.
                        dataMap.put("platform", "android");
                        dataMap.put("appVersion", "1.1.0");
                        dataMap.put("parameters", subdataMap);
                        dataMap.put("methodName", "P0018");
                        String json = JSONUtils.obj2JsonString(dataMap);
                        com.tencent.mm.opensdk.utils.Log.i(TAG, "JSONHOME" + json);

                        // The server receives the whole envelope as the single form field "json".
                        RequestBody requestBodyPost = new FormBody.Builder().add("json", json).build();
                        MaterialRequest mr2 = new MaterialRequest(RepairNameActivity.this, 4, requestBodyPost);
                        // The listener is attached before execute, so the reply is handled by
                        // JsonListener below.
                        mr2.setOnCompleteListener(JsonListener);
                        String url2 = Config.MainServerIP;
                        mr2.execute(url2);
                        Log.i(TAG, "url:" + url2);
                    }
                }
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
                // A result that is not a String throws here and lands in the catch, which only
                // prints the trace and leaves the screen open.
                String jsonString = (String) result;
                Log.e("jsonString", String.valueOf(jsonString));
                // A null reply is treated as a network failure: the dialog only dismisses itself,
                // and the user can press save again.
                if (jsonString == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(RepairNameActivity.this);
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

        // Any parsing failure, including a reply without "code", ends in the catch below, so the
        // screen stays open with no message.
        private void initSomeItems(String resultStringrepair) {
            try {

                com.tencent.mm.opensdk.utils.Log.i(TAG, "resultStringrepair" + resultStringrepair);
                //com.alibaba.fastjson.JSONObject使用fastjson
                // The reply is parsed twice: as an untyped object to read "code", and as
                // RepairNameInfo for the message and data.
                JSONObject jsonObject = JSON.parseObject(resultStringrepair);
                com.tencent.mm.opensdk.utils.Log.i(TAG, "helprepair:" + jsonObject);

                RepairNameInfo repairNameInfo = JSON.parseObject(resultStringrepair, RepairNameInfo.class);
                com.tencent.mm.opensdk.utils.Log.i(TAG, "repairNameInfo: " + repairNameInfo);
                // Only code 0 counts as success. The stored nickname is taken from the first data
                // entry of the reply, not from the text field.
                if (jsonObject.getInteger("code") == 0) {
                    Toast.makeText(RepairNameActivity.this, "成功修改昵称", Toast.LENGTH_SHORT).show();
                    String nickname = repairNameInfo.getData().get(0).getNickName();
                    SharedPreferencesUtils.put(RepairNameActivity.this, "nickname", nickname);
                    finish();

                } else {
                    // On any other code the server's message is shown and the user can edit and
                    // retry.
                    Toast.makeText(RepairNameActivity.this, repairNameInfo.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
