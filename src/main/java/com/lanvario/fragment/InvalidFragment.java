package com.lanvario.fragment;

/**
 * 无效订单（P0016 type "3"），与进行中一页同样：下拉刷新从第 1 页重来，上拉加载下一页。
 */
public class InvalidFragment extends OrderindFragment {

    public InvalidFragment() {
        type = "3";
    }
}
