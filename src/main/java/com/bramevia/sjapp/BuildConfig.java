package com.bramevia.sjapp;

public final class BuildConfig {
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "production";

  /** Whether this build type is considered debuggable */
  public static final boolean DEBUG = false;
  public static final int VERSION_CODE = 3145729;
  public static final String VERSION_NAME = "3.4.9";
  public static final boolean IS_NEW_ARCHITECTURE_ENABLED = true;
  public static final boolean IS_HERMES_ENABLED = true;
  public static final boolean IS_EDGE_TO_EDGE_ENABLED = false;
  public static final String APP_ENVIRONMENT = "Production";
  public static final String ANDROID_APP_VERSION = "3.4.9";
  public static final String ANDROID_APP_BUILD_VERSION = "1";
  public static final String ANDROID_APP_BUNDLE_ID = "com.bramevia.sjapp";
  public static final String IOS_APP_VERSION = "3.4.9";
  public static final String IOS_APP_BUILD_VERSION = "0";
  public static final String IOS_APP_BUNDLE_ID = "com.bramevia.sjapp";
  public static final String SENTRY_DSN = "https://YOUR_SENTRY_KEY@sentry-ingest.example/41";
  public static final String APP_NAME = "示例应用";
  public static final String APP_BASE_API = "https://api.example:58120";
  public static final String APPLICATION_ID = "com.bramevia.sjapp";
}
