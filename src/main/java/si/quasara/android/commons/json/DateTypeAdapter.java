package si.quasara.android.commons.json;

import java.text.SimpleDateFormat;

public class DateTypeAdapter extends AbstractDateTypeAdapter {

    /**
     * Date part of the TDateTypeAdapter pattern. Parsing uses the device's default time zone.
     */
    protected static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public SimpleDateFormat getDateFormat() {
        return DATE_FORMAT;
    }

}
