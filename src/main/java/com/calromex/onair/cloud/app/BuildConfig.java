package com.calromex.onair.cloud.app;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calromex.onair.cloud.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "arm7";
  public static final int VERSION_CODE = 1614172;
  public static final String VERSION_NAME = "1.6.2";
}
