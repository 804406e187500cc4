/*
 * Records one payment of a money amount made with a payment method, optionally linked to an order
 * by id. Deletion is soft: delete stores a timestamp and the responsible party's name, and
 * isDeleted only checks that the timestamp is set. negate and copy build new payments that keep
 * the method and deletion state, with the amount sign-flipped or unchanged.
 */
package si.quasara.simpos.client.android.data.payment;

import si.quasara.android.commons.data.Entity;
import si.quasara.android.commons.data.Money;
import si.quasara.android.commons.datetime.Timestamp;
import si.quasara.simpos.client.android.data.Party;

public class Payment extends Entity {

    private PaymentMethod method;
    private Money amount;
    private Long orderId;
    private Timestamp deletedTimestamp;
    private String deletedBy;

    public Payment(PaymentMethod method, Money amount,
                   Timestamp deletedTimestamp, String deletedBy) {
        this(method, amount);
        this.deletedTimestamp = deletedTimestamp;
        this.deletedBy = deletedBy;
    }

    public Payment(PaymentMethod method, Money amount) {
        this.method = method;
        this.amount = amount;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public PaymentMethod getMethod() {
        return method;
    }

    public Money getAmount() {
        return amount;
    }

    public Long getOrderId() {
        return orderId;
    }

    public boolean isDeleted() {
        return deletedTimestamp != null;
    }

    public Timestamp getDeletedTimestamp() {
        return deletedTimestamp;
    }

    public String getDeletedBy() {
        return deletedBy;
    }

    /**
     * A null deletedTime leaves the payment reported as not deleted, and a null responsibleParty
     * keeps whatever deletedBy already held.
     */
    public void delete(Party responsibleParty,
                       Timestamp deletedTime) {
        this.deletedTimestamp = deletedTime;

        if (responsibleParty != null) {
            deletedBy = responsibleParty.getName();
        }
    }

    /**
     * Neither negate nor copy passes orderId, so the new payment's order id stays null until
     * setOrderId is called.
     */
    public Payment negate() {
        return new Payment(method, amount.negate(), deletedTimestamp, deletedBy);
    }

    public Payment copy() {
        return new Payment(method, amount, deletedTimestamp, deletedBy);
    }
}
