/*
 * Once a storage is chosen in reading mode, lists the files directly in its folder whose names end
 * with the subclass's extension. It then resolves to one file. With no match it calls
 * onNoFileFound. With one match the file is taken without asking. With several it shows the names
 * in a list dialog and maps the picked name back to its File.
 */
package si.quasara.android.commons.storage;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

import si.quasara.android.commons.R;
import si.quasara.android.commons.gui.ItemsDialog;

public abstract class SelectFileFromExternalStorageActivity extends ExternalStorageFileActivity
{
    public static final StorageHelper.StorageMode MODE = StorageHelper.StorageMode.READING;

    @Override
    protected StorageHelper.StorageMode getRequiredStorageMode()
    {
        return MODE;
    }

    @Override
    protected void onStorageSelected(StorageHelper storageHelper)
    {
        try
        {
            // Only the top level of the storage folder is listed, and the suffix test is
            // case-sensitive: with ".csv", "a.csv" matches and "a.CSV" does not.
            final File[] files = storageHelper.getStorage(MODE).listFiles(new FilenameFilter()
            {
                @Override
                public boolean accept(File file, String filename)
                {
                    return filename.endsWith(getFileExtensions());
                }
            });

            // A null from listFiles, when the folder can't be listed, is treated like an empty
            // folder.
            if (files == null || files.length == 0)
            {
                onNoFileFound();
            }
            else if (files.length == 1)
            {
                onFileSelected(files[0]);
            }
            else
            {
                String[] filenames = new String[files.length];
                for (int i = 0; i < files.length; i++)
                {
                    File file = files[i];
                    filenames[i] = file.getName();
                }

                ItemsDialog dialog = ItemsDialog.newInstance(filenames, getResources().getString(R.string.multiple_files_found));
                dialog.setOnItemSelectedListener(new ItemsDialog.OnItemSelectedListener()
                {
                    @Override
                    public void onItemSelected(String itemSelected)
                    {
                        // Names are unique within one directory, so the first equal name is the
                        // picked file.
                        for (File file : files)
                        {
                            if (itemSelected.equals(file.getName()))
                            {
                                onFileSelected(file);
                                break;
                            }
                        }
                    }
                });
                dialog.show(getSupportFragmentManager(), "MultipleFilesFountDialogTag");
            }
        }
        catch (IOException e)
        {
            // An IOException here, when the storage path is no longer recorded, leaves this
            // callback as an unchecked exception.
            throw new RuntimeException(e);
        }
    }

    public abstract String getFileExtensions();

    public abstract void onNoFileFound();

    public abstract void onFileSelected(File file);

}
