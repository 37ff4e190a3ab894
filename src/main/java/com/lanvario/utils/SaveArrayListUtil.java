/*
 * Stores and loads the search history list as one JSON string in private preferences. A read with
 * nothing stored falls back to an empty array.
 */
package com.lanvario.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

/**
 * 搜索历史，以 JSON 数组存于偏好文件 "search_history"。
 */
public class SaveArrayListUtil {

    private static final String FILE_NAME = "search_history";
    private static final String KEY = "history";

    public static ArrayList<String> getSearchArrayList(Context context) {
        String json = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(KEY, "[]");
        // Wrapping the result in ArrayList gives a mutable list of the declared type.
        return new ArrayList<>(JSON.parseArray(json, String.class));
    }

    /** 保存整张列表；value 为刚搜的词，它在列表中只留最后一次。 */
    public static void saveArrayList(Context context, ArrayList<String> list, String value) {
        ArrayList<String> saved = new ArrayList<>(list);
        int last = saved.lastIndexOf(value);
        // Scanning backward from just before the last occurrence removes earlier duplicates
        // without shifting indexes that are still to be checked. Example: [a, b, a, c] with value
        // a becomes [b, a, c]. If value is absent, last is -1 and nothing is removed.
        for (int i = last - 1; i >= 0; i--) {
            if (saved.get(i).equals(value)) {
                saved.remove(i);
            }
        }
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY, JSON.toJSONString(saved)).apply();
    }
}
