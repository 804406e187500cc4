/*
 * Declares two getters for implementers: a Long id and a display string.
 */
package si.quasara.android.commons.gui;

public interface SpinnerEntity {

	Long getId();
	
	String getSpinnerDisplayValue();
	
}
