package com.obnetra.gujaratibhaktigeet;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.obnetra.gujaratibhaktigeet";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.9";
  public static final int VERSION_CODE = 29;
}
