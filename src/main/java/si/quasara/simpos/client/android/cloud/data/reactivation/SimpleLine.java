package si.quasara.simpos.client.android.cloud.data.reactivation;

import java.io.Serializable;

import si.quasara.android.commons.data.Price;
import si.quasara.android.commons.data.Quantity;
import si.quasara.simpos.client.android.cloud.data.Product;

/**
 * A receipt line as read back from the cloud: the same fields as the cloud Line.
 */
public class SimpleLine implements Serializable {
  private Product product;
  private Quantity quantity;
  private Price price;
}
