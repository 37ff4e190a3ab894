/*
 * Keeps a static list of registered activities so that any later caller can finish every listed
 * instance of one class. Entries stay listed until they are finished through this class.
 */
package com.lanvario.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 记下的界面，之后可按类关闭（如微信登录成功后关闭登录页）。
 */
public class CacheActivity {

    private static final List<Activity> activityList = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public static void finishSingleActivityByClass(Class<?> cls) {
        Iterator<Activity> it = activityList.iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            if (activity.getClass().equals(cls)) {
                // Removing through the iterator avoids a ConcurrentModificationException and drops
                // the entry before finishing it.
                it.remove();
                activity.finish();
            }
        }
    }
}
