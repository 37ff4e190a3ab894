/*
 * Validates mainland mobile numbers with one regex. matches tests the whole string, so spaces or
 * extra characters fail.
 */
package com.lanvario.utils;

public class FormatCheckUtils {

    /**
     * 是否为大陆手机号：1 开头，第二位 3-9，共 11 位数字。
     */
    public static boolean isMobileNO(String mobile) {
        return mobile.matches("1[3-9]\\d{9}");
    }
}
