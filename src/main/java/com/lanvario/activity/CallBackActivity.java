/*
 * Finishes itself as soon as it is created, so it shows no content and control returns to the
 * screen below it.
 */
package com.lanvario.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

public class CallBackActivity extends Activity {

    private static final String TAG = "CallBackActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
