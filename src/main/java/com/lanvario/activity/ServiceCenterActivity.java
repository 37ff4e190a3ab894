/*
 * Shows a service center screen: a header holding a horizontal row of four image buttons, above a
 * list of articles of the selected type loaded from the main server. onCreate fills the image ids,
 * builds the header and its buttons, then requests the default type 51. Tapping a button sets
 * type, empties the list and sends a new request. The reply reaches initSomeItems through
 * JsonListener, which builds a new adapter over the shared list. The type field is shared between
 * the click handlers and initData, so it must be set before each request.
 */
package com.lanvario.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanvario.R;
import com.lanvario.adapter.ServiceCenterAdapter;
import com.lanvario.bean.ServiceCenterInfo;
import com.lanvario.common.Config;
import com.lanvario.utils.JSONUtils;
import com.lanvario.utils.MaterialRequest;
import com.lanvario.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class ServiceCenterActivity extends Activity implements View.OnClickListener {
    private TextView travel_ticketNextTopText;
    private ImageView backView;
    private LinearLayout linear_backView;

    private ListView lv_list;
    private View vHeadcenter;

    private ImageView iv_image_head;
    private LinearLayout linear_view;
    private HorizontalScrollView hs_view;

    private int[] mImgIds;
    private LayoutInflater mInflater;

    /**
     * Loop counter kept as a field; it equals mImgIds.length once the loop ends, which is why each
     * click listener reads its index from the view tag instead.
     */
    int i;

    public static final String TAG = "ServiceCenterActivity";

    List<ServiceCenterInfo.DataBean.ArticleListBean> list = new ArrayList<>();

    ServiceCenterAdapter serviceCenterAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_center);
        mInflater = LayoutInflater.from(this);
        initImage();
        initView();
        initData();
    }

    /**
     * Article type sent with each request; 51 is the start value and matches the first image.
     */
    int type=51;

    /**
     * Sends one request for the current type; no paging parameters are sent, so each reply holds
     * the whole article list for that type.
     */
    private void initData() {
        /** *网络请求 */
        Map<String, Object> dataMap = new HashMap<>();
        Map<String, Object> subdataMap = new HashMap<>();

        subdataMap.put("articleType",type);

        dataMap.put("platform", "android");
        dataMap.put("appVersion","1.1.0");
        dataMap.put("parameters", subdataMap);
        dataMap.put("methodName","P00914");
        String json=JSONUtils.obj2JsonString(dataMap);
        Log.i(TAG, "JSONHOME" + json);

        RequestBody formBody = new FormBody.Builder().add("json", json).build();
        MaterialRequest mr2 = new MaterialRequest(ServiceCenterActivity.this, 4, formBody);
        mr2.setOnCompleteListener(JsonListener);
        String url2 = Config.MainServerIP;
        mr2.execute(url2);
        Log.i(TAG, "url:" + url2);
    }

    /**
     * The order here fixes which image gets which tag, 0 to 3, and so which type each tap
     * requests.
     */
    private void initImage() {
        mImgIds = new int[]{R.drawable.login_problem, R.drawable.money_problem,
                R.drawable.tdd_money, R.drawable.money_order_proble};
    }

    private void initView() {
        travel_ticketNextTopText = (TextView) findViewById(R.id.travel_ticketNextTopText);
        backView = (ImageView) findViewById(R.id.backView);
        backView.setOnClickListener(this);
        linear_backView = (LinearLayout) findViewById(R.id.linear_backView);
        linear_backView.setOnClickListener(this);
        lv_list = (ListView) findViewById(R.id.lv_list);

        // The header is inflated without a parent and added before any adapter is set, so it
        // scrolls with the articles.
        vHeadcenter = View.inflate(ServiceCenterActivity.this, R.layout.service_center_head, null);
        lv_list.addHeaderView(vHeadcenter);

        iv_image_head = (ImageView) findViewById(R.id.iv_image_head);
        linear_view = (LinearLayout) findViewById(R.id.linear_view);
        hs_view = (HorizontalScrollView) findViewById(R.id.hs_view);

        /**
         *横向滚动ScrollView里面添加图片
         */

        for (i = 0; i < mImgIds.length; i++) {
            View view = mInflater.inflate(R.layout.item_image, linear_view, false);
            ImageView img = (ImageView) view.findViewById(R.id.iv_image);
            img.setTag(i);
            img.setImageResource(mImgIds[i]);
            Log.i(TAG, "mImgIds[i]" + mImgIds[i]);
            Log.i(TAG, "i" + i);
            linear_view.addView(view);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the image index set below. Each branch clears the list before
                    // requesting, so the old type's articles go while the new ones load.
                    int tag = (int) v.getTag();
                   // Tags map to types as 0 to 51, 1 to 54, 2 to 53 and 3 to 52; any other tag
                   // sends nothing.
                   if(tag==0){
                       type = 51;
                       list.clear();
                       initData();
                   }
                    if(tag==1){
                        type = 54;
                        list.clear();
                        initData();
                    }
                    if(tag==2){
                        type = 53;
                        list.clear();
                        initData();
                    }
                    if(tag==3){
                        type = 52;
                        list.clear();
                        initData();
                    }
                    // The adapter is null until the first successful reply, so this check skips
                    // notifying before any list exists; otherwise it redraws the list that was
                    // just emptied.
                    if (serviceCenterAdapter != null) {
                        serviceCenterAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }
    /**
     * Both the back icon and its surrounding layout close the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backView:
            case R.id.linear_backView:
                finish();
                break;
        }
    }

    private void initSomeItems(String json) {
        String resultString = json;
        try{
            Log.i(TAG, "resultString" + "servicecenter" + resultString);
            JSONObject jsonObject = JSON.parseObject(resultString);
            Log.i(TAG, "jsonObject" + "servicecenter: " + jsonObject);
            ServiceCenterInfo serviceCenterInfo = JSON.parseObject(json, ServiceCenterInfo.class);
            Log.i(TAG, "serviceCenterInfo: " + serviceCenterInfo);
            // Here code is read from the typed bean; a non-zero code shows the server message and
            // leaves the list as it was, which after a tap is already empty.
            if (serviceCenterInfo.getCode() == 0) {
                // Only the first element of data is read, and its articles replace the list, so
                // replies to quick taps on two types do not mix.
                list.clear();
                list.addAll(serviceCenterInfo.getData().get(0).getArticleList());
                // A new adapter is created and set on every successful reply instead of reusing
                // the earlier one.
                serviceCenterAdapter = new ServiceCenterAdapter(ServiceCenterActivity.this,list);
                lv_list.setAdapter(serviceCenterAdapter);
                serviceCenterAdapter.notifyDataSetChanged();
            } else {
                ToastUtil.show(ServiceCenterActivity.this, serviceCenterInfo.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null result means the request failed, and only a dismissible dialog is shown; the list
     * keeps what it held, which after a tap is empty.
     */
    private MaterialRequest.OnCompleteListener JsonListener = new MaterialRequest.OnCompleteListener() {
        @Override
        public void onComplete(boolean result) {

        }

        @Override
        public void onDownloaded(Object result) {
            try {
                String jsonString = (String) result;
                Log.i("jsonString", String.valueOf(jsonString));
                if (jsonString == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ServiceCenterActivity.this);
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
                initSomeItems(jsonString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
