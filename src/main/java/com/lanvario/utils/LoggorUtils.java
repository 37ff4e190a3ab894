package com.lanvario.utils;

import android.util.Log;

public class LoggorUtils {
	/**
	 * 是否在调试
	 */
	public static boolean isDebugger = true;

	/**
	 * @param tag 标签
	 * @param msg 内容
	 */
	public static void i(String tag, String msg) {
		// When disabled, it still logs a fixed notice under the same tag instead of msg.
		if(isDebugger) {
			Log.i(tag, msg);
		}else{
			Log.i(tag, "===com.lanvario.utils.LoggorUtils调试已设置关闭===");
		}
	}
}
