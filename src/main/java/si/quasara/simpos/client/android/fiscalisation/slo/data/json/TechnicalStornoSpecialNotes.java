/*
 * Builds a note from the S-CHSEQ# prefix, the order number, the letters DT and the date formatted
 * by DATE_FORMAT in the default time zone. For order 42 it gives S-CHSEQ#42DT followed by the
 * timestamp.
 */
package si.quasara.simpos.client.android.fiscalisation.slo.data.json;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TechnicalStornoSpecialNotes {

    private static final String PREFIX = "S-CHSEQ#";

    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    private int orderNumber;

    private Date date;

    public TechnicalStornoSpecialNotes(int orderNumber, Date date) {
        this.orderNumber = orderNumber;
        this.date = date;
    }

    public String getNote() {

        return PREFIX + orderNumber + "DT" + DATE_FORMAT.format(date);
    }
}
