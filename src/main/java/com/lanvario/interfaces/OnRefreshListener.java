package com.lanvario.interfaces;

/**
 * 下拉刷新的接口
 */
public interface OnRefreshListener {

    /**
     * 下拉刷新时, 完成刷新业务时需要调用的回调方法
     */
    void onDownPullRefresh();

    /**
     * 执行加载更多的时候的回调方法
     */
    void onLoadingMore();
}
