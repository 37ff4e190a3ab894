/*
 * Shows a user's sign-in calendar and makes three kinds of server call: fetch the sign-in list,
 * sign in for today, and claim the reward. The user id comes from the login JSON cached in shared
 * preferences during view setup, and every request form posts it. Each call runs through
 * MaterialRequest with its own completion listener, which parses the JSON reply. After a
 * successful sign-in or claim, the listener clears the shared list and fetches the list again, so
 * the grid, buttons and hint text are rebuilt from the new server reply. Tapping today's grid cell
 * sends the same sign-in request as the sign-in image.
 */
package com.lanvario.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvario.R;
import com.lanvario.adapter.SigninAdapter;
import com.lanvario.bean.LoginInfo;
import com.lanvario.bean.SiginInOcleckInfo;
import com.lanvario.bean.SiginInReceiveInfo;
import com.lanvario.bean.SignInInfo;
import com.lanvario.common.Config;
import com.lanvario.utils.MaterialRequest;
import com.lanvario.utils.SharedPreferencesUtils;
import com.lanvario.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Acts as the click listener for the back controls, the sign-in image and the claim text, and as
 * the item listener for the calendar grid.
 */
public class SignInActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{
    public static final String TAG = "SignInActivity";
    private ImageView backView;

    // 标题
    private TextView travel_ticketNextTopText;
    private LinearLayout linear_backView;
    /**
     * Sign-in button; it gets the sign-in image and is enabled only when the list reply reports
     * canS == 1.
     */
    private ImageView iv_signin;
    /**
     * Label shown in place of a usable sign-in button when canS is not 1.
     */
    private TextView tv_signined;
    /**
     * Number of list entries whose signIn flag is 1; it is recounted from zero on each list reply.
     */
    int countvalue;
    /**
     * Flag of the entry last visited by the counting loop; it serves only as a loop temporary.
     */
    int signin ;
    private TextView tv_signtext;
    /**
     * Claim button; it is enabled only when canR == 1, and its text switches between claim and
     * claimed once every entry is signed.
     */
    private TextView tv_get;
    /**
     * Container whose background shows whether the reward can be claimed.
     */
    private LinearLayout linear_customer;
    private GridView gv_list;
    /**
     * User id read from the cached login JSON in initView; it stays null when there is no cached
     * login or the id is empty.
     */
    String idvalue;
    /**
     * Recreated around the shared list on each successful list reply.
     */
    SigninAdapter signinAdapter;
    private LinearLayout linear_gridview;
    /**
     * Last parsed list reply; it is read both for the flags and by the counting loop.
     */
    SignInInfo signInInfo;
    /**
     * Backing data for the grid adapter and for the position lookup in onItemClick. Each list
     * reply appends to it, so the sign-in and claim listeners clear it before fetching again.
     */
    List<SignInInfo.DataBean.SignInListBean> list = new ArrayList<>();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        // 初始化控件
        initView();
        // initView must run first because it fills idvalue, which the list request posts.
        initData();
        // Sets the analytics scenario type; the page is also reported from onResume and onPause.
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }
    /**
     * Compares two month-day strings in MM-dd form and returns 1, -1 or 0. The pattern has no
     * year, so only month and day count: "03-05" against "03-04" gives 1, and "03-04" against
     * "03-05" gives -1. A string that fails to parse, or a null argument, prints a stack trace and
     * returns 0, the same value as for equal dates.
     */
    public static int compare_date(String DATE1, String DATE2) {


        // Parsing is lenient by default, so a value such as "13-01" rolls into the next year
        // instead of failing.
        DateFormat df = new SimpleDateFormat("MM-dd");
        try {
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(DATE2);

            if (dt1.getTime() > dt2.getTime()) {  //软件获得时间比返回时间晚
                System.out.println("dt1 在dt2前");
                return 1;
            } else if (dt1.getTime() < dt2.getTime()) {//软件获得时间比返回时间早
                System.out.println("dt1在dt2后");
                return -1;
            } else {
                return 0;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Reached only after a caught exception.
        return 0;
    }
    /**
     * Posts the user id to the sign-in list URL; JsonListener receives the reply, appends to list
     * and rebuilds the grid. The sign-in and claim listeners call this again after clearing list.
     */
    private void initData() {
        //获取签到列表
        RequestBody formBody = new FormBody.Builder()
                .add("userId", idvalue)
                .build();
        MaterialRequest mr2 = new MaterialRequest(this, 4,
                formBody);
        mr2.setOnCompleteListener(JsonListener);
        String url2 = Config.SiginList;
        mr2.execute(url2);
    }

    /**
     * Looks up the views and attaches this activity as their listener, then reads the cached login
     * JSON to set idvalue.
     */
    private void initView() {
        travel_ticketNextTopText = (TextView) findViewById(R.id.travel_ticketNextTopText);

        backView = (ImageView) findViewById(R.id.backView);
        backView.setOnClickListener(this);

        linear_backView = (LinearLayout) findViewById(R.id.linear_backView);
        linear_backView.setOnClickListener(this);
        iv_signin= (ImageView) findViewById(R.id.iv_signin);
        iv_signin.setOnClickListener(this);
        tv_signined= (TextView) findViewById(R.id.tv_signined);
        tv_signined.setOnClickListener(this);
        tv_get= (TextView) findViewById(R.id.tv_get);
        tv_get.setOnClickListener(this);

        linear_customer= (LinearLayout) findViewById(R.id.linear_customer);

        gv_list = (GridView) findViewById(R.id.gv_list);
        gv_list.setOnItemClickListener(this);
        linear_gridview= (LinearLayout) findViewById(R.id.linear_gridview);
        tv_signtext= (TextView) findViewById(R.id.tv_signtext);
        // Taps on this text, like those on tv_signined, reach onClick, which has no case for
        // either id and so ignores them.
        tv_signtext.setOnClickListener(this);
        // 从共享参数取值
        String result = (String) SharedPreferencesUtils.get(SignInActivity.this, "resultString", "");
        // An empty default means no stored login, and idvalue then stays null.
        if (result != null && !result.isEmpty()) {

            LoginInfo loginInfo = JSON.parseObject(result, LoginInfo.class);
            // Takes the id from the user of the first data entry; a null or empty id leaves
            // idvalue unset.
            if (loginInfo.getData().get(0).getUser().getId() != null && !"".equals(loginInfo.getData().get(0).getUser().getId())) {
                idvalue = loginInfo.getData().get(0).getUser().getId();

            }


        }
    }

    /**
     * The back controls close the page. The sign-in image posts the user id and platform to the
     * sign-in URL. The claim text logs an analytics event with a type map, then posts the same
     * form to the claim URL.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backView:
            case R.id.linear_backView:
                finish();
                break;
            case R.id.iv_signin:
                //签到
                RequestBody formBody = new FormBody.Builder()
                        .add("userId", idvalue)
                        .add("signInOs", "android")
                        .build();
                MaterialRequest mr = new MaterialRequest(this, 4,
                        formBody);
                mr.setOnCompleteListener(JsonListenerSiginOcleck);
                String url = Config.SiginOcleck;
                mr.execute(url);
                break;
            // This is the last case, so the missing break has no effect.
            case R.id.tv_get:
                Map<String, String> sign_value = new HashMap<String, String>();
                sign_value.put("type", "领取签到福利");
                MobclickAgent.onEvent(SignInActivity.this, "2000_0017", sign_value);
                //领取
                RequestBody formBodyget = new FormBody.Builder()
                        .add("userId", idvalue)
                        .add("signInOs", "android")
                        .build();
                MaterialRequest mrget = new MaterialRequest(this, 4,
                        formBodyget);
                mrget.setOnCompleteListener(JsonListenerSiginReceive);
                String urlget = Config.SiginReceive;
                mrget.execute(urlget);
        }
    }

    /**
     * Signs in only when the tapped day is today: the current date is formatted as MM-dd and
     * compared with the entry's signInTimeStr. With today at 03-05, tapping 03-05 gives 0 and
     * sends the sign-in request. Tapping 03-06 gives -1 and shows the come-back-tomorrow toast.
     * Tapping 03-04 gives 1 and does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);
        com.tencent.mm.opensdk.utils.Log.i(TAG, "curDate"+curDate);
        com.tencent.mm.opensdk.utils.Log.i(TAG, "str"+str);
        // position indexes list, which is the list the adapter was built from, so the two must
        // stay in step.
        String time = list.get(position).getSignInTimeStr();
        com.tencent.mm.opensdk.utils.Log.i(TAG, "time"+time);

        // Today is the first argument, so a future entry gives -1.
        int compareResult = compare_date(str, time);
        com.tencent.mm.opensdk.utils.Log.i(TAG, "retuencode" + compareResult);
        //表示两个日期相等，即当天
        if (compareResult == 0) {
            //可以签到

            //签到
            RequestBody formBody = new FormBody.Builder()
                    .add("userId", idvalue)
                    .add("signInOs", "android")
                    .build();
            MaterialRequest mr = new MaterialRequest(this, 4,
                    formBody);
            mr.setOnCompleteListener(JsonListenerSiginOcleck);
            String url = Config.SiginOcleck;
            mr.execute(url);
        }
        if (compareResult == -1) {
            ToastUtil.show(SignInActivity.this, "明天再来吧");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPause so the analytics agent can time this page.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Handles the sign-in list reply. A null result shows a retry dialog; otherwise initSomeItems
     * updates the UI. Exceptions are printed and otherwise ignored.
     */
    private MaterialRequest.OnCompleteListener JsonListener = new MaterialRequest.OnCompleteListener() {
        @Override
        public void onDownloaded(Object result) {
            try {
                String jsonString = (String) result;
                Log.e("jsonString", String.valueOf(jsonString));


                if (jsonString != null) {
                    initSomeItems(jsonString);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SignInActivity.this);
                    builder.setMessage("网络不稳定，请重试");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });

                    builder.create().show();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Empty; all reply handling is in onDownloaded.
        @Override
        public void onComplete(boolean result) {

        }

        // Parses the reply twice: once as a raw JSONObject to read the code field, and once into
        // SignInInfo to read the data. The data array is read by position: entry 0 holds the day
        // list, entry 1 the canS flag and entry 2 the canR flag. A reply with fewer than three
        // entries throws inside the try, and the UI is left as it was.
        private void initSomeItems(String json) {
            String resultString = json;

            com.tencent.mm.opensdk.utils.Log.i(TAG, "resultStringsignin" + resultString);


            try {
                JSONObject jsonObject = JSON.parseObject(resultString);
                com.tencent.mm.opensdk.utils.Log.i(TAG, "signin:" + jsonObject);

                //业务实体对象实例
                signInInfo = JSON.parseObject(json, SignInInfo.class);
                com.tencent.mm.opensdk.utils.Log.i(TAG, "signInInfo: " + signInInfo);

                // getInteger returns null when code is absent; unboxing that null throws, and the
                // catch below absorbs it.
                if (jsonObject.getInteger("code") == 0) {
                    //是否可以领取，下标从0找，是第3个的值
                    int canR = signInInfo.getData().get(2).getCanR();
                    //是否可以签到，下标从0找，是第2个的值
                    int canS = signInInfo.getData().get(1).getCanS();
                    com.tencent.mm.opensdk.utils.Log.i(TAG, "canR" + canR);
                    com.tencent.mm.opensdk.utils.Log.i(TAG, "canS" + canS);
                    //可以签到时显示签到按钮，否则显示已签到
                    if (canS == 1) {
                        iv_signin.setImageResource(R.drawable.sign_in);
                        iv_signin.setEnabled(true);
                        tv_signined.setVisibility(View.GONE);
                    } else {
                        iv_signin.setImageResource(R.drawable.signined);
                        iv_signin.setEnabled(false);
                        tv_signined.setVisibility(View.VISIBLE);
                    }

                    // canR sets both the container background and whether the claim text accepts
                    // taps.
                    if (canR == 1) {
                        linear_customer.setBackgroundResource(R.drawable.read_sigin);
                        tv_get.setEnabled(true);
                    } else {
                        linear_customer.setBackgroundResource(R.drawable.signin_edit);
                        tv_get.setEnabled(false);

                    }
                    //获取业务实体对象中SignInList的数据
                    List<SignInInfo.DataBean.SignInListBean> databean = signInInfo.getData().get(0).getSignInList();
                    // Appends rather than replaces; callers clear list before fetching again, and
                    // on the first load it starts empty.
                    list.addAll(databean);
                    com.tencent.mm.opensdk.utils.Log.i(TAG, "databeansignIn" + databean.size());
                    com.tencent.mm.opensdk.utils.Log.i(TAG, "listsignIn" + list.size());
                    // Reset before counting so that repeated replies do not add up.
                    countvalue = 0;
                    // The loop runs over the size of list but reads from the parsed reply, so the
                    // two must have the same length. That holds when list was empty before the
                    // addAll.
                    for (int i = 0; i < list.size(); i++) {
                        //判断签到的次数
                        signin = signInInfo.getData().get(0).getSignInList().get(i).getSignIn();
                        // Only a flag of exactly 1 counts as a signed day.
                        if (signin == 1)
                            countvalue++;
                        com.tencent.mm.opensdk.utils.Log.i(TAG, "countvalue" + countvalue);
                        com.tencent.mm.opensdk.utils.Log.i(TAG, "signin" + signin);
                    }
                    com.tencent.mm.opensdk.utils.Log.i(TAG, "countvalue" + countvalue);
                    //签到几天满足要求
                    if (countvalue == 0) {
                        tv_signtext.setText("连续签到七天即可领取淘东多大礼包");

                    }

                    //长度不够，继续签到
                    else if (countvalue < list.size()) {
                        // Remaining days are the list size minus the signed days: with 7 entries
                        // and 4 signed, the hint asks for 3 more days.
                        tv_signtext.setText("还需要签到" + (list.size() - countvalue) + "天,即可领取淘东多大礼包");
                        com.tencent.mm.opensdk.utils.Log.i(TAG, "减" + (list.size() - countvalue));
                    }
                    //满足要求
                    else {
                        // Reached when every entry is signed; canR then picks between the claim
                        // prompt and the already-claimed text.
                        if (canR == 1) {
                            tv_signtext.setText("您已签到7天，赶快领取您的大礼包吧");
                            tv_get.setText("领取");
                        } else {
                            tv_signtext.setText("大礼包已领取");
                            tv_get.setText("已领取");
                        }

                    }

                    // A new adapter wraps the shared list each time, so the grid shows the list
                    // just filled.
                    signinAdapter = new SigninAdapter(SignInActivity.this, list);
                    gv_list.setAdapter(signinAdapter);
                    signinAdapter.notifyDataSetChanged();

                } else {

                    // On a non-zero code, the server's message is shown as a toast.
                    ToastUtil.show(SignInActivity.this, signInInfo.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    //签到
    private MaterialRequest.OnCompleteListener JsonListenerSiginOcleck = new MaterialRequest.OnCompleteListener() {
        // Handles the sign-in reply with the same null check and retry dialog as the list
        // listener.
        @Override
        public void onDownloaded(Object result) {
            try {
                String jsonString = (String) result;
                Log.e("jsonString", String.valueOf(jsonString));


                if (jsonString != null) {
                    initSomeItemsSiginOcleck(jsonString);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SignInActivity.this);
                    builder.setMessage("网络不稳定，请重试");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });

                    builder.create().show();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onComplete(boolean result) {

        }

        // On code 0 the day list is cleared and fetched again, so the grid and buttons show the
        // new sign-in; any other code shows the server message.
        private void initSomeItemsSiginOcleck(String json) {
            String resultString = json;

            com.tencent.mm.opensdk.utils.Log.i(TAG, "resultSiginOcleck" + resultString);


            try {
                JSONObject jsonObject = JSON.parseObject(resultString);
                com.tencent.mm.opensdk.utils.Log.i(TAG, "SiginOcleck:" + jsonObject);

                //业务实体对象实例
                SiginInOcleckInfo siginInOcleckInfo = JSON.parseObject(json, SiginInOcleckInfo.class);
                com.tencent.mm.opensdk.utils.Log.i(TAG, "siginInOcleckInfo: " + siginInOcleckInfo);

                if (jsonObject.getInteger("code") == 0) {
                    // Clearing must come first because initSomeItems appends to list; without it,
                    // each day would appear twice.
                    list.clear();
                    initData();


                } else {

                    ToastUtil.show(SignInActivity.this, siginInOcleckInfo.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    //领取
    private MaterialRequest.OnCompleteListener JsonListenerSiginReceive = new MaterialRequest.OnCompleteListener() {
        // Handles the claim reply, with the same null and error handling as the other two
        // listeners.
        @Override
        public void onDownloaded(Object result) {
            try {
                String jsonString = (String) result;
                Log.e("jsonString", String.valueOf(jsonString));


                if (jsonString != null) {
                    initSomeItemsSiginReceive(jsonString);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SignInActivity.this);
                    builder.setMessage("网络不稳定，请重试");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });

                    builder.create().show();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onComplete(boolean result) {

        }

        // A successful claim clears and fetches the list again. The claim text then changes to its
        // claimed state and is disabled once canR comes back as not 1.
        private void initSomeItemsSiginReceive(String json) {
            String resultString = json;

            com.tencent.mm.opensdk.utils.Log.i(TAG, "resultSiginReceive" + resultString);


            try {
                JSONObject jsonObject = JSON.parseObject(resultString);
                com.tencent.mm.opensdk.utils.Log.i(TAG, "SiginReceive:" + jsonObject);

                //业务实体对象实例
                SiginInReceiveInfo siginReceiveInfo = JSON.parseObject(json, SiginInReceiveInfo.class);
                com.tencent.mm.opensdk.utils.Log.i(TAG, "siginReceiveInfo: " + siginReceiveInfo);

                if (jsonObject.getInteger("code") == 0) {

                    list.clear();
                    initData();


                } else {

                    // A non-zero code leaves the page as it is and only shows the server's
                    // message.
                    ToastUtil.show(SignInActivity.this, siginReceiveInfo.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
