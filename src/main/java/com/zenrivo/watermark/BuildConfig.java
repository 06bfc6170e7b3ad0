package com.zenrivo.watermark;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zenrivo.watermark";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "googleplay";
  public static final int VERSION_CODE = 104720;
  public static final String VERSION_NAME = "4.7.2";
  public static final long REVIEW_EXPIRED_TIMESTAMP = 0;
  public static final boolean OVERSEA = true;
}
