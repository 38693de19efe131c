package com.brimemex.mffaen.android;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brimemex.mffaen.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "enau";
  public static final int VERSION_CODE = 190315;
  public static final String VERSION_NAME = "1.19.2";
}
