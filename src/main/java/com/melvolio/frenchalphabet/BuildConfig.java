package com.melvolio.frenchalphabet;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.melvolio.frenchalphabet";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.12";
  public static final int VERSION_CODE = 12;
}
