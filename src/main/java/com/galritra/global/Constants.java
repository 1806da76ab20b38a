/*
 * Holds app-wide constants: the name of the app data directory, push sender and proxy settings,
 * base addresses for the API and web pages, and the default currency. Most web addresses are
 * String.format templates, so callers must pass one value for each %s.
 */
package com.galritra.global;

/**
 * Placeholders are filled in order; for example, the my-shop template takes a path id first and
 * then the phone user id. Several ERP templates also fix the lan parameter to ru.
 */
public final class Constants {
    /**
     * app数据目录
     */
    public static final String APP_DIR_NAME = ".ochat";

    /**
     * Google云推送API的SenderID
     */
    public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * API根地址
     */
    public static final String GALRITRA_WEB_API_URL_BASE = "http://api.tradeportal.example/";

    /**
     * 推送代理API根地址
     */
    public static final String PUSH_PROXY_API_URL_BASE = "http://push.marketsite.example/api/";

    /**
     * 推送代理APP名称
     */
    public static final String PUSH_PROXY_APP_ID = "YOUR_PUSH_PROXY_APP_ID";


    //订货单基地址
    public static final String GALRITRA_AGENT_DELIVER_PRODUCT_BASE = "http://erp.tradeportal.example/order/PhoneInvoice?phoneuserid=%s";
    //出库单基地址
    public static final String GALRITRA_AGENT_OUT_STORAGE_BASE = "http://erp.tradeportal.example/order/DeliverOrderListforphone?phoneuserid=%s&lan=ru";
    //我的店铺
    public static final String GALRITRA_AGENT_MY_SHOP_BASE = "http://erp.tradeportal.example/customer/customerstoreListForPhone/%s?phoneuserid=%s&lan=ru";
    /**
     * Mobile站产品查看的相对地址
     */
    public static final String GALRITRA_MOBILE_SITE_PRODUCT_PATH = "/Product/Detail/%s";
    /**
     * Mobile站登录地址
     */
    public static final String GALRITRA_MOBILE_SITE_URL_BASE = "http://m.marketsite.example/User/UrlLogin?language=1&userName=%s&pwd=%s&returnUrl=/Product/Index";
    /**
     * Mobile站产品首页的相对地址
     */
    public static final String GALRITRA_MOBILE_SITE_PRODUCT_INDEX_PATH = "/Product/Index";
    /**
     * 产品详情根地址
     */
    public static final String PRODUCT_URL_BASE = "http://www.catalogsite.example/Product/Detail/";
    //Mobile站查看代理信息
    public static final String GALRITRA_AGENT_INFO_BASE = "http://m.marketsite.example/User/AgentIntroduce/%s";
    /**
     * Currency symbol used by default, paired with DEFAULT_CURRENCY_CODE below.
     */
    public static final String DEFAULT_CURRENCY_SYMBOL = "$";
    /**
     * Three-letter currency code that matches DEFAULT_CURRENCY_SYMBOL.
     */
    public static final String DEFAULT_CURRENCY_CODE = "USD";
    //考勤签到签退
    public static final String GALRITRA_AGENT_SIGN_IN_OUT_BASE = "http://erp.tradeportal.example/SysManager/ViewAttendance/%s?phoneUserid=%s&lan=ru";


}
