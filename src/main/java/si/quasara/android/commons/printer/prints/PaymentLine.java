/*
 * Value holder pairing a payment method name with its amount; both are set once in the constructor
 * and have no setters.
 */
package si.quasara.android.commons.printer.prints;

import si.quasara.android.commons.data.Money;

public class PaymentLine {

    private String paymentMethodName;
    private Money amount;

    public PaymentLine(String paymentMethodName, Money amount){
        this.paymentMethodName = paymentMethodName;
        this.amount = amount;
    }

    public String getPaymentMethodName() {
        return paymentMethodName;
    }

    public Money getAmount() {
        return amount;
    }
}
