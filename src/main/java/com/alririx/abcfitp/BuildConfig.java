package com.alririx.abcfitp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.alririx.abcfitaz";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "alririx_sh";
  public static final int VERSION_CODE = 13;
  public static final String VERSION_NAME = "1.0.9";
  // Fields from build type: release
  public static final int ENV_TYPE = 1;
  public static final boolean LOG_DEBUG = Boolean.parseBoolean("false");
}
