/*
 * Bean for a task-center response holding a numeric code, a message and data entries. Each entry
 * holds an activity list plus two summary strings, and each activity carries a title, an icon,
 * description text and two int status fields. No logic runs here.
 */
package com.lanvario.bean;

import java.util.List;

/**
 * 任务中心应答（P00911）。
 */
public class TaskInfo {

    /**
     * Defaults to 0 when never set, as every int field in this class does.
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
        private List<ActivityListBean> activityList;
        /**
         * These two summary values are kept as strings beside the list and are not derived from
         * it.
         */
        private String ratesYear;
        private String vitality;

        public List<ActivityListBean> getActivityList() { return activityList; }
        public void setActivityList(List<ActivityListBean> activityList) { this.activityList = activityList; }
        public String getRatesYear() { return ratesYear; }
        public void setRatesYear(String ratesYear) { this.ratesYear = ratesYear; }
        public String getVitality() { return vitality; }
        public void setVitality(String vitality) { this.vitality = vitality; }

        public static class ActivityListBean {
            private String title;
            private String iconUrl;
            /**
             * The description field keeps its spelling as it stands, and renaming it also changes
             * the names of its accessors.
             */
            private String discript;
            private int activityType;
            /**
             * Defaults to 0 when unset, so an activity with no status reads as 0; no status values
             * are named in this class.
             */
            private int finishStatus;

            public String getTitle() { return title; }
            public void setTitle(String title) { this.title = title; }
            public String getIconUrl() { return iconUrl; }
            public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
            public String getDiscript() { return discript; }
            public void setDiscript(String discript) { this.discript = discript; }
            public int getActivityType() { return activityType; }
            public void setActivityType(int activityType) { this.activityType = activityType; }
            public int getFinishStatus() { return finishStatus; }
            public void setFinishStatus(int finishStatus) { this.finishStatus = finishStatus; }
        }
    }
}
