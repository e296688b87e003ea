package br.com.telrarel;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "br.com.telrarel";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 115;
  public static final String VERSION_NAME = "3.4.1.0";
  public static final String URL = "https://www.app.example/API/";
  public static final boolean IS_APP_RELEASE_VERSION = true;
}
