/*
 * Finds a USB storage folder among the direct children of /storage and /mnt. A child counts if its
 * upper-cased name contains "USB", or, failing that, if the platform reports it removable. Either
 * way it is recorded under the "USB" key. getStorage returns that folder or throws IOException
 * when none was recorded.
 */
package si.quasara.android.commons.storage;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class UsbExternalStorageHelper extends StorageHelper
{
    private static final List<String> ROOT_FOLDERS = Arrays.asList("/storage", "/mnt");
    private static final List<String> PATH_PATTERNS = Collections.singletonList("USB");

    @Override
    public File getStorage(StorageMode mode) throws IOException
    {
        File usbStorage = getStoragePath();
        if (usbStorage == null)
        {
            throw new IOException("USB storage not found");
        }
        else
        {
            return usbStorage;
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

    @Override
    protected String getMatchingPath(File file)
    {
        // The removability check runs only when the name doesn't match, so any removable folder is
        // taken as USB, including one the SD helper also matches.
        String selfMatchingPattern = super.getMatchingPath(file);
        if (TextUtils.isEmpty(selfMatchingPattern) && isRemovable(file))
        {
            selfMatchingPattern = PATH_PATTERNS.get(0);
        }
        return selfMatchingPattern;
    }

    private boolean isRemovable(File file)
    {
        // Below Lollipop only the name test applies, since the per-path removability query needs
        // API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            try
            {
                return Environment.isExternalStorageRemovable(file);
            }
            catch (IllegalArgumentException e)
            {
                //isExternalStorageRemovable throws exception for some folders -> ignore this exception
                return false;
            }
        }
        else
        {
            return false;
        }
    }
}
