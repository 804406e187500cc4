/*
 * Kinds of link a DocumentReference can carry, including both sides of a void pair.
 */
package si.quasara.simpos.client.android.cloud.data;

public enum DocumentRelationshipType {
    DISPATCH_INVOICE, POS_RECEIPT_INVOICE, IS_VOIDED_BY, VOIDS, RECEIPT_IN_POS_RECORD, UNKNOWN;
}
