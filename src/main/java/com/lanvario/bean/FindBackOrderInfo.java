/*
 * Response model for the find-back order history: a code, a message and a list of data entries.
 * Each entry wraps backOrdersHis, whose records FindBackOrderAdapter shows row by row. All record
 * fields are strings and are displayed without any formatting.
 */
package com.lanvario.bean;

import java.util.List;

/**
 * 找回订单记录应答（P00113）。
 */
public class FindBackOrderInfo {

    private int code;
    private String message;
    /**
     * The records sit one level down, inside each DataBean, so callers must pick an element before
     * reading backOrdersHis.
     */
    private List<DataBean> data;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }

    public static class DataBean {
        /**
         * The field name matches the response key; this list is what FindBackOrderAdapter
         * receives.
         */
        private List<BackOrdersHisBean> backOrdersHis;

        public List<BackOrdersHisBean> getBackOrdersHis() { return backOrdersHis; }
        public void setBackOrdersHis(List<BackOrdersHisBean> backOrdersHis) { this.backOrdersHis = backOrdersHis; }

        /**
         * One record; FindBackOrderAdapter reads all four of its fields.
         */
        public static class BackOrdersHisBean {
            private String orderId;
            private String skuName;
            private String claimTime;
            /**
             * Kept as text and shown exactly as received, with no mapping from codes.
             */
            private String status;

            public String getOrderId() { return orderId; }
            public void setOrderId(String orderId) { this.orderId = orderId; }
            public String getSkuName() { return skuName; }
            public void setSkuName(String skuName) { this.skuName = skuName; }
            public String getClaimTime() { return claimTime; }
            public void setClaimTime(String claimTime) { this.claimTime = claimTime; }
            public String getStatus() { return status; }
            public void setStatus(String status) { this.status = status; }
        }
    }
}
