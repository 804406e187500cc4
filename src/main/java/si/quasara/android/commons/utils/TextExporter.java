/*
 * Builds one text row from an ordered list of columns, each holding a value and a maximum length.
 * Columns are added in order and stay until clear or clearFrom, so one set can be rendered in
 * several formats. Delimited output cuts each value to its length and quotes it when needed.
 * Fixed-length output pads or cuts each column to exactly its length, so the row length equals
 * getLength().
 */
package si.quasara.android.commons.utils;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class TextExporter {

    private List<Pair<String,Integer>> columns = new ArrayList<Pair<String, Integer>>();

    public void add(String s, int length) {
        columns.add(new Pair<String, Integer>(s,length));
    }

    public void add(String s) {
        // The length is the value's own, so this column is never cut. An empty value gives a
        // column of width zero.
        columns.add(new Pair<String, Integer>(s,s.length()));
    }

    public void addEmptyColumns(int n) {
        for (int i = 0; i < n; i++) add("");
    }

    public String getRowAsPipeDelimited() {
        return this.getRowAsCharDelimited('|');
    }

    public String getRowAsSemicolonDelimited() {
        return this.getRowAsCharDelimited(';');
    }

    public String getRowAsCommaDelimited() {
        return this.getRowAsCharDelimited(',');
    }

    private String getRowAsCharDelimited(char delimiter) {
        StringBuilder b = new StringBuilder();
        for (Pair<String,Integer> r : columns) {
            String value = r.first;
            // A delimiter goes before every field and the first one is dropped at the end. A null
            // value becomes an empty field.
            b.append(delimiter);
            if (value != null)
                b.append(formatCSV(value, r.second, delimiter));
        }
        return b.substring(1);
    }

    public String getRowAsTabDelimited() {
        StringBuilder b = new StringBuilder();
        for (Pair<String,Integer> r : columns) {
            String value = r.first;
            b.append("\t");
            if (value != null)
                b.append(formatTabDelimited(value, r.second));
        }
        return b.substring(1);
    }

    private String formatCSV(String value, int maxLen, char delimiter) {
        // Cuts before quoting, so added quotes do not count toward maxLen. Embedded quotes are
        // doubled, so a"b becomes "a""b".
        if (value.length() > maxLen) value = value.substring(0,maxLen);
        if (value.contains("\"")) value =  "\"" + value.replace("\"","\"\"") + "\"";
        else if (value.contains(String.valueOf(delimiter)) || value.contains("\n") || value.contains("\t")) value = "\"" + value + "\"";
        return value;
    }

    private String formatTabDelimited(String value, int maxLen) {
        if (value.length() > maxLen) value = value.substring(0,maxLen);
        // Only a tab inside the value makes it quoted.
        if (value.contains("\t")) value =  "\"" + value.replace("\"","\"\"") + "\"";
        return value;
    }


    public String getRowAsFixedLength() {
        return getRowAsFixedLength(StringUtils.TextAlign.LEFT);
    }

    public String getRowAsFixedLength(StringUtils.TextAlign align) {
        StringBuilder b = new StringBuilder();
        // Right alignment cuts and then left-pads with spaces. Left alignment cuts and then
        // right-pads. Null is treated as empty in both cases.
        for (Pair<String,Integer> r : columns) b.append(align == StringUtils.TextAlign.RIGHT
                ? StringUtils.lpad(StringUtils.trunc(StringUtils.emptyIfNull(r.first), r.second), r.second)
                : StringUtils.truncAndAddSpaces(r.first,r.second));
        return b.toString();
    }

    public void clear() {
        columns.clear();
    }

    public void clearFrom(int column) {
        // Keeps the first column entries. Copying into a new list detaches it from the old one.
        columns = new ArrayList<Pair<String, Integer>>(columns.subList(0,column));
    }

    public int getLength() {
        int length = 0;
        for (Pair<String,Integer> r : columns) {
            length += r.second;
        }
        return length;
    }

    public int getColumnCount() {
        return columns.size();
    }

}
