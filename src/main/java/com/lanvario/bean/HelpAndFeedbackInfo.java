/*
 * Response model with only a message text.
 */
package com.lanvario.bean;

/**
 * 意见反馈应答（P00111）。
 */
public class HelpAndFeedbackInfo {

    private String message;

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
