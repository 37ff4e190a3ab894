/*
 * Sets up process-wide state in onCreate: it stores itself for getInstance, initializes Fresco,
 * then creates and registers the WeChat API object held in a public static field.
 */
package com.lanvario.common;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class MyApplication extends Application {

    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    private static MyApplication instance;
    /**
     * Read by WechatShareManager when sending; null until onCreate has run.
     */
    public static IWXAPI mWxApi;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Fresco.initialize(this);
        mWxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
        mWxApi.registerApp(WX_APP_ID);
    }
}
