/*
 * Bean for a friends response without logic: each DataBean pairs one FriendBean summary (a count
 * and a total amount) with a list of FriendListBean entries for individual friends. Every value is
 * a string, counts and amounts included, so nothing is parsed or validated here and callers
 * convert values themselves.
 */
package com.lanvario.bean;

import java.util.List;

/**
 * 好友应答（P0023）。
 */
public class MyFriendsInfo {

    private String message;
    private List<DataBean> data;

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }

    public static class DataBean {
        /**
         * The summary is separate from the list, and nothing here ties its count to the size of
         * friendList.
         */
        private FriendBean friend;
        /**
         * Null when never set, so an empty list and a missing one are different states that a
         * caller must check separately.
         */
        private List<FriendListBean> friendList;

        public FriendBean getFriend() { return friend; }
        public void setFriend(FriendBean friend) { this.friend = friend; }
        public List<FriendListBean> getFriendList() { return friendList; }
        public void setFriendList(List<FriendListBean> friendList) { this.friendList = friendList; }

        public static class FriendBean {
            private String friendNum;
            private String sumAmount;

            public String getFriendNum() { return friendNum; }
            public void setFriendNum(String friendNum) { this.friendNum = friendNum; }
            public String getSumAmount() { return sumAmount; }
            public void setSumAmount(String sumAmount) { this.sumAmount = sumAmount; }
        }

        public static class FriendListBean {
            private String nickName;
            private String tel;
            private String createTime;
            /**
             * The per-friend amount is text; the class never sums these values, and nothing makes
             * them agree with sumAmount.
             */
            private String amount;

            public String getNickName() { return nickName; }
            public void setNickName(String nickName) { this.nickName = nickName; }
            public String getTel() { return tel; }
            public void setTel(String tel) { this.tel = tel; }
            public String getCreateTime() { return createTime; }
            public void setCreateTime(String createTime) { this.createTime = createTime; }
            public String getAmount() { return amount; }
            public void setAmount(String amount) { this.amount = amount; }
        }
    }
}
