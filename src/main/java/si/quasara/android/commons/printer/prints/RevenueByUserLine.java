/*
 * Value holder pairing a user name with that user's revenue amount; both fields are fixed at
 * construction.
 */
package si.quasara.android.commons.printer.prints;

import si.quasara.android.commons.data.Money;

public class RevenueByUserLine {

    private String userName;
    private Money amount;

    public RevenueByUserLine(String userName, Money amount){
        this.userName = userName;
        this.amount = amount;
    }

    public String getUserName() {
        return userName;
    }

    public Money getAmount() {
        return amount;
    }
}
