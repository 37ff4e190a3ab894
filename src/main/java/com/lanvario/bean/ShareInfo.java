/*
 * Bean with one top-level list of goods, each holding a SKU name and an image string; it has no
 * message or data field.
 */
package com.lanvario.bean;

import java.util.List;

/**
 * 商品分享信息应答（P00913）：goods 在顶层（不在 data 下）。
 */
public class ShareInfo {

    /**
     * Null until set and possibly empty, so check it before reading the first item.
     */
    private List<GoodsBean> goods;

    public List<GoodsBean> getGoods() { return goods; }
    public void setGoods(List<GoodsBean> goods) { this.goods = goods; }

    public static class GoodsBean {
        private String skuName;
        private String imgUrl;

        public String getSkuName() { return skuName; }
        public void setSkuName(String skuName) { this.skuName = skuName; }
        public String getImgUrl() { return imgUrl; }
        public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    }
}
