/*
 * Opens an item's detail page through the Alibc trade SDK. showTaobaoDetail and showTmallDetail
 * check one app package and pick the matching native mode or fall back to AUTO. showDetailPage
 * turns that mode string into show parameters, builds the detail page, the extra parameters and
 * the taoke parameters, and calls AlibcTrade.show. Its callback only toasts on success.
 */
package com.lanvario.alibc;

import android.app.Activity;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.lanvario.common.MyApplication;
import com.lanvario.utils.ToastUtil;
import com.lanvario.utils.Tools;

import java.util.HashMap;

/**阿里百川   实现商品的跳转*/
public class AlibcUtils {


    private static final String AUTO="auto";
    private static final String TMALL="tmall";
    private static final String TAOBAO="taobao";
    private static final String H5="H5";


    /**
     * openType must not be null, because a switch on a null string throws; an unknown value gets
     * the same OpenType.Auto as "auto".
     */
    public static void showDetailPage(final Activity activity, String itemId,String openType) {

        AlibcShowParams alibcShowParams;
        switch (openType) {
            case H5:
                alibcShowParams = new AlibcShowParams(OpenType.H5, false);
                break;
            case TAOBAO:
                // The native cases differ only in the client type, which sets the scheme header
                // the SDK uses to reach the app.
                alibcShowParams = new AlibcShowParams(OpenType.Native, false);
                //设置手淘 scheme 协议头
                alibcShowParams.setClientType("taobao_scheme");
                break;
            case TMALL:
                alibcShowParams = new AlibcShowParams(OpenType.Native, false);
                //设置天猫 scheme 协议头
                alibcShowParams.setClientType("tmall_scheme");
                break;
            case AUTO:
                alibcShowParams = new AlibcShowParams(OpenType.Auto, false);
                break;
            default:
                alibcShowParams = new AlibcShowParams(OpenType.Auto, false);
                break;
        }

        AlibcBasePage alibcBasePage = new AlibcDetailPage(itemId);

        HashMap<String, String> exParams = new HashMap<>();
        exParams.put("isv_code", "appisvcode");
        exParams.put("alibaba", "阿里巴巴");

        AlibcTaokeParams taokeParams = new AlibcTaokeParams("YOUR_TAOKE_PID", null, null);
        AlibcTrade.show(activity, alibcBasePage, alibcShowParams, taokeParams, exParams, new AlibcTradeCallback() {
            @Override
            public void onFailure(int code, String msg) {
            }
            @Override
            public void onTradeSuccess(TradeResult tradeResult) {
                ToastUtil.show(MyApplication.getInstance(),"成功");
            }
        });

    }

    public static void showTaobaoDetail(Activity activity, String itemId) {
        String packageName = "com.taobao.taobao";
        // If Tools.isAvilible returns true for this package, the page opens in TAOBAO native mode;
        // otherwise AUTO is passed and maps to OpenType.Auto.
        boolean result = Tools.isAvilible(activity, packageName);
        if (result) {
            showDetailPage(activity, itemId, TAOBAO);
        } else {
            showDetailPage(activity, itemId, AUTO);
        }
    }

    public static void showTmallDetail(Activity activity, String itemId) {
        String packageName = "com.tmall.wireless";
        boolean result = Tools.isAvilible(activity, packageName);
        if (result) {
            // The same choice as showTaobaoDetail, made with the other package name and TMALL.
            showDetailPage(activity, itemId, TMALL);
        } else {
            showDetailPage(activity, itemId, AUTO);
        }
    }

}
