package com.lanvario.bean;

import java.util.List;

/**
 * 注册 / 绑定手机应答（P0012）。
 */
public class RegisterInfo {

    private String message;
    private List<DataBean> data;

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }

    public static class DataBean {
        private UserBean user;

        public UserBean getUser() { return user; }
        public void setUser(UserBean user) { this.user = user; }

        public static class UserBean {
            private String tel;
            private String nickName;
            private String userPic;
            private String zhifubaoAccount;
            private String name;

            public String getTel() { return tel; }
            public void setTel(String tel) { this.tel = tel; }
            public String getNickName() { return nickName; }
            public void setNickName(String nickName) { this.nickName = nickName; }
            public String getUserPic() { return userPic; }
            public void setUserPic(String userPic) { this.userPic = userPic; }
            public String getZhifubaoAccount() { return zhifubaoAccount; }
            public void setZhifubaoAccount(String zhifubaoAccount) { this.zhifubaoAccount = zhifubaoAccount; }
            public String getName() { return name; }
            public void setName(String name) { this.name = name; }
        }
    }
}
