/*
 * Runs a withdrawal screen. On creation it fills the account and phone fields from cached
 * preferences and the cached login result, then posts a request whose reply fills the minimum,
 * fee, balance and review-limit labels. The code button and the commit button each build a JSON
 * envelope of platform, appVersion, methodName and a nested parameters map, and MaterialRequest
 * sends it as a single "json" form field to Config.MainServerIP. Each request has its own listener
 * field, which shows a retry dialog when the reply is null and otherwise treats a "code" of 0 as
 * success. The user id read from the login cache is shared state that both the info request and
 * the commit request send.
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
import com.lanvario.bean.WithdrawCommitInfo;
import com.lanvario.bean.WithdrawValueInfo;
import com.lanvario.common.Config;
import com.lanvario.utils.AuthCodeCountDown;
import com.lanvario.utils.DecimalUtils;
import com.lanvario.utils.JSONUtils;
import com.lanvario.utils.MaterialRequest;
import com.lanvario.utils.SharedPreferencesUtils;
import com.lanvario.utils.UtilHelpers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class WithdrawActivity extends Activity implements View.OnClickListener {
    private EditText et_account;
    private EditText et_phone;
    private EditText et_authcode;
    private Button tv_authcode;
    private EditText et_withdraw_money;
    private TextView tv_user_money;
    private TextView tv_commit;
    private TextView tv_withdraw_record;
    private TextView tv_rule;
    private TextView tv_limit;
    private static final String TAG = "LoginActivity";
    private TextView travel_ticketNextTopText;
    private ImageView iv_dd, iv_zfb;
    private TextView tv_replace;
    private ImageView backView;
    private LinearLayout linear_bakView;
    /**
     * Set from the cached login result in both initView and initData. When no login result is
     * cached it stays null, and the commit request then sends a null userId.
     */
    String idvalue;
    String phonevalue;
    String zfbAccountvalue;

    /**
     * On every touch-down, hands the event and the currently focused view to
     * UtilHelpers.hideKeyboard. It then always calls the superclass, so the touch still reaches
     * the views underneath.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            UtilHelpers.hideKeyboard(ev, view, WithdrawActivity.this);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        // initView must run before initData, because the reply to the info request writes to
        // tv_rule, tv_user_money and tv_limit, which are only looked up in initView.
        initView();
        initData();
    }

    private void initData() {

        // Reads the login JSON stored under the key "resultString", with an empty string as
        // default. The info request is sent only inside this branch, so without a cached login the
        // labels keep their layout text.
        String resultString = (String) SharedPreferencesUtils.get(WithdrawActivity.this, "resultString", "");
        if (resultString != null && resultString != "") {
            LoginInfo loginInfo = JSON.parseObject(resultString, LoginInfo.class);
            // Reads the first entry of the data list, so the cached login JSON must hold at least
            // one data entry with a user object.
            if (loginInfo.getData().get(0).getUser().getId() != null && loginInfo.getData().get(0).getUser().getId() != "") {
                idvalue = loginInfo.getData().get(0).getUser().getId();
                phonevalue = loginInfo.getData().get(0).getUser().getTel();
            }
            //提现信息获取
            Map<String, Object> dataMap = new HashMap<String, Object>();
            Map<String, Object> subdataMap = new HashMap<String, Object>();
            // The only parameter of this request is the user id resolved just above.
            subdataMap.put("userId", idvalue);
            dataMap.put("platform", "android");
            dataMap.put("appVersion", "1.1.0");
            dataMap.put("parameters", subdataMap);
            dataMap.put("methodName", "P0034");
            String json = JSONUtils.obj2JsonString(dataMap);
            Log.i(TAG, "JSONHOME" + json);
            RequestBody formBody = new FormBody.Builder().add("json", json).build();
            // The reply arrives in JsonListenervalue.onDownloaded, set on the next line before
            // execute is called.
            MaterialRequest mr = new MaterialRequest(this, 4, formBody);
            mr.setOnCompleteListener(JsonListenervalue);
            String url = Config.MainServerIP;
            mr.execute(url);
            Log.i(TAG, "url:" + url);
        }
    }

    private void initView() {
        tv_rule = (TextView) findViewById(R.id.tv_rule);
        tv_rule.setOnClickListener(this);
        backView = (ImageView) findViewById(R.id.backView);
        backView.setOnClickListener(this);
        linear_bakView = (LinearLayout) findViewById(R.id.linear_backView);
        linear_bakView.setOnClickListener(this);
        travel_ticketNextTopText = (TextView) findViewById(R.id.travel_ticketNextTopText);

        tv_replace = (TextView) findViewById(R.id.tv_replace);
        iv_dd = (ImageView) findViewById(R.id.iv_dd);
        iv_zfb = (ImageView) findViewById(R.id.iv_zfb);
        et_account = (EditText) findViewById(R.id.et_account);

        et_phone = (EditText) findViewById(R.id.et_phone);
        et_authcode = (EditText) findViewById(R.id.et_authcode);
        // Restricts the verification-code field to the ten digits.
        et_authcode.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        tv_authcode = (Button) findViewById(R.id.tv_authcode);
        tv_authcode.setOnClickListener(this);
        et_withdraw_money = (EditText) findViewById(R.id.et_withdraw_money);
        // DecimalUtils.setPricePoint is applied to the amount field, whose trimmed text is later
        // sent as withdrawAmount.
        DecimalUtils.setPricePoint(et_withdraw_money);
        tv_user_money = (TextView) findViewById(R.id.tv_user_money);

        tv_commit = (TextView) findViewById(R.id.tv_commit);
        tv_commit.setOnClickListener(this);
        tv_withdraw_record = (TextView) findViewById(R.id.tv_withdraw_record);
        tv_withdraw_record.setOnClickListener(this);
        tv_limit = (TextView) findViewById(R.id.tv_limit);
        tv_limit.setOnClickListener(this);
        //获取缓存用户的zfb账号
        String zfbAccountvalue = (String) SharedPreferencesUtils.get(WithdrawActivity.this, "zfbAccountvalue", "");
        // When an account is cached under "zfbAccountvalue", it is shown and the field is disabled
        // so it cannot be edited.
        if (zfbAccountvalue != null && zfbAccountvalue != "") {
            et_account.setText(zfbAccountvalue);
            et_account.setEnabled(false);
        }
        String resultString = (String) SharedPreferencesUtils.get(WithdrawActivity.this, "resultString", "");
        // Repeats the login lookup that initData also performs, so idvalue and phonevalue are
        // already set when the phone field is filled.
        if (resultString != null && resultString != "") {
            LoginInfo loginInfo = JSON.parseObject(resultString, LoginInfo.class);
            if (loginInfo.getData().get(0).getUser().getId() != null && loginInfo.getData().get(0).getUser().getId() != "") {
                idvalue = loginInfo.getData().get(0).getUser().getId();
                phonevalue = loginInfo.getData().get(0).getUser().getTel();
            }
            // The phone field is locked to the cached number, and the code request later reads its
            // text back from this field.
            if (!TextUtils.isEmpty(phonevalue)) {
                et_phone.setText(phonevalue);
                et_phone.setEnabled(false);
            }
        }
    }

    //判断当前登录用户手机号获取验证码
    private MaterialRequest.OnCompleteListener JsonListener = new MaterialRequest.OnCompleteListener() {

        // Receives the reply to the verification-code request built in onClick. Any exception from
        // the cast or from parsing is caught and only its stack trace is printed.
        @Override
        public void onDownloaded(Object result) {
            try {
                String jsonString = (String) result;
                // A null result is treated as a failed request: a dialog with one dismiss button
                // is shown and parsing is skipped.
                if (jsonString == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            WithdrawActivity.this);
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
                initSomeItems(jsonString);

            } catch (Exception e) {
                //如果出现解析异常，记录异常
                e.printStackTrace();

            }

        }

        /**
         * 最终主要显示数据的地方
         * @param result
         */
        private void initSomeItems(String result) {
            String resultString = result;
            try {
                com.tencent.mm.opensdk.utils.Log.i(TAG, "resultStringauthcode" + resultString);
                JSONObject jsonObject = JSON.parseObject(resultString);
                com.tencent.mm.opensdk.utils.Log.i(TAG, "authcodeInfo:" + jsonObject);
                // The reply is parsed twice: the generic object supplies "code" and the typed
                // AuthCodeInfo supplies the message text.
                AuthCodeInfo authCodeInfo = JSON.parseObject(result, AuthCodeInfo.class);
                com.tencent.mm.opensdk.utils.Log.i(TAG, "homelistInfo: " + authCodeInfo);

                // getInteger returns a boxed value, so a reply without "code" throws on unboxing
                // and ends in the catch below, with no toast shown.
                if (jsonObject.getInteger("code") == 0) {
                    //开始倒计时
                    AuthCodeCountDown mAuthCodeDown = new AuthCodeCountDown(60000L, tv_authcode);
                    mAuthCodeDown.start();
                    tv_authcode.setEnabled(false);
                    Toast.makeText(WithdrawActivity.this, "成功获取验证码，请查看手机短信 ", Toast.LENGTH_SHORT).show();
                } else {
                    // On a nonzero code, the message from the server is shown as is.
                    Toast.makeText(WithdrawActivity.this, authCodeInfo.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                //如果出现解析异常，记录异常
                e.printStackTrace();
            }
        }

        @Override
        public void onComplete(boolean successFlag) {
        }
    };

    //获取提现信息
    private MaterialRequest.OnCompleteListener JsonListenervalue = new MaterialRequest.OnCompleteListener() {

        // Receives the reply to the withdrawal-info request sent from initData, with the same
        // null-result dialog as the other listeners.
        @Override
        public void onDownloaded(Object result) {
            try {
                String jsonString = (String) result;
                if (jsonString == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            WithdrawActivity.this);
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
                initSomeItemsvalue(jsonString);

            } catch (Exception e) {
                //如果出现解析异常，记录异常
                e.printStackTrace();

            }

        }

        /**
         * 最终主要显示数据的地方
         * @param result
         */
        private void initSomeItemsvalue(String result) {
            String resultString = result;
            try {
                com.tencent.mm.opensdk.utils.Log.i(TAG, "resultStringvalue" + resultString);
                JSONObject jsonObject = JSON.parseObject(resultString);
                com.tencent.mm.opensdk.utils.Log.i(TAG, "value:" + jsonObject);
                WithdrawValueInfo withdrawValueInfo = JSON.parseObject(result, WithdrawValueInfo.class);
                com.tencent.mm.opensdk.utils.Log.i(TAG, "withdrawValueInfo: " + withdrawValueInfo);

                // All three labels read from the first data entry's user_withdrawVo. For example,
                // a min of 10 and a charge of 2 make the rule label read "最低提现10元，单笔提现手续费2元".
                if (jsonObject.getInteger("code") == 0) {
                    tv_rule.setText("最低提现" + withdrawValueInfo.getData().get(0).getUser_withdrawVo().getMin() + "元，单笔提现手续费" + withdrawValueInfo.getData().get(0).getUser_withdrawVo().getCharge() + "元");
                    tv_user_money.setText("可用余额 " + withdrawValueInfo.getData().get(0).getUser_withdrawVo().getAmountActivity() + "元");
                    tv_limit.setText("单笔提现超过" + withdrawValueInfo.getData().get(0).getUser_withdrawVo().getLimit() + "元我们将进行人工审核");
                } else {
                    Toast.makeText(WithdrawActivity.this, withdrawValueInfo.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                //如果出现解析异常，记录异常
                e.printStackTrace();
                // Unlike the code listener, a parse failure here also shows a retry toast, because
                // the labels would otherwise stay unfilled without notice.
                Toast.makeText(WithdrawActivity.this, "网络不稳定，请重试", Toast.LENGTH_SHORT).show();

            }
        }

        @Override
        public void onComplete(boolean successFlag) {
        }
    };

    //提交提现申请
    private MaterialRequest.OnCompleteListener JsonListenercommit = new MaterialRequest.OnCompleteListener() {

        // Receives the reply to the commit request sent from the tv_commit branch of onClick.
        @Override
        public void onDownloaded(Object result) {
            try {
                String jsonString = (String) result;
                if (jsonString == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            WithdrawActivity.this);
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
                initSomeItemscommit(jsonString);

            } catch (Exception e) {
                //如果出现解析异常，记录异常
                e.printStackTrace();

            }

        }

        /**
         * 处理提现提交结果
         * @param result
         */
        private void initSomeItemscommit(String result) {
            String resultString = result;
            try {
                com.tencent.mm.opensdk.utils.Log.i(TAG, "resultStringcommit" + resultString);
                JSONObject jsonObject = JSON.parseObject(resultString);
                com.tencent.mm.opensdk.utils.Log.i(TAG, "commit" + jsonObject);
                WithdrawCommitInfo withdrawCommitInfo = JSON.parseObject(result, WithdrawCommitInfo.class);
                com.tencent.mm.opensdk.utils.Log.i(TAG, "withdrawCommitInfo: " + withdrawCommitInfo);

                // A code of 0 shows a success toast and closes the screen. Any other code leaves
                // the form as it is, so the user can correct it and resubmit.
                if (jsonObject.getInteger("code") == 0) {
                    Toast.makeText(WithdrawActivity.this, "提现成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(WithdrawActivity.this, withdrawCommitInfo.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                //如果出现解析异常，记录异常
                e.printStackTrace();
                // A parse failure shows the same retry text as the null-reply dialog, but as a
                // toast.
                Toast.makeText(WithdrawActivity.this, "网络不稳定，请重试", Toast.LENGTH_SHORT).show();

            }
        }

        @Override
        public void onComplete(boolean successFlag) {
        }
    };

    /**
     * Checks account, phone, code and amount in that order and stops at the first empty field with
     * a toast. It builds and sends no request.
     */
    private void submit() {
        // validate
        String account = et_account.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(this, "请输入支付宝账号", Toast.LENGTH_SHORT).show();
            return;
        }
        String phone = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入您的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        String authcode = et_authcode.getText().toString().trim();
        if (TextUtils.isEmpty(authcode)) {
            Toast.makeText(this, "请输入验证号", Toast.LENGTH_SHORT).show();
            return;
        }
        String money = et_withdraw_money.getText().toString().trim();
        if (TextUtils.isEmpty(money)) {
            Toast.makeText(this, "请输入提现金额", Toast.LENGTH_SHORT).show();
            return;
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. backView, linear_backView, tv_authcode, tv_commit
        // and tv_withdraw_record have cases. tv_rule and tv_limit are registered as listeners but
        // fall to default.
        switch (v.getId()) {
            case R.id.backView:
            case R.id.linear_backView:
                // Both back views only finish the activity; nothing is saved.
                finish();
                break;
            case R.id.tv_authcode:
                //点击获取验证码
                String phone = et_phone.getText().toString().trim();
                //获取验证码
                Map<String, Object> dataMap = new HashMap<String, Object>();
                // The phone text is sent without an empty check, so an empty field still produces
                // a request, and the server's reply message is then shown by JsonListener.
                Map<String, Object> subdataMap = new HashMap<String, Object>();
                subdataMap.put("tel", phone);
                subdataMap.put("type", "2");
                dataMap.put("platform", "android");
                dataMap.put("appVersion", "1.1.0");
                dataMap.put("parameters", subdataMap);
                dataMap.put("methodName", "P0013");
                String json = JSONUtils.obj2JsonString(dataMap);
                Log.i(TAG, "JSONHOME" + json);
                RequestBody formBody = new FormBody.Builder().add("json", json).build();
                MaterialRequest mr = new MaterialRequest(this, 4, formBody);
                // Routes this reply to JsonListener, which starts the countdown on success.
                mr.setOnCompleteListener(JsonListener);
                String url = Config.MainServerIP;
                mr.execute(url);
                com.tencent.mm.opensdk.utils.Log.i(TAG, "url:" + url);
                break;
            // Only the code and the amount are checked here. The account and phone fields are
            // neither checked nor sent; the server receives userId, withdrawAmount and code.
            case R.id.tv_commit:
                //提交，提现
                String authcode = et_authcode.getText().toString().trim();
                if (TextUtils.isEmpty(authcode)) {
                    Toast.makeText(this, "请输入验证号", Toast.LENGTH_SHORT).show();
                    return;
                }
                String money = et_withdraw_money.getText().toString().trim();
                if (TextUtils.isEmpty(money)) {
                    Toast.makeText(this, "请输入提现金额", Toast.LENGTH_SHORT).show();
                    return;
                }
                //提交，支付宝提现
                Map<String, Object> dataMapcommit = new HashMap<String, Object>();
                Map<String, Object> subdataMapcommit = new HashMap<String, Object>();
                subdataMapcommit.put("userId", idvalue);
                // The amount is sent as the trimmed text, not as a number. For example, an input
                // of " 12.5 " is sent as "12.5".
                subdataMapcommit.put("withdrawAmount", money);
                subdataMapcommit.put("code", authcode);
                dataMapcommit.put("platform", "android");
                dataMapcommit.put("appVersion", "1.1.0");
                dataMapcommit.put("parameters", subdataMapcommit);
                dataMapcommit.put("methodName", "P0033");
                String jsoncommit = JSONUtils.obj2JsonString(dataMapcommit);
                RequestBody formBodycommit = new FormBody.Builder().add("json", jsoncommit).build();
                MaterialRequest mrcommit = new MaterialRequest(this, 4, formBodycommit);
                // Routes this reply to JsonListenercommit, which finishes the activity on success.
                mrcommit.setOnCompleteListener(JsonListenercommit);
                String urlcommit = Config.MainServerIP;
                mrcommit.execute(urlcommit);
                Log.i(TAG, "url:" + urlcommit);
                break;
            case R.id.tv_withdraw_record:
                //提现记录
                Intent withdraw = new Intent(WithdrawActivity.this, WithdrawRecordActivity.class);
                // Opens the record screen with the extra "typevalue" set to the string "4".
                withdraw.putExtra("typevalue", "4");
                startActivity(withdraw);
                break;
            // Taps on tv_rule and tv_limit end here and do nothing.
            default:
                break;
        }
    }
}
