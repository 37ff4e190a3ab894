/*
 * Bean with two parallel lists per DataBean: topicTop entries carry a big and a small image, and
 * topicCarousel entries carry only a big image. Nothing here fixes the length of either list, so
 * callers must check sizes before indexing.
 */
package com.lanvario.bean;

import java.util.List;

/**
 * 推荐页应答（RecommendBanner）：三个专题图与轮播图。
 */
public class RecommendInfo {

    private String message;
    private List<DataBean> data;

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }

    public static class DataBean {
        /**
         * This is a separate type from the carousel rows even though both hold bigImage, so the
         * two are not interchangeable in Java.
         */
        private List<TopicTopBean> topicTop;
        private List<TopicCarouselBean> topicCarousel;

        public List<TopicTopBean> getTopicTop() { return topicTop; }
        public void setTopicTop(List<TopicTopBean> topicTop) { this.topicTop = topicTop; }
        public List<TopicCarouselBean> getTopicCarousel() { return topicCarousel; }
        public void setTopicCarousel(List<TopicCarouselBean> topicCarousel) { this.topicCarousel = topicCarousel; }

        public static class TopicTopBean {
            /**
             * Image values are stored as the strings given; nothing here builds full addresses
             * from them.
             */
            private String bigImage;
            private String smallImage;

            public String getBigImage() { return bigImage; }
            public void setBigImage(String bigImage) { this.bigImage = bigImage; }
            public String getSmallImage() { return smallImage; }
            public void setSmallImage(String smallImage) { this.smallImage = smallImage; }
        }

        public static class TopicCarouselBean {
            private String bigImage;

            public String getBigImage() { return bigImage; }
            public void setBigImage(String bigImage) { this.bigImage = bigImage; }
        }
    }
}
