/*
 * Catalogues the supported receipt printers as enum constants. Each constant fixes a display
 * label, a line width in characters, a printing mode, caron and cutter support, an optional text
 * encoding, an emphasis flag, an optional GPIO device and the connection types it can use. The
 * same values feed a preference list: the label is shown, the constant name is stored, and
 * containsValueOf checks a stored value before valueOf is called on it. valuesForConnectionType
 * filters the constants by the varargs connection types each one declares.
 */
package si.quasara.android.commons.printer.database;

import static si.quasara.android.commons.preference.printer.PrinterConnectionType.BT;
import static si.quasara.android.commons.preference.printer.PrinterConnectionType.ETHERNET;
import static si.quasara.android.commons.preference.printer.PrinterConnectionType.SERIAL;
import static si.quasara.android.commons.preference.printer.PrinterConnectionType.USB;

import java.util.HashSet;
import java.util.Set;

import si.quasara.android.commons.io.gpio.GpioDevice;
import si.quasara.android.commons.io.gpio.impl.HaodexinGpio;
import si.quasara.android.commons.io.gpio.impl.IoctlGpio;
import si.quasara.android.commons.io.gpio.impl.JbGpio;
import si.quasara.android.commons.preference.PreferenceEnum;
import si.quasara.android.commons.preference.printer.PrinterConnectionType;

public enum PrinterModel implements PreferenceEnum {
    /**
     * Constants built with the six-argument form get no encoding, no emphasis and no GPIO device.
     * The trailing arguments list every connection type, so a constant given both USB and ETHERNET
     * is offered for both.
     */
    GENERIC_BLUETOOTH_PRINTER("Generic bluetooth printer", 32, PrintingMode.DRAFT_ESCPOS, false, false, BT),
    WIDE_GENERIC_BLUETOOTH_PRINTER("80mm generic bluetooth printer", 48, PrintingMode.DRAFT_ESCPOS, true, true, "Cp852", false, null, BT),
    FEC_TP100_BLUETOOTH_PRINTER("FEC TP100 bluetooth printer", 42, PrintingMode.DRAFT_ESCPOS, true, true, "Cp852", false, null, BT),
    BLUETOOTH_CP_852("Generic bluetooth printer (Cp852)", 32, PrintingMode.DRAFT_ESCPOS, true, false, "Cp852", false, null, BT),
    GENERIC_DRAFT_PRINTER("Generic draft printer", 44, PrintingMode.DRAFT_ESCPOS, false, false, ETHERNET),
    OCOM_OCPP_583("OCOM OCPP-583", 32, PrintingMode.DRAFT_ESCPOS, false, false, USB),
    OCOM_OCPP_585("OCOM OCPP-585", 32, PrintingMode.DRAFT_ESCPOS, false, false, USB),
    STAR_TSP700("TSP 700", 44, PrintingMode.DRAFT_ESCPOS, true, true, USB, ETHERNET),
    RONGTA_RP80("RONGTA_RP80", 44, PrintingMode.DRAFT_ESCPOS, true, false, USB),
    /**
     * A non-null GpioDevice is created once with the constant and shared by every use of it. Only
     * the three serial constants built with one make isGpioActionNeeded true.
     */
    JEPOWER_58("JEPOWER 58mm", 32, PrintingMode.DRAFT_ESCPOS, false, false, null, false, new JbGpio(), SERIAL),
    JEPOWER762_58("JEPOWER762 58mm", 32, PrintingMode.DRAFT_ESCPOS, true, false, "latin", true, new IoctlGpio(), SERIAL),
    CHD_6800("CHD 6800", 32, PrintingMode.DRAFT_ESCPOS, false, true,"Cp1250",false, null, SERIAL),
    BIXOLON_SPP_100("BIXOLON_SPP_100", 32, PrintingMode.DRAFT_ESCPOS, false, false, USB),
    RONGTA_BUILT_IN("RONGTA_BUILT_IN", 32, PrintingMode.DRAFT_ESCPOS, true, false,"ISO8859_2", false, null, USB),
    ROCKCHIP_BUILT_IN("ROCKCHIP_BUILT_IN", 48, PrintingMode.DRAFT_ESCPOS, true, false,"Cp852", false, null, USB),
    P2_BUILT_IN("P2_BUILT_IN", 48, PrintingMode.DRAFT_ESCPOS, false, true,"cp437", false, null, USB),
    GC039B("GC039B 58mm", 32, PrintingMode.DRAFT_ESCPOS, false, false, null, true, new HaodexinGpio(), SERIAL);

    /**
     * Display label, distinct from the constant name that Enum.name() and toString() return.
     */
    private String name;
    private int lineWidthInCharacters;
    private boolean printCarons;
    private boolean hasCutter;
    private PrintingMode supportedMode;
    private GpioDevice gpioDevice;
    private final PrinterConnectionType[] connectionTypes;
    /**
     * Charset name for text, or null when none is given.
     */
    private String encoding;
    private boolean emphasizeAll = false;

    PrinterModel(String name, int lineWidthInCharacters, PrintingMode supportedMode, boolean printCarons, boolean hasCutter, String encoding, boolean emphasizeAll, GpioDevice gpioDevice, PrinterConnectionType ... connectionTypes) {
        this.name = name;
        this.lineWidthInCharacters = lineWidthInCharacters;
        this.printCarons = printCarons;
        this.hasCutter = hasCutter;
        this.supportedMode = supportedMode;
        this.gpioDevice = gpioDevice;
        this.connectionTypes = connectionTypes;
        this.encoding = encoding;
        this.emphasizeAll = emphasizeAll;
    }

    /**
     * Delegates with a null encoding, emphasizeAll false and no GPIO device.
     */
    PrinterModel(String name, int lineWidthInCharacters, PrintingMode supportedMode, boolean printCarons, boolean hasCutter, PrinterConnectionType ... connectionTypes) {
        this(name, lineWidthInCharacters, supportedMode, printCarons, hasCutter, null, false, null, connectionTypes);
    }

    public String getName() {
        return name;
    }

    public int getLineWidthInCharacters() {
        return lineWidthInCharacters;
    }

    public PrintingMode getSupportedMode() {
        return supportedMode;
    }

    public boolean isGpioActionNeeded() {
        return gpioDevice != null;
    }

    public GpioDevice getGpioDevice() {
        return gpioDevice;
    }

    public boolean canPrintCarons() {
        return printCarons;
    }

    public boolean hasCutter() {
        return hasCutter;
    }

    @Override
    public String getPreferenceEntry() {
        return getName();
    }

    /**
     * The stored preference value is the constant name, since toString is not overridden. For
     * example GENERIC_DRAFT_PRINTER is stored while the entry shows "Generic draft printer".
     */
    @Override
    public String getPreferenceEntryValue() {
        return toString();
    }

    /**
     * Scans the declared types in order. A null argument matches nothing and returns false.
     */
    public boolean isConnectionTypeSupported(PrinterConnectionType connectionType) {
        for (PrinterConnectionType type : connectionTypes) {
            if (type.equals(connectionType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects through a HashSet, so the array's order follows hash iteration rather than
     * declaration order. An empty array results when no constant lists the type.
     */
    public static PrinterModel[] valuesForConnectionType(PrinterConnectionType connectionType) {
        Set<PreferenceEnum> preferenceEnums = new HashSet<>();
        for (PrinterModel model : PrinterModel.values()) {
            if (model.isConnectionTypeSupported(connectionType)) {
                preferenceEnums.add(model);
            }
        }
        return preferenceEnums.toArray(new PrinterModel[preferenceEnums.size()]);
    }

    /**
     * Lets callers test a stored string without catching the exception themselves. Unknown names
     * give false, while a null name makes valueOf throw NullPointerException, which is not caught
     * here.
     */
    public static boolean containsValueOf(String name) {
        try {
            PrinterModel.valueOf(name);
            return true;
        } catch(IllegalArgumentException e) {
            return false;
        }
    }

    public String getEncoding() {
        return encoding;
    }

    public boolean isEmphasizeAll() {
        return emphasizeAll;
    }
}
