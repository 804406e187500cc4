/*
 * Turns one object into text; build calls it once per item.
 */
package si.quasara.android.commons.utils;

public interface TextRenderer<E> {
    public String render(E object);
}
