package com.seltato.puls;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "Fito.DK112Puls";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 89;
  public static final String VERSION_NAME = "2.2.89 (3b8a6d2)";
  // Short version for humans.
  public static final String SHORT_VERSION = "2.2";
  public static final String FULL_VERSION = "2.2.89";
  // Long package version including short git hash.
  public static final String PACKAGE_VERSION = "2.2.89-3b8a6d2";
  // Git metadata.
  public static final String GIT_LONG_HASH = "3b8a6d2f4830673fe49e671606dd2cfae8ee5e5c";
  public static final String GIT_SHORT_HASH = "3b8a6d2";
}
