/*
 * Bean for a help-article list that, unlike most response beans in this package, also holds a
 * numeric code beside message and data; each article is an id and title pair under a data entry.
 */
package com.lanvario.bean;

import java.util.List;

/**
 * 帮助文章列表应答（P00914）。
 */
public class ServiceCenterInfo {

    /**
     * Defaults to 0 when never set, so a response without a code reads as 0.
     */
    private int code;
    private String message;
    private List<DataBean> data;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }

    public static class DataBean {
        private List<ArticleListBean> articleList;

        public List<ArticleListBean> getArticleList() { return articleList; }
        public void setArticleList(List<ArticleListBean> articleList) { this.articleList = articleList; }

        public static class ArticleListBean {
            /**
             * The id is text and is the only per-article key this bean holds.
             */
            private String id;
            private String title;

            public String getId() { return id; }
            public void setId(String id) { this.id = id; }
            public String getTitle() { return title; }
            public void setTitle(String title) { this.title = title; }
        }
    }
}
