/*
 * Stand-in for Alibaba Baichuan's trade SDK (not served): the SDK holds nothing here, so there is
 * nothing to release.
 */
package com.alibaba.baichuan.android.trade;

public class AlibcTradeSDK {

    public static void destory() {
    }
}
