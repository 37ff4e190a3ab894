package com.lanvario.bean;

/**
 * 微信账号检查应答（P0015）：已绑定手机时带用户信息（与登录应答同一结构），220001 为未绑定。
 */
public class WxboundPhone extends LoginInfo {
}
