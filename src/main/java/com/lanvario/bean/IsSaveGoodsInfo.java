package com.lanvario.bean;

/**
 * 京东商品能否存入的应答（P00118）；调用方只读 code（直接从 JSON 取）。
 */
public class IsSaveGoodsInfo {
}
