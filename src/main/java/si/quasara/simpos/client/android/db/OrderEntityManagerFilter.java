/*
 * Holds optional criteria for filtering orders: a closing document type, a date-time interval and
 * a search string. Callers test each criterion with its matching is...Defined method before using
 * it.
 */
package si.quasara.simpos.client.android.db;

import si.quasara.android.commons.datetime.DateInterval;
import si.quasara.android.commons.datetime.DateTimeInterval;
import si.quasara.android.commons.datetime.DateUtils;
import si.quasara.android.commons.datetime.Timestamp;
import si.quasara.simpos.client.android.data.order.ClosingDocumentType;

public class OrderEntityManagerFilter {

	private ClosingDocumentType closingDocumentType;
	private DateTimeInterval dateTimeInterval;
	private String searchString;

	public OrderEntityManagerFilter(ClosingDocumentType closingDocumentType, DateInterval dateInterval, String searchString) {
		// Converts a date range to timestamps, applying DateUtils.truncToDate to the from-date and
		// DateUtils.getEndOfTheDay to the to-date. dateInterval must not be null here because it
		// is dereferenced directly.
		this(closingDocumentType,
				new DateTimeInterval(
						new Timestamp(DateUtils.truncToDate(dateInterval.getFromDate().toJavaDate())),
						new Timestamp(DateUtils.getEndOfTheDay(dateInterval.getToDate().toJavaDate()))),
				searchString);
	}

	public OrderEntityManagerFilter(ClosingDocumentType closingDocumentType, DateTimeInterval dateTimeInterval, String searchString) {
		this.closingDocumentType = closingDocumentType;
		this.dateTimeInterval = dateTimeInterval;
		this.searchString = searchString;
	}

	public boolean isTypeDefined() {
		return closingDocumentType != null;
	}

	public ClosingDocumentType getClosingDocumentType() {
		return closingDocumentType;
	}

	public DateTimeInterval getDateTimeInterval() {
		return dateTimeInterval;
	}

	public String getSearchString() {
		return searchString;
	}

	public boolean isSearchStringDefined() {
		// A search string counts as defined only when it has at least one character, so null and
		// empty both mean no text filter.
		return searchString != null && searchString.length() > 0;
	}

	public boolean isDateTimeIntervalDefined() {
		return dateTimeInterval != null;
	}
}
