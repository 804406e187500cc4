/*
 * Converts a SpecialInvoiceType to an integer code: START gives 1, SUM, MONTH, YEAR and CLOSE
 * share 2, VOID gives 3, TRAINING gives 4, and any other value gives 0.
 */
package si.quasara.simpos.client.android.fiscalisation.aut;

import si.quasara.simpos.client.android.data.order.SpecialInvoiceType;

public class SpecialInvoiceTypeMapper {

    public static int toRKSVType(final SpecialInvoiceType specialInvoiceType) {
        // A null type throws NullPointerException at the switch.
        switch (specialInvoiceType) {
            case START:
                return 1;
            case SUM:
            case MONTH:
            case YEAR:
            case CLOSE:
                return 2;
            case VOID:
                return 3;
            case TRAINING:
                return 4;
            default:
                return 0;
        }
    }

}
