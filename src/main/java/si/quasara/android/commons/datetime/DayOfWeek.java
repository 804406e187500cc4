package si.quasara.android.commons.datetime;

/**
 * Enum day of the week.
 */
public enum DayOfWeek {

	/**
	 * Order matters: DateUtils.getDayOfWeek indexes values() with Monday at 0.
	 */
	MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY, SUNDAY

}
