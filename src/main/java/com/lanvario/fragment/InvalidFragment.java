package com.lanvario.fragment;

import android.app.AlertDialog;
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

/**
 * 无效订单（P0016 type "3"），与进行中、已存入两页同样：下拉刷新从第 1 页重来，上拉加载下一页。
 */
public class InvalidFragment extends Fragment implements OnRefreshListener {
    public static final String TAG = "InvalidFragment";
    private RefreshListView lv_list;
    private ImageView image_nodate;
    private TextView tv_text;
    LoadingDialog loadingDialog;
    String idvalue = "";
    private int page = 1;
    WholeOrderAdapter wholeOrderAdapter;
    List<WholeOrderInfo.DataBean.OrderListBean> list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_whole_order, container, false);
        image_nodate = (ImageView) view.findViewById(R.id.image_nodate);
        tv_text = (TextView) view.findViewById(R.id.tv_text);
        lv_list = (RefreshListView) view.findViewById(R.id.lv_list);
        wholeOrderAdapter = new WholeOrderAdapter(getActivity(), list);
        lv_list.setAdapter(wholeOrderAdapter);
        lv_list.setOnRefreshListener(this);
        loadingDialog = new LoadingDialog(getActivity(), R.raw.loading, LoadingDialog.Type_GIF);
        loadingDialog.show();
        list.clear();
        page = 1;
        initData();
        return view;
    }

    private void initData() {
        String resultString = (String) SharedPreferencesUtils.get(getActivity(), "resultString", "");
        if (resultString == null || resultString.isEmpty()) {
            loadingDialog.dismiss();
            return;
        }
        LoginInfo loginInfo = JSON.parseObject(resultString, LoginInfo.class);
        if (loginInfo.getData().get(0).getUser().getId() != null) {
            idvalue = loginInfo.getData().get(0).getUser().getId();
        }
        Map<String, Object> subdataMap = new HashMap<>();
        subdataMap.put("userId", idvalue);
        subdataMap.put("type", "3");
        subdataMap.put("pageNo", page);
        subdataMap.put("pageMax", "500");
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("platform", "android");
        dataMap.put("appVersion", "1.1.0");
        dataMap.put("parameters", subdataMap);
        dataMap.put("methodName", "P0016");
        MaterialRequest mr = new MaterialRequest(getActivity(), 4,
                new FormBody.Builder().add("json", JSONUtils.obj2JsonString(dataMap)).build());
        mr.setOnCompleteListener(JsonListener);
        mr.execute(Config.MainServerIP);
    }

    private MaterialRequest.OnCompleteListener JsonListener = new MaterialRequest.OnCompleteListener() {
        @Override
        public void onDownloaded(Object result) {
            if (lv_list.getCurrentFreshState() == 2) {
                lv_list.hideHeaderView();
            }
            if (lv_list.getCurrentLoadingState()) {
                lv_list.hideFooterView();
            }
            if (result == null) {
                loadingDialog.dismiss();
                // 只有上拉加载会请求第 1 页之后的页，失败时下次再请求同一页
                if (page > 1) page--;
                new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("网络不稳定，请重试")
                        .setPositiveButton("确定", null).create().show();
                return;
            }
            try {
                JSONObject jsonObject = JSON.parseObject((String) result);
                WholeOrderInfo wholeOrderInfo = JSON.parseObject((String) result, WholeOrderInfo.class);
                loadingDialog.dismiss();
                if (jsonObject.getInteger("code") == 0) {
                    List<WholeOrderInfo.DataBean.OrderListBean> dataBeans = wholeOrderInfo.getData().get(0).getOrderList();
                    list.addAll(dataBeans);
                    if (list.size() == 0) {
                        image_nodate.setVisibility(View.VISIBLE);
                        tv_text.setVisibility(View.VISIBLE);
                    } else {
                        image_nodate.setVisibility(View.GONE);
                        tv_text.setVisibility(View.GONE);
                        if (dataBeans.size() == 0) {
                            page--;
                            ToastUtil.show(getActivity(), "已全部加载完");
                        }
                    }
                    wholeOrderAdapter.notifyDataSetChanged();
                } else {
                    if (page > 1) page--;
                    ToastUtil.show(getActivity(), wholeOrderInfo.getMessage());
                }
            } catch (Exception e) {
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
        page = 1;
        initData();
    }

    @Override
    public void onLoadingMore() {
        page++;
        initData();
    }
}
