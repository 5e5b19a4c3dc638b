package io.cordova.hellocordova;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zgjky.app.xinhua";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Product";
  public static final int VERSION_CODE = 12001;
  public static final String VERSION_NAME = "1.2.0.1";
}
