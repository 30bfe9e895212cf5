package com.jalvanor.core;

/**
 * Automatically generated file. DO NOT MODIFY
 */

public final class BuildConfig {
  @Deprecated
  public static final String APPLICATION_ID = "com.jalvanor.core";
  public static final String BASE_H5_URL = "https://app.example/report/#/";
  public static final String SECRECYAGREEMENT = "https://h5.app.example/coursereview/secrecycommon";
  public static final String USERAGREEMENT = "https://h5.app.example/coursereview/usercommon";
  public static final String APPNAME = "xlkp";
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.jalvanor.core";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "issue";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
