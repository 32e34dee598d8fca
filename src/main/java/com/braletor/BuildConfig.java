package com.braletor;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.outfit7.bradedex.tomddqb.huawei";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "huaweiv4DdtomcatCocos2d";
  public static final int VERSION_CODE = 26;
  public static final String VERSION_NAME = "1.0.28";
  public static final String FLAVOR_channel = "huaweiv4";
  public static final String FLAVOR_game = "ddtomcat";
  public static final String FLAVOR_gametype = "cocos2d";
  public static final String CLASS_PATH = "com.outfit7.bradedex.tomddqb.huawei.wxapi";
  public static final String CLASS_NAME = "WXEntryActivity";
  public static final String SUPER_CLASS_PATH = "";
  public static final String SUPER_CLASS_NAME = "";
  public static final String VENDOR = "huawei";
  public static final boolean RC = Boolean.parseBoolean("false");
}
