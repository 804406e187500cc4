/*
 * Strategy for turning a DocumentNumber into display text, used by
 * DocumentNumber.toFormattedString.
 */
package si.quasara.android.commons.data;

public interface DocumentNumberFormatter {

    String format(DocumentNumber documentNumber);

}
