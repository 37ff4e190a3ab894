/*
 * Nested bean with no logic: a message string, a list of DataBean, and under each DataBean a list
 * of one-field category rows.
 */
package com.lanvario.bean;

import java.util.List;

/**
 * 热门搜索应答（SearchRot）：data[0].categoryList 的 tddCategory 为热词。
 */
public class SearchRotInfo {

    private String message;
    private List<DataBean> data;

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }

    public static class DataBean {
        /**
         * Stays null when never set, so iterating over it without a check throws a
         * NullPointerException.
         */
        private List<CategoryListBean> categoryList;

        public List<CategoryListBean> getCategoryList() { return categoryList; }
        public void setCategoryList(List<CategoryListBean> categoryList) { this.categoryList = categoryList; }

        public static class CategoryListBean {
            /**
             * Holds one string per row; nothing here trims or removes duplicates, so repeated
             * entries pass straight through.
             */
            private String tddCategory;

            public String getTddCategory() { return tddCategory; }
            public void setTddCategory(String tddCategory) { this.tddCategory = tddCategory; }
        }
    }
}
