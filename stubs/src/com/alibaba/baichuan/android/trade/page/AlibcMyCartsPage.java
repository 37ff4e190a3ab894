/*
 * Stand-in for Alibaba Baichuan's trade SDK (not served): the Taobao cart web page.
 */
package com.alibaba.baichuan.android.trade.page;

public class AlibcMyCartsPage extends AlibcBasePage {

    @Override
    public String getUrl() {
        return "https://h5.m.taobao.com/mlapp/cart.htm";
    }
}
