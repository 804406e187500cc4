/*
 * Shows one order as a header, a list of order lines and a total, and lets the user add and change
 * lines through dialogs. An owning screen hands an order to updateView, which stores it, builds a
 * list adapter over a copy of its lines and fills the header and total views. Line changes go
 * through context-menu handlers and dialog callbacks. Each of them changes the Order or its Line
 * objects first and then calls updateListAndTotal to copy the lines again and redraw. The fragment
 * holds the current order and the read-only flag between calls, so updateView must run before any
 * line can be added or edited.
 */
package si.quasara.simpos.client.android.core.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import si.quasara.android.commons.Action;
import si.quasara.android.commons.customerdisplay.CustomerDisplayHelper;
import si.quasara.android.commons.data.Discount;
import si.quasara.android.commons.data.Money;
import si.quasara.android.commons.data.Price;
import si.quasara.android.commons.data.Quantity;
import si.quasara.android.commons.gui.ActionDialog;
import si.quasara.android.commons.gui.DipHelper;
import si.quasara.android.commons.gui.DiscountDialog;
import si.quasara.android.commons.gui.EditNumberDialog;
import si.quasara.android.commons.gui.EditTextDialog;
import si.quasara.android.commons.gui.PosGridButtonSuperColorProviderContainer;
import si.quasara.android.commons.gui.RoundedBackgroundDrawable;
import si.quasara.android.commons.i18n.I18n;
import si.quasara.android.commons.scale.WeightScale;
import si.quasara.android.commons.scale.WeightScaleData;
import si.quasara.android.commons.scale.WeightScaleFactory;
import si.quasara.android.commons.scale.WeightScaleListener;
import si.quasara.android.commons.utils.StringUtils;
import si.quasara.android.commons.utils.TextRenderer;
import si.quasara.simpos.client.android.ApplicationHelper;
import si.quasara.simpos.client.android.core.ClearOrderAction;
import si.quasara.simpos.client.android.core.EditOrderCommentAction;
import si.quasara.simpos.client.android.core.IssueDispatchDocumentAction;
import si.quasara.simpos.client.android.core.IssueRepresentationAction;
import si.quasara.simpos.client.android.core.R;
import si.quasara.simpos.client.android.core.SelectPurchaserAction;
import si.quasara.simpos.client.android.core.SelectServicePointAction;
import si.quasara.simpos.client.android.data.Party;
import si.quasara.simpos.client.android.data.ServicePointInstance;
import si.quasara.simpos.client.android.data.order.AdditionalTransientData;
import si.quasara.simpos.client.android.data.order.Line;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.data.payment.Payment;
import si.quasara.simpos.client.android.data.product.Product;
import si.quasara.simpos.client.android.db.ServicePointEntityManager;

public class OrderViewFragment extends Fragment {

	/**
	 * Context menu item ids run in sequence from 100 (delete) to 106 (set price), and
	 * onContextItemSelected switches on them.
	 */
	private static final int CONTEXT_MENU_DELETE_ITEM_ID = 100;
	private static final int CONTEXT_MENU_ADD_ONE_ITEM_ID = CONTEXT_MENU_DELETE_ITEM_ID + 1;

	private static final int CONTEXT_MENU_ALTER_COMMENT_ITEM_ID = CONTEXT_MENU_ADD_ONE_ITEM_ID + 1;

	private static final int CONTEXT_MENU_ENTER_AMOUNT_ITEM_ID = CONTEXT_MENU_ALTER_COMMENT_ITEM_ID + 1;

	private static final int CONTEXT_MENU_SPLIT_LINE_ID = CONTEXT_MENU_ENTER_AMOUNT_ITEM_ID + 1;

	private static final int CONTEXT_MENU_ALTER_DISCOUNT_ID = CONTEXT_MENU_SPLIT_LINE_ID + 1;

	private static final int CONTEXT_MENU_SET_PRICE_ITEM_ID = CONTEXT_MENU_ALTER_DISCOUNT_ID + 1;

	/**
	 * Set only by updateView with a non-null order. Every line operation works on this order.
	 */
	private Order orderInstance;
	/**
	 * Rebuilt on each updateView call. It holds its own copy of the order's line list, which
	 * refresh replaces.
	 */
	private OrderLineArrayAdapter listAdapter;

	// view fields
	private ListView listView;

	private TextView headerNumberView;

	private TextView headerCreatedTimestampView;

	private TextView orderTotalLabelView;

	private TextView orderTotalView;

	private TextView orderPurchaserNameText;

	private TextView orderCommentText;

	private ImageButton editButton;

	private TextView orderDiscountText;

	private TextView paymentMethodText;

	private LinearLayout paymentMethodLayout;

	private ServicePointEntityManager servicePointEntityManager;

	/**
	 * Kept so that the order comment callback can redraw the view with the same editing mode.
	 */
	private boolean readOnly;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.order_pos_view_fragment, container, false);

		servicePointEntityManager = new ServicePointEntityManager(getActivity());

		listView = (ListView) view.findViewById(R.id.order_line_list);
		// A plain tap opens the same context menu as a long press. The list is registered for
		// context menus in onStart.
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// open context menu by long click programmatically
				getActivity().openContextMenu(view);
			}

		});

		headerNumberView = (TextView) view.findViewById(R.id.order_number_text);
		headerCreatedTimestampView = (TextView) view.findViewById(R.id.order_created_timestamp_text);

		orderTotalLabelView = (TextView) view.findViewById(R.id.order_total_label_text);
		orderTotalView = (TextView) view.findViewById(R.id.order_total_text);
		orderPurchaserNameText = (TextView) view.findViewById(R.id.order_purchaser_name_text);
		orderCommentText = (TextView) view.findViewById(R.id.order_comment_text);

		paymentMethodText = (TextView) view.findViewById(R.id.payment_method_text);
		paymentMethodLayout = (LinearLayout) view.findViewById(R.id.payment_method_layout);

		orderDiscountText = (TextView) view.findViewById(R.id.order_discount_text);
		// Discount and comment rows start hidden. updateOrderDiscountView and updateView show them
		// only when there is something to display.
		orderDiscountText.setVisibility(View.GONE);

		orderCommentText.setVisibility(View.GONE);

		if (ApplicationHelper.isLite(this.getActivity())) {
			headerCreatedTimestampView.setVisibility(View.GONE);
		}

		editButton = (ImageButton) view.findViewById(R.id.edit_order_details_button);
		editButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				// The dialog lists the actions in the order they are added, so purchaser and
				// comment always come first and the order discount always comes last.
				List<Action> actions = new ArrayList<Action>();

				// The result of the purchaser and service point screens comes back through request
				// codes defined on AbstractOrderEditActivity, not through this fragment.
				SelectPurchaserAction selectPurchaserAction = new SelectPurchaserAction(getActivity(), AbstractOrderEditActivity.SELECT_PURCHASER_REQUEST_CODE);
				actions.add(selectPurchaserAction);

				EditOrderCommentAction editOrderCommentAction = new EditOrderCommentAction(getActivity(),
						orderInstance.getComment(), new EditTextDialog.EditorCallback() {

							@Override
							public void textEdited(String text) {
								orderInstance.setComment(text);
								updateView(orderInstance, readOnly);
							}
						});
				actions.add(editOrderCommentAction);

				// Service point selection is offered only when the entity manager returns at least
				// one service point.
				boolean servicePointsExists = !servicePointEntityManager.findAll().isEmpty();
				if (servicePointsExists) {
					SelectServicePointAction selectServicePointAction = new SelectServicePointAction(getActivity(), AbstractOrderEditActivity.SELECT_SERVICE_POINT_REQUEST_CODE);
					actions.add(selectServicePointAction);
				}

				ClearOrderAction clearOrderAction = new ClearOrderAction(getActivity(), orderInstance,
						new ClearOrderAction.Callback() {

							@Override
							public void performAfter() {
								// The clear action empties the order, so the list and total are
								// redrawn from it afterwards.
								updateListAndTotal();
							}

						});
				actions.add(clearOrderAction);

				if (!ApplicationHelper.isLite(getActivity())) {

					IssueDispatchDocumentAction issueDispatchDocumentAction = new IssueDispatchDocumentAction(getActivity(), orderInstance, new IssueDispatchDocumentAction.Callback() {

						@Override
						public void performAfter() {
							// Issuing a dispatch document or a representation finishes the whole
							// hosting activity rather than redrawing this fragment.
							getActivity().finish();
						}
					});
					actions.add(issueDispatchDocumentAction);

					IssueRepresentationAction issueRepresentationAction = new IssueRepresentationAction(getActivity(), orderInstance, new IssueRepresentationAction.Callback() {

						@Override
						public void performAfter() {
							getActivity().finish();
						}
					});
					actions.add(issueRepresentationAction);

				}

				actions.add(new AlterOrderDiscountAction());
				ActionDialog dialog = new ActionDialog();
				dialog.setActions(actions);
				dialog.show(getActivity().getSupportFragmentManager(), "order_details_edit_fragment_dialog");
			}

		});
		// The button stays invisible until updateView receives an editable order.
		editButton.setVisibility(View.INVISIBLE);

		if (PosGridButtonSuperColorProviderContainer.isSet() && PosGridButtonSuperColorProviderContainer.getProvider().isSuperColorInUse()) {
			orderTotalView.setTextColor(Color.BLACK);
			// The single-argument setTextSize takes scaled pixels, so the current pixel size is
			// turned back to dp and then adjusted. For example, a total shown at 20 dp becomes 38,
			// and a label at 20 dp becomes 5.
			orderTotalView.setTextSize(18 + DipHelper.pxToDp(orderTotalView.getTextSize()));
			orderTotalLabelView.setTextColor(Color.BLACK);
			orderTotalLabelView.setTextSize(-15 + DipHelper.pxToDp(orderTotalLabelView.getTextSize()));
		}

		return view;
	}

	public void onStart() {
		super.onStart();
		// Registration happens on every start. Combined with the item click listener, this makes
		// taps and long presses open onCreateContextMenu.
		registerForContextMenu(listView);
		View topView = OrderViewFragment.this.getView();
		topView.setBackgroundDrawable(new RoundedBackgroundDrawable(this.getResources()
				.getColor(R.color.order_line_background)));
	}

	/**
	 * With a null order, the method blanks the header and list but keeps the previous order
	 * reference, and it still calls updateTotal with null so the total and payment rows are
	 * cleared.
	 */
	public void updateView(Order orderInstance, boolean readOnly) {
		if (orderInstance != null) {
			this.orderInstance = orderInstance;

			this.readOnly = readOnly;
			// Passing !readOnly as the adapter's enabled flag turns off clicks on every row of a
			// read-only order, so no context menu can be opened.
			listAdapter = new OrderLineArrayAdapter(getActivity(), android.R.layout.simple_list_item_1,
					android.R.id.text1, this.orderInstance, !readOnly);
			listView.setAdapter(listAdapter);

			ServicePointInstance servicePointInstance = this.orderInstance.getServicePointInstance();
			boolean servicePointSet = servicePointInstance != null && servicePointInstance.getServicePoint() != null;
			// If a service point is set, the header wraps the number in parentheses after it, for
			// example "<service point> (<order text> 12)". A new order shows the new_order string
			// instead of a number.
			headerNumberView.setText((servicePointSet ? servicePointInstance.toString() + " ("
					: "")
					+ (this.orderInstance.isNew() ? getResources().getString(R.string.new_order)
							: getHeaderNumber())
					+ (servicePointSet ? ")"
							: ""));

			headerCreatedTimestampView.setText(this.orderInstance.getCreatedTimestampDisplayString(false));

			Party purchaser = orderInstance.getPurchaser();
			if (purchaser != null) {
				orderPurchaserNameText.setText(purchaser.getName());
			}

			String orderComment = orderInstance.getComment();
			// An empty comment leaves the comment view untouched instead of hiding it again.
			if (orderComment != null && !orderComment.isEmpty()) {
				orderCommentText.setText(orderComment);
				orderCommentText.setVisibility(View.VISIBLE);
			}

			if (readOnly) {
				editButton.setVisibility(View.INVISIBLE);
			}
			else {
				editButton.setVisibility(View.VISIBLE);
			}

		}
		else {
			if (listAdapter != null) {
				listAdapter.clear();
			}
			headerNumberView.setText("");
			headerCreatedTimestampView.setText("");
			orderPurchaserNameText.setText("");
			orderCommentText.setText("");
			editButton.setVisibility(View.INVISIBLE);
		}
		updateTotal(orderInstance);
	}

	private String getHeaderNumber() {

		// A closed order shows its formatted closing document number. An open order shows the
		// order string resource followed by its own number.
		return (orderInstance.isClosed()) ? orderInstance.getClosingDocumentNumber().toFormattedString()
				: getResources().getString(R.string.order) + " " + orderInstance.getNumber();
	}

	/**
	 * Weighed products take their amount from the scale when one is in use, and otherwise from the
	 * amount dialog. Other products go straight to the price check. On the dialog paths the
	 * returned line is added to the order only once the dialog callbacks run.
	 */
	public Line addOrderLine(Product product) {
		final Line line = new Line(product, getActivity().getApplicationContext());
		if (product.isWeightedAtSale()) {
			if (WeightScaleFactory.isWeightScaleInUse(this.getActivity())) {
				readAmountThroughWeightScale(line);
			}
			else {
				enterAmount(line, true);
			}
		}
		else {
			enterPriceOrAddOrderLine(line);
		}
		return line;
	}

	private void readAmountThroughWeightScale(final Line line) {
		// The indeterminate progress dialog stays up until either the weight arrives or reading
		// fails. Both paths dismiss it on the UI thread.
		final ProgressDialog progress = ProgressDialog.show(getActivity(),
				getString(R.string.weight_scale_dialog_title), getString(R.string.weight_scale_dialog_message), true);
		// Connecting to and reading the scale run on a worker thread, so the UI thread is not
		// blocked while waiting.
		new Thread(new Runnable() {
			public void run() {
				try {

					final WeightScale weightScale = WeightScaleFactory.getWeightScale(getActivity());
					weightScale.connect();
					// The line's base gross unit price is passed to the scale together with the
					// read request.
					weightScale.readWeight(line.getUnitPrice().getBaseGrossPrice(), new WeightScaleListener() {

						@Override
						public void onWeightReceived(final WeightScaleData weightData) {
							// we have to move this to the gui thread
							OrderViewFragment.this.getActivity().runOnUiThread(new Runnable() {
								public void run() {
									progress.dismiss();
									// The weight in kilograms becomes the prefilled amount of the
									// new-line amount dialog. The user still confirms it there.
									enterAmount(line, true, new Quantity(weightData.getWeightInKg()));
								}
							});
						}
					});
				}
				catch (Exception e) {
					// in case of error fallback to regular amount editing
					e.printStackTrace();

					// we have to move this to the gui thread
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							progress.dismiss();
							// Any failure in connecting or reading falls back to the same amount
							// dialog with an empty field.
							enterAmount(line, true);
						}
					});

				}
			}
		}).start();
	}

	protected void addFinalizedOrderLine(Line line) {
		addOrderLine(line);
	}

	private void addOrderLine(Line line) {
		// The order may return a different Line than the one passed in, and the customer display
		// is updated with the returned line.
		Line addedLine = this.orderInstance.addOrderLine(line);
		updateListAndTotal();
		updateCustomerDisplay(addedLine);
	}

	private void updateTotal(final Order orderInstance) {

		// update payment method for closed order
		if (orderInstance != null) {
			// Payment methods are shown only for orders that are both closed and paid, joined by
			// commas. For example, cash plus card gives "Cash,Card".
			if (orderInstance.isClosed() && orderInstance.isPaid()) {
				paymentMethodLayout.setVisibility(View.VISIBLE);
				paymentMethodText.setText(StringUtils.build(orderInstance.getPayments(), ",", ",",
						new TextRenderer<Payment>() {

							@Override
							public String render(Payment payment) {
								return payment.getMethod().getName();
							}
						}));
			}
			else {
				paymentMethodLayout.setVisibility(View.GONE);
				paymentMethodText.setText("");
			}

			LastInvoiceAmountHolder holder = LastInvoiceAmountHolder.getInstance();
			// For an order that reports itself empty, the last invoice amount is shown in place of
			// a zero total, but only while the holder has one set. consumeAmount is called to
			// fetch it.
			if (orderInstance.isEmpty() && holder.isAmountSet()) {
				orderTotalLabelView.setText(getString(R.string.last_invoice_amount));
				orderTotalView.setText(holder.consumeAmount().toString());
			}
			else {
				orderTotalLabelView.setText(getString(R.string.total));
				orderTotalView.setText(this.orderInstance.getGrossTotal().toString());
			}
		}
		else {
			paymentMethodLayout.setVisibility(View.GONE);
			paymentMethodText.setText("");
			orderTotalView.setText("");
		}
		updateOrderDiscountView(this.orderInstance);
	}

	private void updateOrderDiscountView(Order order) {
		// The header discount shows the largest line discount as the order's discount, prefixed
		// with a minus sign.
		if (order != null && order.hasOrderDiscount()) {
			Discount maxLineDiscount = order.getMaxLineDiscount();
			orderDiscountText.setText("- " + maxLineDiscount.getPercentage().toString());
			orderDiscountText.setVisibility(View.VISIBLE);
		}
		else {
			orderDiscountText.setVisibility(View.GONE);
		}
	}

	private void updateListAndTotal() {
		if (orderInstance != null) {
			// The adapter's line copy is rebuilt before the total is drawn, and the selection is
			// moved to the end of the list so that newly added lines come into view.
			listAdapter.refresh();
			listView.setSelection(listView.getCount());
			updateTotal(this.orderInstance);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
		// The menu is built from the order's live line list at the tapped position. This matches
		// the adapter copy because every change is followed by a refresh.
		Line line = orderInstance.getLines().get(info.position);

		menu.setHeaderTitle(R.string.order_line_options);
		menu.add(Menu.NONE, CONTEXT_MENU_ADD_ONE_ITEM_ID, Menu.NONE, R.string.add_one);
		menu.add(Menu.NONE, CONTEXT_MENU_ALTER_COMMENT_ITEM_ID, Menu.NONE, R.string.alter_comment);
		menu.add(Menu.NONE, CONTEXT_MENU_ENTER_AMOUNT_ITEM_ID, Menu.NONE, R.string.enter_amount);
		// The set-price item appears only for products whose price is entered at sale time.
		if (line.getProduct().isPriceSetAtSale()) {
			menu.add(Menu.NONE, CONTEXT_MENU_SET_PRICE_ITEM_ID, Menu.NONE, R.string.set_price);
		}
		menu.add(Menu.NONE, CONTEXT_MENU_ALTER_DISCOUNT_ID, Menu.NONE, R.string.alter_discount);
		menu.add(Menu.NONE, CONTEXT_MENU_SPLIT_LINE_ID, Menu.NONE, R.string.split_line);
		menu.add(Menu.NONE, CONTEXT_MENU_DELETE_ITEM_ID, Menu.NONE, R.string.delete);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
		final Line selectedLine = listAdapter.getItem(info.position);

		switch (item.getItemId()) {
		case CONTEXT_MENU_DELETE_ITEM_ID:
			deleteLine(selectedLine);
			return true;
		case CONTEXT_MENU_ADD_ONE_ITEM_ID:
			// Adds one to the quantity in place on the existing Line, then pushes the new values
			// to the customer display and redraws.
			selectedLine.addOneQuantity();

			updateCustomerDisplay(selectedLine);
			updateListAndTotal();
			return true;
		case CONTEXT_MENU_ALTER_COMMENT_ITEM_ID:
			alterComment(selectedLine);
			return true;
		case CONTEXT_MENU_ENTER_AMOUNT_ITEM_ID:
			enterAmount(selectedLine);
			return true;
		case CONTEXT_MENU_SPLIT_LINE_ID:
			// Splitting is done entirely by the order. The fragment only redraws afterwards.
			orderInstance.splitLine(selectedLine);
			updateListAndTotal();
			return true;
		case CONTEXT_MENU_ALTER_DISCOUNT_ID:
			alterDiscount(selectedLine);
			return true;
		case CONTEXT_MENU_SET_PRICE_ITEM_ID:
			// The list and the customer display are refreshed right after the price dialog is
			// opened, not from inside its callback.
			alterPrice(selectedLine, false);
			updateListAndTotal();
			updateCustomerDisplay(selectedLine);
			return true;

		default:
			return super.onContextItemSelected(item);
		}

	}

	private void updateCustomerDisplay(final Line line) {
		// Sends the unit price, the quantity, the discounted gross line total and the line name to
		// the customer display.
		CustomerDisplayHelper.updateOnOrderLineAltered(getActivity(), line.getUnitPrice(), line.getQuantity(), line.getTotal().getDiscountedGrossPrice(), line.getName());
	}

	/**
	 * Removes by position in the order's own line list, which matches list positions after each
	 * refresh.
	 */
	public void deleteLine(int position) {
		orderInstance.removeLine(position);
		updateListAndTotal();
	}

	public void deleteLine(Line line) {
		orderInstance.removeLine(line);
		updateListAndTotal();
	}

	private void alterComment(final Line line) {
		final String title = getResources().getString(R.string.comment);
		new EditTextDialog(title, line.getComment(), new EditTextDialog.EditorCallback() {

			@Override
			public void textEdited(String text) {
				setLineComment(text, line);
			}
		}).show(getActivity());
	}

	private void setLineComment(String text, Line line) {
		line.setComment(text);
		// The adapter copy holds the same Line objects as the order, so notifying it is enough to
		// redraw the changed comment without rebuilding the list.
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * Wraps the order-wide discount dialog as an Action so it can sit in the edit button's
	 * ActionDialog.
	 */
	private class AlterOrderDiscountAction implements Action {

		@Override
		public void execute() {
			alterOrderDiscount();
		}

		@Override
		public String getName() {
			return getString(R.string.order_discount_action);
		}

	}

	private void alterOrderDiscount() {
		// The line list is captured before the dialog opens, and the callback applies the discount
		// to each line captured here.
		final List<Line> lines = orderInstance.getLines();
		Discount maxLineDiscount = orderInstance.getMaxLineDiscount();
		// The dialog starts from the largest line discount truncated to an integer, so 12.5 shows
		// as 12. With no discount set it starts at 0.
		int currentDiscount = maxLineDiscount.isSet() ? maxLineDiscount.getPercentage().getValue().intValue() : 0;

		showDiscountDialog(currentDiscount, new EditTextDialog.EditorCallback() {

			@Override
			public void textEdited(String text) {
				for (Line line : lines) {
					try {
						// A new Discount object is built for each line from the same text. A
						// ParseException is rethrown unchecked and stops the loop.
						line.setDiscount(new Discount(I18n.parse(text)));
						updateCustomerDisplay(line);
					}
					catch (ParseException e) {
						throw new RuntimeException(e);
					}
				}
				updateListAndTotal();
			}
		});
	}

	private void alterDiscount(final Line line) {
		Discount discount = line.getUnitPrice().getDiscount();
		// Starts from this line's own unit-price discount percentage, truncated to an integer, or
		// 0 when none is set.
		int currentDiscount = discount.isSet() ? discount.getPercentage().getValue().intValue() : 0;
		showDiscountDialog(currentDiscount, new EditTextDialog.EditorCallback() {

			@Override
			public void textEdited(String text) {
				try {
					line.setDiscount(new Discount(I18n.parse(text)));
					updateListAndTotal();
					updateCustomerDisplay(line);
				}
				catch (ParseException e) {
					throw new RuntimeException(e);
				}
			}
		});

	}

	private void showDiscountDialog(int currentDiscount, EditTextDialog.EditorCallback callback) {
		new DiscountDialog(getActivity(), currentDiscount, callback).show(getActivity());
	}

	private void enterAmount(final Line line) {
		enterAmount(line, false);
	}

	private void enterAmount(final Line line, final boolean isNewLine) {
		enterAmount(line, isNewLine, null);
	}
	/**
	 * For a new line, the field is prefilled with the given amount (the scale weight, or empty
	 * when null). For an existing line, it shows the current quantity. On confirm, a new line goes
	 * on to the price check and the add, while an existing line is only redrawn.
	 */
	private void enterAmount(final Line line, final boolean isNewLine, final Quantity amount) {
		final String dialogTitle = getString(isNewLine ? R.string.enter_new_amount : R.string.enter_amount);
		Quantity amountToDisplay = null;
		if (isNewLine) {
			amountToDisplay = amount;
		}
		else {
			amountToDisplay = line.getQuantity();
		}
		EditNumberDialog dialog = new EditNumberDialog(dialogTitle, amountToDisplay == null ? "" : I18n.i18n(amountToDisplay.toBigDecimal()), new EditTextDialog.EditorCallback() {

			@Override
			public void textEdited(String text) {
				try {
					// The text is parsed through I18n, and a ParseException is rethrown as an
					// unchecked exception.
					line.setQuantity(I18n.parse(text));
					if (isNewLine) {
						enterPriceOrAddOrderLine(line);
					}
					else {
						updateListAndTotal();
						updateCustomerDisplay(line);
					}
				}
				catch (ParseException e) {
					throw new RuntimeException(e);
				}
			}
		});

		dialog.show(getActivity());
	}

	private void alterPrice(final Line line, final boolean isNewLine) {
		// A null base gross price leaves the field empty.
		Money price = line.getUnitPrice().getBaseGrossPrice();
		EditNumberDialog dialog = new EditNumberDialog(getString(R.string.set_price), price != null ? price.toLocalizedAmountString() : "", new EditTextDialog.EditorCallback() {

			@Override
			public void textEdited(String text) {
				try {
					// The entered amount becomes a new gross Price that keeps the line's tax rate.
					// Only a new line is added to the order here.
					line.setUnitPrice(new Price(new Money(I18n.parse(text)), line.getUnitPrice().getTaxRate()));
					if (isNewLine) {
						addOrderLine(line);
					}
				}
				catch (ParseException e) {
					throw new RuntimeException(e);
				}
			}
		});
		dialog.show(getActivity());

	}

	/*
	 * check if line product price is set at sale and enter it in that case or add new line directly
	 */
	private void enterPriceOrAddOrderLine(final Line line) {
		// This is the last step of adding a product, reached either directly or after the amount
		// dialog. Price-at-sale products are added only after the price dialog is confirmed.
		Product product = line.getProduct();
		if (!product.isPriceSetAtSale()) {
			addOrderLine(line);
		}
		else {
			alterPrice(line, true);
		}
	}

	public Order getOrder() {
		return orderInstance;
	}

	public int getLineIndex(Line line) {
		// Returns -1 when the line is not in the order, following List.indexOf.
		return orderInstance.getLines().indexOf(line);
	}

	public void setLineAdditionalTransientData(AdditionalTransientData additionalTransientData, int lineIndex) {
		// These index-based accessors let callers outside the fragment update a line they earlier
		// located with getLineIndex. An index outside the list throws from List.get.
		Line line = orderInstance.getLines().get(lineIndex);
		line.setAdditionalTransientData(additionalTransientData);
	}

	public void setLineComment(String comment, int lineIndex) {
		Line line = orderInstance.getLines().get(lineIndex);
		setLineComment(comment, line);
	}

	public String getLineName(int lineIndex) {
		Line line = orderInstance.getLines().get(lineIndex);
		return line.getName();
	}

	private class OrderLineArrayAdapter extends ArrayAdapter<Line> {

		private Order order;
		private boolean enabled;

		public OrderLineArrayAdapter(Context context, int resource, int textViewResourceId, final Order order,
				boolean enabled) {
			// The adapter is given a copy of the order's line list, so changes to the order appear
			// only after refresh copies it again.
			super(context, resource, textViewResourceId, new ArrayList<Line>(order.getLines()));
			this.order = order;
			this.enabled = enabled;
		}

		@Override
		public boolean isEnabled(int position) {
			// Every row shares the same flag, so a read-only order disables clicks and the context
			// menu on every row.
			return enabled;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View listLineItemView = convertView;
			// Recycled row views are reused, and only a missing row is inflated from
			// order_line_row.
			if (listLineItemView == null) {
				LayoutInflater inflater = (LayoutInflater) OrderViewFragment.this.getActivity().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				listLineItemView = inflater.inflate(R.layout.order_line_row, null);
			}

			Line line = getItem(position);

			TextView productNameView = (TextView) listLineItemView.findViewById(R.id.product_name);
			productNameView.setText(line.getName());

			TextView quantityView = (TextView) listLineItemView.findViewById(R.id.quantity);
			quantityView.setText(I18n.i18n(line.getQuantity().toBigDecimal(), 0));

			TextView commentView = (TextView) listLineItemView.findViewById(R.id.comment);
			String comment = line.getComment();
			if (comment == null || comment.length() == 0) {
				commentView.setVisibility(View.GONE);
			}
			else {
				commentView.setVisibility(View.VISIBLE);
				commentView.setText(comment);
			}

			// discount
			Discount discount = line.getUnitPrice().getDiscount();

			TextView discountView = (TextView) listLineItemView.findViewById(R.id.discount);
			// A line's own discount is hidden when the order has an order discount, since the
			// header then shows it. It is also hidden when the discount is unset or null.
			if (discount == null || !discount.isSet() || order.hasOrderDiscount()) {
				discountView.setVisibility(View.GONE);
			}
			else {
				discountView.setVisibility(View.VISIBLE);
				discountView.setText("- " + discount.getPercentage().toString());
			}

			// total amount
			TextView orderLineAmountView = (TextView) listLineItemView.findViewById(R.id.order_line_amount);
			// The row shows the discounted gross line total after rounding.
			orderLineAmountView.setText(line.getTotal().getDiscountedGrossPrice().round().toString());

			return listLineItemView;
		}

		public void refresh() {
			// Replaces the copy with a fresh snapshot of the order's lines, so additions, removals
			// and splits made on the order become visible.
			clear();
			addAll(new ArrayList<Line>(order.getLines()));
			notifyDataSetChanged();
		}
	}

}
