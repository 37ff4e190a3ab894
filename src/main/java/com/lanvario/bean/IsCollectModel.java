/*
 * One parsed entry: a goods id and whether that goods item is supported.
 */
package com.lanvario.bean;

/**
 * isSupport.do 应答中 data[0].supportGoodsList 的一项（Gson 解析）：商品能否存入。
 */
public class IsCollectModel {

    private String skuId;
    /**
     * No setters, so the value can only be filled in by parsing.
     */
    private boolean isSupport;

    public String getSkuId() { return skuId; }
    public boolean getIsSupport() { return isSupport; }
}
