package si.quasara.simpos.client.android.data;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "si.quasara.simpos.client.android.data";
  public static final String BUILD_TYPE = "release";
  public static final String BRAND = "simpos_lite";
}
