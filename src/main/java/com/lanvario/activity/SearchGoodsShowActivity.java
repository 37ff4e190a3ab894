/*
 * Shows a paged list of goods matching a search term passed in the launching intent, fetched from
 * the main server and drawn in a pull-to-refresh list. onCreate builds the views and sends page 1;
 * pull-down resets the page and load-more advances it, and both then call initData. Its reply
 * comes back through JsonListener to initSomeItems. The shared list and page counter carry state
 * between these calls, and the list view's refreshing and loading states decide whether a reply
 * replaces or extends the list and whether page steps back. Two buttons open the same term on
 * outside search pages in an in-app web view.
 */
package com.lanvario.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.lanvario.adapter.SearchGoodsShowAdapter;
import com.lanvario.bean.SearchGoodsShowInfo;
import com.lanvario.common.Config;
import com.lanvario.interfaces.OnRefreshListener;
import com.lanvario.utils.JSONUtils;
import com.lanvario.utils.MaterialRequest;
import com.lanvario.utils.ToastUtil;
import com.lanvario.views.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class SearchGoodsShowActivity extends Activity implements View.OnClickListener, OnRefreshListener {

    public static final String TAG = "SearchGoodsShowActivity";
    /**
     * Search term from the "searchvalue" extra; it is null when the extra is absent, and it is
     * sent as skuName and appended unchanged to the outside search URLs.
     */
    String searchvalue;
    private TextView travel_ticketNextTopText;
    private ImageView backView;
    private LinearLayout linear_backView;

    private TextView tv_tb_check,tv_jd_check;

    private RefreshListView lv_list;

    private TextView tv_text;
    private ImageView image_nodate;

    /**
     * Holds every goods item loaded so far across pages; it is emptied only when a refresh reply
     * arrives, and each successful reply appends to it.
     */
    List<SearchGoodsShowInfo.DataBean.GoodsListBean> list = new ArrayList<>();

    SearchGoodsShowAdapter searchGoodsShowAdapter;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_goods_show);

        searchvalue = getIntent().getStringExtra("searchvalue");
        Log.i(TAG, "searchvalue"+searchvalue);
        initView();
        // The list is new at this point, so this only makes sure the first page starts from empty.
        list.clear();
        initData();
    }

    /**
     * Pages start at 1. onDownPullRefresh resets to 1, onLoadingMore increments before requesting,
     * and an empty or failed page decrements it again, so the next load-more asks for the same page
     * number.
     */
    int page = 1;
    /**
     * Builds the request for the current value of page and sends it without waiting; the reply is
     * handled later by JsonListener, so page must already hold the wanted number. For example,
     * after two load-mores the body carries pageNo 3 with pageMax "10".
     */
    private void initData() {
        /** *网络请求 */
        Map<String, Object> dataMap = new HashMap<>();
        Map<String, Object> subdataMap = new HashMap<>();

        subdataMap.put("skuName",searchvalue);
        subdataMap.put("pageNo",page);
        subdataMap.put("pageMax","10");
        dataMap.put("platform", "android");
        dataMap.put("appVersion","1.1.0");
        dataMap.put("parameters", subdataMap);
        dataMap.put("methodName","P00115");
        String json=JSONUtils.obj2JsonString(dataMap);
        com.tencent.mm.opensdk.utils.Log.i(TAG, "JSONHOME" + json);

        // The whole JSON envelope travels as one form field named json, posted to
        // Config.MainServerIP.
        RequestBody formBody = new FormBody.Builder().add("json", json).build();
        MaterialRequest mr2 = new MaterialRequest(SearchGoodsShowActivity.this, 4, formBody);
        mr2.setOnCompleteListener(JsonListener);
        String url2 = Config.MainServerIP;
        mr2.execute(url2);
        Log.i(TAG, "url:" + url2);
    }

    private void initView() {
        travel_ticketNextTopText = (TextView) findViewById(R.id.travel_ticketNextTopText);
        backView = (ImageView) findViewById(R.id.backView);
        backView.setOnClickListener(this);
        linear_backView = (LinearLayout) findViewById(R.id.linear_backView);
        linear_backView.setOnClickListener(this);
        tv_tb_check = (TextView) findViewById(R.id.tv_tb_check);
        tv_tb_check.setOnClickListener(this);

        tv_jd_check = (TextView) findViewById(R.id.tv_jd_check);
        tv_jd_check.setOnClickListener(this);
        lv_list = (RefreshListView) findViewById(R.id.lv_list);

        image_nodate = (ImageView)findViewById(R.id.image_nodate);
        image_nodate.setOnClickListener(this);

        tv_text = (TextView) findViewById(R.id.tv_text);
        tv_text.setOnClickListener(this);

        if (searchvalue != null && searchvalue != "") {
            travel_ticketNextTopText.setText(searchvalue);
        }
        // The adapter is created once over list; later replies only change list and then notify.
        searchGoodsShowAdapter = new SearchGoodsShowAdapter(this, list);
        lv_list.setAdapter(searchGoodsShowAdapter);
        lv_list.setOnRefreshListener(SearchGoodsShowActivity.this);

    }

    /**
     * The back icon ends the activity; the two check buttons open the term on outside search pages
     * in LunBoBeanViewActivity, passing the page address in the url extra.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tb_check:
                Intent intent = new Intent(SearchGoodsShowActivity.this, LunBoBeanViewActivity.class);
                String taobaoUrl = "https://s.m.taobao.com/h5?q=" + searchvalue;
                intent.putExtra("url", taobaoUrl);
                startActivity(intent);
                break;
            case R.id.tv_jd_check:
                Intent intentjd = new Intent(SearchGoodsShowActivity.this, LunBoBeanViewActivity.class);
                String jdUrl = "https://so.m.jd.com/ware/search.action?keyword=" + searchvalue + "&searchFrom=home";
                intentjd.putExtra("url", jdUrl);
                startActivity(intentjd);
                break;
            case R.id.backView:
                finish();
                break;
            default:
                break;
        }
    }
    @Override
    public void onDownPullRefresh() {
        // Refresh always restarts at page 1; the list is not cleared here but in initSomeItems,
        // when the reply arrives while the header is still refreshing.
        page = 1;

        // The request is sent 500 ms later on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        }, 500);
    }

    @Override
    public void onLoadingMore() {
        // The increment happens before sending, so the request asks for the next page;
        // initSomeItems or the null branch of JsonListener undo it when nothing comes back.
        page++;
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        });
    }

    /**
     * A null result means the request failed; anything else is handed to initSomeItems as the raw
     * JSON text. onComplete does nothing.
     */
    private MaterialRequest.OnCompleteListener JsonListener = new MaterialRequest.OnCompleteListener() {
        @Override
        public void onComplete(boolean result) {

        }

        @Override
        public void onDownloaded(Object result) {
            try {
                String jsonString = (String) result;
                Log.e("jsonString", String.valueOf(jsonString));
                // On failure the user sees a retry dialog, and whichever list indicator is showing
                // is hidden, so the list is not left in the refreshing or loading state.
                if (jsonString == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SearchGoodsShowActivity.this);
                    builder.setMessage("网络不稳定，请重试");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();if (lv_list.getCurrentFreshState() == RefreshListView.REFRESHING) {
                        lv_list.hideHeaderView();
                    }
                    if (lv_list.getCurrentLoadingState()) {
                        lv_list.hideFooterView();
                        page--;
                    }
                    return;
                }
                initSomeItems(jsonString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void initSomeItems(String json) {
        // Captured before hideFooterView runs, so the error branch below decides on the state at
        // arrival rather than after hiding.
        boolean loadingMore = lv_list.getCurrentLoadingState();
        try {
            // A reply to a pull-down replaces the list, and the emptying happens before any
            // parsing.
            if (lv_list.getCurrentFreshState() == RefreshListView.REFRESHING) {
                lv_list.hideHeaderView();
                list.clear();
                searchGoodsShowAdapter.notifyDataSetChanged();
            }
            if (lv_list.getCurrentLoadingState()) {
                lv_list.hideFooterView();
            }
            String resultString = json;
            Log.i(TAG, "resultString" + "searchgoodsshaow" + resultString);
            // The text is parsed twice: the generic object supplies code, and the typed bean
            // supplies data and message.
            JSONObject jsonObject = JSON.parseObject(resultString);
            Log.i(TAG, "searchgoodsshaow:" + jsonObject);
            SearchGoodsShowInfo searchGoodsShowInfo = JSON.parseObject(json, SearchGoodsShowInfo.class);
            Log.i(TAG, "searchGoodsShowInfo: " + searchGoodsShowInfo);
            // Only code 0 counts as success. Any other code shows the server message; a refresh
            // has already emptied the list above. A missing "code" fails on unboxing and ends in
            // the catch below.
            if (jsonObject.getInteger("code") == 0) {
                // Only the goods of the first data element are used; an empty data array throws,
                // ends in the catch and leaves page unchanged.
                List<SearchGoodsShowInfo.DataBean.GoodsListBean> dataBeans = searchGoodsShowInfo.getData().get(0).getGoodsList();
                list.addAll(dataBeans);
                // list.size() counts everything loaded so far, so the empty view appears only when
                // nothing is listed after this page, for example a refresh with no matches.
                if (list.size() == 0) {
                    image_nodate.setVisibility(View.VISIBLE);
                    tv_text.setVisibility(View.VISIBLE);
                } else {
                    image_nodate.setVisibility(View.GONE);
                    tv_text.setVisibility(View.GONE);
                    // An empty page on a non-empty list marks the end: page steps back, say from 3
                    // to 2, so the next load-more asks for 3 again, and a toast is shown.
                    if (dataBeans.size() == 0) {
                        /**
                         * 刷新：列表下拉
                         * 加载：列表底部
                         */
                        if (lv_list.getCurrentFreshState() == RefreshListView.REFRESHING) {
                            lv_list.hideHeaderView();
                        }
                        if (lv_list.getCurrentLoadingState()) {
                            lv_list.hideFooterView();
                        }
                        if (dataBeans == null || dataBeans.size() <= 0) {
                            page--;
                            ToastUtil.show(SearchGoodsShowActivity.this, "已全部加载完");
                        }
                    }
                }
                Log.i(TAG, "list" + list.size());
                Log.i(TAG, "dataBeans" + "lastPage" + dataBeans.size());
                // This notify runs in every success case, including the empty one, so a list
                // cleared by a refresh is redrawn.
                searchGoodsShowAdapter.notifyDataSetChanged();
            } else {
                ToastUtil.show(SearchGoodsShowActivity.this, searchGoodsShowInfo.getMessage());
                if (loadingMore) {
                    page--;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
