/*
 * Holds a fixed column width and a LEFT or RIGHT alignment. The alignment is answered by two
 * boolean checks; a null alignment makes both checks throw NullPointerException.
 */
package si.quasara.android.commons.printer;

public class ColumnDefinition {
	
	public static final int MAX_AVAILABLE_WIDTH = 0;

	private int width;
	
	public enum ColumnAlignment {LEFT, RIGHT};
	
	private ColumnAlignment alignment;

	public ColumnDefinition(int width, ColumnAlignment alignment) {
		this.width = width;
		this.alignment = alignment;
	}

	public int getWidth() {
		return width;
	}

	public boolean isRightAlignment() {
		return alignment.equals(ColumnAlignment.RIGHT);
	}

	public boolean isLeftAlignment() {
		return alignment.equals(ColumnAlignment.LEFT);
	}
}
