package io.moj.mobile.android.motion;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "io.moj.mobile.android.motion.tdg";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tdg";
  public static final int VERSION_CODE = 1616638599;
  public static final String VERSION_NAME = "3.8.17.1027";
}
