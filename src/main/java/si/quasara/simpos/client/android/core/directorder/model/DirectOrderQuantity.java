package si.quasara.simpos.client.android.core.directorder.model;

import java.math.BigDecimal;

/**
 * An ordered amount in the product's own metric, for example 12 "kos".
 */
public class DirectOrderQuantity {

	private BigDecimal amount;

	private String metric;

	public DirectOrderQuantity(BigDecimal amount, String metric) {
		this.amount = amount;
		this.metric = metric;
	}

}
