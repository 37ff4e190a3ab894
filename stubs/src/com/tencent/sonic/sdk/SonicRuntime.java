/*
 * Stand-in for Tencent's VasSonic web page accelerator (not served): what the app hands to the engine.
 * The stand-in engine loads nothing itself, so the runtime only holds the context.
 */
package com.tencent.sonic.sdk;

import android.content.Context;

public abstract class SonicRuntime {

    protected final Context context;

    public SonicRuntime(Context context) {
        this.context = context;
    }
}
