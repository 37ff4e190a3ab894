/*
 * Shows the user's Alipay account and real name, and links to ReplaceAlipayActivity. The values
 * come from two sources. initView, run once from onCreate, parses the stored login JSON and fills
 * both text views. onResume, which runs after onCreate and on every return to this screen, then
 * overwrites them with the "zfbAccountvalue" and "zfbNamevalue" preferences when those are
 * non-empty. BoundAlipayActivity writes those keys after a successful bind.
 */
package com.lanvario.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lanvario.R;
import com.lanvario.bean.LoginInfo;
import com.lanvario.utils.SharedPreferencesUtils;

public class AlipayActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "AlipayActivity";
    private TextView travel_ticketNextTopText;
    private ImageView backView;
    private LinearLayout linear_backView;
    private TextView tv_replace;
    private TextView tv_user;
    private TextView tv_name;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipay);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 显示本地保存的支付宝账号和姓名
        String zfbAccountvalue = (String) SharedPreferencesUtils.get(AlipayActivity.this, "zfbAccountvalue", "");
        String zfbNamevalue = (String) SharedPreferencesUtils.get(AlipayActivity.this, "zfbNamevalue", "");
        Log.i(TAG, "zfbNamevalue" + zfbAccountvalue);
        Log.i(TAG, "zfbNamevalue" + zfbNamevalue);
        if (!TextUtils.isEmpty(zfbAccountvalue)) {
            tv_user.setText(zfbAccountvalue);
        }
        if (!TextUtils.isEmpty(zfbNamevalue)) {
            tv_name.setText(zfbNamevalue);
        }
    }

    private void initView() {
        backView = (ImageView) findViewById(R.id.backView);
        backView.setOnClickListener(this);
        linear_backView = (LinearLayout) findViewById(R.id.linear_backView);
        linear_backView.setOnClickListener(this);
        travel_ticketNextTopText = (TextView) findViewById(R.id.travel_ticketNextTopText);
        tv_replace = (TextView) findViewById(R.id.tv_replace);
        tv_replace.setOnClickListener(this);
        tv_user = (TextView) findViewById(R.id.tv_user);
        tv_name = (TextView) findViewById(R.id.tv_name);
        // 从登录信息中读取支付宝账号和姓名
        String resultString = (String) SharedPreferencesUtils.get(AlipayActivity.this, "resultString", "");
        // The login JSON holds a data list; only its first entry's user is used for the account
        // and the name.
        if (resultString != null && resultString != "") {
            LoginInfo loginInfo = JSON.parseObject(resultString, LoginInfo.class);
            String zfbAccountvalue = loginInfo.getData().get(0).getUser().getZhifubaoAccount();
            Log.i(TAG, "zfbNamevalue" + zfbAccountvalue);
            String zfbNamevalue = loginInfo.getData().get(0).getUser().getName();
            Log.i(TAG, "zfbNamevalue" + zfbNamevalue);
            if (zfbAccountvalue != null && zfbAccountvalue != "") {
                tv_user.setText(zfbAccountvalue);
            }
            if (zfbNamevalue != null && zfbNamevalue != "") {
                tv_name.setText(zfbNamevalue);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backView:
            case R.id.linear_backView:
                finish();
                break;
            case R.id.tv_replace:
                // The current screen is not finished, so pressing back returns here and onResume
                // refreshes the shown values.
                Intent intent = new Intent(AlipayActivity.this,ReplaceAlipayActivity.class);
                startActivity(intent);
                break;
        }
    }
}
