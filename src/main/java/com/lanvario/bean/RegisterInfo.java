package com.lanvario.bean;

/**
 * 注册 / 绑定手机应答（P0012），与登录应答同一结构。
 */
public class RegisterInfo extends LoginInfo {
}
