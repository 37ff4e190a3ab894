/*
 * Bean for a message-list response: each DataBean holds a list of MessageListBean rows carrying
 * id, read flag, title, push time, file URL and content, all as strings. There is no logic here;
 * the class only carries the values set on it.
 */
package com.lanvario.bean;

import java.util.List;

/**
 * 消息列表应答（Config.MessageList）。
 */
public class MyMessageInfo {

    private String message;
    private List<DataBean> data;

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }

    public static class DataBean {
        private List<MessageListBean> messageList;

        public List<MessageListBean> getMessageList() { return messageList; }
        public void setMessageList(List<MessageListBean> messageList) { this.messageList = messageList; }

        public static class MessageListBean {
            /**
             * The id is kept as text and is the only per-message key this bean holds.
             */
            private String id;
            /**
             * The read state is a String, not a boolean, so callers compare its text; no values
             * for it are defined here.
             */
            private String readFlag;
            private String title;
            private String pushTime;
            /**
             * May be absent; no default is assigned, so an unset value stays null.
             */
            private String fileUrl;
            private String content;

            public String getId() { return id; }
            public void setId(String id) { this.id = id; }
            public String getReadFlag() { return readFlag; }
            public void setReadFlag(String readFlag) { this.readFlag = readFlag; }
            public String getTitle() { return title; }
            public void setTitle(String title) { this.title = title; }
            public String getPushTime() { return pushTime; }
            public void setPushTime(String pushTime) { this.pushTime = pushTime; }
            public String getFileUrl() { return fileUrl; }
            public void setFileUrl(String fileUrl) { this.fileUrl = fileUrl; }
            public String getContent() { return content; }
            public void setContent(String content) { this.content = content; }
        }
    }
}
