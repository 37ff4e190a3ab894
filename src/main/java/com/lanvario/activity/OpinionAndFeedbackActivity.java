/*
 * Collects feedback text from the user and posts it, with the stored user id, to the main server.
 * When the commit button is clicked, onClick reads the login, rejects empty text with a toast,
 * builds a nested request map, serializes it to JSON and sends it as one form field. JsonListener
 * then thanks the user and closes the screen on code 0, or shows the server's message for any
 * other code. Every touch-down first passes through dispatchTouchEvent, so a tap outside the input
 * can hide the keyboard.
 */
package com.lanvario.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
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
import com.lanvario.bean.HelpAndFeedbackInfo;
import com.lanvario.bean.LoginInfo;
import com.lanvario.common.Config;
import com.lanvario.utils.JSONUtils;
import com.lanvario.utils.MaterialRequest;
import com.lanvario.utils.SharedPreferencesUtils;
import com.lanvario.utils.UtilHelpers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class OpinionAndFeedbackActivity extends Activity implements View.OnClickListener {
    public static final String TAG = "ReplaceAlipayActivity";
    private TextView travel_ticketNextTopText;
    private ImageView backView;
    private LinearLayout linear_backView;
    private EditText et_help;
    private TextView tv_commit;
    /**
     * Filled from the stored login; because it is a field, an id read on one commit is kept for
     * later commits.
     */
    String idvalue = "";
    /**
     * User id that is actually sent; it starts empty, so a request made without a stored login
     * carries an empty userId.
     */
    String userid = "";

    /**
     * 点击其他区域取消键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN triggers the keyboard check, and the event is then always passed to the
        // normal dispatch so the views still receive it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            UtilHelpers.hideKeyboard(ev, v, this);//调用方法判断是否需要隐藏键盘
        }
        return super.dispatchTouchEvent(ev);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opinion_feedback);
        initView();
        EditText editText = new EditText(this);
        editText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE); //设置多行模式
        editText.setGravity(Gravity.TOP);//设置内容对齐方式
        editText.setText("1233333333333333333333333333333333333333333333333333333333333333333333333333");//输入内容
        editText.setSingleLine(false);   //多行模式
        editText.setHorizontallyScrolling(false);//关闭横向滚动
    }

    private void initView() {
        travel_ticketNextTopText = (TextView) findViewById(R.id.travel_ticketNextTopText);
        backView = (ImageView) findViewById(R.id.backView);
        backView.setOnClickListener(this);
        linear_backView = (LinearLayout) findViewById(R.id.linear_backView);
        linear_backView.setOnClickListener(this);
        et_help = (EditText) findViewById(R.id.et_help);//反馈内容
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        tv_commit.setOnClickListener(this);
    }

    /**
     * Rejects text that is empty after trimming by showing a hint toast; the commit path in
     * onClick runs the same check on its own before sending.
     */
    private void submit() {
        String help = et_help.getText().toString().trim();
        //判断是否为空
        if (TextUtils.isEmpty(help)) {
            Toast.makeText(this, "请详细描述您的问题或建议，我们将及时解决...", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backView:
                finish();
                break;
            case R.id.linear_backView:
                finish();
                break;
            case R.id.tv_commit:
                // The login id is read before the text check, so an empty message still updates
                // idvalue and userid but sends nothing.
                String resultString = (String) SharedPreferencesUtils.get(this, "resultString", "");
                if (resultString != null && resultString != "") {
                    LoginInfo loginInfo = JSON.parseObject(resultString, LoginInfo.class);
                    if (loginInfo.getData().get(0).getUser().getId() != null && loginInfo.getData().get(0).getUser().getId() != "") {
                        idvalue = loginInfo.getData().get(0).getUser().getId();
                    }
                    if (idvalue != null) {

                        userid=idvalue;
                    }else {
                        userid="";
                    }

                }
                com.tencent.mm.opensdk.utils.Log.i(TAG, "idvalue" + idvalue);
                // Example: input made only of spaces trims to an empty string, so the toast
                // appears and no request is made.
                String help = et_help.getText().toString().trim();
                //判断是否为空
                if (TextUtils.isEmpty(help)) {
                    Toast.makeText(this, "请详细描述您的问题或建议，我们将及时解决...", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The parameters map carries userId and suggest, and the outer map adds platform,
                // appVersion and methodName around it.
                Map<String, Object> dataMap = new HashMap<String, Object>();
                Map<String, Object> subdataMap = new HashMap<String, Object>();
                subdataMap.put("userId",userid);
                subdataMap.put("suggest", help);
                dataMap.put("platform", "android");
                dataMap.put("appVersion", "1.1.0");
                dataMap.put("parameters", subdataMap);
                dataMap.put("methodName", "P00111");
                String json = JSONUtils.obj2JsonString(dataMap);
                com.tencent.mm.opensdk.utils.Log.i(TAG, "JSONHOME" + json);
                RequestBody formBody = new FormBody.Builder()
                        .add("json", json)
                        .build();
                // Each tap that passes the check sends its own request, and every answer arrives
                // in JsonListener.
                MaterialRequest mr2 = new MaterialRequest(this, 4, formBody);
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
                // A null result is treated as a network failure: a prompt is shown and the screen
                // stays open with the typed text intact.
                if (jsonString == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(OpinionAndFeedbackActivity.this);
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
                initSomeItems(jsonString);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        private void initSomeItems(String json) {
            try {
                String resultString = json;


                com.tencent.mm.opensdk.utils.Log.i(TAG, "resultStringhelp" + resultString);
                JSONObject jsonObject = JSON.parseObject(resultString);
                com.tencent.mm.opensdk.utils.Log.i(TAG, "help:" + jsonObject);

                HelpAndFeedbackInfo helpAndFeedbackInfo = JSON.parseObject(json, HelpAndFeedbackInfo.class);
                com.tencent.mm.opensdk.utils.Log.i(TAG, "helpAndFeedbackInfo: " + helpAndFeedbackInfo);
                // The code is read from the raw JSON; on 0 the user is thanked and the screen
                // closes, otherwise the message from HelpAndFeedbackInfo is shown and the text
                // stays for another try.
                if (jsonObject.getInteger("code") == 0) {
                    Toast.makeText(OpinionAndFeedbackActivity.this, "感谢您的反馈，我们将尽快处理", Toast.LENGTH_SHORT).show();
                    finish();

                }else {

                    Toast.makeText(OpinionAndFeedbackActivity.this,helpAndFeedbackInfo.getMessage(), Toast.LENGTH_SHORT).show();

                }


            } catch (Exception e) {
                // A parse error is only printed, and the screen is left unchanged.
                e.printStackTrace();
            }
        }

        // Left empty; all response handling happens in onDownloaded.
        @Override
        public void onComplete(boolean result) {

        }
    };


}
