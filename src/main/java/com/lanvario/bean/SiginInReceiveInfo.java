/*
 * Holds just a message string with its getter and setter, nothing else.
 */
package com.lanvario.bean;

/**
 * 领取签到大礼包应答（SiginReceive）。
 */
public class SiginInReceiveInfo {

    private String message;

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
