/*
 * Shows the signed-in user's orders in a paged pull-to-refresh list. onCreateView wires the
 * adapter to the shared list, shows the loading dialog and calls initData, which reads the stored
 * login JSON, takes the user id and posts a P0016 request for page number page, ten rows per page.
 * The reply arrives in JsonListener, whose initSomeItems clears the list on a pull-to-refresh,
 * appends the returned rows, toggles the empty-state views and notifies the adapter.
 * onDownPullRefresh resets page to 1 and onLoadingMore advances it; failed or empty load-more
 * pages step it back so the same page is asked for next time.
 */
package com.lanvario.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.tencent.mm.opensdk.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class WholeOrderFragment extends Fragment implements OnRefreshListener {

    public static final String TAG = "WholeOrderFragment";
    private ImageView image_nodate;
    private TextView tv_text;
    private RefreshListView lv_list;
    private TextView tv_prompt;
    /**
     * User id sent as userId; it keeps its previous value, initially empty, when the stored login
     * has no id.
     */
    String idvalue = "";
    /**
     * 1-based page number sent as pageNo.
     */
    private int page = 1;

    WholeOrderAdapter wholeOrderAdapter;

    /**
     * Backing rows for the adapter; initView hands this same instance to WholeOrderAdapter, so
     * changes here appear after notifyDataSetChanged.
     */
    List<WholeOrderInfo.DataBean.OrderListBean> list = new ArrayList<WholeOrderInfo.DataBean.OrderListBean>();
    LoadingDialog loadingDialog;//加载loading

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contextView = inflater.inflate(R.layout.fragment_whole_order, container, false);
        initView(contextView);
        initProgress();
        // The list and page fields outlive the view, so rows from an earlier view of this
        // fragment are dropped and paging starts again at page 1 before loading.
        list.clear();
        page = 1;
        initData();

        return contextView;
    }

    //初始化loading
    private void initProgress() {
        // The dialog is shown only here, once per view; later refreshes and load-mores do not show
        // it again, while every reply path dismisses it.
        loadingDialog = new LoadingDialog(getActivity(), R.raw.loading, LoadingDialog.Type_GIF);
        loadingDialog.show();
    }

    private void initView(View contextView) {
        image_nodate = (ImageView) contextView.findViewById(R.id.image_nodate);
        tv_text = (TextView) contextView.findViewById(R.id.tv_text);
        lv_list = (RefreshListView) contextView.findViewById(R.id.lv_list);
        tv_prompt = (TextView) contextView.findViewById(R.id.tv_prompt);

        wholeOrderAdapter = new WholeOrderAdapter(getActivity(), list);
        lv_list.setAdapter(wholeOrderAdapter);
        lv_list.setOnRefreshListener(this);
    }

    private void initData() {

        // Saved login reply JSON; the user id is read from the user of its first data element.
        String resultString = (String) SharedPreferencesUtils.get(getActivity(), "resultString", "");
        if (resultString != null && !resultString.isEmpty()) {
            LoginInfo loginInfo = JSON.parseObject(resultString, LoginInfo.class);

            if (loginInfo.getData().get(0).getUser().getId() != null && loginInfo.getData().get(0).getUser().getId() != "") {
                idvalue = loginInfo.getData().get(0).getUser().getId();
            }
            Log.i(TAG, "idvalue" + idvalue);
        } else {//未登录时不请求
            loadingDialog.dismiss();
            return;
        }

        // The body nests the paging values under parameters beside platform, appVersion and
        // methodName; for a second page they are userId, an empty type, pageNo 2 and pageMax "10".
        Map<String, Object> dataMap = new HashMap<String, Object>();
        Map<String, Object> subdataMap = new HashMap<String, Object>();
        subdataMap.put("userId", idvalue);
        subdataMap.put("type", "");
        subdataMap.put("pageNo", page);//第几页 开始显示
        subdataMap.put("pageMax", "10");//每页显示几条

        dataMap.put("platform", "android");
        dataMap.put("appVersion", "1.1.0");
        dataMap.put("parameters", subdataMap);
        dataMap.put("methodName", "P0016");
        String jsonString = JSONUtils.obj2JsonString(dataMap);
        Log.i(TAG, "JSONHOME" + jsonString);
        // The whole JSON goes to the server as one form field named json.
        RequestBody formBody = new FormBody.Builder().add("json", jsonString).build();
        MaterialRequest mr2 = new MaterialRequest(getActivity(), 4,
                formBody);
        // The reply comes back through JsonListener.onDownloaded as a String, or null.
        mr2.setOnCompleteListener(JsonListener);
        String url = Config.MainServerIP;
        mr2.execute(url);
        android.util.Log.i(TAG, "url:" + url);

    }

    // 加载数据的监听
    private MaterialRequest.OnCompleteListener JsonListener = new MaterialRequest.OnCompleteListener() {

        @Override
        public void onDownloaded(Object result) {
            try {
                String jsonString = (String) result;
                Log.e("jsonString", String.valueOf(jsonString));
                // A null result is handled as a failed request: the user is asked to retry and any
                // open refresh header or load-more footer is closed.
                if (jsonString == null) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("网络不稳定，请重试");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                    loadingDialog.dismiss();//请求结束后，把loading给关闭

                    if (lv_list.getCurrentFreshState() == RefreshListView.REFRESHING) {
                        lv_list.hideHeaderView();
                    }
                    if (lv_list.getCurrentLoadingState()) {
                        lv_list.hideFooterView();
                        // Only a load-more rolls the page back here; after a failed
                        // pull-to-refresh, page stays at 1.
                        page--;
                    }
                } else {

                    initSomeItems(jsonString);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // 解析数据
        private void initSomeItems(String resultString) {

            try {
                // 下拉刷新时先清空已有数据
                if (lv_list.getCurrentFreshState() == RefreshListView.REFRESHING) {
                    lv_list.hideHeaderView();

                    list.clear();
                }
                if (lv_list.getCurrentLoadingState()) {
                    lv_list.hideFooterView();
                }

                Log.i(TAG, "resultStringwholeorder" + resultString);
                JSONObject object = JSON.parseObject(resultString);
                Log.i(TAG, "wholeorder:" + object);
                WholeOrderInfo wholeOrderInfo = JSON.parseObject(resultString, WholeOrderInfo.class);
                Log.i(TAG, "wholeOrderInfo: " + wholeOrderInfo);
                // Any other code skips the rows and toasts the message parsed into WholeOrderInfo.
                if (object.getInteger("code") == 0) {//拿到code对比 0 成功 其他不成功

                    loadingDialog.dismiss();//请求结束后，把loading给关闭


                    // Rows come from the first element of data.
                    List<WholeOrderInfo.DataBean.OrderListBean> dataBeans = wholeOrderInfo.getData().get(0).getOrderList();
                    list.addAll(dataBeans);
                    // Checked after appending, so the empty-state image and text show only when
                    // there are no rows at all, such as a first page that returns none.
                    if (list.size() == 0) {

                        image_nodate.setVisibility(View.VISIBLE);
                        tv_text.setVisibility(View.VISIBLE);
                    } else {
                        image_nodate.setVisibility(View.GONE);
                        tv_text.setVisibility(View.GONE);

                        // A page that adds no rows to a non-empty list marks the end: with page 3
                        // empty, page drops back to 2 and the next load-more asks for 3 again.
                        if (dataBeans.size() == 0) {
                            if (lv_list.getCurrentFreshState() == RefreshListView.REFRESHING) {
                                lv_list.hideHeaderView();
                            }
                            if (lv_list.getCurrentLoadingState()) {
                                lv_list.hideFooterView();
                            }
                            if (dataBeans == null || dataBeans.size() <= 0) {
                                page--;
                                ToastUtil.show(getActivity(), "已全部加载完");
                            }
                        }

                    }

                    Log.i(TAG, "list" + list.size());
                    Log.i(TAG, "dataBeanslastPage" + dataBeans.size());

                    wholeOrderAdapter.notifyDataSetChanged();

                } else {
                    loadingDialog.dismiss();//请求结束后，把loading给关闭
                    // Only a load-more asks for a page past 1; when it fails, the next one asks
                    // for the same page again.
                    if (page > 1) page--;
                    ToastUtil.show(getActivity(), wholeOrderInfo.getMessage());//提示错误信息

                }

            } catch (Exception e) {
                // A reply that fails to parse or lacks the expected fields ends here; the loading
                // dialog is closed and a load-more page is given back.
                loadingDialog.dismiss();//请求结束后，把loading给关闭
                if (page > 1) page--;
                e.printStackTrace();
            }

        }

        @Override
        public void onComplete(boolean suc) {

        }

    };

    /**
     * Clears the rows on screen at once, then reloads from page 1; initSomeItems clears again if
     * the list is still refreshing.
     */
    @Override
    public void onDownPullRefresh() {
        list.clear();
        wholeOrderAdapter.notifyDataSetChanged();
        page = 1;
        initData();
    }

    @Override
    public void onLoadingMore() {
        // The page number advances before the request and is stepped back if the page comes back
        // empty or the request fails.
        page++;
        initData();
    }
}
