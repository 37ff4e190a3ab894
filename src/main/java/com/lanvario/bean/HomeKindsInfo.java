/*
 * Response model for home goods categories: a message and a list of DataBean, each holding a list
 * of categories with an id and a category name.
 */
package com.lanvario.bean;

import java.util.List;

/**
 * 首页商品分类应答（HomeKinds）。
 */
public class HomeKindsInfo {

    private String message;
    private List<DataBean> data;

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }

    public static class DataBean {
        /**
         * The field name must match the "category" key of each data entry.
         */
        private List<CategoryBean> category;

        public List<CategoryBean> getCategory() { return category; }
        public void setCategory(List<CategoryBean> category) { this.category = category; }

        public static class CategoryBean {
            /**
             * The id is kept as a string even if it looks numeric.
             */
            private String id;
            private String tddCategory;

            public String getId() { return id; }
            public void setId(String id) { this.id = id; }
            public String getTddCategory() { return tddCategory; }
            public void setTddCategory(String tddCategory) { this.tddCategory = tddCategory; }
        }
    }
}
