/*
 * Receives the color a picker chose, as an Integer.
 */
package si.quasara.android.commons.gui;

public interface ColorPickerCallback {

    public void onColorPicked(Integer color);

}
