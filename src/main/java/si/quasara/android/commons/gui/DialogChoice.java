/*
 * Pairs a display string with an optional object of type O and a selection flag that setSelected
 * can change.
 */
package si.quasara.android.commons.gui;

public class DialogChoice<O> {
    private O object;
    private String itemValue;
    private boolean isSelected;

    /**
     * Label-only choice, so getObject returns null.
     */
    public DialogChoice(String itemValue, boolean isSelected) {
        this(null, itemValue, isSelected);
    }

    public DialogChoice(O object, String itemValue, boolean isSelected) {
        this.object = object;
        this.itemValue = itemValue;
        this.isSelected = isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getItemValue() {
        return itemValue;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public O getObject() {
        return object;
    }
}
