/*
 * Lays out a printer test page. It appends the receipt header, the fiscal org unit and workstation
 * IDs when configured, the printer name when set, two test texts, the current time and a centred
 * QR code. Everything goes through addData and addNewLine in print order, so reordering the calls
 * reorders the page.
 */
package si.quasara.simpos.client.android.core.activity.print;

import android.content.Context;

import si.quasara.android.commons.barcodes.QrCode;
import si.quasara.android.commons.datetime.Timestamp;
import si.quasara.android.commons.printer.DraftPrint;
import si.quasara.android.commons.printer.DraftPrinter;
import si.quasara.android.commons.utils.StringUtils;
import si.quasara.simpos.client.android.core.R;
import si.quasara.simpos.client.android.data.PosSettings;
import si.quasara.simpos.client.android.data.numbering.FiscalisationIdsProvider;
import si.quasara.simpos.client.android.db.PosSettingsEntityManager;

public class SimposTestPrint extends DraftPrint
{

    /**
     * Used at print time to load settings, resolve strings and read fiscal IDs; preparePrint
     * dereferences it.
     */
    private Context context;

    public SimposTestPrint(Context context)
    {
        this.context = context;
    }


    @Override
    public void preparePrint(DraftPrinter printer)
    {

        PosSettings posSettings = new PosSettingsEntityManager(context).load();

        // HEADER
        addData(posSettings.getPosReceiptHeader());
        addNewLine(2);

        printPosData(printer);
        addNewLine();

        printPrinterName(printer);
        addNewLine();

        addData(context.getString(R.string.printer_test));
        addNewLine(2);

        addData(context.getString(R.string.scarons_test));
        addNewLine(2);

        addData(new Timestamp().toShortString());
        addNewLine(2);

        // TEST QR CODE
        addData(printer.setCenterAlignment());
        addData("Test QR kode:");

        addNewLine();

        // The QR code encodes a fixed text and is emitted as a bit matrix, followed by five line
        // feeds.
        printBitMatrix(new QrCode("http://www.pos-vendor.example").getMatrix());
        addNewLine(5);
    }

    private void printPosData(DraftPrinter printer)
    {
        FiscalisationIdsProvider provider = new FiscalisationIdsProvider(context);
        // The IDs line is skipped when the org unit ID is null or empty; the workstation ID is not
        // checked separately.
        if (provider.getOrgUnitId() != null && provider.getOrgUnitId().length() > 0)
        {
            addData(provider.getOrgUnitId() + " " + provider.getWorkstationId());
            addNewLine();
        }
    }


    private void printPrinterName(DraftPrinter printer)
    {

        String printerName = printer.getName();
        if (!StringUtils.isEmptyOrNull(printerName))
        {
            addData(printerName);
            addNewLine();
        }
    }
}
