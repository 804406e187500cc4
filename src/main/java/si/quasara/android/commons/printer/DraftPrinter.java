package si.quasara.android.commons.printer;

import java.util.List;

import si.quasara.android.commons.utils.StringUtils;

/**
 * A printer of draft (text) prints: its line width, encoding and the commands for format and
 * cutting, which DraftPrint and the prints use to lay out the text.
 */
public abstract class DraftPrinter implements Printer {

	public abstract boolean canPrintCarons();

	public abstract boolean isEncodingSet();

	public abstract String getEncoding();

	public abstract boolean isEmphasizeAll();

	public abstract boolean hasCutter();

	public abstract int getWidthInCharacters();

	/**
	 * The commands of format and cutting; none by default, as for a printer of plain text.
	 */
	public byte[] getCutCommand() {
		return new byte[0];
	}

	public byte[] getCutFullCommand() {
		return new byte[0];
	}

	public byte[] getCutPartialCommand() {
		return new byte[0];
	}

	public byte[] setBoldWeight() {
		return new byte[0];
	}

	public byte[] setCenterAlignment() {
		return new byte[0];
	}

	public byte[] setLeftAlignment() {
		return new byte[0];
	}

	public byte[] setRightAlignment() {
		return new byte[0];
	}

	public byte[] setDoubleHeight() {
		return new byte[0];
	}

	public byte[] setDoubleHeightBold() {
		return new byte[0];
	}

	public byte[] setDoubleSize() {
		return new byte[0];
	}

	public byte[] setDoubleSizeBold() {
		return new byte[0];
	}

	public byte[] setDoubleWidth() {
		return new byte[0];
	}

	public byte[] setSingleSizeAndNormalWeight() {
		return new byte[0];
	}

	/**
	 * The name shown on a test print; none by default.
	 */
	public String getName() {
		return null;
	}

	/**
	 * A whole line of the given character.
	 */
	public byte[] getLineDelimiter(char ch) {
		return StringUtils.repeatChar(ch, getWidthInCharacters()).getBytes();
	}

	/**
	 * A whole line with left on the left and right on the right, no new line at the end. If they
	 * don't fit, left is cut.
	 */
	public String getLeftRightLine(String left, String right) {
		return StringUtils.leftRightString(left, right, getWidthInCharacters());
	}

	/**
	 * A whole line with each value cut or padded to its column. Columns of width
	 * MAX_AVAILABLE_WIDTH share the width the other columns leave.
	 */
	public String getLineAsColumns(List<ColumnDefinition> columns, String... values) {
		int fixedWidth = 0;
		int flexibleColumns = 0;
		for (ColumnDefinition column : columns) {
			if (column.getWidth() == ColumnDefinition.MAX_AVAILABLE_WIDTH) {
				flexibleColumns++;
			} else {
				fixedWidth += column.getWidth();
			}
		}
		int flexibleWidth = flexibleColumns == 0 ? 0 : Math.max(0, getWidthInCharacters() - fixedWidth) / flexibleColumns;

		StringBuilder line = new StringBuilder();
		for (int i = 0; i < columns.size() && i < values.length; i++) {
			ColumnDefinition column = columns.get(i);
			int width = column.getWidth() == ColumnDefinition.MAX_AVAILABLE_WIDTH ? flexibleWidth : column.getWidth();
			String value = StringUtils.trunc(StringUtils.emptyIfNull(values[i]), width);
			line.append(column.isRightAlignment() ? StringUtils.lpad(value, width) : StringUtils.rpad(value, width));
		}
		return line.toString();
	}
}
