/*
 * Checks whether a package is installed by asking the PackageManager for its info. A
 * NameNotFoundException means the package is not installed.
 */
package com.lanvario.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class Tools {

    /** 手机上是否装有该包名的应用。 */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
