/*
 * Kinds of receipt, each carrying the plural label that starts receipt IDs. For example,
 * SALES_RECEIPT IDs start with "salesReceipts/".
 */
package si.quasara.simpos.client.android.cloud.data;

public enum PosReceiptType {
    SALES_RECEIPT("salesReceipts"),
    DISPATCH_DOCUMENT("dispatchDocuments"),
    REPRESENTATION("representations"),
    WRITE_OFF("writeOffs");

    private String pluralString;

    PosReceiptType(String pluralString) {
        this.pluralString = pluralString;
    }

    public String toPluralString() {
        return pluralString;
    }
}
