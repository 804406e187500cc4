/*
 * Voids a closed invoice by creating a separate voiding order and checking it out. execute runs
 * inside a sales-progress check and asks for a reason in a text dialog. It refuses when the order
 * itself voids another order or is already voided by one. Otherwise it builds the void order,
 * links it back to the original and hands it to OrderHelper.checkoutOrder with the caller's
 * callback.
 */
package si.quasara.simpos.client.android.core;

import android.app.Activity;

import si.quasara.android.commons.Action;
import si.quasara.android.commons.gui.EditTextDialog;
import si.quasara.android.commons.gui.OkDialog;
import si.quasara.simpos.client.android.data.SalesInterval;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.data.order.OrderReference;
import si.quasara.simpos.client.android.db.OrderEntityManager;
import si.quasara.simpos.client.android.db.OrderReferenceEntityManager;

public class VoidInvoiceAction implements Action {

	private Activity activity;
	private final OrderHelperActionCallback callback;
	private Order order;

	public VoidInvoiceAction(Activity activity, Order order, OrderHelperActionCallback callback) {
		// Only closed orders can be voided; an open one fails at construction with an
		// AssertionError.
		if (!order.isClosed()) {
			throw new AssertionError();
		}
		this.activity = activity;
		this.callback = callback;
		this.order = order;
	}

	@Override
	public void execute() {
		new SalesProgressCheckedAction(activity) {

			@Override
			protected void onSalesFinished(SalesInterval interval) {

			}

			@Override
			protected void onSalesBegun() {
				activity.invalidateOptionsMenu();
			}

			@Override
			protected void afterSalesStartCancelled() {

			}

			@Override
			protected void afterSalesFinishCancelled() {

			}

			@Override
			protected void onPerformAction() {
				EditTextDialog editTextDialog = new EditTextDialog(activity.getString(R.string.void_dialog_title), "", new EditTextDialog.EditorCallback() {
					@Override
					public void textEdited(String editedText) {
						// Both refusals are checked only after the reason is entered, so the typed
						// text is discarded when voiding is refused.
						if (order.getVoidedByThisOrder() != null) {
							new OkDialog(activity.getString(R.string.error),
									activity.getString(R.string.order_that_voids_other_order_can_not_be_voided)).show(activity);
							return;
						}
						OrderReferenceEntityManager orderReferenceEntityManager = new OrderReferenceEntityManager(activity);
						// A void reference means another order already voids this one; that owner
						// order is loaded only to show its closing document number in the error.
						OrderReference voidReference = orderReferenceEntityManager.findVoidReference(order);
						if (voidReference != null) {
							OrderEntityManager orderEntityManager = new OrderEntityManager(activity);
							Order voidingOrder = orderEntityManager.load(voidReference.getOwnerOrderId());
							new OkDialog(activity.getString(R.string.error),
									activity.getString(R.string.order_allready_voided_by, voidingOrder.getClosingDocumentNumber().toFormattedString()))
									.show(activity);
							return;
						}
						Order voidOrder = order.getVoidOrder(activity, editedText, LoginManager.getInstance(activity).getLoggedInParty());
						// Marks the new order as one that voids another, so a later attempt to
						// void it is refused by the check at the top of this callback.
						voidOrder.setVoidedByThisOrder(order);
						OrderHelper.checkoutOrder(activity, voidOrder, callback);
					}
				}, true);
				editTextDialog.show(activity);
			}
		}.execute();
	}

	@Override
	public String getName() {
		return activity.getString(R.string.void_invoice);
	}

}
