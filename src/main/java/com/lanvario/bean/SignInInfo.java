/*
 * Bean whose single DataBean type merges three shapes, a daily list and two int flags, so any one
 * entry may leave some of its fields unset.
 */
package com.lanvario.bean;

import java.util.List;

/**
 * 签到列表应答（SiginList）：data[0].signInList，data[1].canS，data[2].canR。
 */
public class SignInInfo {

    private String message;
    private List<DataBean> data;

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }

    public static class DataBean {
        /**
         * In entries that do not carry this flag it reads 0, so a 0 read from the wrong list
         * position cannot be told from a real 0.
         */
        private int canR;
        private int canS;
        private List<SignInListBean> signInList;

        public int getCanR() { return canR; }
        public void setCanR(int canR) { this.canR = canR; }
        public int getCanS() { return canS; }
        public void setCanS(int canS) { this.canS = canS; }
        public List<SignInListBean> getSignInList() { return signInList; }
        public void setSignInList(List<SignInListBean> signInList) { this.signInList = signInList; }

        public static class SignInListBean {
            /**
             * One int per day, which defaults to 0 when unset; no meanings for its values are
             * defined here.
             */
            private int signIn;
            /**
             * The time is already formatted text, and nothing here parses it.
             */
            private String signInTimeStr;

            public int getSignIn() { return signIn; }
            public void setSignIn(int signIn) { this.signIn = signIn; }
            public String getSignInTimeStr() { return signInTimeStr; }
            public void setSignInTimeStr(String signInTimeStr) { this.signInTimeStr = signInTimeStr; }
        }
    }
}
