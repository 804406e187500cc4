/*
 * Entity holding a running long count under an id used as the counter code.
 */
package si.quasara.simpos.client.android.data;

import si.quasara.android.commons.data.Entity;

public class SalesCounter extends Entity {

    private long counter;

    public SalesCounter(Long counterCode, long counter) {
        super(counterCode);
        this.counter = counter;
    }

    public SalesCounter() {
        this.counter = 0L;
    }

    public long getCounter() {
        return counter;
    }

    public void setCounter(long counter) {
        this.counter = counter;
    }

    /**
     * Adds the signed change in place. Negative values count down, and long overflow wraps
     * silently.
     */
    public void add(long counterChange) {
        counter += counterChange;
    }

}
