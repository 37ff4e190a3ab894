package com.lanvario.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void show(Context context,String info){
        Toast.makeText(context,info,Toast.LENGTH_SHORT).show();
    }

    /**
     * resId is a string resource id, not a number to display.
     */
    public static void show(Context context,int resId){
        Toast.makeText(context,resId,Toast.LENGTH_SHORT).show();
    }
}
