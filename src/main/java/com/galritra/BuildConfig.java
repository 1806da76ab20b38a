package com.galritra;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.galritra";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 59;
    public static final String VERSION_NAME = "1.5.8";
  public static final String APP_NAME = "null";
  public static final String NOTIFI_ID = "1457";
  public static final String BASE_URL = "http://api.shop.example/";
}
