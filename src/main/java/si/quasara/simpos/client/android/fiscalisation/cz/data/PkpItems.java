/*
 * Holds the six values that ValidationCodes hands to PkpEncoder: VAT number, business premise id,
 * cash register id, invoice number, issue time and total amount. The two Order-based constructors
 * chain into the six-argument one, so every instance gets its values from one place. toString
 * turns them into one "|"-separated string in a fixed order.
 */
package si.quasara.simpos.client.android.fiscalisation.cz.data;

import java.util.Date;

import si.quasara.android.commons.data.Money;
import si.quasara.android.commons.datetime.DateUtils;
import si.quasara.android.commons.utils.StringUtils;
import si.quasara.simpos.client.android.data.order.Order;

public class PkpItems {

	private String vatNumber; // DIC

	// IdPrevozny - ID of business premise
	// IdPokl - ID of cash register
	// PoradCis - sequential number of invoice

	private final long businessPremiseId;

	private final String cashRegisterId;

	private final String invoiceNumber;

	private final Date invoiceIssuedTimestamp;

	private final Money invoiceTotalAmount;

	public PkpItems(String vatNumber, Order order) {
		// The premise and register ids come from the order's closing document number, not from the
		// fiscalisation id provider that RegSaleDataMessage uses.
		this(vatNumber,order.getClosingDocumentNumber().getOrgUnitId(),
				order.getClosingDocumentNumber().getWorkstationId(), order);
	}


	public PkpItems(String vatNumber, String orgUnitId, String cashRegId, Order order) {
		// Long.parseLong throws NumberFormatException for a non-numeric orgUnitId such as "P1".
		// The invoice number is the closing document number's toString and the total is the
		// order's gross total.
		this(vatNumber, Long.parseLong(orgUnitId), cashRegId,
				order.getClosingDocumentNumber().toString(),
				order.getClosingTimestamp().toJavaDate(),
				order.getGrossTotal());
	}



	public PkpItems(String vatNumber, long businessPremiseId, String cashRegisterId, String invoiceNumber,
                    Date invoiceIssuedTimestamp, Money invoiceTotalAmount) {
		super();
		this.vatNumber = vatNumber;
		this.businessPremiseId = businessPremiseId; // orgUnitId
		this.cashRegisterId = cashRegisterId; // workstationId
		this.invoiceNumber = invoiceNumber;
		this.invoiceIssuedTimestamp = invoiceIssuedTimestamp;
		this.invoiceTotalAmount = invoiceTotalAmount;
	}

	@Override
	public String toString() {
		// The order of the values is fixed. The time is rendered as ISO 8601 and the amount as the
		// plain string of getAmount(), without currency.
		return StringUtils.build("|", vatNumber, String.valueOf(businessPremiseId), cashRegisterId,
				invoiceNumber, DateUtils.toIso8601(invoiceIssuedTimestamp), invoiceTotalAmount.getAmount().toString());
	}
	
	
	
}
