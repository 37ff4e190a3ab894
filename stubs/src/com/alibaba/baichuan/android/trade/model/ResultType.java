/*
 * Stand-in for Alibaba Baichuan's trade SDK (not served): what a trade result tells of.
 */
package com.alibaba.baichuan.android.trade.model;

public enum ResultType {
    TYPECART, TYPEPAY
}
