/*
 * Lists the user's friends, ten rows per page from the server, under a header that shows a friend
 * count and an income total. Each load in initData posts a P0023 request for the current page to
 * Config.MainServerIP through MaterialRequest. JsonListener receives the reply and hands it to
 * initSomeItems, which fills the header and merges the rows into list. The fields page and list
 * are shared by every load. Pull-down refresh resets page to 1, load-more increments it, and
 * onResume clears list and reloads, so the data is fetched again each time the screen comes back
 * to the front.
 */
package com.lanvario.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvario.R;
import com.lanvario.adapter.MyFriendsAdapter;
import com.lanvario.bean.LoginInfo;
import com.lanvario.bean.MyFriendsInfo;
import com.lanvario.common.Config;
import com.lanvario.interfaces.OnRefreshListener;
import com.lanvario.utils.JSONUtils;
import com.lanvario.utils.MaterialRequest;
import com.lanvario.utils.SharedPreferencesUtils;
import com.lanvario.utils.ToastUtil;
import com.lanvario.views.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * 好友界面
 */

public class MyFriendActivity extends Activity implements View.OnClickListener, OnRefreshListener {
    public static final String TAG = "MyFriendActivity";
    private LinearLayout linear_backView;
    private TextView travel_ticketNextTopText;
    private ImageView backView;
    String idvalue;
    MyFriendsAdapter myFriendsAdapter;
    private RefreshListView lv_list;
    private View footer;
    private View vHead;
    private ImageView iv_image_head;
    private TextView tv_jd;
    private TextView tv_friends;
    private TextView tv_income;
    private TextView tv_tb;
    /**
     * Rows shown by the adapter. They accumulate across pages and are cleared on resume, on
     * refresh and whenever page 1 arrives.
     */
    List<MyFriendsInfo.DataBean.FriendListBean> list=new ArrayList<>();
    /**
     * Sent as pageNo. Starts at 1, is set back to 1 by refresh, and is stepped back after a
     * load-more that returns nothing.
     */
    int page=1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfriend);
        initView();

    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, which is how the first
        // page arrives.
        if (lv_list != null) {
            //刷新视图
            list.clear();
            initData();
        }
    }
    private void initData() {
        // The user id comes from the saved login JSON, using the first data entry's user. Without
        // a saved login, idvalue keeps its earlier value, which is null on the first load.
        String resultString = (String) SharedPreferencesUtils.get(this, "resultString", "");
        if (resultString != null && resultString != "") {
            LoginInfo loginInfo = JSON.parseObject(resultString, LoginInfo.class);
            idvalue = loginInfo.getData().get(0).getUser().getId();
            Log.i(TAG, "idvalue" + idvalue);
        }
        /**
         * 好友请求接口
         */
        Map<String, Object> dataMap = new HashMap<>();
        Map<String, Object> subdataMap = new HashMap<String, Object>();
        subdataMap.put("userId", idvalue);
        subdataMap.put("pageNo", page);
        subdataMap.put("pageMax", "10");
        // The request is wrapped as platform, appVersion, methodName and parameters, with userId
        // and the paging values nested in parameters.
        dataMap.put("platform", "android");
        dataMap.put("appVersion", "1.1.0");
        dataMap.put("parameters", subdataMap);
        //接口名称
        dataMap.put("methodName", "P0023");
        // 把 map 转换成json 字符串
        String json = JSONUtils.obj2JsonString(dataMap);
        Log.i(TAG, "JSONHOME"+ json);
        // The whole JSON string travels as a single form field named "json" in the request body.
        RequestBody formBody = new FormBody.Builder()
                .add("json", json)
                .build();
        MaterialRequest mr = new MaterialRequest(this, 4, formBody);
        // The reply is delivered to JsonListener, whose onDownloaded passes a non-null result on
        // to initSomeItems.
        mr.setOnCompleteListener(JsonListener);
        String url = Config.MainServerIP;
        mr.execute(url);
        Log.i(TAG, "url:" + url);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backView:
            case R.id.linear_backView:
                finish();
                break;
        }

    }
    private MaterialRequest.OnCompleteListener JsonListener = new MaterialRequest.OnCompleteListener() {

        @Override
        public void onDownloaded(Object result) {
            try {
                String jsonString = (String) result;
                Log.e("jsonString", String.valueOf(jsonString));
                // A null result is treated as a network failure. A retry dialog is shown, any
                // running refresh header or load-more footer is hidden, and list and page stay
                // unchanged.
                if (jsonString == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MyFriendActivity.this);
                    builder.setMessage("网络不稳定，请重试");
                    builder.setTitle("提示");
                    //确定
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    if (lv_list.getCurrentFreshState() == RefreshListView.REFRESHING) {
                        lv_list.hideHeaderView();
                    }
                    if (lv_list.getCurrentLoadingState()) {
                        lv_list.hideFooterView();
                    }
                    return;
                }
                initSomeItems(jsonString);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onComplete(boolean result) {

        }
    };


    private void initSomeItems(String json) {
        try {
            // The header and footer are hidden before parsing, so the list stops showing progress
            // whether or not the parse below succeeds.
            if (lv_list.getCurrentFreshState() == RefreshListView.REFRESHING) {
                lv_list.hideHeaderView();
                //刷新完毕,添加数据前的清理工作
                list.clear();
            }
            if (lv_list.getCurrentLoadingState()) {
                lv_list.hideFooterView();
                //加载更多完毕.
            }
            String resultString = json;
            Log.i(TAG, "resultStringfriend" + resultString);
            JSONObject jsonObject = JSON.parseObject(resultString);
            Log.i(TAG, "jsonObjectfriend:"+ jsonObject);
            // The same text is parsed twice: the JSONObject supplies the result code and the typed
            // MyFriendsInfo supplies the data.
            MyFriendsInfo myFriendsInfo = JSON.parseObject(json, MyFriendsInfo.class);
            Log.i(TAG, "myFriendsInfo:"+ myFriendsInfo);
            // Only code 0 fills the screen; any other code shows the server's message as a toast.
            if (jsonObject.getInteger("code") == 0) {
                //获取data集合信息
                MyFriendsInfo.DataBean.FriendBean friendBeans = myFriendsInfo.getData().get(0).getFriend();
                String friend = friendBeans.getFriendNum();
                if (friend != null && !"".equals(friend)) {
                    tv_friends.setText(friend);
                }
                // sumAmount is turned into a float through its string form and shown with three
                // decimals, so 12.5 becomes "12.500". A value that is not a number throws, and the
                // catch below leaves the rows unchanged.
                float f = Float.valueOf("" + friendBeans.getSumAmount());
                String  s=String.format("%.3f",f);
                tv_income.setText(s);
                List<MyFriendsInfo.DataBean.FriendListBean> dataBeans = myFriendsInfo.getData().get(0).getFriendList();
                // Load-more appends its page; a first page replaces the rows.
                if (page == 1) {
                    list.clear();
                }
                list.addAll(dataBeans);
                //加载完毕
                if (list.size() != 0 && dataBeans.size() == 0) {
                    //刷新完毕
                    if (lv_list.getCurrentFreshState() == RefreshListView.REFRESHING) {
                        lv_list.hideHeaderView();
                    }

                    if (lv_list.getCurrentLoadingState()) {
                        lv_list.hideFooterView();
                    }
                    //加载为空,保证页面不超出范围
                    if (dataBeans == null || dataBeans.size() <= 0) {
                        // For example, if load-more asks for page 3 and gets no rows while earlier
                        // rows are shown, page drops back to 2, so the next load-more asks for 3
                        // again.
                        page--;
                        ToastUtil.show(this, "已全部加载完");
                    }
                }

                Log.i(TAG, "list"+list.size());
                Log.i(TAG, "dataBeanslastPage"+ dataBeans.size());

                // 创建adapter对象
                myFriendsAdapter = new MyFriendsAdapter(this, list);
                // A fresh adapter over list is set after every successful load, so all rows are
                // rebound from list each time.
                lv_list.setAdapter(myFriendsAdapter);
                // The footer is hidden once any row exists, and this code never shows it again.
                if (list.size() != 0){
                    footer.setVisibility(View.GONE);
                }
                // 刷新显示列表
                 myFriendsAdapter.notifyDataSetChanged();
            } else {
                ToastUtil.show(this, myFriendsInfo.getMessage());
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onDownPullRefresh() {
        // Resetting to page 1 makes the reply replace list instead of appending to it. The Handler
        // runs initData 500 ms later on the thread that called this method.
        page = 1;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        }, 500);
    }

    @Override
    public void onLoadingMore() {
        // Moves to the next page before loading so the reply's rows are appended. If that page
        // comes back empty, initSomeItems moves page back.
        page++;
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        });
    }

    private void initView() {
        travel_ticketNextTopText = (TextView) findViewById(R.id.travel_ticketNextTopText);
        backView = (ImageView) findViewById(R.id.backView);
        backView.setOnClickListener(this);
        linear_backView = (LinearLayout) findViewById(R.id.linear_backView);
        linear_backView.setOnClickListener(this);
        //列表数据
        lv_list= (RefreshListView) findViewById(R.id.lv_list);
        lv_list.setOnRefreshListener(this);
        // The inflated header is added to the list itself, so it scrolls together with the rows
        // below it.
        vHead = View.inflate(this, R.layout.myfriend_head, null);
        lv_list.addHeaderView(vHead);
        iv_image_head = (ImageView) findViewById(R.id.iv_image_head);
        iv_image_head.setOnClickListener(this);
        tv_jd = (TextView) findViewById(R.id.tv_jd);
        tv_jd.setOnClickListener(this);
        tv_friends = (TextView) findViewById(R.id.tv_friends);
        tv_friends.setOnClickListener(this);
        tv_income = (TextView) findViewById(R.id.tv_income);
        tv_income.setOnClickListener(this);
        tv_tb = (TextView) findViewById(R.id.tv_tb);
        tv_tb.setOnClickListener(this);
        footer = View.inflate(this, R.layout.layout_friend_footer, null);
        //添加布局
        lv_list.addFooterView(footer);
        lv_list.setCanPullUp(false);

    }
}
