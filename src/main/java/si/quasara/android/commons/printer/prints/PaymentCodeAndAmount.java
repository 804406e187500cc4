package si.quasara.android.commons.printer.prints;

import java.io.Serializable;

import si.quasara.android.commons.data.Money;

/**
 * A payment of the original document: its payment code and amount.
 */
public class PaymentCodeAndAmount implements Serializable {

    private String code;
    private Money amount;

    public PaymentCodeAndAmount(String code, Money amount) {
        this.code = code;
        this.amount = amount;
    }

    public String getCode() {
        return code;
    }

    public Money getAmount() {
        return amount;
    }
}
