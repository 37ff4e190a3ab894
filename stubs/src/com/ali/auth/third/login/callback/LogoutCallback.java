/*
 * Stand-in for Alibaba's Taobao sign-in SDK used by Baichuan (not served): the answer to a logout.
 */
package com.ali.auth.third.login.callback;

public interface LogoutCallback {

    void onSuccess();

    void onFailure(int code, String msg);
}
