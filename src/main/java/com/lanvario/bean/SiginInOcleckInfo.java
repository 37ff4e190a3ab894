/*
 * Carries only a message string; there is no code or data field.
 */
package com.lanvario.bean;

/**
 * 签到应答（SiginOcleck）。
 */
public class SiginInOcleckInfo {

    private String message;

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
