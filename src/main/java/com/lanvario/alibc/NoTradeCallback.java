/*
 * An AlibcTradeCallback whose success and failure handlers both do nothing, so passing it discards
 * any trade result.
 */
package com.lanvario.alibc;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.TradeResult;

public class NoTradeCallback implements AlibcTradeCallback {
    @Override
    public void onTradeSuccess(TradeResult tradeResult) {
    }

    @Override
    public void onFailure(int code, String msg) {
        //失败的回调  code 错误码   msg 错误信息
    }
}
