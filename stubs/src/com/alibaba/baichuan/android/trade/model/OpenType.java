/*
 * Stand-in for Alibaba Baichuan's trade SDK (not served): how a page is to be opened.
 */
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    H5, Native, Auto
}
