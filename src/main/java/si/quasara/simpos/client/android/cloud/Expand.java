/*
 * Holds a set of field names, parsed from a comma-separated list or added one by one, and prints
 * them back as a comma-joined string. Because a HashSet is used, duplicates collapse and the
 * printed order is not the input order.
 */
package si.quasara.simpos.client.android.cloud;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import si.quasara.android.commons.utils.StringUtils;

public class Expand {

    private Set<String> fields;

    private Expand() {
        // Passing null yields an empty set.
        this(null);
    }

    public Expand(String commaSeparatedFieldList) {
        if (commaSeparatedFieldList == null) {
            fields = new HashSet<>();
        } else {
            // Parts are not trimmed, so "a, b" stores " b" and an empty part between commas
            // becomes an empty field name.
            fields = new HashSet<>(Arrays.asList(commaSeparatedFieldList.split(",")));
        }
    }

    public boolean contains(String field) {
        return fields.contains(field);
    }

    public Expand and(String field) {
        fields.add(field);
        return this;
    }

    public static Expand field(String field) {
        return new Expand().and(field);
    }

    @Override
    public String toString() {
        return StringUtils.build(fields, ",");
    }
}
