/*
 * Finds an SD card folder among the direct children of /storage and /mnt whose upper-cased names
 * contain one of three markers. getStorage returns only what an earlier isStorageAvailable scan
 * recorded, ignores the mode, and throws IOException when nothing was found.
 */
package si.quasara.android.commons.storage;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class SdExternalStorageHelper extends StorageHelper
{
    private static final List<String> ROOT_FOLDERS = Arrays.asList("/storage", "/mnt");
    /**
     * Order matters: getStoragePath returns the folder for the first pattern in this list that has
     * a match.
     */
    private static final List<String> PATH_PATTERNS = Arrays.asList("EXTSD", "SDCARD1", "EXTERNAL_SD");

    @Override
    public File getStorage(StorageMode mode) throws IOException
    {
        File sdCardStorage = getStoragePath();
        if (sdCardStorage == null)
        {
            throw new IOException("External SD card storage not found");
        }
        else
        {
            return sdCardStorage;
        }
    }

    @Override
    public List<String> getMountPoints()
    {
        return ROOT_FOLDERS;
    }

    @Override
    public List<String> getPathPatterns()
    {
        return PATH_PATTERNS;
    }
}
