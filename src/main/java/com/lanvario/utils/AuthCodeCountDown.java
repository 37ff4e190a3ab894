/*
 * Counts a button down in one-second ticks, labeling it with the remaining whole seconds, so
 * 59,800 ms left shows 59秒; at the finish it restores the get-code label and re-enables the
 * button. A null button is ignored.
 */
package com.lanvario.utils;

import android.os.CountDownTimer;
import android.widget.Button;

public class AuthCodeCountDown extends CountDownTimer{
    private Button mButton;
    
    /**
     * 验证码显示倒计时 到0时 恢复按钮
     * @param millisInFuture 倒计时总时间
     * @param btn 验证码按钮
     */
    public AuthCodeCountDown(long millisInFuture, Button btn) {
        super(millisInFuture, 1000);
        mButton = btn;
    }

    @Override
    public void onTick(long millisUntilFinished) {

        long second = 0L;
        if(millisUntilFinished > 0){
            second = millisUntilFinished / 1000;
        }

        if (mButton != null) {
            mButton.setText(second + "秒");
        }

    }

    @Override
    public void onFinish() {
        if (mButton != null) {
            mButton.setText("获取验证码");
            mButton.setEnabled(true);
        }

    }
}
