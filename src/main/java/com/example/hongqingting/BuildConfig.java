package com.example.hongqingting;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.example.hongqingting";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "HongQingTing";
  public static final int VERSION_CODE = 20220430;
  public static final String VERSION_NAME = "1.1.23";
}
