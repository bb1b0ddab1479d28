package com.dalratix.mygarageapp;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.dalratix.mygarageapp";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 31107;
  public static final String VERSION_NAME = "3.1.107";
}
