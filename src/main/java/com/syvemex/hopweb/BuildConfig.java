package com.syvemex.hopweb;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.syvemex.hopweb";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.7.4.GLOBAL.PLAY";
  public static final int VERSION_CODE = 111;
}
