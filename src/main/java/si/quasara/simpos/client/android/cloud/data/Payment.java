/*
 * A serializable payment made up of a date, a method name and type, and an amount.
 */
package si.quasara.simpos.client.android.cloud.data;

import java.io.Serializable;

import si.quasara.android.commons.data.Money;
import si.quasara.android.commons.datetime.Date;
import si.quasara.simpos.client.android.data.payment.PaymentMethodType;

public class Payment implements Serializable {
    /**
     * Kept at 0. Changing it makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 0;
    private Date date;
    private String methodName;
    private PaymentMethodType methodType;
    private Money amount;

    public Payment(Date date, String methodName, PaymentMethodType type, Money amount) {
        this.date = date;
        this.methodName = methodName;
        this.methodType = type;
        this.amount = amount;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public PaymentMethodType getMethodType() {
        return methodType;
    }

    public void setMethodType(PaymentMethodType methodType) {
        this.methodType = methodType;
    }

    public Money getAmount() {
        return amount;
    }

    public void setAmount(Money amount) {
        this.amount = amount;
    }

    /**
     * Replaces the amount with the sum of the old amount and the argument, so the current amount
     * must already be non-null. For example, 10.00 plus 2.50 stores 12.50.
     */
    public void addAmount(Money amount) {
        setAmount(getAmount().add(amount));
    }
}
