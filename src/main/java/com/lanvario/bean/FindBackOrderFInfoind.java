/*
 * Response model with a result code and a message for an order find-back request.
 */
package com.lanvario.bean;

/**
 * 找回订单提交的应答（P00112）。
 */
public class FindBackOrderFInfoind {

    private int code;
    private String message;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
