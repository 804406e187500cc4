/*
 * Represents a document number made of a year prefix and a sequence number, optionally qualified
 * by org unit and workstation ids. It parses and prints two slash-separated forms,
 * yearPrefix/number and orgUnit/workstation/yearPrefix/number. toString picks the four-part form
 * only when both ids are set, so its output can be parsed back. Ordering uses year and number
 * only, while equality also compares the ids, and toFormattedString delegates to whatever
 * formatter DocumentNumberFormatterProvider currently holds.
 */
package si.quasara.android.commons.data;

import android.text.format.DateFormat;

import java.io.Serializable;
import java.util.Date;

public class DocumentNumber implements Serializable, Comparable<DocumentNumber> {

    public static final String DELIMITER = "/";

    private Integer yearPrefix;
    private Long number;
    private String orgUnitId;
    private String workstationId;

    public DocumentNumber(String documentNumber) {
        // Exactly two parts are read as year and number: 5/17 gives year 5 and number 17. Any
        // other count is read as the four-part form, which needs at least four parts. A
        // non-numeric year or number part throws NumberFormatException.
        String[] numbers = documentNumber.split(DELIMITER);
        if (numbers.length == 2) {
            yearPrefix = Integer.parseInt(numbers[0]);
            number = Long.parseLong(numbers[1]);
        } else {
            orgUnitId = numbers[0];
            workstationId = numbers[1];
            yearPrefix = Integer.parseInt(numbers[2]);
            number = Long.parseLong(numbers[3]);
        }
    }

    public DocumentNumber(Date date, Long number, String orgUnitId, String workstationId) {
        // Uses the four-digit year of the date, formatted by Android's DateFormat, as the year
        // prefix.
        this(Integer.valueOf(Integer.parseInt(DateFormat.format("yyyy", date).toString())), number, orgUnitId, workstationId);
    }

    public DocumentNumber(Integer yearPrefix, Long number, String orgUnitId, String workstationId) {
        this.yearPrefix = yearPrefix;
        this.number = number;
        this.orgUnitId = orgUnitId;
        this.workstationId = workstationId;
    }

    public static DocumentNumber valueOf(String documentNumber) {
        return new DocumentNumber(documentNumber);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DocumentNumber that = (DocumentNumber) o;

        // yearPrefix and number are dereferenced without null checks here and in hashCode and
        // compareTo; the ids may be null and are compared null-safely.
        if (!yearPrefix.equals(that.yearPrefix)) return false;
        if (!number.equals(that.number)) return false;
        if (orgUnitId != null ? !orgUnitId.equals(that.orgUnitId) : that.orgUnitId != null)
            return false;
        if (workstationId != null ? !workstationId.equals(that.workstationId) : that.workstationId != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = yearPrefix.hashCode();
        result = 31 * result + number.hashCode();
        result = 31 * result + (orgUnitId != null ? orgUnitId.hashCode() : 0);
        result = 31 * result + (workstationId != null ? workstationId.hashCode() : 0);
        return result;
    }

    public Long getNumber() {
        return number;
    }

    @Override
    public String toString() {
        // If either id is null, only year and number are printed, so a lone id is dropped.
        return isAdditionalDataSet() ? orgUnitId + DELIMITER + workstationId + DELIMITER + yearPrefix + DELIMITER + number
                : yearPrefix + DELIMITER + number;
    }

    public String toFormattedString() {
        return DocumentNumberFormatterProvider.getFormatter().format(this);
    }

    public Integer getYearPrefix() {
        return yearPrefix;
    }

    @Override
    public int compareTo(DocumentNumber documentNumber) {
        // Compares year first, then number, and ignores the ids. Two numbers from different
        // workstations with the same year and number compare as 0, while equals returns false.
        int compare = yearPrefix.compareTo(documentNumber.getYearPrefix());
        return compare != 0 ? compare : number.compareTo(documentNumber.getNumber());
    }

    public String getOrgUnitId() {
        return orgUnitId;
    }

    public String getWorkstationId() {
        return workstationId;
    }

    public boolean isAdditionalDataSet() {
        return orgUnitId != null && workstationId != null;
    }
}
