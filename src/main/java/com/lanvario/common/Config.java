/*
 * Constants only: each endpoint is the server root with a path appended, joined once when the
 * class loads, so the system property must be set before Config is first used.
 */
package com.lanvario.common;

/**
 * 服务器地址与应用信息。服务器根地址取自系统属性 "lanvario.server"（默认本机回环地址），
 * 运行和测试据此指向 stubs/ 中的服务器。
 */
public class Config {

    /**
     * Paths are appended with no separator, so the root must end with a slash; for example, "root"
     * + "search/hot.do" gives "rootsearch/hot.do".
     */
    public static final String SERVER = System.getProperty("lanvario.server", "http://127.0.0.1:8080/TDD_backV2/");

    /** 微信开放平台接口根地址（系统属性 "lanvario.wxapi"，默认与服务器相同） */
    public static final String WxApi = System.getProperty("lanvario.wxapi", SERVER);

    public static final String platform = "android";
    public static final String appVersion = "1.1.0";
    public static final String pkgName = "com.lanvario";

    /**
     * Only this entry and the two below it differ from the endpoint list: one adds a fixed
     * interface path, one is the bare root, and one is an image folder that ends in a slash.
     */
    public static final String MainServerIP = SERVER + "app/interface.do";
    public static final String MainServerIPnew = SERVER;
    public static final String image_url = SERVER + "images/";

    public static final String HomeGoodsList = SERVER + "homePage/goods/list.do";
    public static final String HomeMenu = SERVER + "homePage/menu.do";
    public static final String HomeKinds = SERVER + "homePage/category.do";
    public static final String NoReadMessage = SERVER + "message/unread.do";
    public static final String MessageList = SERVER + "message/list.do";
    public static final String ReadedMessage = SERVER + "message/read.do";
    public static final String RecommendBanner = SERVER + "topic/banner.do";
    public static final String MoneyBanner = SERVER + "activity/banner.do";
    public static final String SearchRot = SERVER + "search/hot.do";
    public static final String SiginList = SERVER + "signIn/list.do";
    public static final String SiginOcleck = SERVER + "signIn/sign.do";
    public static final String SiginReceive = SERVER + "signIn/receive.do";
    public static final String UseRules = SERVER + "useRules.html";
}
