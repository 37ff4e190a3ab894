/*
 * Carries only a message string; the class has no code or data field.
 */
package com.lanvario.bean;

/**
 * 消息标为已读的应答（Config.ReadedMessage）。
 */
public class ReadedMessageInfo {

    private String message;

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
