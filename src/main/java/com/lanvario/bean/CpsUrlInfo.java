package com.lanvario.bean;

/**
 * 转链结果（JDIndexActivity 仅导入，未使用）。
 */
public class CpsUrlInfo {
}
