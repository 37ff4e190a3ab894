package com.lanvario.bean;

/**
 * 文章标为已读的应答（P00912）；调用方只从原始 JSON 读 code，本类无字段被读取。
 */
public class MyMessagesettingredInfo {
}
