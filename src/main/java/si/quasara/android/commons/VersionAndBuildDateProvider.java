package si.quasara.android.commons;

public interface VersionAndBuildDateProvider {

    /** Provides version and build date string. */
    public String getVersionAndDate();
}
