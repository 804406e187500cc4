/*
 * Named counter that hands out sequential document numbers, returning the current value and
 * advancing the stored one by one.
 */
package si.quasara.simpos.client.android.data.numbering;

import si.quasara.android.commons.data.NamedEntity;

public class DocumentNumbering extends NamedEntity {
    private Long nextNumber;

    public DocumentNumbering(String name, Long initialNumber) {
        super(name);
        nextNumber = initialNumber;
    }

    /**
     * Post-increment: with nextNumber 5 the call stores 6 and returns 5. synchronized stops two
     * concurrent calls on the same instance from getting the same number. A null nextNumber throws
     * NullPointerException when it is unboxed.
     */
    public synchronized Long consumeNextNumber() {
        nextNumber++;
        return nextNumber - 1;
    }

    public void setNextNumber(Long nextNumber) {
        this.nextNumber = nextNumber;
    }

    public Long getNextNumber() {
        return nextNumber;
    }
}
