/*
 * Bean with only a data list, whose entries each carry one converted-link string; there is no
 * message field.
 */
package com.lanvario.bean;

import java.util.List;

/**
 * 京东链接转链应答（P00117）：data[0].cpsUrl。
 */
public class ZhuanLianUrlInfo {

    private List<DataBean> data;

    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }

    public static class DataBean {
        private String cpsUrl;

        public String getCpsUrl() { return cpsUrl; }
        public void setCpsUrl(String cpsUrl) { this.cpsUrl = cpsUrl; }
    }
}
