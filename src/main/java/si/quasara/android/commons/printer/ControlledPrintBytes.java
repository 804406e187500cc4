package si.quasara.android.commons.printer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Print bytes grouped by their print bytes type: data of the same type as the current group
 * is appended to it, data of another type starts a new group.
 */
public class ControlledPrintBytes {

	private List<PrintBytes> printBytes = new ArrayList<PrintBytes>();
	
	private PrintBytes currentBytes;

	public ControlledPrintBytes() {
		initList();
	}
	
	public void clear() {
		printBytes.clear();
		initList();
	}

	/**
	 * Keeps the list non-empty and currentBytes non-null, so addData can always compare types.
	 * clear restores this state.
	 */
	private void initList() {
		currentBytes = new PrintBytes();
		printBytes.add(currentBytes);
	}

	public void addData(byte[] data) {
		addData(data, PrintBytesType.DEFAULT);
	}

	public void addData(byte[] data, PrintBytesType type) {
		if(currentBytes.getType() != type) {
			PrintBytes printBytes = new PrintBytes(data, type);
			this.printBytes.add(printBytes);
			currentBytes = printBytes;
		} else {
			currentBytes.addData(data);	
		}
	}
	
	public List<PrintBytes> getPrintBytes() {
		return Collections.unmodifiableList(printBytes);
	}

	/**
	 * Appends the given group as it is, without merging. Later data of the same type is added into
	 * that same object.
	 */
	public void addData(PrintBytes data) {
		printBytes.add(data);
		currentBytes = data;
	}

}
