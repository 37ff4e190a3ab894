/*
 * Checks whether the com.tencent.mm package is installed. A missing package throws
 * NameNotFoundException, which gives false.
 */
package com.lanvario.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class WXUtils {

    /**
     * 微信客户端（com.tencent.mm）是否已安装。
     */
    public static boolean isWXAppInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
