/*
 * Base for locating a removable-storage folder. isStorageAvailable scans the direct children of
 * each mount point, records for each pattern a child whose name matches and that passes the mode's
 * access check, then calls getStorage. Subclasses implement getStorage by reading that record back
 * through getStoragePath. The record lives in the instance and is only added to, never cleared, so
 * getStorage finds something only after a scan.
 */
package si.quasara.android.commons.storage;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class StorageHelper
{
    /**
     * Keyed by pattern; when several children match the same pattern, the one listed last
     * overwrites the others.
     */
    private Map<String, File> foundPaths = new HashMap<>();

    public boolean isStorageAvailable(StorageMode mode)
    {
        try
        {
            // The scan must come first because getStorage only reads what it recorded; an
            // IOException from getStorage becomes false.
            fillValidPaths(mode);
            getStorage(mode);
            return true;
        }
        catch (IOException ex)
        {
            return false;
        }
    }

    public abstract File getStorage(StorageMode mode) throws IOException;

    /**
     * Walks the patterns in list order: if both "SDCARD1" and "EXTERNAL_SD" were found, the
     * SDCARD1 folder is returned; null if none were found.
     */
    File getStoragePath()
    {
        List<String> patternList = getPathPatterns();
        for (String pattern : patternList)
        {
            File path = foundPaths.get(pattern);
            if (path != null)
            {
                return path;
            }
        }
        return null;
    }

    private void fillValidPaths(StorageMode mode)
    {
        for (String mountPoint : getMountPoints())
        {
            fillValidPaths(mountPoint, mode);
        }
    }

    private void fillValidPaths(String mountPoint, StorageMode mode) 
    {
        File[] files = new File(mountPoint).listFiles();
        // mount point missing or not listable
        if (files == null)
        {
            return;
        }
        for (File file : files)
        {
            String selfMatchingPattern = getMatchingPath(file);
            if (!TextUtils.isEmpty(selfMatchingPattern))
            {
                // WRITING requires canWrite and READING requires canRead; each mode tests only its
                // own access.
                if ((mode != StorageMode.WRITING || file.canWrite())
                        && (mode != StorageMode.READING || file.canRead()))
                {
                    foundPaths.put(selfMatchingPattern, file);
                }
            }
        }
    }

    protected String getMatchingPath(File file)
    {
        // Upper-casing lets the upper-case patterns match names in any case, for example
        // "extSdCard" becomes "EXTSDCARD", which contains "EXTSD".
        String name = file.getName().toUpperCase();
        for (String pattern : getPathPatterns())
        {
            // First pattern in list order contained in the name wins; null means the child is
            // skipped.
            if (name.contains(pattern))
            {
                return pattern;
            }
        }
        return null;
    }


    public abstract List<String> getMountPoints();

    public abstract List<String> getPathPatterns();

    public enum StorageMode
    {
        WRITING, READING
    }
}
