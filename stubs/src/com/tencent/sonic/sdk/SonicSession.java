/*
 * Stand-in for Tencent's VasSonic web page accelerator (not served): one page load. The pages load
 * straight in the WebView, so a session holds nothing.
 */
package com.tencent.sonic.sdk;

public class SonicSession {

    public void destroy() {
    }
}
