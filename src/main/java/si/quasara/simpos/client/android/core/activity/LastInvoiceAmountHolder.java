/*
 * Process-wide single holder for one pending Money amount, created on the first getInstance call;
 * the amount is set, can be checked, and is read once, since consumeAmount clears it.
 */
package si.quasara.simpos.client.android.core.activity;

import si.quasara.android.commons.data.Money;

public class LastInvoiceAmountHolder {

    private Money amount = null;
    private static LastInvoiceAmountHolder instance;

    private LastInvoiceAmountHolder() {}

    public static LastInvoiceAmountHolder getInstance() {
        if (instance == null) {
            instance = new LastInvoiceAmountHolder();
        }
        return instance;
    }

    public void setAmount(Money amount) {
        this.amount = amount;
    }

    /**
     * Returns the stored amount and resets it to null, so a second call with no setAmount in
     * between returns null.
     */
    public Money consumeAmount() {
        Money amount = this.amount;
        this.amount = null;
        return amount;
    }

    public boolean isAmountSet() {
        return this.amount != null;
    }
}
