/*
 * Fixed build constants for the release build of the publish flavor; MainApplication passes this
 * class to the development React Native host when logging is enabled.
 */
package com.unicom.wohall;

public final class AppBuildConfig {
  public static final boolean DEBUG = 
          false;
  public static final String APPLICATION_ID = "com.unicom.wohall";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "publish";
  public static final int VERSION_CODE = 34;
  public static final String VERSION_NAME = "1.0.33";

  public static final String BUILD_TAG = "";
  public static final String MINI_PROGRAM_ID = "YOUR_MINI_PROGRAM_ID";
}
