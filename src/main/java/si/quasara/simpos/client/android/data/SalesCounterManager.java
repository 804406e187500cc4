/*
 * Keeps a running sales total in one persisted SalesCounter record, read and written through
 * SalesCounterEntityManager. The shared instance is built on the first getInstance call, and
 * building it saves a fresh record when none exists, so currentState and add always find one to
 * load. Money is turned into a whole count of hundredths before it reaches the record.
 */
package si.quasara.simpos.client.android.data;

import android.content.Context;

import java.math.BigDecimal;

import si.quasara.android.commons.data.Money;
import si.quasara.simpos.client.android.db.SalesCounterEntityManager;

public class SalesCounterManager {

    private static SalesCounterManager instance;

    public static SalesCounterManager getInstance(Context context) {
        if(instance == null) {
            instance = new SalesCounterManager(context);
        }
        return instance;
    }

    private SalesCounterEntityManager entityManager;

    private SalesCounterManager(Context context) {
        this.entityManager = new SalesCounterEntityManager(context);
        ensureRecordExists();
    }

    private void ensureRecordExists() {
        if(this.entityManager.findAll().isEmpty()) {
            SalesCounter salesCounter = new SalesCounter();
            entityManager.save(salesCounter);
        }
    }

    public long currentState() {
        SalesCounter salesCounter = entityManager.load();
        return salesCounter.getCounter();
    }

    public void add(Money money) {
        add(money.getAmount().multiply(new BigDecimal(100)));
    }

    public void add(BigDecimal amountInHundreds) {
        // longValue drops any fraction: 12.345 from add(Money) becomes 1234.500 and then 1234, so
        // digits past the second decimal are cut, not rounded.
        add(amountInHundreds.longValue());
    }

    public void add(long amountInHundreds) {
        SalesCounter salesCounter = entityManager.load();
        salesCounter.add(amountInHundreds);
        entityManager.save(salesCounter);
    }
}
