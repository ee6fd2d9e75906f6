package com.velrinor.general;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public final static boolean DEBUG = false;
  public final static String APPLICATION_ID = "com.velrinor.hp1112";
  public final static String BUILD_TYPE = "release";
  public final static String FLAVOR = "HP001112TomJerryFree";
  public final static int VERSION_CODE = 42;
  public final static String VERSION_NAME = "1.5.7";
  public final static boolean FLURRY_ANALYTICS_ENABLED = true;
  public final static boolean GOOGLE_ANALYTICS_ENABLED = true;
  public final static boolean IN_APP_PURCHASES_ENABLED = false;
  public final static boolean LIVE_CONTENT = false;
  public final static boolean RATE_APP_DIALOG = true;
  public final static String AUTHORITY = "com.velrinor.hp1112.util.play_apk_expansion.ZipFileContentProvider";
  public final static boolean USES_FB_SDK = false;
  public final static boolean CUSTOMER_APP_IS_PORTRAIT = false;
}
