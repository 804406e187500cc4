/*
 * Supplies AbstractDateTypeAdapter with one shared pattern of date and time to the second, with a
 * literal T and no zone, so parsing uses the default time zone.
 */
package si.quasara.android.commons.json;

import java.text.SimpleDateFormat;

public class TDateTypeAdapter extends AbstractDateTypeAdapter {

    protected static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    @Override
    public SimpleDateFormat getDateFormat() {
        return DATE_TIME_FORMAT;
    }

}
