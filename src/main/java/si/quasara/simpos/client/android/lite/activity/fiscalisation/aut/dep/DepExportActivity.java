/*
 * Exports the data for the base activity's date interval as one JSON file, overriding the hooks
 * that the base export activity calls. writeData builds a DepExport, serialises it with a Gson
 * instance from GsonFactory and writes the result into the destination folder.
 */
package si.quasara.simpos.client.android.lite.activity.fiscalisation.aut.dep;

import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import si.quasara.android.commons.datetime.DateTimeInterval;
import si.quasara.android.commons.json.GsonFactory;
import si.quasara.simpos.client.android.lite.R;
import si.quasara.simpos.client.android.lite.TaxAdministrationExportActivity;

public class DepExportActivity extends TaxAdministrationExportActivity {

    private static final String FILE_NAME_PREFIX = "DEP_EXPORT_";

    @Override
    protected void writeData(File destinationFolder) throws FileNotFoundException, UnsupportedEncodingException {
        DepExport depExport = getDepExport(dateInterval);
        String serialized = serialise(depExport);
        writeToFile(destinationFolder, serialized);
    }

    private void writeToFile(File destinationFolder, String data) {
        // The file name is fixed, and FileWriter truncates an existing file, so a second export
        // into the same folder replaces the earlier file.
        File isoFile = new File(destinationFolder, "dep-export.json");
        try {
            FileWriter fileWriter = new FileWriter(isoFile);
            try {
                fileWriter.write(data);
            } finally {
                try {
                    fileWriter.flush();
                } finally {
                    fileWriter.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getBaseContext(), getString(R.string.dep_export_failed), Toast.LENGTH_LONG).show();
        }
    }

    private String serialise(DepExport depExport) {
        return GsonFactory.create().toJson(depExport);
    }

    private DepExport getDepExport(DateTimeInterval dateTimeInterval) {
        return new DepExport(getBaseContext(), dateTimeInterval);
    }

    @Override
    protected String getFileNamePrefix() {
        return FILE_NAME_PREFIX;
    }
}
