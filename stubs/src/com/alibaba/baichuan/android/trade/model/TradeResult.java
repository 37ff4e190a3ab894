/*
 * Stand-in for Alibaba Baichuan's trade SDK (not served): the result a trade callback is given. The
 * stand-in itself never makes one (it reports no payment).
 */
package com.alibaba.baichuan.android.trade.model;

import java.util.ArrayList;
import java.util.List;

public class TradeResult {

    public ResultType resultType;
    public PayResult payResult = new PayResult();

    public static class PayResult {
        public List<String> paySuccessOrders = new ArrayList<>();
        public List<String> payFailedOrders = new ArrayList<>();
    }
}
