/*
 * Voids a closed sales document in place rather than through a separate order. After a reason is
 * entered, the order is marked voided with that reason and the logged-in party, saved, and
 * reported to the callback as succeeded.
 */
package si.quasara.simpos.client.android.core;

import android.content.Context;

import si.quasara.android.commons.Action;
import si.quasara.android.commons.gui.EditTextDialog;
import si.quasara.android.commons.gui.OkDialog;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.db.OrderEntityManager;

public class VoidSalesDocumentAction implements Action {

	private Context context;
	private Order order;
	private OrderHelperActionCallback callback;

	public VoidSalesDocumentAction(Context context, Order order, OrderHelperActionCallback callback) {
		if (!order.isClosed()) {
			throw new AssertionError();
		}
		this.context = context;
		this.order = order;
		this.callback = callback;
	}

	@Override
	public void execute() {
		EditTextDialog editTextDialog = new EditTextDialog(context.getString(R.string.void_dialog_title), "", new EditTextDialog.EditorCallback() {
			@Override
			public void textEdited(String editedText) {
				// Checked after the reason is entered, so an already voided order shows an error
				// and is neither saved nor reported to the callback.
				if (order.isVoided()) {
					new OkDialog(context.getString(R.string.error), 
							context.getString(R.string.order_allready_voided)).show(context);
					return;
				}
				order.setVoided(editedText, LoginManager.getInstance(context).getLoggedInParty());
				new OrderEntityManager(context).save(order);
				callback.onSucceeded(order);
			}
		}, true);
		editTextDialog.show(context);
	}

	@Override
	public String getName() {
		return context.getString(R.string.void_document);
	}

}
