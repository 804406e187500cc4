/*
 * Mutable holder pairing one ordered product with its quantity and a free-text comment, built by
 * DirectOrderServiceImpl for the order it sends.
 */
package si.quasara.simpos.client.android.core.directorder.model;

public class DirectOrderLine {

	private DirectOrderProduct product;
	
	private DirectOrderQuantity quantity;
	
	private String comment;

	/**
	 * No argument is checked, so a null product, quantity or comment is stored as given.
	 */
	public DirectOrderLine(DirectOrderProduct product,
			DirectOrderQuantity quantity, String comment) {
		super();
		this.product = product;
		this.quantity = quantity;
		this.comment = comment;
	}

	public DirectOrderProduct getProduct() {
		return product;
	}

	public void setProduct(DirectOrderProduct product) {
		this.product = product;
	}

	public DirectOrderQuantity getQuantity() {
		return quantity;
	}

	public void setQuantity(DirectOrderQuantity quantity) {
		this.quantity = quantity;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
	
}
