/*
 * Stand-in for Alibaba Baichuan's trade SDK (not served): Taobao sign-in, a service that is not
 * rebuilt. There is no Taobao account here: sign-in always fails, and logging out (of nothing)
 * succeeds.
 */
package com.alibaba.baichuan.android.trade.adapter.login;

import android.app.Activity;

import com.ali.auth.third.login.callback.LogoutCallback;
import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;

public class AlibcLogin {

    private static final AlibcLogin INSTANCE = new AlibcLogin();

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public void showLogin(Activity activity, AlibcLoginCallback callback) {
        callback.onFailure(-1, "Taobao sign-in is not available");
    }

    public void logout(Activity activity, LogoutCallback callback) {
        callback.onSuccess();
    }
}
