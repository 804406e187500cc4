/*
 * Turns an order into its tax checksum string; AbstractFiscalisationManager.getTaxChecksum calls
 * it.
 */
package si.quasara.simpos.client.android.fiscalisation;

import si.quasara.simpos.client.android.data.order.Order;

public interface TaxChecksumGenerator {
    String generate(Order order);
}
