/*
 * Bean for search results whose row type adds nothing of its own: GoodsListBean only subclasses
 * the home-page goods row, so it has exactly that class's fields and accessors.
 */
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
        /**
         * Null until set, and may also be empty, so both cases need checking before use.
         */
        private List<GoodsListBean> goodsList;

        public List<GoodsListBean> getGoodsList() { return goodsList; }
        public void setGoodsList(List<GoodsListBean> goodsList) { this.goodsList = goodsList; }

        /** 与首页商品同一行结构：type 小于 20 为京东，20 到 39 为淘宝（21、31 显示折扣）。 */
        public static class GoodsListBean extends HomeGoodsListInfo.DataBean.HomepageGoodsBean {
        }
    }
}
