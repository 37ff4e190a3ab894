/*
 * Shows the details of one order, whose id arrives in the launching intent's "orderId" extra.
 * onCreate finds the views, then initData reads the cached login JSON, builds a request envelope
 * holding the order id and user id, and posts it through MaterialRequest. The response comes back
 * to JsonListener, which either shows a retry dialog or parses the order and fills the views. The
 * views must be looked up before the request starts, because the listener writes into those
 * fields. The orderId and idvalue fields carry state from onCreate into the request.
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
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvario.R;
import com.lanvario.bean.LoginInfo;
import com.lanvario.bean.MoneyOrderDetailInfo;
import com.lanvario.common.Config;
import com.lanvario.utils.FrescoUtil;
import com.lanvario.utils.JSONUtils;
import com.lanvario.utils.MaterialRequest;
import com.lanvario.utils.SharedPreferencesUtils;
import com.lanvario.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class OrderDetailsActivity extends Activity implements View.OnClickListener {
    public static final String TAG="OrderDetailsActivity";
    private LinearLayout linear_backView;
    private TextView travel_ticketNextTopText;
    private ImageView backView;
    private SimpleDraweeView image_feature;
    private ImageView iv_type;
    private TextView tv_goods_name;
    private TextView tv_name;
    private TextView tv_ordernumber;
    private TextView tv_commit_date;
    private TextView tv_money;
    private TextView tv_state;
    String orderId;
    /**
     * Stays null unless the cached login holds a non-null user id; in that case null is sent as
     * userId.
     */
    String idvalue;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be inflated before initView, or every findViewById lookup returns
        // null.
        setContentView(R.layout.activity_order_details);
        orderId = getIntent().getStringExtra("orderId");
        Log.i(TAG, "orderId"+orderId);
        // initView runs before initData so that the view fields are already set when the response
        // listener uses them.
        initView();
        initData();
    }
    /**
     * 初始化订单详情接口
     */
    private void initData() {
        // The login response cached under "resultString" supplies the user id; when nothing is
        // cached, no request is sent and the screen keeps its layout defaults.
        String resultString = (String) SharedPreferencesUtils.get(this, "resultString", "");
        if (resultString != null && resultString != "") {
            LoginInfo loginInfo = JSON.parseObject(resultString, LoginInfo.class);
            // Only the first entry of the login data list is used for the user.
            if(loginInfo.getData().get(0).getUser().getId()!=null&&loginInfo.getData().get(0).getUser().getId()!="")
            {
                idvalue = loginInfo.getData().get(0).getUser().getId();
            }
            Log.i(TAG,"idvalue"+idvalue);
            // The envelope has platform, appVersion and methodName at the top level, and a nested
            // "parameters" map holding orderId and userId.
            Map<String, Object> dataMap = new HashMap<String, Object>();
            Map<String, Object> subdataMap = new HashMap<>();

            subdataMap.put("orderId",orderId);
            subdataMap.put("userId", idvalue);

            dataMap.put("platform", "android");
            dataMap.put("appVersion", "1.1.0");

            dataMap.put("parameters", subdataMap);
            dataMap.put("methodName", "P0017");
            String json = JSONUtils.obj2JsonString(dataMap);
            Log.i(TAG, "JSONHOME" + json);
            // The whole serialized envelope travels as one form field named "json".
            RequestBody formBody = new FormBody.Builder()
                    .add("json", json)
                    .build();
            MaterialRequest mr2 = new MaterialRequest(OrderDetailsActivity.this, 4, formBody);
            // The listener is attached before execute so that the response is delivered to
            // JsonListener.
            mr2.setOnCompleteListener(JsonListener);
            String url2 = Config.MainServerIP;
            mr2.execute(url2);
            Log.i(TAG, "url:" + url2);
        }
    }


    private void initView() {
        backView = (ImageView) findViewById(R.id.backView);
        backView.setOnClickListener(this);
        linear_backView = (LinearLayout) findViewById(R.id.linear_backView);
        linear_backView.setOnClickListener(this);
        travel_ticketNextTopText = (TextView) findViewById(R.id.travel_ticketNextTopText);
        image_feature = (SimpleDraweeView) findViewById(R.id.image_feature);
        iv_type = (ImageView) findViewById(R.id.iv_type);
        tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_ordernumber = (TextView) findViewById(R.id.tv_ordernumber);
        tv_commit_date = (TextView) findViewById(R.id.tv_commit_date);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_state = (TextView) findViewById(R.id.tv_state);
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            //返回键
            case R.id.backView:
            // Both the back icon and its surrounding container close the screen.
            case R.id.linear_backView:
                finish();
                break;
        }
    }
    /**
     * Receives the raw response body; a null result is treated as a failed request, and any other
     * value is parsed into the order views.
     */
    private MaterialRequest.OnCompleteListener JsonListener = new MaterialRequest.OnCompleteListener() {

        @Override
        public void onDownloaded(Object result) {
            try {
                String jsonString = (String)result;
                Log.e("jsonString", String.valueOf(jsonString)) ;
                // The dialog's only button dismisses it, so the activity stays open with its views
                // unfilled.
                if(jsonString == null) {
                    AlertDialog.Builder  builder = new AlertDialog.Builder(OrderDetailsActivity.this);
                    builder.setMessage("网络不稳定，请重试");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(
                                DialogInterface dialog,
                                int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                } else {
                    initSomeItems(jsonString);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Left empty; all response handling happens in onDownloaded.
        @Override
        public void onComplete(boolean result) {

        }
        private void initSomeItems(String json) {
            String resultString = json;
            try {
                Log.i(TAG, "resultStringwholeorderdetail" + resultString);
                // The body is parsed twice: once as a generic object to read "code", and once into
                // MoneyOrderDetailInfo for the order fields.
                JSONObject jsonObject = JSON.parseObject(resultString);
                Log.i(TAG, "orderdetail:" + jsonObject);
                MoneyOrderDetailInfo moneyOrderDetailInfo = JSON.parseObject(json, MoneyOrderDetailInfo.class);
                Log.i(TAG, "moneyOrderDetailInfo: "+moneyOrderDetailInfo);
                // getInteger gives an Integer, so a missing "code" throws during unboxing; the
                // catch below then leaves the views blank.
                int code = jsonObject.getInteger("code");
                if (code == 0) {
                    FrescoUtil.setImage(OrderDetailsActivity.this, image_feature, 320, 240, 0, moneyOrderDetailInfo.getData().get(0).getUser_order().getImgUrl(), false);
                    // Order types 1 to 4 each set an icon and a platform label, with types 2 and 4
                    // sharing the same pair; any other value keeps the layout defaults.
                    int type = moneyOrderDetailInfo.getData().get(0).getUser_order().getOrderType();
                    if (type==1) {
                        iv_type.setImageResource(R.drawable.jd);
                        tv_name.setText("京东");
                    }
                    if (type==2) {
                        iv_type.setImageResource(R.drawable.tb);
                        tv_name.setText("淘宝");
                    }
                    if (type==3) {
                        iv_type.setImageResource(R.drawable.red_packet);
                        tv_name.setText("淘东多");
                    }
                    if (type==4) {
                        iv_type.setImageResource(R.drawable.tb);
                        tv_name.setText("淘宝");
                    }
                    tv_goods_name.setText(moneyOrderDetailInfo.getData().get(0).getUser_order().getSkuName());
                    tv_ordernumber.setText(moneyOrderDetailInfo.getData().get(0).getUser_order().getOrderId());
                    tv_commit_date.setText(moneyOrderDetailInfo.getData().get(0).getUser_order().getOrderDate());
                    // The price is converted to a float and shown with two decimals, so 12.5 is
                    // displayed as "12.50".
                    float money =Float.valueOf(moneyOrderDetailInfo.getData().get(0).getUser_order().getOrderPrice());
                    tv_money.setText(String.format("%.2f", money));
                    // Appending "" turns the numeric status into the string key that getState
                    // expects.
                    tv_state.setText(getState(moneyOrderDetailInfo.getData().get(0).getUser_order().getMyOrderStatus()+""));

                } else {
                       // For a nonzero code, the server's message is shown as a toast and the
                       // views are left unchanged.
                       ToastUtil.show(OrderDetailsActivity.this,moneyOrderDetailInfo.getMessage());
                  }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
    };
        /**
     * 状态码对应的汉字
     */
    private String getState(String c){
        // Codes "1" to "4" map to status labels; any other code is returned unchanged, so "7" is
        // displayed as "7".
        switch (c){
            case "1":
                return "进行中";
            case "2":
                return "已存入";
            case "3":
                return "无效";
            case "4":
                return "待翻牌";
        }
        return c;
    }
}
