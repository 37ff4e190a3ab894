/*
 * Bean for a funds-detail response: each DataBean pairs a total-amount string with a list of
 * FinanceDetailsBean rows, and each row holds a title, amount, sign, creation time and status as
 * text. Nothing ties the total to the rows, and no sum is computed here.
 */
package com.lanvario.bean;

import java.util.List;

/**
 * 资金明细应答（P0032）。
 */
public class WithdrawRecordInfo {

    private String message;
    private List<DataBean> data;

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }

    public static class DataBean {
        /**
         * Stored as text, not a number; the class never adds up financeDetails to check it.
         */
        private String totalAmount;
        private List<FinanceDetailsBean> financeDetails;

        public String getTotalAmount() { return totalAmount; }
        public void setTotalAmount(String totalAmount) { this.totalAmount = totalAmount; }
        public List<FinanceDetailsBean> getFinanceDetails() { return financeDetails; }
        public void setFinanceDetails(List<FinanceDetailsBean> financeDetails) { this.financeDetails = financeDetails; }

        public static class FinanceDetailsBean {
            private String title;
            private String amount;
            /**
             * Kept apart from amount as its own string, so combining the two for display is left
             * to the caller.
             */
            private String sign;
            private String createTime;
            /**
             * Status is a string here, unlike the int status fields in the order beans.
             */
            private String status;

            public String getTitle() { return title; }
            public void setTitle(String title) { this.title = title; }
            public String getAmount() { return amount; }
            public void setAmount(String amount) { this.amount = amount; }
            public String getSign() { return sign; }
            public void setSign(String sign) { this.sign = sign; }
            public String getCreateTime() { return createTime; }
            public void setCreateTime(String createTime) { this.createTime = createTime; }
            public String getStatus() { return status; }
            public void setStatus(String status) { this.status = status; }
        }
    }
}
