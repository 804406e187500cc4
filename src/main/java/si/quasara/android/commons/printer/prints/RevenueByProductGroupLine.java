/*
 * Value holder pairing a product group name with its revenue amount; both fields are fixed at
 * construction.
 */
package si.quasara.android.commons.printer.prints;

import si.quasara.android.commons.data.Money;

public class RevenueByProductGroupLine {

    private String groupName;
    private Money amount;

    public RevenueByProductGroupLine(String groupName, Money amount) {
        this.groupName = groupName;
        this.amount = amount;
    }

    public String getGroupName() {
        return groupName;
    }

    public Money getAmount() {
        return amount;
    }
}
