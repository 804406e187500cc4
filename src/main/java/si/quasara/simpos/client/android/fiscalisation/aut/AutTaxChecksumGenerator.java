/*
 * Checksum generator that returns an empty string for every order, whatever the order holds.
 */
package si.quasara.simpos.client.android.fiscalisation.aut;

import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.fiscalisation.TaxChecksumGenerator;

public class AutTaxChecksumGenerator implements TaxChecksumGenerator {

    @Override
    public String generate(final Order order) {
        return "";
    }

}
