/*
 * Shows the signed-in user's orders in a pull-to-refresh list, fetched page by page from the main
 * server. onCreateView finds the views, shows a loading dialog, resets the list and page, then
 * initData posts a P0016 request whose reply arrives in JsonListener. The callback appends parsed
 * orders to the list shared with WholeOrderAdapter, hides the list header or footer depending on
 * which refresh state the list reports, and steps page back when an appended page is empty or
 * fails. Pull-down clears the list and restarts at page 1, while load-more raises page and
 * appends.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Registered with RefreshListView in initView, so the list calls onDownPullRefresh on pull-down
 * and onLoadingMore at the bottom.
 */
public class OrderindFragment extends Fragment implements OnRefreshListener {
    public static final String TAG = "OrderindFragment";
    private RefreshListView lv_list;
    private ImageView image_nodate;
    private TextView tv_text;
    private TextView tv_prompt;

    LoadingDialog loadingDialog;
    /**
     * Overwritten only when the stored user id passes the check in initData, so a failed check
     * keeps the previous value and sends it as userId.
     */
    String idvalue="";
    /** P0016 order type: "1" in progress; InvalidFragment sets "3". */
    String type = "1";
    /**
     * Page number sent as pageNo. It starts at 1, pull-down resets it to 1, load-more raises it
     * before the request, and it is lowered again when an appended page comes back empty or fails.
     * A new view starts again at 1.
     */
    private int page=1;
    WholeOrderAdapter wholeOrderAdapter;
    /**
     * The adapter gets this same list object in initView; the code changes it only in place with
     * clear and addAll, then calls notifyDataSetChanged.
     */
    List<WholeOrderInfo.DataBean.OrderListBean> list = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_whole_order, container, false);
        initView(view);
        initProgress();
        // The fragment instance can outlive its view, so a new view drops old orders and restarts
        // at page 1 before the first request.
        list.clear();
        page = 1;
        initData();
        return view;
    }
    /**
     * progess
     */
    private void initProgress() {
        // Shown before the first request; the reply callback and the no-login branch of initData
        // close it. Pull-down and load-more call initData without showing it again.
        loadingDialog = new LoadingDialog(getActivity(), R.raw.loading, "GIF");
        loadingDialog.show();
    }

    private void initView(View view) {
        image_nodate = (ImageView) view.findViewById(R.id.image_nodate);
        tv_text = (TextView) view.findViewById(R.id.tv_text);
        tv_prompt = (TextView) view.findViewById(R.id.tv_prompt);
        lv_list = (RefreshListView) view.findViewById(R.id.lv_list);
        wholeOrderAdapter=new WholeOrderAdapter(getActivity(), list);
        lv_list.setAdapter(wholeOrderAdapter);
        lv_list.setOnRefreshListener(this);
    }
    private void initData() {
        String resultString=(String) SharedPreferencesUtils.get(getActivity(), "resultString", "");
        // Without a stored login string no request is sent at all, and the loading dialog closes.
        if (resultString!=null&&!"".equals(resultString)) {
            // The user id is read from the first entry of the stored login data.
            LoginInfo loginInfo= JSON.parseObject(resultString, LoginInfo.class);
            if (loginInfo.getData().get(0).getUser().getId()!=null&&loginInfo.getData().get(0).getUser().getId()!="") {
                idvalue=loginInfo.getData().get(0).getUser().getId();
            }
            com.tencent.mm.opensdk.utils.Log.i(TAG, "idvalue"+ idvalue);
            Map<String,Object> dataMap=new HashMap();
            Map<String,Object> subdataMap=new HashMap();
            subdataMap.put("userId",idvalue);
            subdataMap.put("type",type);
            // Sent as a number, while pageMax goes as a string; with 500 orders per page a first
            // request carries pageNo 1, and one load-more later it carries 2.
            subdataMap.put("pageNo",page);
            subdataMap.put("pageMax","500");

            dataMap.put("platform", "android");
            dataMap.put("appVersion", "1.1.0");
            dataMap.put("parameters",subdataMap);
            // Parameters are wrapped in an envelope and sent as one form field "json", shaped like
            // {"platform":"android","appVersion":"1.1.0","methodName":"P0016","parameters":{"userId":...,"type":"1" or "3","pageNo":1,"pageMax":"500"}}.
            dataMap.put("methodName","P0016");
            String json= JSONUtils.obj2JsonString(dataMap);
            com.tencent.mm.opensdk.utils.Log.i(TAG, "JSONHOME"+json);
            RequestBody formBody = new FormBody.Builder().add("json", json).build();
            MaterialRequest mr = new MaterialRequest(this.getActivity(), 4, formBody);
            mr.setOnCompleteListener(JsonListener);
            String url =Config.MainServerIP;
            mr.execute(url);
            android.util.Log.i(TAG, "url:" + url);
        } else {
            loadingDialog.dismiss();
        }
    }
    /**
     * 网络数据回调
     **/
    private MaterialRequest.OnCompleteListener JsonListener = new MaterialRequest.OnCompleteListener() {
        @Override
        public void onDownloaded(Object result) {
            try {
                String jsonString = (String) result;
                android.util.Log.e("jsonString", "" + jsonString);
                if (jsonString == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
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
                    // A null reply means no response; the header or footer spinner is stopped, and
                    // for a load-more the page is stepped back, so a failed request for page 2
                    // leaves page at 1.
                    if (lv_list.getCurrentFreshState() == RefreshListView.REFRESHING) {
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

        private void initSomeItems(String jsonString) {
            try {
                // Spinners are stopped before parsing so they close even if parsing throws. A
                // refresh reply clears the list again here, so it replaces the list instead of
                // adding to it.
                if (lv_list.getCurrentFreshState() == RefreshListView.REFRESHING) {
                    lv_list.hideHeaderView();
                    list.clear();
                }
                if (lv_list.getCurrentLoadingState()) {
                    lv_list.hideFooterView();
                }
                String resultString = jsonString;
                com.tencent.mm.opensdk.utils.Log.i(TAG, "resultStringorderind" + resultString);
                JSONObject jsonObject = JSON.parseObject(resultString);
                com.tencent.mm.opensdk.utils.Log.i(TAG, "orderind:" + jsonObject);
                final WholeOrderInfo wholeOrderInfo = JSON.parseObject(jsonString, WholeOrderInfo.class);
                com.tencent.mm.opensdk.utils.Log.i(TAG, "wholeOrderInfo: " + wholeOrderInfo);
                // A missing code throws on unboxing and lands in the catch below.
                if (jsonObject.getInteger("code") == 0) {
                    loadingDialog.dismiss();
                    List<WholeOrderInfo.DataBean.OrderListBean> dataBeans  =wholeOrderInfo.getData().get(0).getOrderList();
                    list.addAll(dataBeans);
                    // The placeholder image and text depend on the whole list, not on this page,
                    // so an empty first page shows them and no toast.
                    if (list.size()==0){
                        image_nodate.setVisibility(View.VISIBLE);
                        tv_text.setVisibility(View.VISIBLE);
                    }else {
                        image_nodate.setVisibility(View.GONE);
                        tv_text.setVisibility(View.GONE);
                        // Only reached when earlier pages hold orders and this page brought none.
                        // Example: pages 1 and 2 loaded, load-more asks for 3 and gets 0 orders,
                        // so page drops back to 2, an all-loaded toast appears, and the next
                        // load-more asks for 3 again.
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
                    com.tencent.mm.opensdk.utils.Log.i(TAG, "list" + list.size());
                    com.tencent.mm.opensdk.utils.Log.i(TAG, "dataBeanslastPage" + dataBeans.size());
                    // Runs after both branches so the adapter redraws whether orders were added or
                    // not.
                    wholeOrderAdapter.notifyDataSetChanged();
                } else {
                    loadingDialog.dismiss();
                    // Only a load-more asks for a page past 1; when it fails, the next one asks
                    // for the same page again.
                    if (page > 1) page--;
                    ToastUtil.show(getActivity(), wholeOrderInfo.getMessage());
                }
            } catch (Exception e) {
                // Parse errors close the dialog and, past page 1, step page back just as a
                // non-zero code does.
                loadingDialog.dismiss();
                if (page > 1) page--;
                e.printStackTrace();
            }
        }

        @Override
        public void onComplete(boolean complete) {

        }
    };

    @Override
    public void onDownPullRefresh() {
        list.clear();
        wholeOrderAdapter.notifyDataSetChanged();
        page=1;
        initData();
    }

    @Override
    public void onLoadingMore() {
        page++;
        initData();
    }
}
