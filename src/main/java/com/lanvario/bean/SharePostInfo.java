/*
 * Bean for a share-poster response: each DataBean holds a list of posters, each pairing a file URL
 * with a code URL, plus one rates_year string that applies to the whole entry rather than to a
 * single poster.
 */
package com.lanvario.bean;

import java.util.List;

/**
 * 分享海报应答（P0035）。
 */
public class SharePostInfo {

    private String message;
    private List<DataBean> data;

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }

    public static class DataBean {
        private List<PosterListBean> posterList;
        /**
         * Kept as text under an underscored name, and it sits beside the list rather than on each
         * poster.
         */
        private String rates_year;

        public List<PosterListBean> getPosterList() { return posterList; }
        public void setPosterList(List<PosterListBean> posterList) { this.posterList = posterList; }
        public String getRates_year() { return rates_year; }
        public void setRates_year(String rates_year) { this.rates_year = rates_year; }

        public static class PosterListBean {
            private String fileUrl;
            /**
             * A second URL per poster, stored independently of fileUrl; nothing in this class
             * links the two.
             */
            private String codeUrl;

            public String getFileUrl() { return fileUrl; }
            public void setFileUrl(String fileUrl) { this.fileUrl = fileUrl; }
            public String getCodeUrl() { return codeUrl; }
            public void setCodeUrl(String codeUrl) { this.codeUrl = codeUrl; }
        }
    }
}
