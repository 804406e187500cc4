package si.quasara.simpos.client.android.core;

import si.quasara.simpos.client.android.data.order.Order;

/** Callback for the outcome of OrderHelper actions. */
public interface OrderHelperActionCallback {

    public void onSucceeded(Order order);

    /**
     * errorMessage can be null, because it may come from an exception's getMessage.
     */
    public void onError(Order order, String errorMessage);

}
