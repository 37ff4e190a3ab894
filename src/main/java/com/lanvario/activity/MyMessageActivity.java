/*
 * Shows the signed-in user's messages ten at a time, with pull-to-refresh and load-more sharing
 * one page counter. onCreate binds the views and sets the adapter over the list field, shows a
 * loading dialog, then initData posts userId, pageNo and pageMax to the message-list URL.
 * JsonListener takes the response, closes any refresh header or load-more footer, appends the
 * parsed messages to the list the adapter reads, and switches the empty-state views. The refresh
 * callbacks reset or advance page before calling initData, and a failed load-more moves page back
 * so the next attempt asks for the same page.
 */
package com.lanvario.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvario.R;
import com.lanvario.adapter.MyMessageAdapter;
import com.lanvario.bean.LoginInfo;
import com.lanvario.bean.MyMessageInfo;
import com.lanvario.common.Config;
import com.lanvario.interfaces.OnRefreshListener;
import com.lanvario.utils.LoadingDialog;
import com.lanvario.utils.MaterialRequest;
import com.lanvario.utils.SharedPreferencesUtils;
import com.lanvario.utils.ToastUtil;
import com.lanvario.views.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class MyMessageActivity extends Activity implements OnRefreshListener, View.OnClickListener {
    public static final String TAG = "MyMessageActivity";
    private TextView travel_ticketNextTopText;
    private ImageView backView;
    private LinearLayout linear_backView;
    private RefreshListView lv_list;
    MyMessageAdapter myMessageAdapter;
    LoadingDialog loadingDialog;
    MyMessageInfo myMessageInfo;
    private ImageView image_nodate;
    private TextView tv_text;
    /**
     * User id sent with each request; it stays empty when no login JSON is stored or its id is
     * empty, so the request then carries an empty userId.
     */
    String idvalue = "";
    /**
     * 1-based page number sent as pageNo; onLoadingMore raises it before the request, and it is
     * lowered again when that page fails or comes back empty.
     */
    private int page = 1;
    /**
     * Backing list shared with the adapter; pages are appended to it and it is cleared only on a
     * pull-to-refresh, so the adapter must be notified after each change.
     */
    List<MyMessageInfo.DataBean.MessageListBean> list = new ArrayList<>();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_message);
        initView();
        initProgress();
        initData();
    }

    /**
     * Called only from onCreate, so a pull-to-refresh does not show the dialog again; the response
     * handler dismisses it on success, server error, exception and null body.
     */
    private void initProgress() {
        //弹窗，加载中
        loadingDialog = new LoadingDialog(this, R.raw.loading, "GIF");
        loadingDialog.show();
    }

    private void initData() {
        // The stored login response is parsed, and the id comes from the user of its first data
        // entry.
        String resultString = (String) SharedPreferencesUtils.get(this, "resultString", "");
        if (resultString != null && resultString != "") {
            LoginInfo loginInfo = JSON.parseObject(resultString, LoginInfo.class);
            if (loginInfo.getData().get(0).getUser().getId() != null && loginInfo.getData().get(0).getUser().getId() != "") {
                idvalue = loginInfo.getData().get(0).getUser().getId();
                com.tencent.mm.opensdk.utils.Log.i(TAG,"idvalue"+idvalue);
            }
        }
       //服务端需要的参数
        RequestBody formBody = new FormBody.Builder()
                .add("platform", Config.platform)
                .add("appVersion", Config.appVersion)
                .add("userId", idvalue)
                .add("pageNo", ""+page)
                .add("pageMax", "10")
                .build();
        // The response arrives in JsonListener.onDownloaded; onComplete does nothing.
        MaterialRequest mr = new MaterialRequest(this, 4, formBody);
        mr.setOnCompleteListener(JsonListener);
        String url = Config.MessageList;
        mr.execute(url);
    }
    private MaterialRequest.OnCompleteListener JsonListener = new MaterialRequest.OnCompleteListener() {
        @Override
        public void onDownloaded(Object result) {
            try {
                String jsonString = (String) result;
                Log.e("jsonString", String.valueOf(jsonString));
                // A null result is handled as a network failure: a retry prompt is shown and any
                // running refresh header or load-more footer is closed.
                if (jsonString == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MyMessageActivity.this);
                    builder.setMessage("网络不稳定，请重试");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    loadingDialog.dismiss();
                    //结束下拉刷新或上拉加载
                    if (lv_list.getCurrentFreshState() == RefreshListView.REFRESHING) {
                        lv_list.hideHeaderView();
                    }
                    // Only an unfinished load-more rolls page back; a failed refresh leaves page
                    // at 1.
                    if (lv_list.getCurrentLoadingState()) {
                        lv_list.hideFooterView();
                        page--;
                    }
                    return;
                }
                // initSomeItems catches its own exceptions, so this outer catch only prints
                // failures from the cast or the dialog.
                initSomeItems(jsonString);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Applies one page response: it closes the header or footer, then on code 0 merges the
        // messages into list, and on any other code shows the server message.
        private void initSomeItems(String json) {
            try {
                //结束下拉刷新或上拉加载
                if (lv_list.getCurrentFreshState() == RefreshListView.REFRESHING) {
                    lv_list.hideHeaderView();
                    // Clearing when a refresh finishes makes the returned first page replace the
                    // list rather than extend it.
                    list.clear();
                }
                if (lv_list.getCurrentLoadingState()) {
                    lv_list.hideFooterView();
                }
                String resultString = json;
                com.tencent.mm.opensdk.utils.Log.i(TAG, "resultStringmessage" + resultString);
                JSONObject jsonObject = JSON.parseObject(resultString);
                com.tencent.mm.opensdk.utils.Log.i(TAG, "jsonObjectmessage:" + jsonObject);

                myMessageInfo = JSON.parseObject(json, MyMessageInfo.class);
                com.tencent.mm.opensdk.utils.Log.i(TAG, "myMessageInfo: " + myMessageInfo);
                // The code is read from the raw JSON object, while the messages come from the
                // typed MyMessageInfo parsed from the same text.
                if (jsonObject.getInteger("code") == 0) {

                    /**
                     * 隐藏进度条
                     */
                    loadingDialog.dismiss();
                    // Only the first data entry's message list is read.
                    List<MyMessageInfo.DataBean.MessageListBean> dataBeans = myMessageInfo.getData().get(0).getMessageList();
                    list.addAll(dataBeans);
                    // Example: the first page returns no messages and list stays empty, so the
                    // placeholder image and text appear and page stays 1.
                    if (list.size() == 0) {

                        image_nodate.setVisibility(View.VISIBLE);
                        tv_text.setVisibility(View.VISIBLE);
                        }  else {
                        image_nodate.setVisibility(View.GONE);
                        tv_text.setVisibility(View.GONE);
                        // Reached when earlier pages are still shown but this page added nothing,
                        // for example a load-more for page 3 that returns an empty list after 20
                        // entries.
                        if (dataBeans.size() == 0) {
                            //结束下拉刷新或上拉加载
                            if (lv_list.getCurrentFreshState() == RefreshListView.REFRESHING) {
                                lv_list.hideHeaderView();
                            }
                            if (lv_list.getCurrentLoadingState()) {
                                lv_list.hideFooterView();
                            }
                            if (dataBeans == null || dataBeans.size() <= 0) {
                                // In that example page drops from 3 to 2, so the next load-more
                                // asks for page 3 again.
                                page--;
                                ToastUtil.show(MyMessageActivity.this, "已全部加载完");
                            }
                        }
                    }
                    com.tencent.mm.opensdk.utils.Log.i(TAG, "list" + list.size());
                    com.tencent.mm.opensdk.utils.Log.i(TAG, "dataBeanslastPage" + dataBeans.size());
                    // Called on every successful response, including empty ones, so the list view
                    // shows the cleared or appended data.
                    myMessageAdapter.notifyDataSetChanged();

                }else {
                    /**
                     * 提示错误吐司
                     */
                    loadingDialog.dismiss();
                    // Only a load-more asks for a page past 1; when it fails, the next one asks
                    // for the same page again.
                    if (page > 1) page--;
                    ToastUtil.show(MyMessageActivity.this, myMessageInfo.getMessage());

                }
            } catch (Exception e) {
                // A parse failure dismisses the dialog and rolls back a load-more page, the same
                // way a server error does.
                loadingDialog.dismiss();
                if (page > 1) page--;
                e.printStackTrace();
            }
        }

        @Override
        public void onComplete(boolean result) {

        }
    };
    /**
     * Must run before initData, because the response handler uses lv_list, the empty-state views
     * and the adapter.
     */
    private void initView() {
        travel_ticketNextTopText = (TextView) findViewById(R.id.travel_ticketNextTopText);
        backView = (ImageView) findViewById(R.id.backView);
        backView.setOnClickListener(this);
        linear_backView = (LinearLayout) findViewById(R.id.linear_backView);
        linear_backView.setOnClickListener(this);
        lv_list = (RefreshListView) findViewById(R.id.lv_list);
        image_nodate= (ImageView) findViewById(R.id.image_nodate);
        image_nodate.setOnClickListener(this);
        tv_text= (TextView) findViewById(R.id.tv_text);
        tv_text.setOnClickListener(this);
        myMessageAdapter = new MyMessageAdapter(this, list);
        lv_list.setAdapter(myMessageAdapter);
        lv_list.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back icon and its container both close the screen; clicks on the empty-state image
        // and text also come here but match no case.
        switch (v.getId()) {
            case R.id.backView:
                finish();
                break;
            case R.id.linear_backView:
                finish();
                break;
        }
    }

    @Override
    public void onDownPullRefresh() {
        // Emptying the list first clears the screen while the first page loads again.
        list.clear();
        myMessageAdapter.notifyDataSetChanged();
        page = 1;
        initData();
    }

    @Override
    public void onLoadingMore() {
        // Raised before the request so that initData sends the next page number.
        page++;
        initData();
    }
}
