package si.quasara.simpos.client.android.core.directorder.model;

import java.util.Date;
import java.util.List;

/**
 * An order as sent to the direct-order service. The order number is left empty; the service
 * assigns it and returns it in DirectOrderResponse.
 */
public class DirectOrder {

	private Date date;

	private String orderNumber;

	private String vendorTaxNumber;

	private String vendorName;

	private String receiptHeader;

	private String posUserName;

	private Long posUserId;

	private String comment;

	private boolean processed;

	private List<DirectOrderLine> lines;

	public DirectOrder(Date date, String orderNumber, String vendorTaxNumber,
			String vendorName, String receiptHeader, String posUserName,
			Long posUserId, String comment, boolean processed,
			List<DirectOrderLine> lines) {
		this.date = date;
		this.orderNumber = orderNumber;
		this.vendorTaxNumber = vendorTaxNumber;
		this.vendorName = vendorName;
		this.receiptHeader = receiptHeader;
		this.posUserName = posUserName;
		this.posUserId = posUserId;
		this.comment = comment;
		this.processed = processed;
		this.lines = lines;
	}

}
