package si.quasara.android.commons.printer;

import android.graphics.Bitmap;

import com.google.zxing.common.BitMatrix;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.List;

import si.quasara.android.commons.DeviceHelper;
import si.quasara.android.commons.utils.StringUtils;

public abstract class DraftPrint implements Print, Serializable {

	private DraftPrinter printer;

	ControlledPrintBytes bytes = new ControlledPrintBytes();
	
	private String header;
	
	private boolean openCashDrawerBeforePrint = false;
	
	public void addData(String data) {
		addData(data, PrintBytesType.DEFAULT);
	}

	/**
	 * printer is set only by getData, so text may be added only from preparePrint. Calling this
	 * earlier throws NullPointerException. Null text is ignored.
	 */
	private void addData(String data, PrintBytesType type) {
		if(data == null) {
			return;
		}

		// wrap the data
		String wrappedText = StringUtils.wrap(data, printer.getWidthInCharacters());

		// remove carons, which doesn't have definition on printing
		// -- called if necessary
		if (!printer.canPrintCarons()) {
			wrappedText = StringUtils.removeCarons(wrappedText);
		}

		try {
			if (printer.isEncodingSet()) {
				// "latin" selects getLatinBytes instead of String.getBytes.
				if (printer.getEncoding().equals("latin")) {
					byte[] latinBytes = getLatinBytes(wrappedText);
					addData(latinBytes, type);
				} else {
					addData(wrappedText.getBytes(printer.getEncoding()), type);
				}
			} else {
				// Uses the platform default charset.
				addData(wrappedText.getBytes(), type);
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
	
	public void addData(byte[] data) {
		addData(data, PrintBytesType.DEFAULT);
	}

	public void addData(ControlledPrintBytes data) {
		for (PrintBytes key : data.getPrintBytes()) {
			bytes.addData(key);
		}
	}

	private void addData(byte[] data, PrintBytesType type) {
		bytes.addData(data, type);
	}

	/**
	 * Clears and refills the same ControlledPrintBytes on every call, so an object returned by an
	 * earlier call changes too. The emphasize-all bold command goes in before any content.
	 */
	public ControlledPrintBytes getData(DraftPrinter printer) {
		bytes.clear();
		this.printer = printer;
		if (printer.isEmphasizeAll()) {
			addData(printer.setBoldWeight());
		}		
		preparePrint(printer);
		return bytes;
	}

	/**
	 * Prepares the data for the printer, such that this data can then be retrieved from this print by {@link DraftPrint#getData(DraftPrinter)}.
	 * 
	 * @param printer The printer this print is being prepared for.
	 */
	public abstract void preparePrint(DraftPrinter printer);

	/**
	 * Adds a new line to the print.
	 * 
	 */
	public void addNewLine() {
		addNewLine(1);
	}
	
	public void setHeader(String header) {
		this.header = header;
	}

	/**
	 * Adds the specified number of lines to the print.
	 * 
	 * @param lines The number of lines to add.
	 */
	public void addNewLine(int lines) {
		// Zero or negative counts add nothing. Newlines are raw bytes that skip wrapping and
		// encoding.
		for(int newLine = 1; newLine <= lines; newLine ++) {
			addData("\n".getBytes());
		}		
	}

	/**
	 * Prints a line delimiter (a line of defined char) to the print.
	 * 
	 * @param ch The character of the line delimiter.
	 */
	protected void printLineDelimiter(char ch) {
		
		// On greedy devices the blank lines around the delimiter are left out.
		if(!areNewLinesGreedy()) {
			addNewLine();
		}
		
		final byte[] lineDelimiter = printer.getLineDelimiter(ch);
		addData(lineDelimiter);
		
		if(!areNewLinesGreedy()) {
			addNewLine();
		}
	}

	public byte[] getLatinBytes(String plainText) {
		try {

			if (plainText == null) {
				plainText = "";
			}
			
			final byte[] newLineBytes = "\n".getBytes();
			final int newLineCount = plainText.length() - plainText.replace("\n", "").length();
			// Two bytes per character, except that each newline takes its default-charset length.
			// For "ab\nc" with a one-byte newline: 2*4 + 1*(1-2) = 7.
			final int resultLength = 2 * plainText.length() + (newLineCount * (newLineBytes.length - 2));

			final byte[] result = new byte[resultLength];

			char[] array = plainText.toCharArray();
			int index = 0;
			// Every character other than a newline writes exactly two bytes, index 3 then index 2
			// of its "unicode" encoding, which matches the two per character counted in
			// resultLength.
			for (char c : array) {
				String characterString = c + "";

				// append new line bytes
				if (characterString.equals("\n")) {
					for (byte b : characterString.getBytes()) {
						result[index] = b;
						index++;
					}
				} else {
					// append two bytes of the unicode sequence
					result[index] = characterString.getBytes("unicode")[3];
					index++;
					result[index] = characterString.getBytes("unicode")[2];
					index++;
				}
			}

			return result;
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Images go into a QR_CODE group, kept separate from the text groups.
	 */
	public void printBitMatrix(BitMatrix bitMatrix){
		byte[] bits = DraftPrintUtils.decodeBitMatrix(bitMatrix);
		addData(bits, PrintBytesType.QR_CODE);
	}
	
	public void printBitmap(Bitmap bitmap) {
		byte[] decodeBitmap = DraftPrintUtils.decodeBitmap(bitmap);
		addData(decodeBitmap, PrintBytesType.QR_CODE);
	}
	
	protected boolean areNewLinesGreedy() {
		// right now this affects only CHD6800 devices
		return DeviceHelper.isCHD6800();
	}

	public boolean isOpenCashDrawerBeforePrint() {
		return openCashDrawerBeforePrint;
	}

	public void setOpenCashDrawerBeforePrint(boolean openCashDrawerBeforePrint) {
		this.openCashDrawerBeforePrint = openCashDrawerBeforePrint;
	}
	
	/**
	 * A line starting with "#" prints without the "#" at double height. Size and weight are reset
	 * before the newline.
	 */
	protected void printHeader(DraftPrinter printer) {
		List<String> headers = StringUtils.splitMultiLineString(header);
		
		for (String h : headers) {
			boolean isBigger = false;
			if (h.startsWith("#")) {
				h = h.substring(1);
				isBigger = true;
				addData(printer.setDoubleHeight());
			}
			addData(h);
			if (isBigger) {
				addData(printer.setSingleSizeAndNormalWeight());
			}
			addNewLine();
		}		
	}
}
