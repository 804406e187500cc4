/*
 * Supplies an OrderEntityManager to code that needs stored orders.
 */
package si.quasara.simpos.client.android.core.activity;

import si.quasara.simpos.client.android.db.OrderEntityManager;

public interface OrderEntityManagerProvider {

    OrderEntityManager getOrderEntityManager();
}
