package com.lanvario.bean;

/**
 * 商品信息（JDIndexActivity 仅导入，未使用）。
 */
public class GoodsInfo {
}
