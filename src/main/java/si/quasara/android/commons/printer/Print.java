package si.quasara.android.commons.printer;

/**
 * Marks a document that can be printed.
 */
public interface Print {
}
