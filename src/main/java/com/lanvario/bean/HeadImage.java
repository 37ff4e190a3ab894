/*
 * Response model for a head-image upload: a message and a data list whose entries carry the
 * uploaded file's address.
 */
package com.lanvario.bean;

import java.util.List;

/**
 * 上传头像应答（P00110）。
 */
public class HeadImage {

    private String message;
    private List<DataBean> data;

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }

    public static class DataBean {
        /**
         * The underscored name matches the response key, giving the property name file_url.
         */
        private String file_url;

        public String getFile_url() { return file_url; }
        public void setFile_url(String file_url) { this.file_url = file_url; }
    }
}
