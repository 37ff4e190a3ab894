/*
 * Bean returning a message string and a data list whose entries carry only a nickname.
 */
package com.lanvario.bean;

import java.util.List;

/**
 * 修改昵称应答（P0018）。
 */
public class RepairNameInfo {

    private String message;
    private List<DataBean> data;

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }

    public static class DataBean {
        /**
         * Null unless set; a caller wanting the new name reads data.get(0) after checking the
         * list.
         */
        private String nickName;

        public String getNickName() { return nickName; }
        public void setNickName(String nickName) { this.nickName = nickName; }
    }
}
