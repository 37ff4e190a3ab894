/*
 * Response model holding only a result code and a message text.
 */
package com.lanvario.bean;

/**
 * 短信验证码应答（P0013）。
 */
public class AuthCodeInfo {

    private int code;
    private String message;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
