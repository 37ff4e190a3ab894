/*
 * Stand-in for Alibaba Baichuan's trade SDK (not served): the answer to a Taobao sign-in.
 */
package com.alibaba.baichuan.android.trade.callback;

public interface AlibcLoginCallback {

    void onSuccess();

    void onFailure(int code, String msg);
}
