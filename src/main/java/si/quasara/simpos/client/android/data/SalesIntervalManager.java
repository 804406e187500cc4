package si.quasara.simpos.client.android.data;

import android.content.Context;

import java.util.Date;

import si.quasara.android.commons.InvalidSystemDateDetectedException;
import si.quasara.android.commons.datetime.DateUtils;
import si.quasara.android.commons.datetime.Timestamp;
import si.quasara.simpos.client.android.db.SalesIntervalEntityManager;

/**
 * Caches the current interval in a static field; all mutating access is synchronized on the class.
 */
public class SalesIntervalManager {

    private static SalesInterval currentInterval = null;

    /**
     * Returns null when the DB holds no interval. Once loaded, the cached value is kept until
     * reset() is called.
     */
    public static synchronized SalesInterval getCurrent(Context context) {
        if (currentInterval == null) {
            currentInterval = new SalesIntervalEntityManager(context).findLast();
        }
        return currentInterval;
    }

    public static synchronized void beginNew(Context context) {
        SalesInterval currentSalesInterval = getCurrent(context);
        if (currentSalesInterval != null && currentSalesInterval.isOpen()) {
            throw new IllegalStateException("Current sales interval is open. Can not start new one.");
        }
        // Saved before being cached, so the cache only ever points to a persisted interval.
        final SalesInterval salesIntervalNew = new SalesInterval();
        SalesIntervalEntityManager salesIntervalEntityManager = new SalesIntervalEntityManager(context);
        salesIntervalEntityManager.save(salesIntervalNew);

        currentInterval = salesIntervalNew;
    }

    public static synchronized SalesInterval finishCurrent(Context context) {
        SalesInterval currentSalesInterval = getCurrent(context);
        // Only an open interval can be finished; an empty DB counts as closed.
        if (currentSalesInterval == null || currentSalesInterval.isClosed()) {
            throw new IllegalStateException("Current sales interval is closed. Can not finish it.");
        }
        // A clock at or before the interval start is rejected before anything is changed, so the
        // interval stays open.
        if (new Timestamp().beforeOrEqual(currentSalesInterval.getInterval().getFromTimestamp())) {
            throw new InvalidSystemDateDetectedException();
        }
        currentSalesInterval.close();
        final SalesIntervalEntityManager dao = new SalesIntervalEntityManager(context);
        dao.save(currentSalesInterval);
        return currentSalesInterval;
    }

    /**
     * Not synchronized itself, but getCurrent is.
     */
    public static boolean isSaleInProgress(Context context) {
        SalesInterval currentInterval = getCurrent(context);
        return currentInterval != null && currentInterval.isOpen();
    }

    /*
        Clears the cached current interval, so it is reloaded from the DB on next access.
     */
    public static synchronized void reset() {
        currentInterval = null;
    }

    /**
     * Check if current sales interval has not been open for too long. It is not OK if it was started
     * before yesterday, or if it was started before today and it is now past 6 o'clock.
     *
     * @param context Application context for access to the local DB.
     * @return True if current sales interval is inside of good date range, otherwise false.
     */
    public static synchronized boolean checkSalesIntervalDuration(Context context) {
        // Only the start date is checked, whether the interval is open or closed.
        SalesInterval recentSalesInterval = SalesIntervalManager.getCurrent(context);
        if (recentSalesInterval == null) {
            // This is a clean start, first sale in DB
            return true;
        } else { // There is some sales in the DB, so do the date checking
            boolean checkOk = true;
            Date intervalFromDate = DateUtils.truncToDate(recentSalesInterval.getInterval().getFromTimestamp().toJavaDate());
            boolean isBeforeToday = intervalFromDate.before(DateUtils.today());
            boolean isBeforeYesterday = intervalFromDate.before(DateUtils.yesterday());
            // True from 07:00 on; at 06:59 the hour is still 6.
            boolean isNowAfterSix = DateUtils.getHourOfDay(DateUtils.now()) > 6;

            // Example: an interval started yesterday passes at 06:30 today and fails at 07:00. One
            // started two days ago always fails.
            checkOk = isBeforeYesterday || (isBeforeToday && isNowAfterSix) ? false : true;
            return checkOk;
        }
    }

}
