/*
 * Nested bean for an order-detail response with no logic: a message string and a list of DataBean,
 * each wrapping one UserOrderBean that carries the order's fields. Setters store what they are
 * given and getters return it unchanged, so a caller reads data.get(0).getUser_order() only after
 * checking that data is non-null and non-empty.
 */
package com.lanvario.bean;

import java.util.List;

/**
 * 订单详情应答（P0017）。
 */
public class MoneyOrderDetailInfo {

    private String message;
    private List<DataBean> data;

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }

    public static class DataBean {
        /**
         * A single object per DataBean, not a list, and null when never set.
         */
        private UserOrderBean user_order;

        public UserOrderBean getUser_order() { return user_order; }
        public void setUser_order(UserOrderBean user_order) { this.user_order = user_order; }

        public static class UserOrderBean {
            private String imgUrl;
            /**
             * int fields default to 0 when never set, so a 0 here cannot be told apart from a
             * missing value.
             */
            private int orderType;
            private String skuName;
            private String orderId;
            private String orderDate;
            /**
             * The price stays an unparsed String, so any arithmetic needs the caller to parse it
             * first.
             */
            private String orderPrice;
            private int myOrderStatus;

            public String getImgUrl() { return imgUrl; }
            public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
            public int getOrderType() { return orderType; }
            public void setOrderType(int orderType) { this.orderType = orderType; }
            public String getSkuName() { return skuName; }
            public void setSkuName(String skuName) { this.skuName = skuName; }
            public String getOrderId() { return orderId; }
            public void setOrderId(String orderId) { this.orderId = orderId; }
            public String getOrderDate() { return orderDate; }
            public void setOrderDate(String orderDate) { this.orderDate = orderDate; }
            public String getOrderPrice() { return orderPrice; }
            public void setOrderPrice(String orderPrice) { this.orderPrice = orderPrice; }
            public int getMyOrderStatus() { return myOrderStatus; }
            public void setMyOrderStatus(int myOrderStatus) { this.myOrderStatus = myOrderStatus; }
        }
    }
}
