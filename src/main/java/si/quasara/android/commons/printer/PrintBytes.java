package si.quasara.android.commons.printer;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A chunk of print data of one type.
 */
public class PrintBytes {

	private static final byte NEW_LINE = '\n';

	private PrintBytesType type;

	private ByteArrayOutputStream data = new ByteArrayOutputStream();

	public PrintBytes() {
		this(new byte[0], PrintBytesType.DEFAULT);
	}

	public PrintBytes(byte[] data, PrintBytesType type) {
		this.type = type;
		addData(data);
	}

	public PrintBytesType getType() {
		return type;
	}

	public void addData(byte[] bytes) {
		data.write(bytes, 0, bytes.length);
	}

	public byte[] getData() {
		return data.toByteArray();
	}

	/**
	 * The number of new lines, plus one for an unterminated last line.
	 */
	public int getLinesCountApproximation() {
		byte[] bytes = getData();
		int lines = 0;
		for (byte b : bytes) {
			if (b == NEW_LINE) {
				lines++;
			}
		}
		if (bytes.length > 0 && bytes[bytes.length - 1] != NEW_LINE) {
			lines++;
		}
		return lines;
	}

	/**
	 * Splits the data into chunks of the same type, none longer than maxBytes.
	 */
	public List<PrintBytes> splitToChunks(int maxBytes) {
		byte[] bytes = getData();
		List<PrintBytes> chunks = new ArrayList<PrintBytes>();
		for (int i = 0; i < bytes.length; i += maxBytes) {
			chunks.add(new PrintBytes(Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + maxBytes)), type));
		}
		return chunks;
	}

	/**
	 * Text is sent line by line, each line ending with its new line; an image is sent whole.
	 */
	public List<byte[]> getCommands() {
		byte[] bytes = getData();
		List<byte[]> commands = new ArrayList<byte[]>();
		if (type == PrintBytesType.QR_CODE) {
			commands.add(bytes);
			return commands;
		}
		int start = 0;
		for (int i = 0; i < bytes.length; i++) {
			if (bytes[i] == NEW_LINE) {
				commands.add(Arrays.copyOfRange(bytes, start, i + 1));
				start = i + 1;
			}
		}
		if (start < bytes.length) {
			commands.add(Arrays.copyOfRange(bytes, start, bytes.length));
		}
		return commands;
	}
}
