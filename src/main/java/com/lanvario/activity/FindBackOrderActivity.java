/*
 * Shows the user's order-recovery history and lets them submit an order number to reclaim an
 * order. initData reads the stored login reply to get the user id and posts a P00113 request.
 * JsonListener passes the reply to initSomeItems, which rebuilds the list adapter. Submitting
 * through tv_find_back posts P00112 with the typed number. JsonListenerback hands that reply to
 * initSomeItemsback, which starts a pull-refresh so the history reloads through the same P00113
 * path. The list, the adapter and idvalue are shared by these paths. History replies end the
 * refresh animation that a pull or iv_refresh started.
 */
package com.lanvario.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcMyOrdersPage;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.lanvario.R;
import com.lanvario.adapter.FindBackOrderAdapter;
import com.lanvario.alibc.MyTradeCallback;
import com.lanvario.bean.FindBackOrderFInfoind;
import com.lanvario.bean.FindBackOrderInfo;
import com.lanvario.bean.LoginInfo;
import com.lanvario.common.Config;
import com.lanvario.interfaces.OnRefreshListener;
import com.lanvario.utils.JSONUtils;
import com.lanvario.utils.MaterialRequest;
import com.lanvario.utils.SharedPreferencesUtils;
import com.lanvario.utils.ToastUtil;
import com.lanvario.utils.UtilHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class FindBackOrderActivity extends Activity implements View.OnClickListener, OnRefreshListener {
    public static final String TAG = "FindBackOrderActivity";

    private ImageView backView;
    private LinearLayout linear_backView;
    private TextView travel_ticketNextTopText;
    private ImageView iv_refresh;
    private ListView lv_list;
    private View vHead;

    private ImageView iv_start;
    private LinearLayout linear_start;
    private ImageView iv_check;
    private LinearLayout linear_check;
    private ImageView iv_copy;
    private LinearLayout linear_copy;
    private ImageView iv_search;
    private LinearLayout linear_search;
    private EditText et_oeder_code;

    private TextView tv_find_back;

    private TextView tv_tb;
    private TextView tv_jd;

    private SmartRefreshLayout refreshLayout;

    FindBackOrderAdapter findBackOrderAdapter;
    /**
     * Rows shown below the header. initSomeItems swaps this reference for the server's list, so
     * after a load it is the same object the adapter holds, and clearing it empties the shown
     * rows.
     */
    List<FindBackOrderInfo.DataBean.BackOrdersHisBean> list = new ArrayList<>();

    /**
     * User id taken from the stored login reply. It stays null when nothing is stored and is sent
     * as it is in both requests.
     */
    String idvalue;

    /**
     * Order status passed to AlibcMyOrdersPage in showOrder. Nothing here changes it, so every
     * call opens with 0.
     */
    private int orderType = 0;
    private AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.Auto, false);
    /**
     * Extra parameters for the trade page, filled in onCreate. showOrder reads them, so it relies
     * on onCreate having run first.
     */
    private Map<String, String> exParams;
    AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams("YOUR_TAOKE_PID", null, null);

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each finger-down, the event and the focused view go to hideKeyboard first. super is
        // still called, so the touch still reaches the child views.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            UtilHelpers.hideKeyboard(ev, v, this);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findback_order);

        alibcShowParams = new AlibcShowParams(OpenType.Auto, false);
        // These are built before initView, so any click that reaches showOrder finds them already
        // set.
        exParams = new HashMap<>();
        exParams.put("isv_code", "appisvcode");
        exParams.put("alibaba", "阿里巴巴");

        // initView must run before initData, because the reply handlers use refreshLayout and
        // lv_list, which initView assigns.
        initView();
        initData();
    }

    private void initData() {
        // The login reply is kept as a JSON string, and the id comes from the first data entry's
        // user. When the store is empty, idvalue keeps its earlier value.
        String resultString = (String) SharedPreferencesUtils.get(this, "resultString", "");
        if (resultString != null && resultString != "") {
            LoginInfo loginInfo = JSON.parseObject(resultString, LoginInfo.class);
            idvalue = loginInfo.getData().get(0).getUser().getId();
            Log.i(TAG, "idvalue" + idvalue);
        }
        // Request envelope: the method code and platform fields sit at the top level, and the user
        // id sits in a nested parameters map. The whole map is sent as one form field named json
        // to the main server address.
        Map<String, Object> dataMap = new HashMap<String, Object>();
        Map<String, Object> subdataMap = new HashMap<String, Object>();
        subdataMap.put("userId", idvalue);
        dataMap.put("platform", "android");
        dataMap.put("appVersion", "1.1.0");
        dataMap.put("parameters", subdataMap);
        dataMap.put("methodName", "P00113");
        String json = JSONUtils.obj2JsonString(dataMap);
        Log.i(TAG, "JSONHOME" + json);
        RequestBody formBody = new FormBody.Builder()
                .add("json", json)
                .build();
        MaterialRequest mr = new MaterialRequest(this, 4, formBody);
        // The reply to this request arrives in JsonListener.onDownloaded.
        mr.setOnCompleteListener(JsonListener);
        String url = Config.MainServerIP;
        mr.execute(url);
        Log.i(TAG, "url:" + url);
    }

    /**
     * Reply handler for the history request. A null payload is treated as a network failure: it
     * shows a dialog and ends the refresh. Any exception while filling the list is caught and printed, leaving the
     * current rows in place.
     */
    private MaterialRequest.OnCompleteListener JsonListener = new MaterialRequest.OnCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess) {

        }

        @Override
        public void onDownloaded(Object object) {
            try {
                String jsonString = (String) object;
                if (jsonString == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(FindBackOrderActivity.this);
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
                    // Stops the spinner left by a pull or autoRefresh, because initSomeItems,
                    // which normally stops it, is not reached on this path.
                    refreshLayout.finishRefresh();
                    return;
                }
                Log.e("jsonString", jsonString);
                initSomeItems(jsonString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void initView() {
        backView = (ImageView) findViewById(R.id.backView);
        backView.setOnClickListener(this);
        linear_backView = (LinearLayout) findViewById(R.id.linear_backView);
        linear_backView.setOnClickListener(this);
        travel_ticketNextTopText = (TextView) findViewById(R.id.travel_ticketNextTopText);
        iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
        iv_refresh.setOnClickListener(this);
        lv_list = (ListView) findViewById(R.id.lv_list);
        vHead = View.inflate(this, R.layout.findback_order_head, null);
        // The header row is added before setAdapter, which older ListView versions require, and it
        // sits above every order row.
        lv_list.addHeaderView(vHead);

        iv_start = (ImageView) findViewById(R.id.iv_start);
        linear_start = (LinearLayout) findViewById(R.id.linear_start);
        iv_check = (ImageView) findViewById(R.id.iv_check);
        linear_check = (LinearLayout) findViewById(R.id.linear_check);
        iv_copy = (ImageView) findViewById(R.id.iv_copy);
        linear_copy = (LinearLayout) findViewById(R.id.linear_copy);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        linear_search = (LinearLayout) findViewById(R.id.linear_search);
        et_oeder_code = (EditText) findViewById(R.id.et_oeder_code);

        tv_find_back = (TextView) findViewById(R.id.tv_find_back);
        tv_find_back.setOnClickListener(this);
        tv_tb = (TextView) findViewById(R.id.tv_tb);
        tv_tb.setOnClickListener(this);
        tv_jd = (TextView) findViewById(R.id.tv_jd);
        tv_jd.setOnClickListener(this);

        findBackOrderAdapter = new FindBackOrderAdapter(this, list);
        lv_list.setAdapter(findBackOrderAdapter);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        // Only pull-down is enabled. The pull listener reloads the whole history through initData,
        // and iv_refresh and initSomeItemsback reach the same listener through autoRefresh.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                initData();

            }
        });
    }

    /**
     * 提交
     */
    private void submit() {
        // validate
        String code = et_oeder_code.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, "请输入订单编号", Toast.LENGTH_SHORT).show();
            return;
        }

    }

    private void initSomeItems(String json) {
        try {
            // finishRefresh comes first, so the spinner stops even if the parsing below throws.
            refreshLayout.finishRefresh();
            String resultString = json;
            Log.i(TAG, "resultStringview" + resultString);
            // The untyped parse only feeds the log line. Malformed text fails here and lands in
            // the catch, with the old rows left in place.
            JSONObject jsonObject = JSON.parseObject(resultString);
            Log.i(TAG, "jsonObjectview:" + jsonObject);
            FindBackOrderInfo findbackOrderInfo = JSON.parseObject(json, FindBackOrderInfo.class);
            Log.i(TAG, "findbackOrderInfo: " + findbackOrderInfo);
            // Code 0 means success. For example, a reply with code 0 whose first data entry holds
            // three backOrdersHis items gives three rows under the header. Any other code shows
            // the server message and keeps the current rows.
            if (findbackOrderInfo.getCode() == 0) {
                // get(0) throws when data is empty, and the catch below absorbs it.
                list = findbackOrderInfo.getData().get(0).getBackOrdersHis();

                // A new adapter is built because list now points to a different object from the
                // one the old adapter was given.
                findBackOrderAdapter = new FindBackOrderAdapter(this, list);
                lv_list.setAdapter(findBackOrderAdapter);
            } else {
                ToastUtil.show(this, findbackOrderInfo.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backView:
            case R.id.linear_backView:
                finish();
                break;
            case R.id.iv_refresh:
                // autoRefresh plays the pull animation and fires the pull listener, so the reload
                // goes through initData.
                refreshLayout.autoRefresh();
                break;
            case R.id.tv_find_back:
                // validate
                String code = et_oeder_code.getText().toString().trim();
                // The text is trimmed first, so input made only of spaces is rejected with a toast
                // and nothing is sent.
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(this, "请输入订单编号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Same envelope as initData, but with method P00112 and the typed number added as
                // orderId.
                Map<String, Object> dataMap = new HashMap<String, Object>();
                Map<String, Object> subdataMap = new HashMap<String, Object>();
                subdataMap.put("userId", idvalue);
                subdataMap.put("orderId", code);
                dataMap.put("platform", "android");
                dataMap.put("appVersion", "1.1.0");
                dataMap.put("parameters", subdataMap);
                dataMap.put("methodName", "P00112");
                String json = JSONUtils.obj2JsonString(dataMap);
                Log.i(TAG, "JSONHOME" + json);
                RequestBody formBody = new FormBody.Builder()
                        .add("json", json)
                        .build();
                MaterialRequest mr = new MaterialRequest(this, 4, formBody);
                // The reply goes to JsonListenerback, so it is handled as a submit result rather
                // than as list data.
                mr.setOnCompleteListener(JsonListenerback);
                String url = Config.MainServerIP;
                mr.execute(url);
                Log.i(TAG, "url:" + url);
                break;
            case R.id.tv_jd:
                // Opens JDIndexActivity with a fixed address passed under the extra key firstIcon.
                String urljd = "https://coupon.m.jd.com/union?mtm_source=kepler-m&mtm_subsource=YOUR_KEPLER_APP_KEY&mopenbp5=YOUR_KEPLER_UNION_ID&returl=https%3A%2F%2Fwqs.jd.com%2Forder%2Forderlist_merge.shtml%3Ftab%3D1";
                Intent intent = new Intent(this, JDIndexActivity.class);
                intent.putExtra("firstIcon", urljd);
                startActivity(intent);
                break;
            case R.id.tv_tb:
                showOrder();
                break;
            default:
                break;

        }
    }

    /**
     * Opens the trade SDK's my-orders page for orderType with all orders shown. It uses the Auto
     * open type, alibcTaokeParams and exParams set in onCreate, and reports the outcome to a new
     * MyTradeCallback.
     */
    public void showOrder() {
        Boolean isAllOrder = true;
        AlibcBasePage alibcBasePage = new AlibcMyOrdersPage(orderType,isAllOrder);

        AlibcTrade.show(FindBackOrderActivity.this, alibcBasePage, alibcShowParams,
                alibcTaokeParams, exParams, new MyTradeCallback());
    }

    private MaterialRequest.OnCompleteListener JsonListenerback = new MaterialRequest.OnCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess) {

        }

        @Override
        public void onDownloaded(Object object) {
            try {
                String jsonString = (String) object;
                if (jsonString == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(FindBackOrderActivity.this);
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
                    // No finishRefresh here, because a submit does not start a refresh.
                    return;
                }
                Log.e("jsonString", jsonString);
                initSomeItemsback(jsonString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void initSomeItemsback(String json) {
        String resultString = json;
        try {
            Log.i(TAG, "resultStringback" + resultString);
            JSONObject jsonObject = JSON.parseObject(resultString);
            Log.i(TAG, "jsonObjectback: " + jsonObject);
            FindBackOrderFInfoind findBackOrderFInfoind = JSON.parseObject(json, FindBackOrderFInfoind.class);
            Log.i(TAG, "findBackOrderFInfoind: " + findBackOrderFInfoind);
            // A non-zero code shows the server message. In either case the history is reloaded
            // below, so a reclaimed order can appear.
            if (findBackOrderFInfoind.getCode() != 0) {
                ToastUtil.show(this, findBackOrderFInfoind.getMessage());
            }
            // The reload runs autoRefresh, then the pull listener, then initData, and the result
            // arrives back in JsonListener.
            refreshLayout.autoRefresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //下拉刷新
    @Override
    public void onDownPullRefresh() {
        // Clearing the list the adapter holds empties the rows at once, before the reply refills
        // them.
        list.clear();
        initData();
    }

    //上拉刷新
    @Override
    public void onLoadingMore() {
        // Does the same as a pull-down: clears and reloads the whole history, with no paging.
        list.clear();
        initData();

    }
}
