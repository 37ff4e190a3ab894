/*
 * Bean whose only payload is an unread count inside the data list, plus a message string.
 */
package com.lanvario.bean;

import java.util.List;

/**
 * 未读消息数应答（NoReadMessage）。
 */
public class NoReadMessageInfo {

    private String message;
    private List<DataBean> data;

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }

    public static class DataBean {
        /**
         * Defaults to 0 when never set, so a missing count reads as no unread messages.
         */
        private int unreadNum;

        public int getUnreadNum() { return unreadNum; }
        public void setUnreadNum(int unreadNum) { this.unreadNum = unreadNum; }
    }
}
