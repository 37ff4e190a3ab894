/*
 * Typed helpers over one private preferences file. put picks boolean, int or string storage from
 * the value's runtime type. get picks the reader from the default's type, so callers must pass a
 * default of the same type the key was saved with.
 */
package com.lanvario.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的偏好存取，值的类型由传入的值（或默认值）决定。
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "share_data";

    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else {
            // Any other type is stored as its string form, and null is stored as "null".
            editor.putString(key, String.valueOf(object));
        }
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof Boolean) {
            // getBoolean and getInt throw ClassCastException if the key holds a value of another
            // type.
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        }
        // Reading through getAll avoids a ClassCastException when the stored value is not a
        // string. String.valueOf then converts it to text.
        Object value = sp.getAll().get(key);
        return value == null ? defaultObject : String.valueOf(value);
    }
}
