/*
 * Base for actions that write a print to a text file on storage the user picks. execute asks
 * StorageSelectionHelper for a writable location; once one is chosen, it builds a folder and file
 * path and runs a PrintJob through a TextFilePrinter. Subclasses supply the content through
 * getPrint and the file name through getFilename.
 */
package si.quasara.simpos.client.android.core.activity.print;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.io.IOException;

import si.quasara.android.commons.printer.PrintJob;
import si.quasara.android.commons.printer.PrintingException;
import si.quasara.android.commons.printer.TextFilePrinter;
import si.quasara.android.commons.storage.StorageHelper;
import si.quasara.android.commons.storage.StorageSelectionHelper;
import si.quasara.android.commons.task.TaskHandler;
import si.quasara.simpos.client.android.core.R;

public abstract class ExportPrintAction extends PrintAction {

    private final Context context;
    private final FragmentManager fragmentManager;

    public ExportPrintAction(Context context, FragmentManager fragmentManager) {
        super(context);
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    /**
     * This overrides the base execute, so a missing printer setting does not block an export.
     * Storage selection errors and cancelling the storage choice are ignored.
     */
    @Override
    public void execute() {
        // The helper asks for write access, and the same WRITING mode is used again when the
        // storage root is read.
        StorageSelectionHelper storageSelectionHelper = new StorageSelectionHelper(this.context, fragmentManager, StorageHelper.StorageMode.WRITING);
        storageSelectionHelper.handleStorageSelection(new StorageSelectionHelper.StorageSelectedCallback() {
            @Override
            public void onError() {
                //nothing to do
            }

            @Override
            public void onCancel() {
                //nothing to do
            }

            @Override
            public void onSelected(StorageHelper storageHelper) {
                try {
                    // The folder name is a localized resource, so the output path depends on the
                    // device language.
                    File folder = new File(storageHelper.getStorage(StorageHelper.StorageMode.WRITING), getOutputFolder());
                    // The result of mkdirs is ignored: it returns false when the folder already
                    // exists, and any real failure shows up when the file is written.
                    folder.mkdirs();
                    File file = new File(folder, getFilename());
                    TextFilePrinter printer = new TextFilePrinter(file, context);
                    // The job is run directly through PrintJob.execute, not through a PrintTask as
                    // on the display path. Both handler outcomes are ignored, so only the two
                    // caught exceptions reach the user.
                    new PrintJob(printer, getPrint()).execute(new TaskHandler() {
                        @Override
                        public void handleOk() {
                            //nothing to do
                        }

                        @Override
                        public void handleError() {
                            //nothing to do
                        }
                    });
                } catch (IOException e) {
                    // IO and printing failures are written to the stack trace and shown to the
                    // user.
                    e.printStackTrace();
                    showExportError(e);
                } catch (PrintingException e) {
                    e.printStackTrace();
                    showExportError(e);
                }
            }
        });
    }

    @Override
    public String getName() {
        return getApplicationContext().getString(R.string.export_generic_action);
    }

    /**
     * Returns the bare file name; it is placed inside the output folder under the chosen storage
     * root.
     */
    protected abstract String getFilename();

    private void showExportError(Exception e) {
        Toast.makeText(context, context.getString(R.string.error) + ": " + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
    }

    /**
     * Reads the folder name from resources each time instead of storing it.
     */
    private String getOutputFolder() {
        return context.getString(R.string.statistics_folder_name);
    }

}
