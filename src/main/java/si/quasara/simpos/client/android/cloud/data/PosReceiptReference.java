/*
 * A reference to a receipt by type and number. Its ID comes from PosReceipt.getId, so it matches
 * the ID of a receipt built from the same pair.
 */
package si.quasara.simpos.client.android.cloud.data;

import si.quasara.android.commons.data.DocumentNumber;

public class PosReceiptReference extends EntityReference<PosReceipt, String> {
    private PosReceiptType type;
    private DocumentNumber number;

    public PosReceiptReference() {
    }

    public PosReceiptReference(PosReceipt posReceipt) {
        // posReceipt must be non-null. The ID is recomputed from its current type and number, not
        // read from the receipt's stored ID.
        this(posReceipt.getType(), posReceipt.getNumber());
    }

    public PosReceiptReference(PosReceiptType type, DocumentNumber number) {
        // The ID is null when the type or the number is null.
        super(PosReceipt.getId(type, number));
        this.type = type;
        this.number = number;
    }

    public PosReceiptType getType() {
        return type;
    }

    public void setType(PosReceiptType type) {
        this.type = type;
    }

    public DocumentNumber getNumber() {
        return number;
    }

    public void setNumber(DocumentNumber number) {
        this.number = number;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Superclass equality is checked first, then type and number.
        if (!super.equals(o)) return false;

        PosReceiptReference that = (PosReceiptReference) o;

        if (type != that.type) return false;
        // A reference made with the no-argument constructor has a null number, so calling equals
        // on it throws NullPointerException.
        return number.equals(that.number);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Both type and number must be non-null, or hashCode throws NullPointerException.
        result = 31 * result + type.hashCode();
        result = 31 * result + number.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "PosReceiptReference{" +
                ", id=" + super.getId() +
                ", type=" + type +
                ", number=" + number +
                '}';
    }
}
