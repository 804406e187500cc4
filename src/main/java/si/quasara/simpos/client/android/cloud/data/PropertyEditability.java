/*
 * Three levels telling whether a property can be edited, only viewed, or is hidden.
 */
package si.quasara.simpos.client.android.cloud.data;

public enum PropertyEditability {
    EDITABLE,
    READONLY,
    HIDDEN;

    public boolean isVisible() {
        return this != HIDDEN;
    }

    /**
     * HIDDEN also counts as read-only, because only EDITABLE is editable.
     */
    public boolean isReadonly() {
        return !isEditable();
    }

    public boolean isEditable() {
        return this == EDITABLE;
    }
}
