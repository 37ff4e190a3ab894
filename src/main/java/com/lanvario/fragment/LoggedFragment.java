/*
 * Loads the signed-in user's orders from the server one page at a time and shows them in a
 * pull-to-refresh list. onCreateView wires the views and adapter, shows a loading dialog and calls
 * initData. initData reads the stored login response, builds a JSON request and posts it through
 * MaterialRequest. JsonListener receives the reply and initSomeItems parses it, appends the orders
 * to the shared list, toggles the empty-state views and notifies the adapter. The fields list and
 * page are shared by every path: pull-down resets them and load-more advances page before calling
 * initData again.
 */
package com.lanvario.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvario.R;
import com.lanvario.adapter.WholeOrderAdapter;
import com.lanvario.bean.LoginInfo;
import com.lanvario.bean.WholeOrderInfo;
import com.lanvario.common.Config;
import com.lanvario.interfaces.OnRefreshListener;
import com.lanvario.utils.JSONUtils;
import com.lanvario.utils.LoadingDialog;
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

public class LoggedFragment extends Fragment implements OnRefreshListener {
    public static final String TAG = "LoggedFragment";
    private ImageView image_nodate;
    private TextView tv_text;
    private RefreshListView lv_list;
    private TextView tv_prompt;
    /**
     * One-based page number sent as pageNo; the response handler lowers it again when a load-more
     * returns nothing or fails, so a retry asks for the same page.
     */
    private int page = 1;
    WholeOrderAdapter wholeOrderAdapter;
    /**
     * The user id from the stored login; if that id is null it keeps its previous value, which
     * starts empty.
     */
    String idvalue = "";
    /**
     * initView hands this list to the adapter; it is cleared on refresh and extended by
     * initSomeItems, which then calls notifyDataSetChanged.
     */
    List<WholeOrderInfo.DataBean.OrderListBean> list = new ArrayList<>();


    /**
     * Must run before initData, because initData and the response handler dismiss the dialog
     * created here.
     */
    private void initProgress() {
        loadingDialog = new LoadingDialog(getActivity(), R.raw.loading, "GIF");
        loadingDialog.show();
    }

    LoadingDialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contextView = inflater.inflate(R.layout.fragment_whole_order, container, false);
        initView(contextView);
        initProgress();
        // The list and page fields outlive the view, so the list is emptied and paging restarts
        // here to keep a recreated view from showing the old orders twice or starting past page 1.
        list.clear();
        page = 1;
        initData();
        return contextView;
    }

    private void initView(View contextView) {
        image_nodate = (ImageView) contextView.findViewById(R.id.image_nodate);
        tv_text = (TextView) contextView.findViewById(R.id.tv_text);
        lv_list = (RefreshListView) contextView.findViewById(R.id.lv_list);
        tv_prompt = (TextView) contextView.findViewById(R.id.tv_prompt);
        wholeOrderAdapter = new WholeOrderAdapter(getActivity(), list);
        lv_list.setAdapter(wholeOrderAdapter);
        // Registering the fragment makes pull-down call onDownPullRefresh and loading more call
        // onLoadingMore.
        lv_list.setOnRefreshListener(this);
    }

    private void initData() {
        // This is the stored login response. If it is empty, no request is sent and the loading
        // dialog is closed.
        String resultString = (String) SharedPreferencesUtils.get(getActivity(), "resultString", "");
        if (resultString == null || resultString.isEmpty()) {
            loadingDialog.dismiss();
        } else {
            // The user id is read from the first entry of the parsed login data.
            LoginInfo loginInfo = JSON.parseObject(resultString, LoginInfo.class);
            if (loginInfo.getData().get(0).getUser().getId() == null || loginInfo.getData().get(0).getUser().getId() == "") {

            } else {
                idvalue = loginInfo.getData().get(0).getUser().getId();
            }
            com.tencent.mm.opensdk.utils.Log.i(TAG, "idvalue" + idvalue);
            // The outer map holds the platform, app version, method name and a nested parameters
            // map; with page 3, pageNo is sent as 3 and pageMax as "500".
            Map<String, Object> dataMap = new HashMap<>();
            Map<String, Object> subdataMap = new HashMap<>();
            subdataMap.put("userId", idvalue);
            subdataMap.put("type", "2");
            subdataMap.put("pageNo", page);
            subdataMap.put("pageMax", "500");
            dataMap.put("platform", "android");
            dataMap.put("appVersion", "1.1.0");
            dataMap.put("parameters", subdataMap);
            dataMap.put("methodName", "P0016");
            String json = JSONUtils.obj2JsonString(dataMap);
            com.tencent.mm.opensdk.utils.Log.i(TAG, "JSONHOME" + json);
            // The whole serialized envelope travels as one form field named "json".
            RequestBody formBody = new FormBody.Builder().add("json", json).build();
            MaterialRequest mr2 = new MaterialRequest(getActivity(),
                    4, formBody);
            // The reply to this request is delivered to JsonListener.onDownloaded.
            mr2.setOnCompleteListener(JsonListener);
            String url2 = Config.MainServerIP;
            mr2.execute(url2);
            Log.i(TAG, "url:" + url2);
        }
    }

    /**
     * Handles the server reply: a null result ends in a retry prompt, and anything else goes to
     * initSomeItems for parsing.
     */
    private MaterialRequest.OnCompleteListener JsonListener = new MaterialRequest.OnCompleteListener() {
        @Override
        public void onComplete(boolean flag) {
        }

        @Override
        public void onDownloaded(Object result) {
            try {
                String jsonString = (String) result;
                Log.e("jsonString", String.valueOf(jsonString));
                // No response: ask the user to retry and close the refresh views
                if (jsonString == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            getActivity());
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
                    loadingDialog.dismiss();
                    // Closes whichever refresh indicator is active; if a load-more was running,
                    // page is rolled back so the next attempt requests the same page.
                    if (lv_list.getCurrentFreshState() == RefreshListView.REFRESHING) {
                        lv_list.hideHeaderView();
                    }
                    if (lv_list.getCurrentLoadingState()) {
                        lv_list.hideFooterView();
                        page--;
                    }
                    return;
                }
                //解析数据
                initSomeItems(jsonString);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void initSomeItems(String result) {
            // 解析数据
            try {
                // The list is cleared only while the header refresh is active, so results from a
                // load-more are appended instead of replacing what is shown.
                if (lv_list.getCurrentFreshState() == RefreshListView.REFRESHING) {
                    lv_list.hideHeaderView();
                    list.clear();
                }
                if (lv_list.getCurrentLoadingState()) {
                    lv_list.hideFooterView();
                }
                String resultString = result;
                com.tencent.mm.opensdk.utils.Log.i(TAG, "resultStringlogged" + resultString);
                JSONObject jsonObject = JSON.parseObject(resultString);
                com.tencent.mm.opensdk.utils.Log.i(TAG, "logged:" + jsonObject);
                WholeOrderInfo wholeOrderInfo = JSON.parseObject(result, WholeOrderInfo.class);
                com.tencent.mm.opensdk.utils.Log.i(TAG, "wholeOrderInfo: " + wholeOrderInfo);
                // Code 0 takes the success path; any other code shows the server's message.
                if (jsonObject.getInteger("code") == 0) {
                    loadingDialog.dismiss();
                    List<WholeOrderInfo.DataBean.OrderListBean> dataBeans = wholeOrderInfo.getData().get(0).getOrderList();
                    list.addAll(dataBeans);
                    // The empty-state image and text appear only when nothing is held at all, for
                    // example when page 1 comes back with zero orders.
                    if (list.size() == 0) {
                        image_nodate.setVisibility(View.VISIBLE);
                        tv_text.setVisibility(View.VISIBLE);
                    } else {
                        image_nodate.setVisibility(View.GONE);
                        tv_text.setVisibility(View.GONE);
                        // Orders are already shown but this page added none, so everything has
                        // been loaded; for example, with 20 rows from page 1 and an empty page 2,
                        // page drops back to 1 and a toast tells the user.
                        if (dataBeans.size() == 0) {
                            if (lv_list.getCurrentFreshState() == RefreshListView.REFRESHING) {
                                lv_list.hideHeaderView();
                            }
                            if (lv_list.getCurrentLoadingState()) {
                                lv_list.hideFooterView();
                            }
                            if (dataBeans == null || dataBeans.size() <= 0)
                            {
                                page--;
                                ToastUtil.show(getActivity(), "已全部加载完");
                            }
                        }
                    }


                    com.tencent.mm.opensdk.utils.Log.i(TAG, "list" + list.size());
                    com.tencent.mm.opensdk.utils.Log.i(TAG, "dataBeanslastPage" + dataBeans.size());
                    // Runs after both the refresh clear and the append, so the adapter redraws
                    // from the updated list.
                    wholeOrderAdapter.notifyDataSetChanged();
                } else {
                    loadingDialog.dismiss();
                    // Only a load-more asks for a page past 1; when it fails, the next one asks
                    // for the same page again.
                    if (page > 1) page--;
                    ToastUtil.show(getActivity(), wholeOrderInfo.getMessage());
                }
            } catch (Exception e) {
                // A parse failure, such as a missing field, closes the dialog and rolls back a
                // load-more page, the same as a non-zero code.
                loadingDialog.dismiss();
                if (page > 1) page--;
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onDownPullRefresh() {
        // The old rows are cleared at once, before the reply arrives, and paging restarts from the
        // first page.
        list.clear();
        wholeOrderAdapter.notifyDataSetChanged();
        page = 1;
        initData();


    }

    @Override
    public void onLoadingMore() {
        // Raised before the request and rolled back by the handler when the page comes back empty
        // or the request fails.
        page++;
        initData();
    }
}
