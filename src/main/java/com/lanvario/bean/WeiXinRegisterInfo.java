/*
 * Holds only a message string; no other reply field is kept.
 */
package com.lanvario.bean;

/**
 * 微信登录应答。
 */
public class WeiXinRegisterInfo {

    private String message;

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
