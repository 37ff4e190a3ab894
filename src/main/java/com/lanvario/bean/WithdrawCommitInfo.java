/*
 * Only a message string is held; there is no code or data field.
 */
package com.lanvario.bean;

/**
 * 提现提交应答（P0033）。
 */
public class WithdrawCommitInfo {

    private String message;

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
