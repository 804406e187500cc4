package si.quasara.android.commons.printer;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import si.quasara.android.commons.task.TaskHandler;

/**
 * Writes a print as UTF-8 text to a file, laid out as the display printer shows it, with no format
 * commands; images are left out.
 */
public class TextFilePrinter extends DraftPrinter {

	private static final String ENCODING = "UTF-8";

	private File file;

	public TextFilePrinter(File file, Context context) {
		this.file = file;
	}

	@Override
	public void print(DraftPrint print, TaskHandler taskHandler) throws PrintingException {
		try {
			OutputStream outputStream = new FileOutputStream(file);
			try {
				for (PrintBytes printBytes : print.getData(this).getPrintBytes()) {
					if (printBytes.getType() == PrintBytesType.DEFAULT) {
						outputStream.write(printBytes.getData());
					}
				}
			} finally {
				outputStream.close();
			}
			taskHandler.sendOkMessage();
		} catch (IOException e) {
			throw new PrintingException(e);
		}
	}

	@Override
	public boolean canPrintCarons() {
		return true;
	}

	@Override
	public boolean isEncodingSet() {
		return true;
	}

	@Override
	public String getEncoding() {
		return ENCODING;
	}

	@Override
	public boolean isEmphasizeAll() {
		return false;
	}

	@Override
	public boolean hasCutter() {
		return false;
	}

	/**
	 * The width of the display printer.
	 */
	@Override
	public int getWidthInCharacters() {
		return 44;
	}
}
