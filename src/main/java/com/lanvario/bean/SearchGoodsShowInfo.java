package com.lanvario.bean;

import java.util.List;

/**
 * 商品搜索应答（P00115）：data[0].goodsList 为一页商品。
 */
public class SearchGoodsShowInfo {

    private String message;
    private List<DataBean> data;

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }

    public static class DataBean {
        private List<GoodsListBean> goodsList;

        public List<GoodsListBean> getGoodsList() { return goodsList; }
        public void setGoodsList(List<GoodsListBean> goodsList) { this.goodsList = goodsList; }

        /** type 小于 20 为京东，20 到 39 为淘宝（21、31 显示折扣）。 */
        public static class GoodsListBean {
            private int type;
            private String skuId;
            private String skuName;
            private String goodsUrl;
            private String couponUrl;
            private String discount;
            private String discountPercent;
            private String imgUrl;
            private String price;
            private String salesVolume;
            private String payPrice;

            public int getType() { return type; }
            public void setType(int type) { this.type = type; }
            public String getSkuId() { return skuId; }
            public void setSkuId(String skuId) { this.skuId = skuId; }
            public String getSkuName() { return skuName; }
            public void setSkuName(String skuName) { this.skuName = skuName; }
            public String getGoodsUrl() { return goodsUrl; }
            public void setGoodsUrl(String goodsUrl) { this.goodsUrl = goodsUrl; }
            public String getCouponUrl() { return couponUrl; }
            public void setCouponUrl(String couponUrl) { this.couponUrl = couponUrl; }
            public String getDiscount() { return discount; }
            public void setDiscount(String discount) { this.discount = discount; }
            public String getDiscountPercent() { return discountPercent; }
            public void setDiscountPercent(String discountPercent) { this.discountPercent = discountPercent; }
            public String getImgUrl() { return imgUrl; }
            public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
            public String getPrice() { return price; }
            public void setPrice(String price) { this.price = price; }
            public String getSalesVolume() { return salesVolume; }
            public void setSalesVolume(String salesVolume) { this.salesVolume = salesVolume; }
            public String getPayPrice() { return payPrice; }
            public void setPayPrice(String payPrice) { this.payPrice = payPrice; }
        }
    }
}
