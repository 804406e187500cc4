/*
 * Lists the payment method kinds, each carrying a start id given at its declaration, plus two
 * fixed subsets: types whose name may be changed and types usable only on original invoices. Both
 * subsets are built once in static fields by asSet.
 */
package si.quasara.simpos.client.android.data.payment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public enum PaymentMethodType {
    CASH(1000), CREDIT_CARD(2000), MASTERCARD(3000), VISA(4000), AMEX(5000),
    DINERS(6000), KARANTA(7000), MAESTRO(7500), STUDENT_COUPON(8000), COUPON(9000),
    BANK_PAYMENT(10000), PAYPAL(11000), MONETA(12000), BANK_PREPAYMENT(13000),
    CASH_ON_DELIVERY(14000), WEE(15000), MONETA_PLUGIN(16000), PAYWISER_PLUGIN(18000),
    E_HRANA(19000), WOLT(20000), TOURIST_COUPON(32000), GLOVO_CASH(40000);

    private long startId;

    private static Set<PaymentMethodType> modifiableNames = asSet(COUPON);

    private static Set<PaymentMethodType> onlyApplicableToOriginalInvoices =
            asSet(BANK_PAYMENT, CASH_ON_DELIVERY);

    PaymentMethodType(int startId) {
        this.startId = startId;
    }

    public long getStartId() {
        return startId;
    }

    /**
     * Only COUPON is in modifiableNames, so every other type reports a fixed name.
     */
    public boolean hasFixedName() {
        return !modifiableNames.contains(this);
    }

    /**
     * True only for BANK_PAYMENT and CASH_ON_DELIVERY.
     */
    public boolean isOnlyApplicableToOriginalInvoice() {
        return onlyApplicableToOriginalInvoices.contains(this);
    }

    private static Set<PaymentMethodType> asSet(PaymentMethodType ... paymentMethodTypes) {
        return new HashSet<>(Arrays.asList(paymentMethodTypes));
    }

}
