package com.lanvario.callback;

import com.lanvario.bean.IsCollectModel;
import com.zhy.http.okhttp.callback.Callback;

/**
 * isSupport.do 的回调：调用方在 parseNetworkResponse 中把应答解析成 IsCollectModel。
 */
public abstract class IsCollectCallBack extends Callback<IsCollectModel> {
}
