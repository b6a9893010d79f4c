package com.obrilio.travelapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.obrilio.summitweek";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "summitweek";
  public static final int VERSION_CODE = 126;
  public static final String VERSION_NAME = "2.3.9";
}
