/*
 * Bean holding a message string and data entries that pair an account string with a name string.
 */
package com.lanvario.bean;

import java.util.List;

/**
 * 绑定/更改支付宝账号应答（P0019）。
 */
public class ReplaceAlipayInfo {

    private String message;
    private List<DataBean> data;

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }

    public static class DataBean {
        /**
         * The field name is kept as it stands; both values are plain strings, and no format checks
         * happen here.
         */
        private String zhifubao;
        private String name;

        public String getZhifubao() { return zhifubao; }
        public void setZhifubao(String zhifubao) { this.zhifubao = zhifubao; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
    }
}
