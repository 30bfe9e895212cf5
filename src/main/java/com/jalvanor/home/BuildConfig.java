package com.jalvanor.home;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  /**
   * @deprecated APPLICATION_ID is misleading in libraries. For the library package name use LIBRARY_PACKAGE_NAME
   */
  @Deprecated
  public static final String APPLICATION_ID = "com.jalvanor.home";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "issue";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // Field from the library variant sourceSet: src/main
  public static final String LIBRARY_PACKAGE_NAME = "com.jalvanor.home";
  public static final String BASE_H5_URL = "https://h5.example/report/#/";
  public static final String COURSEURL = "https://h5.example/report/#/wikiDetail?id=";
}
