/*
 * Describes when a price applies, using three optional conditions: a date-time interval, a set of
 * weekdays and a time-of-day window. evaluate checks the current moment against each condition
 * that is set, and a condition left unset does not restrict. The class is Serializable, so a rule
 * can be passed along with its owning object.
 */
package si.quasara.simpos.client.android.db;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import si.quasara.android.commons.datetime.DateTimeInterval;
import si.quasara.android.commons.datetime.DateUtils;
import si.quasara.android.commons.datetime.DayOfWeek;
import si.quasara.android.commons.datetime.Time;
import si.quasara.android.commons.datetime.Timestamp;

public class PriceRule implements Serializable {
	private DateTimeInterval dateTimeInterval;
	private Time fromTime, toTime;
	/**
	 * Starts empty, and an empty set allows every day of the week.
	 */
	private Set<DayOfWeek> daysOfWeek = new HashSet<>();

	public PriceRule() {
	}

	public PriceRule(Set<DayOfWeek> daysOfWeek) {
		this.daysOfWeek = daysOfWeek;
	}

	public PriceRule(Set<DayOfWeek> daysOfWeek, Time fromTime, Time toTime) {
		this.daysOfWeek = daysOfWeek;
		this.fromTime = fromTime;
		this.toTime = toTime;
	}

	public PriceRule(DateTimeInterval dateTimeInterval){
		this.dateTimeInterval = dateTimeInterval;
	}

	public Set<DayOfWeek> getDaysOfWeek() {
		return daysOfWeek;
	}

	public Time getFromTime() {
		return fromTime;
	}

	public void setFromTime(Time fromTime) {
		this.fromTime = fromTime;
	}

	public Time getToTime() {
		return toTime;
	}

	public void setToTime(Time toTime) {
		this.toTime = toTime;
	}

	public DateTimeInterval getDateTimeInterval() {
		return dateTimeInterval;
	}

	public void setDateTimeInterval(DateTimeInterval dateTimeInterval) {
		this.dateTimeInterval = dateTimeInterval;
	}

	/**
	 * Returns false at the first condition that fails and true only when every set condition
	 * passes; it reads the clock itself, so results change over time.
	 */
	public boolean evaluate() {
		Timestamp now = new Timestamp();
		Time nowTime = new Time(now);
		// A null or empty interval is ignored rather than treated as matching nothing.
		if(dateTimeInterval != null && !dateTimeInterval.isEmpty()){
			if(!dateTimeInterval.contains(now)){
				return false;
			}
		}
		if(!daysOfWeek.isEmpty() && !daysOfWeek.contains(DateUtils.getDayOfWeek(now.toJavaDate()))){
			return false;
		}
		// When fromTime is later than toTime, the window wraps past midnight. For 22:00–02:00,
		// 23:00 passes because it is not before 22:00, while 12:00 fails because it is both before
		// 22:00 and after 02:00.
		if(fromTime != null && toTime != null && fromTime.isAfter(toTime)){
			if(nowTime.isBefore(fromTime) && nowTime.isAfter(toTime)){
				return false;
			}
		}
		else {
			// Otherwise each bound is checked on its own. For 10:00–14:00, 15:00 fails as after
			// toTime; with only fromTime set, every later time that day passes.
			if (fromTime != null && nowTime.isBefore(fromTime)) {
				return false;
			} else if (toTime != null && nowTime.isAfter(toTime)) {
				return false;
			}
		}
		return true;
	}
}
