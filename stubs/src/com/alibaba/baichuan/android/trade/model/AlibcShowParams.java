/*
 * Stand-in for Alibaba Baichuan's trade SDK (not served): how a page is shown. The stand-in always
 * shows web pages, so these values are only kept.
 */
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {

    private OpenType openType;
    private boolean proxyWebview;
    private String clientType;

    public AlibcShowParams(OpenType openType, boolean proxyWebview) {
        this.openType = openType;
        this.proxyWebview = proxyWebview;
    }

    public void setOpenType(OpenType openType) {
        this.openType = openType;
    }

    public void setProxyWebview(boolean proxyWebview) {
        this.proxyWebview = proxyWebview;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }
}
