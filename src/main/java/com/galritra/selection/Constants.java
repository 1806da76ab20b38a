/*
 * Shared constants: the app name, keys, broadcast action names, a bundle key for entities, and
 * server endpoint URLs.
 */
package com.galritra.selection;

public class Constants {

    public static final String APP_NAME = "paloma";
    public static final String SECRET_SIGN = "YOUR_SECRET_SIGN";
    public static final int LIMIT_INPUT = 3;

    public static final String SECRET = "YOUR_SECRET";

    public static final String  P_ID= "product_number";
    // 实体类
    public static final String BEAN = "bean";
    public static final String ID = "id";
    /**
     * The action strings are plain identifiers, so the sender and the receiver of an action must
     * both use the same constant.
     */
    public static final String ACTION_LOGIN_SUCCESS = "loginSuccess";

    public static final String ACTION_JUMP_GOODS = "jump_goods";

    public static final String ACTION_LOGIN_OUT = "loginOut";

    public static final String ACTION_UPDATE_HOME = "updateHome";

    public static final String ACTION_UPDATE_HOME_STORE = "updateHomeStore";

    public static final String ACTION_UPDATE_COUNTRY_NAME = "upCountryName";
    /**
     * The full URLs that follow are fixed strings and are not built from BASE_URL, so changing the
     * host means editing each one.
     */
    public static final String SERVICE_AGREEMENT = "http://api.shop.example/Public-help?pw=service";
    public static final String BASE_URL = "http://api.shop.example/";
    public static final String DATA = "data";

    // 获取app支持类型，是否支持支付
    public static final String APP_FEATURES = "http://api.shop.example/Public-features?cersionCode=59";

    public static final String SILK_LOGIN = "http://m.shop.example/Skclient";
}
