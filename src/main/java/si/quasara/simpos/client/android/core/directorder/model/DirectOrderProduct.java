package si.quasara.simpos.client.android.core.directorder.model;

import java.math.BigDecimal;

/**
 * A product the vendor can order, as listed by the direct-order service. It is a map key in the
 * ordered quantities, so equality covers all its fields.
 */
public class DirectOrderProduct {

	private Long id;

	private String name;

	private String description;

	private BigDecimal netUnitPriceAmount;

	/**
	 * The step by which the ordered quantity goes up or down, for example 6 for a pack of six.
	 */
	private long quantityMultiplier;

	private String metric;

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public BigDecimal getNetUnitPriceAmount() {
		return netUnitPriceAmount;
	}

	public long getQuantityMultiplier() {
		return quantityMultiplier;
	}

	public String getMetric() {
		return metric;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		DirectOrderProduct that = (DirectOrderProduct) o;

		if (quantityMultiplier != that.quantityMultiplier) return false;
		if (id != null ? !id.equals(that.id) : that.id != null) return false;
		if (name != null ? !name.equals(that.name) : that.name != null) return false;
		if (description != null ? !description.equals(that.description) : that.description != null) return false;
		if (netUnitPriceAmount != null ? !netUnitPriceAmount.equals(that.netUnitPriceAmount) : that.netUnitPriceAmount != null) return false;
		return metric != null ? metric.equals(that.metric) : that.metric == null;
	}

	@Override
	public int hashCode() {
		int result = id != null ? id.hashCode() : 0;
		result = 31 * result + (name != null ? name.hashCode() : 0);
		result = 31 * result + (description != null ? description.hashCode() : 0);
		result = 31 * result + (netUnitPriceAmount != null ? netUnitPriceAmount.hashCode() : 0);
		result = 31 * result + (int) (quantityMultiplier ^ (quantityMultiplier >>> 32));
		result = 31 * result + (metric != null ? metric.hashCode() : 0);
		return result;
	}

}
