package com.jalvanor.article;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.jalvanor.article";
  @Deprecated
  public static final String APPLICATION_ID = "com.jalvanor.article";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "issue";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String COURSEURL = "https://api-host.example/report/#/wikiDetail?id=";
}
