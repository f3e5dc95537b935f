package com.zalroria.weather;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.zalroria.weather";

  public static final boolean DEBUG = false;

  public static final String BUILD_DATE = "12:05 PM 03/11/2026";

  public static final String BUILD_FLAVOR = "apk";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "apk";

  public static final int VERSION_CODE = 9;

  public static final String VERSION_NAME = "1.1.9";
}
