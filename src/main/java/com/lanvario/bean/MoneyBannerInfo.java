/*
 * Plain nested bean with no logic: the outer list holds DataBean entries, each holding
 * ActivitysBean entries whose only field is a URL string, so reaching a URL takes two list
 * lookups.
 */
package com.lanvario.bean;

import java.util.List;

/**
 * 偏好 "MoneyInfo" 中存的活动信息：data[0].activitys[0].activityUrl 是大转盘地址。
 */
public class MoneyBannerInfo {

    /**
     * Stays null until set, and either list level may be empty, so both index lookups need checks
     * first.
     */
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }

    public static class DataBean {
        private List<ActivitysBean> activitys;

        public List<ActivitysBean> getActivitys() { return activitys; }
        public void setActivitys(List<ActivitysBean> activitys) { this.activitys = activitys; }

        public static class ActivitysBean {
            private String activityUrl;

            public String getActivityUrl() { return activityUrl; }
            public void setActivityUrl(String activityUrl) { this.activityUrl = activityUrl; }
        }
    }
}
