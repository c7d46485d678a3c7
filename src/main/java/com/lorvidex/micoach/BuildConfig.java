package com.lorvidex.micoach;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.lorvidex.micoach";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "micoachMain";
  public static final int VERSION_CODE = 20170123;
  public static final String VERSION_NAME = "4.7.2.30.42432e5";
  // Fields from build type: release
  public static final boolean isLeakCanaryEnabled = false;
  public static final boolean isSocialLoginEnabled = false;
}
