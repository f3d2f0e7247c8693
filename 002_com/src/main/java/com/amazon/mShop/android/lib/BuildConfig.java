package com.amazon.mShop.android.lib;

public final class BuildConfig {

  public static final boolean DEBUG = false;

  public static final String BUILD_TYPE = "release";

  public static final String LIBRARY_PACKAGE_NAME = "com.amazon.mShop.android.lib";

  public static final String BUILD_YEAR = "2023";

  public static final String MRE_VERSION_NAME = "5.2";
}
