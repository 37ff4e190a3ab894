/*
 * Stand-in for Alibaba's Taobao sign-in SDK used by Baichuan (not served): activity results meant
 * for the sign-in pages. The stand-in opens none, so it takes none.
 */
package com.ali.auth.third.ui.context;

import android.content.Intent;

public class CallbackContext {

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
