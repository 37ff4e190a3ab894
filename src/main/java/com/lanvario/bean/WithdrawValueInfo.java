/*
 * Bean for withdrawal rules: each DataBean wraps a single UserWithdrawVoBean holding min, charge,
 * amountActivity and limit values, all as strings.
 */
package com.lanvario.bean;

import java.util.List;

/**
 * 提现规则应答（P0034）。
 */
public class WithdrawValueInfo {

    private String message;
    private List<DataBean> data;

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }

    public static class DataBean {
        /**
         * One object per DataBean, not a list, and null when never set.
         */
        private UserWithdrawVoBean user_withdrawVo;

        public UserWithdrawVoBean getUser_withdrawVo() { return user_withdrawVo; }
        public void setUser_withdrawVo(UserWithdrawVoBean user_withdrawVo) { this.user_withdrawVo = user_withdrawVo; }

        public static class UserWithdrawVoBean {
            /**
             * Stored as text, so comparing an amount with min needs parsing first; comparing the
             * strings "10" and "9" as text puts "10" first.
             */
            private String min;
            private String charge;
            private String amountActivity;
            /**
             * Also a string, and nothing here checks it against min.
             */
            private String limit;

            public String getMin() { return min; }
            public void setMin(String min) { this.min = min; }
            public String getCharge() { return charge; }
            public void setCharge(String charge) { this.charge = charge; }
            public String getAmountActivity() { return amountActivity; }
            public void setAmountActivity(String amountActivity) { this.amountActivity = amountActivity; }
            public String getLimit() { return limit; }
            public void setLimit(String limit) { this.limit = limit; }
        }
    }
}
