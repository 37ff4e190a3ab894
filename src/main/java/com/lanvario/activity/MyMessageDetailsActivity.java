/*
 * Sends the article id from the intent, together with the stored user id, to the main server, and
 * closes the screen once the server answers with code 0. onCreate reads the articleId extra and
 * calls initData, which builds a nested request map, serializes it to JSON and posts it as a
 * single form field. JsonListener takes the body: when it is null it shows a retry prompt, and
 * otherwise it parses the body and checks the code.
 */
package com.lanvario.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvario.R;
import com.lanvario.bean.LoginInfo;
import com.lanvario.bean.MyMessagesettingredInfo;
import com.lanvario.common.Config;
import com.lanvario.utils.JSONUtils;
import com.lanvario.utils.MaterialRequest;
import com.lanvario.utils.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class MyMessageDetailsActivity extends Activity{

    public static final String TAG = "MyMessageDetailsActivity";
    /**
     * idvalue stays null when the stored login has no id, and articleId is null when the intent
     * has no such extra; both go into the request as they are.
     */
    String idvalue,articleId;
    private int page = 1;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mymessage_details);
        articleId = getIntent().getStringExtra("articleId");
        com.tencent.mm.opensdk.utils.Log.i(TAG, "articleId" +articleId);
        initData();
    }

    private void initData() {
        String resultString = (String) SharedPreferencesUtils.get(this, "resultString", "");
        // Without a stored login response no request is sent and the screen stays open.
        if (resultString != null && resultString != "") {
            LoginInfo loginInfo = JSON.parseObject(resultString, LoginInfo.class);
            if (loginInfo.getData().get(0).getUser().getId() != null && loginInfo.getData().get(0).getUser().getId() != "") {
                idvalue = loginInfo.getData().get(0).getUser().getId();
            }
            com.tencent.mm.opensdk.utils.Log.i(TAG,"idvalue"+idvalue);
            // The outer map holds platform, appVersion, methodName and the parameters map, and the
            // parameters map holds the user id and the article id.
            Map<String, Object> dataMap = new HashMap<String, Object>();
            Map<String, Object> subdataMap = new HashMap<String, Object>();
            subdataMap.put("userId",idvalue);
            subdataMap.put("articleId",articleId );
            dataMap.put("platform", "android");
            dataMap.put("appVersion", "1.1.0");
            dataMap.put("parameters", subdataMap);
            dataMap.put("methodName", "P00912");
            String json = JSONUtils.obj2JsonString(dataMap);
            com.tencent.mm.opensdk.utils.Log.i(TAG, "JSONHOME" + json);
            // The whole payload is sent as one form field named json.
            RequestBody formBody = new FormBody.Builder()
                    .add("json", json)
                    .build();
            MaterialRequest mr2 = new MaterialRequest(this, 4, formBody);
            mr2.setOnCompleteListener(JsonListener);
            String url2 = Config.MainServerIP;
            mr2.execute(url2);
            Log.i(TAG, "url:" + url2);
        }
    }
    private MaterialRequest.OnCompleteListener JsonListener = new MaterialRequest.OnCompleteListener() {
        @Override
        public void onDownloaded(Object result) {
            try {
                String jsonString = (String) result;
                Log.e("jsonString", String.valueOf(jsonString));
                // A null result means there is no response body; only the prompt appears and the
                // screen stays open.
                if (jsonString == null) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(MyMessageDetailsActivity.this);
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


                com.tencent.mm.opensdk.utils.Log.i(TAG, "resultStringred" + resultString);
                JSONObject jsonObject = JSON.parseObject(resultString);
                com.tencent.mm.opensdk.utils.Log.i(TAG, "readorunread:" + jsonObject);

                MyMessagesettingredInfo myMessagesettingredInfo = JSON.parseObject(json, MyMessagesettingredInfo.class);
                com.tencent.mm.opensdk.utils.Log.i(TAG, "myMessagesettingredInfo: " + myMessagesettingredInfo);
                // Any non-zero code leaves the screen open without a message; the parsed
                // MyMessagesettingredInfo is only logged.
                if (jsonObject.getInteger("code") == 0) {
                    finish();

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Left empty; all response handling happens in onDownloaded.
        @Override
        public void onComplete(boolean result) {

        }
    };
}
