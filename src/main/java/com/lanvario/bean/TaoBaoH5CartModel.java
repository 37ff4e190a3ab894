package com.lanvario.bean;

import java.util.Map;

/**
 * 淘宝 H5 购物车：商品 id 对图片、商品 id 对勾选状态。
 */
public class TaoBaoH5CartModel {

    private Map<String, String> picMap;
    private Map<String, String> checkboxMap;

    public TaoBaoH5CartModel(Map<String, String> picMap, Map<String, String> checkboxMap) {
        this.picMap = picMap;
        this.checkboxMap = checkboxMap;
    }
}
