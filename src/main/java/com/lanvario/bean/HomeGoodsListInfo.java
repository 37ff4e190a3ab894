/*
 * Response model for the home goods list. The top level holds a message and a list of DataBean,
 * and each DataBean holds homepage_goods, a list of goods records. The field names follow the
 * response keys, including the underscored homepage_goods. Each goods record stores prices and
 * discounts as strings and only type and salesVolume as ints, so any arithmetic on prices needs
 * parsing first. Nothing here validates or fills default values; a key missing from the response
 * leaves its field null or 0.
 */
package com.lanvario.bean;

import java.util.List;

/**
 * 首页商品列表应答（HomeGoodsList）。
 */
public class HomeGoodsListInfo {

    private String message;
    private List<DataBean> data;

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }

    public static class DataBean {
        /**
         * The underscored name gives the property name homepage_goods that the response key must
         * match.
         */
        private List<HomepageGoodsBean> homepage_goods;

        public List<HomepageGoodsBean> getHomepage_goods() { return homepage_goods; }
        public void setHomepage_goods(List<HomepageGoodsBean> homepage_goods) { this.homepage_goods = homepage_goods; }

        /**
         * One goods entry. The id, name, links, image address, price and discount fields are all
         * strings.
         */
        public static class HomepageGoodsBean {
            /**
             * Parsed as an int, so a key missing from the response leaves it at 0.
             */
            private int type;
            private String skuId;
            private String skuName;
            private String goodsUrl;
            /**
             * Kept apart from goodsUrl; one record can carry both a goods link and a coupon link.
             */
            private String couponUrl;
            private String discount;
            private String discountPercent;
            private String imgUrl;
            /**
             * Price values are strings here, as is payPrice below; compare or compute only after
             * parsing them.
             */
            private String price;
            /**
             * The only numeric field besides type; it too defaults to 0 when the key is missing.
             */
            private int salesVolume;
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
            public int getSalesVolume() { return salesVolume; }
            public void setSalesVolume(int salesVolume) { this.salesVolume = salesVolume; }
            public String getPayPrice() { return payPrice; }
            public void setPayPrice(String payPrice) { this.payPrice = payPrice; }
        }
    }
}
