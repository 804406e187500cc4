package si.quasara.android.commons.printer;

import si.quasara.android.commons.printer.database.PrinterModel;

/**
 * A printer driven by ESC/POS commands. Line width, encoding, carons, cutter and emphasis come
 * from its printer model.
 */
public abstract class EscPosPrinter extends DraftPrinter {

	public static final String CASHBOX_USAGE_PREFERENCE_KEY = "CASHBOX_USAGE";

	private static final byte ESC = 0x1B;
	private static final byte GS = 0x1D;
	private static final byte LF = 0x0A;

	// ESC ! n bits
	private static final int EMPHASIZED = 0x08;
	private static final int DOUBLE_HEIGHT = 0x10;
	private static final int DOUBLE_WIDTH = 0x20;

	private PrinterModel printerModel;

	public EscPosPrinter(PrinterModel printerModel) {
		this.printerModel = printerModel;
	}

	public PrinterModel getPrinterModel() {
		return printerModel;
	}

	/**
	 * The command that sets the width of the print area.
	 */
	public abstract byte[] getPrintAreaCommand();

	/**
	 * ESC p: a pulse on drawer kick pin 2.
	 */
	public static byte[] getOpenDrawerCommand() {
		return new byte[]{ESC, 'p', 0, 25, (byte) 250};
	}

	/**
	 * ESC @: clears the buffer and resets the modes.
	 */
	public static byte[] getInitCommand() {
		return new byte[]{ESC, '@'};
	}

	public static byte[] getPrintAndLineFeedCommand() {
		return new byte[]{LF};
	}

	@Override
	public String getName() {
		return printerModel == null ? super.getName() : printerModel.getName();
	}

	@Override
	public boolean canPrintCarons() {
		return printerModel.canPrintCarons();
	}

	@Override
	public boolean isEncodingSet() {
		return printerModel.getEncoding() != null && printerModel.getEncoding().length() != 0;
	}

	@Override
	public String getEncoding() {
		return printerModel.getEncoding();
	}

	@Override
	public boolean isEmphasizeAll() {
		return printerModel.isEmphasizeAll();
	}

	@Override
	public boolean hasCutter() {
		return printerModel.hasCutter();
	}

	@Override
	public int getWidthInCharacters() {
		return printerModel.getLineWidthInCharacters();
	}

	@Override
	public byte[] getCutCommand() {
		return getCutFullCommand();
	}

	/**
	 * GS V 65: feeds the paper to the cutter and cuts it fully.
	 */
	@Override
	public byte[] getCutFullCommand() {
		return new byte[]{GS, 'V', 65, 0};
	}

	/**
	 * GS V 66: feeds the paper to the cutter and cuts it partially.
	 */
	@Override
	public byte[] getCutPartialCommand() {
		return new byte[]{GS, 'V', 66, 0};
	}

	/**
	 * ESC E 1: turns emphasis on.
	 */
	@Override
	public byte[] setBoldWeight() {
		return new byte[]{ESC, 'E', 1};
	}

	@Override
	public byte[] setLeftAlignment() {
		return new byte[]{ESC, 'a', 0};
	}

	@Override
	public byte[] setCenterAlignment() {
		return new byte[]{ESC, 'a', 1};
	}

	@Override
	public byte[] setRightAlignment() {
		return new byte[]{ESC, 'a', 2};
	}

	@Override
	public byte[] setDoubleHeight() {
		return printMode(DOUBLE_HEIGHT);
	}

	@Override
	public byte[] setDoubleHeightBold() {
		return printMode(DOUBLE_HEIGHT | EMPHASIZED);
	}

	@Override
	public byte[] setDoubleSize() {
		return printMode(DOUBLE_HEIGHT | DOUBLE_WIDTH);
	}

	@Override
	public byte[] setDoubleSizeBold() {
		return printMode(DOUBLE_HEIGHT | DOUBLE_WIDTH | EMPHASIZED);
	}

	@Override
	public byte[] setDoubleWidth() {
		return printMode(DOUBLE_WIDTH);
	}

	@Override
	public byte[] setSingleSizeAndNormalWeight() {
		return printMode(0);
	}

	/**
	 * ESC ! n: sets size and emphasis at once, keeping emphasis on models that emphasize all text.
	 */
	private byte[] printMode(int mode) {
		if (isEmphasizeAll()) {
			mode |= EMPHASIZED;
		}
		return new byte[]{ESC, '!', (byte) mode};
	}

	protected void sleep(int milliseconds) {
		try {
			Thread.sleep(milliseconds);
		} catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
		}
	}
}
