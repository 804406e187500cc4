/*
 * Decides whether a date lies inside a 180-day window ending today. checkCloudDate returns true
 * when the workstation has no first issued timestamp, when that first timestamp is later than
 * today minus 180 days, or when the checked date is. With a first document 300 days ago, a date
 * 200 days ago gives false and one 100 days ago gives true.
 */
package si.quasara.simpos.client.android.cloud;

import android.content.Context;

import java.util.Date;

import si.quasara.android.commons.datetime.DateUtils;
import si.quasara.android.commons.datetime.Timestamp;
import si.quasara.simpos.client.android.db.WorkstationEntityManager;

public class CloudUtils {

    public static boolean checkCloudDate(Context context, Date dateToCheck){
        WorkstationEntityManager em = new WorkstationEntityManager(context);
        Timestamp firstDate = em.load().getFirstIssuedDocumentTimestamp();
        Date beforeThoseDays = getKeepIntervalFromDate();
        return firstDate == null || firstDate.toJavaDate().after(beforeThoseDays) || dateToCheck.after(beforeThoseDays);
    }

    public static Date getKeepIntervalFromDate() {
        return DateUtils.addDays(DateUtils.today(), -180);
    }
}
