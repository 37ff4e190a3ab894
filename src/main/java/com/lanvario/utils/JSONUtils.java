/*
 * Serializes any object to a JSON string with fastjson.
 */
package com.lanvario.utils;

import com.alibaba.fastjson.JSON;

public class JSONUtils {

    public static String obj2JsonString(Object object) {
        return JSON.toJSONString(object);
    }
}
