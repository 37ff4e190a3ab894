/*
 * Keeps only the nickname and the head image URL from the user-info reply; no other fields are
 * held.
 */
package com.lanvario.bean;

/**
 * 微信用户信息应答（sns/userinfo）。
 */
public class WxUserInfo {

    private String nickname;
    private String headimgurl;

    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getHeadimgurl() { return headimgurl; }
    public void setHeadimgurl(String headimgurl) { this.headimgurl = headimgurl; }
}
