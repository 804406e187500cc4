/*
 * Two sort directions, ascending and descending, named by the constants.
 */
package si.quasara.android.commons;

public enum ComparatorOrder {
    ASC, DESC
}
