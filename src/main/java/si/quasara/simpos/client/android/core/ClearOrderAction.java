/*
 * Empties the given order and then notifies its callback, so the callback always sees the cleared
 * order.
 */
package si.quasara.simpos.client.android.core;

import android.content.Context;

import si.quasara.android.commons.Action;
import si.quasara.simpos.client.android.data.order.Order;

public class ClearOrderAction implements Action {
	
    private Context context;
	private Order order;
	private final Callback callback;

    public ClearOrderAction(Context context, Order order, Callback callback) {
        this.context = context;
        this.order = order;
        this.callback = callback;
    }

    @Override
	public void execute() {
        order.clear();
        // If the callback is null, this throws after the order has already been cleared.
        callback.performAfter();
    }

    @Override
    public String getName() {
        return context.getResources().getString(R.string.clear_order);
    }

    public interface Callback {

        void performAfter();
    }
    
}
