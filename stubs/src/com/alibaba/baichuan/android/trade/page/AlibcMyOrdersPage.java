/*
 * Stand-in for Alibaba Baichuan's trade SDK (not served): the Taobao order list web page. The tab
 * (type) is not passed on: the web page shows its first tab.
 */
package com.alibaba.baichuan.android.trade.page;

public class AlibcMyOrdersPage extends AlibcBasePage {

    public AlibcMyOrdersPage(int type, boolean allOrders) {
    }

    @Override
    public String getUrl() {
        return "https://h5.m.taobao.com/mlapp/olist.htm";
    }
}
