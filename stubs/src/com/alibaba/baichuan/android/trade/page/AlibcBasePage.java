/*
 * Stand-in for Alibaba Baichuan's trade SDK (not served): a page the trade stand-in opens, known by
 * its web address.
 */
package com.alibaba.baichuan.android.trade.page;

public abstract class AlibcBasePage {

    public abstract String getUrl();
}
