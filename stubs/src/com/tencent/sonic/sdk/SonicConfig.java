/*
 * Stand-in for Tencent's VasSonic web page accelerator (not served): the engine's settings (none are
 * set by the app).
 */
package com.tencent.sonic.sdk;

public class SonicConfig {

    public static class Builder {

        public SonicConfig build() {
            return new SonicConfig();
        }
    }
}
