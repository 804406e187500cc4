/*
 * Prints ESC/POS jobs to the first bulk OUT endpoint of an attached USB printer. print builds an
 * anonymous UsbPrinterConnectionAcquire, whose success callback claims interface 0, sends the init
 * command, the data of each PrintBytes, an optional cut and a line feed, and then reports OK.
 * Transfer or endpoint errors become PrinterConnectionException, which the acquire callback turns
 * into errorHandler.sendErrorMessage. When permission first has to be requested, the whole
 * transfer runs later from the permission broadcast, after print has returned.
 */
package si.quasara.android.commons.printer.usb;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import si.quasara.android.commons.R;
import si.quasara.android.commons.printer.DraftPrint;
import si.quasara.android.commons.printer.EscPosPrinter;
import si.quasara.android.commons.printer.PrintBytes;
import si.quasara.android.commons.printer.PrintingException;
import si.quasara.android.commons.printer.database.PrinterModel;
import si.quasara.android.commons.task.TaskHandler;

public class UsbPrinter extends EscPosPrinter {
    /**
     * Timeout in milliseconds for each bulk transfer.
     */
    private static final int IO_TIMEOUT = 10000;
    private Context context;

    public UsbPrinter(PrinterModel printerModel, Context context) {
        super(printerModel);
        this.context = context;
    }

    @Override
    public synchronized void print(final DraftPrint print, final TaskHandler errorHandler) throws PrintingException {
        try {
            new UsbPrinterConnectionAcquire(context) {

                @Override
                void onConnectionAcquireSuccessful(UsbDevice device, final UsbDeviceConnection connection) {
                    // Only interface 0 is used, and claiming it with force true detaches any
                    // kernel driver bound to it.
                    UsbInterface usbInterface = device.getInterface(0);
                    connection.claimInterface(usbInterface, true);

                    UsbEndpoint usbEndpoint = null;

                    //Picks the (last) bulk OUT endpoint
                    for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
                        if (usbInterface.getEndpoint(i).getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                            if (usbInterface.getEndpoint(i).getDirection() == UsbConstants.USB_DIR_OUT) {
                                usbEndpoint = usbInterface.getEndpoint(i);
                            }
                        }
                    }

                    // A device without a bulk OUT endpoint fails here before any data is sent.
                    if (usbEndpoint == null) {
                        throw new PrinterConnectionException(context.getResources().getString(R.string.usb_printer_unavailable));
                    }

                    // USB sends each PrintBytes' getData in one transfer, with no per-command
                    // pacing.
                    byte[] initCommand = EscPosPrinter.getInitCommand();
                    transfer(connection, usbEndpoint, initCommand);

                    for (PrintBytes bytes : print.getData(UsbPrinter.this).getPrintBytes()) {
                        byte[] data = bytes.getData();
                        transfer(connection, usbEndpoint, data);
                    }

                    if (hasCutter()) {
                        byte[] cutCommand = getCutCommand();
                        transfer(connection, usbEndpoint, cutCommand);
                    }

                    byte[] commandFeed = EscPosPrinter.getPrintAndLineFeedCommand();
                    transfer(connection, usbEndpoint, commandFeed);

                    // Sent only after every transfer returned a non-negative count.
                    errorHandler.sendOkMessage();
                }

                @Override
                void onConnectionAcquireFailed() {
                    errorHandler.sendErrorMessage();
                }

                // A failed or timed out transfer returns a negative count.
                private void transfer(UsbDeviceConnection connection, UsbEndpoint usbEndpoint, byte[] data) {
                    if (connection.bulkTransfer(usbEndpoint, data, data.length, IO_TIMEOUT) < 0) {
                        throw new PrinterConnectionException(context.getResources().getString(R.string.usb_printer_unavailable));
                    }
                }
            }.acquire();
        } catch (
                PrinterConnectionException e
                ) {

            // Wraps the no-printer case so print only throws PrintingException.
            throw new PrintingException(e);
        }
    }


    @Override
    public byte[] getPrintAreaCommand() {
        return new byte[0];
    }


}
