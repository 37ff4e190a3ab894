/*
 * A subclass of the Sonic SDK runtime that only passes the application to the base constructor.
 */
package com.lanvario.utils;

import android.app.Application;

import com.tencent.sonic.sdk.SonicRuntime;

/**
 * 应用交给 Sonic 引擎的运行环境。
 */
public class SonicRuntimeImpl extends SonicRuntime {

    public SonicRuntimeImpl(Application application) {
        super(application);
    }
}
