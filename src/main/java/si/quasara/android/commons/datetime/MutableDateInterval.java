/*
 * Subclass of DateInterval whose two constructors and its setFromDate and setToDate, declared
 * public here, forward unchanged to DateInterval.
 */
package si.quasara.android.commons.datetime;

public class MutableDateInterval extends DateInterval {

	public MutableDateInterval() {
		super();
	}

	public MutableDateInterval(Date fromDate, Date toDate) {
		super(fromDate, toDate);
	}

	@Override
	public void setToDate(Date toDate) {
		super.setToDate(toDate);
	}

	@Override
	public void setFromDate(Date fromDate) {
		super.setFromDate(fromDate);
	}
}
