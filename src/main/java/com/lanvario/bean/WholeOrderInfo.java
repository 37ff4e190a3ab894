/*
 * Bean for an order-list response: each data entry holds a list of OrderListBean rows with id,
 * type, status, two prices, date, name and image. The row is close to the order-detail bean's
 * UserOrderBean but uses id where that bean has orderId and adds payPrice. The two classes share
 * no parent, so a change to one does not reach the other.
 */
package com.lanvario.bean;

import java.util.List;

/**
 * 订单列表应答（P0016）。
 */
public class WholeOrderInfo {

    private String message;
    private List<DataBean> data;

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }

    public static class DataBean {
        /**
         * Null until set; an empty list and a missing one need separate checks.
         */
        private List<OrderListBean> orderList;

        public List<OrderListBean> getOrderList() { return orderList; }
        public void setOrderList(List<OrderListBean> orderList) { this.orderList = orderList; }

        public static class OrderListBean {
            private String id;
            private int orderType;
            /**
             * Both int codes default to 0 when unset, and their meanings are not defined in this
             * class.
             */
            private int myOrderStatus;
            private String orderPrice;
            /**
             * Separate from orderPrice and also stored as text; nothing here relates the two
             * prices.
             */
            private String payPrice;
            private String orderDate;
            private String skuName;
            private String imgUrl;

            public String getId() { return id; }
            public void setId(String id) { this.id = id; }
            public int getOrderType() { return orderType; }
            public void setOrderType(int orderType) { this.orderType = orderType; }
            public int getMyOrderStatus() { return myOrderStatus; }
            public void setMyOrderStatus(int myOrderStatus) { this.myOrderStatus = myOrderStatus; }
            public String getOrderPrice() { return orderPrice; }
            public void setOrderPrice(String orderPrice) { this.orderPrice = orderPrice; }
            public String getPayPrice() { return payPrice; }
            public void setPayPrice(String payPrice) { this.payPrice = payPrice; }
            public String getOrderDate() { return orderDate; }
            public void setOrderDate(String orderDate) { this.orderDate = orderDate; }
            public String getSkuName() { return skuName; }
            public void setSkuName(String skuName) { this.skuName = skuName; }
            public String getImgUrl() { return imgUrl; }
            public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
        }
    }
}
