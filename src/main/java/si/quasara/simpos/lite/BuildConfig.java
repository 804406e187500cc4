package si.quasara.simpos.lite;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "si.quasara.simpos.lite";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.0.68";
  public static final int VERSION_CODE = 79;
}
