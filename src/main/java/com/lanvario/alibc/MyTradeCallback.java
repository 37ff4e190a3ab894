/*
 * Handles the result of an Alibc trade. A cart result only shows a toast. A pay result joins the
 * order ids, adds the stored user id, wraps both with platform, version and method name into JSON,
 * and posts it as the "json" form field to Config.MainServerIP through MaterialRequest.
 * JsonListener then reads the reply: a null shows a retry dialog, and otherwise the code field
 * chooses between a log line and a toast of the server's message.
 */
package com.lanvario.alibc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.ResultType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.fastjson.JSON;
import com.google.common.base.Joiner;
import com.lanvario.bean.LoginInfo;
import com.lanvario.common.Config;
import com.lanvario.common.MyApplication;
import com.lanvario.utils.JSONUtils;
import com.lanvario.utils.LoadingDialog;
import com.lanvario.utils.MaterialRequest;
import com.lanvario.utils.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**自定义的实现类 AlibcTradeCallback*/
public class MyTradeCallback  implements AlibcTradeCallback {

    LoadingDialog loadingDialog;

    public MyTradeCallback(){}

    public MyTradeCallback(LoadingDialog loadingDialog){
        this.loadingDialog=loadingDialog;
    }

    @Override
    public void onTradeSuccess(TradeResult tradeResult) {

        if (tradeResult.resultType.equals( ResultType.TYPECART)){
            //加购成功
            Toast.makeText(MyApplication.getInstance(),"加购成功",Toast.LENGTH_SHORT).show();
        }else if (tradeResult.resultType.equals( ResultType.TYPEPAY)){
            //支付成功  拿到orderId
            Map<String,Object> dataMap=new HashMap<>();
            Map<String,Object> subdataMap=new HashMap<>();

            // Successful order ids are sent if there are any, otherwise the failed ones. Ids [a,
            // b] become "a,b", and an empty failed list as well gives an empty string.
            if (tradeResult.payResult.paySuccessOrders.size()!=0){
                String orderId = Joiner.on(",").join(tradeResult.payResult.paySuccessOrders);
                subdataMap.put("orderId",orderId);
            }else {
                String orderId = Joiner.on(",").join(tradeResult.payResult.payFailedOrders);
                subdataMap.put("orderId",orderId);
            }
            subdataMap.put("userId",getUserId());

            // subdataMap is nested under "parameters", so the server gets userId and orderId
            // inside it, beside the fixed platform, version and method name.
            dataMap.put("platform","android");
            dataMap.put("appVersion","1.1.0");
            dataMap.put("parameters",subdataMap);
            dataMap.put("methodName","P00114");

            String json= JSONUtils.obj2JsonString(dataMap);

            RequestBody formBody = new FormBody.Builder()
                    .add("json", json)
                    .build();
            MaterialRequest mr2 = new MaterialRequest(MyApplication.getInstance(), 4, formBody);
            mr2.setOnCompleteListener(JsonListener);
            String url2 = Config.MainServerIP;
            mr2.execute(url2);

            // The toast prints paySuccessOrders in its list form, even when it was the failed ids
            // that were sent.
            Toast.makeText(MyApplication.getInstance(),"支付成功,成功订单号为"+tradeResult.payResult.paySuccessOrders,Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onFailure(int code, String msg) {
        //失败的回调  code 错误码   msg 错误信息
        Toast.makeText(MyApplication.getInstance(),code+"....."+msg,Toast.LENGTH_SHORT).show();
    }

    /**
     * onDownloaded receives the reply as an Object that is cast to String; onComplete is empty, so
     * only onDownloaded acts on the result.
     */
    private MaterialRequest.OnCompleteListener JsonListener=new MaterialRequest.OnCompleteListener() {
        @Override
        public void onDownloaded(Object result) {

            try {
                String jsonString = (String) result;
                Log.e("jsonString", String.valueOf(jsonString));
                // A null reply shows a dialog built on the application context and returns before
                // any parsing.
                if (jsonString == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MyApplication.getInstance());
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

                // Any exception from the cast or from parsing is caught and printed, so a
                // malformed reply produces no message for the user.
                initSomeItems(jsonString);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void initSomeItems(String resultString) {

            try {

                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(resultString);

                // A missing code unboxes from null and throws, and the catch prints it. A non-zero
                // code shows the server's message.
                int code = jsonObject.getInteger("code");

                if (code == 0) {
                    Log.i("success","下单成功");
                } else {
                    Toast.makeText(MyApplication.getInstance(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {

                e.printStackTrace();

            }
        }

        @Override
        public void onComplete(boolean success) {

        }
    };

    //获取UserId
    public String getUserId() {

        // The login reply is stored in shared preferences as raw JSON under "resultString"; it is
        // parsed into LoginInfo, and the user of the first data entry supplies the id.
        String resultString = (String) SharedPreferencesUtils.get(MyApplication.getInstance(), "resultString", "");
        String idvalue = "";

        // With no stored login, or with a null or empty id, the empty string is returned and is
        // sent as userId.
        if(resultString == null || resultString.isEmpty()) return idvalue;

        LoginInfo loginInfo = JSON.parseObject(resultString,LoginInfo.class);

        if(loginInfo.getData().get(0).getUser().getId() == null || loginInfo.getData().get(0).getUser().getId().isEmpty()) return  idvalue;


        idvalue = loginInfo.getData().get(0).getUser().getId();

        return idvalue;
    }

}
