/*
 * Hooks membership sales into the order and receipt workflow. Selling a membership product opens a
 * member picker, and the chosen member rides on the order line as its additional transient data.
 * Before checkout the members are turned into create or update requests and sent to NavezaApi only
 * as a check. After the receipt is issued, the same kind of requests are rebuilt, saved locally,
 * sent for real and marked processed once imported. RequestsExecutor splits each request list into
 * two batches, and each batch's callback starts the other batch, so the two server calls run one
 * after the other. A voiding order instead resends the voided order's stored requests marked as
 * storno.
 */
package si.quasara.simpos.client.android.core.plugin.pzs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import si.quasara.android.commons.data.DocumentNumber;
import si.quasara.android.commons.data.Quantity;
import si.quasara.android.commons.gui.DialogChoice;
import si.quasara.android.commons.gui.OkDialog;
import si.quasara.android.commons.gui.SingleChoiceDialog;
import si.quasara.android.commons.json.GsonFactory;
import si.quasara.android.commons.task.ResultTaskCallback;
import si.quasara.android.commons.utils.StringUtils;
import si.quasara.simpos.client.android.core.R;
import si.quasara.simpos.client.android.core.activity.AbstractOrderEditActivity;
import si.quasara.simpos.client.android.core.plugin.AfterReceiptIssuedCallback;
import si.quasara.simpos.client.android.core.plugin.BeforeReceiptIssuedCallback;
import si.quasara.simpos.client.android.core.plugin.PluginValidationException;
import si.quasara.simpos.client.android.core.plugin.SystemTimeCheckedReceiptWorkflowPlugin;
import si.quasara.simpos.client.android.core.plugin.pzs.activity.SelectMemberActivity;
import si.quasara.simpos.client.android.data.order.Line;
import si.quasara.simpos.client.android.data.order.Order;
import si.quasara.simpos.client.android.data.product.Product;
import si.quasara.simpos.client.android.data.pzs.MembershipType;
import si.quasara.simpos.client.android.data.pzs.NavezaAction;
import si.quasara.simpos.client.android.data.pzs.NavezaMember;
import si.quasara.simpos.client.android.data.pzs.NavezaRequest;
import si.quasara.simpos.client.android.data.pzs.NavezaRequestType;
import si.quasara.simpos.client.android.db.NavezaRequestEntityManager;
import si.quasara.simpos.client.android.db.OrderEntityManager;
import si.quasara.simpos.client.android.db.ProductEntityManager;

public class PzsPlugin
extends
	SystemTimeCheckedReceiptWorkflowPlugin {

	/**
	 * Turns NavezaMember objects into request payloads and back; getRequests and
	 * createStornoRequests both depend on it.
	 */
	private final Gson gson = GsonFactory.create();

	public PzsPlugin() {
	}

	@Override
	public void performAfterOrderLineCreated(
		final AbstractOrderEditActivity activity,
		final Line line,
		int lineIndex) {

		// Only membership lines open the picker. A line without a base gross price is refused with
		// a dialog and left on the order without a member.
		if(isMembershipProduct(line.getName())) {
			if(line.getUnitPrice() == null
				|| line.getUnitPrice().getBaseGrossPrice() == null) {
				new OkDialog(activity.getString(R.string.error), activity.getString(R.string.pzs_membership_product_without_price_is_not_allowed))
					.show(activity);
				return;
			}
			// The line and its index travel in the intent so that
			// onOrderEditFormPluginActionResult can find the same line again when the picker
			// returns under PLUGIN_ACTION_REQUEST_CODE.
			Intent intent = new Intent(activity, SelectMemberActivity.class);
			intent.putExtra("SelectMemberActivity.LINE", line);
			intent.putExtra("SelectMemberActivity.LINE_INDEX", lineIndex);
			activity.startActivityForResult(intent, AbstractOrderEditActivity.PLUGIN_ACTION_REQUEST_CODE);
		}
	}

	@Override
	public void performBeforeCheckout(
		final Context context,
		final Order order,
		final BeforeReceiptIssuedCallback callback) {

		// Checks run in a fixed order and the first failure ends checkout: system time, then
		// quantity per member line, then group membership.
		if(!isSystemTimeValid()) {
			callback.onError(context.getString(R.string.system_time_corrupted));
			return;
		}

		if(quantityIsGreaterThanOneForMembershipProducts(order)) {
			callback.onError(context.getString(R.string.pzs_quantity_validation));
			return;
		}

		final List<NavezaMember> groupMembers = getGroupMembers(getMembersFromLines(order));
		if(groupMembers == null) {
			return;
		}

		// A group membership needs at least two group members on the order, so exactly one group
		// member is an error.
		if(groupMembers.size() == 1) {
			callback.onError(context.getString(R.string.pzs_group_membership_quantity_validation));
			return;
		}

		// With several group members the cashier picks the main member. The pick gets flag "1" and
		// its links to a main member are cleared, every other group member gets "0", and only then
		// is the server check run. Cancelling or dismissing the dialog cancels checkout.
		if(groupMembers.size() > 1) {
			final List<DialogChoice> groupMembersChoices = getGroupMembersChoices(groupMembers);
			new SingleChoiceDialog("Izberite nosilnega člana", groupMembersChoices, new SingleChoiceDialog.ChoiceSelectedDialogCallback() {
				@Override
				public void choiceSelected(DialogChoice selectedChoice) {
					final NavezaMember selectedMember = (NavezaMember)selectedChoice.getObject();
					selectedMember.setNosilniClanDruzine("1");
					selectedMember.setVezavaNaNosilnegaStIzkaznice("");
					selectedMember.setVezavaNaNosilnegaID(null);
					selectedMember.setVezavaNaNosilnegaPristopnaIzjava("");
					for(NavezaMember gm : groupMembers) {
						if(!gm.equals(selectedMember)) {
							gm.setNosilniClanDruzine("0");
						}
					}
					checkRequest(context, order, callback);
				}

				@Override
				public void onSelectionCancelled() {
					callback.onCancelled();
				}

				@Override
				public void onDialogDismissed() {
					callback.onCancelled();
				}

			}).show(context);
		} else {
			// With no group members the server check runs at once.
			checkRequest(context, order, callback);
		}
	}

	private void checkRequest(final Context context, Order order, final BeforeReceiptIssuedCallback callback) {

		// Before the receipt exists, request codes are built from the order id, e.g. order 7 gives
		// "CHKOID_7". performAfterReceiptIssued rebuilds the requests with the closing document
		// number instead.
		final String orderIdentificationCode = "CHKOID_" + order.getId();
		final List<NavezaRequest> requests = getRequests(context, order, orderIdentificationCode);

		// An empty list means no members and no storno requests, so there is nothing to check and
		// checkout goes on.
		if(requests.isEmpty()) {
			callback.onSucceeded();
		} else {
			sendCheckRequest(context, callback, requests);
		}
	}

	/**
	 * Uses the check calls only. The executor picks the batch to check first and passes the other
	 * batch along, so the check chain can continue with it.
	 */
	private void sendCheckRequest(final Context context, final BeforeReceiptIssuedCallback callback, List<NavezaRequest> requests) {
		new RequestsExecutor(requests) {

			@Override
			public void handleCreateNewMembers(List<NavezaRequest> createNewMemberRequests, List<NavezaRequest> updateMemberRequests) {
				checkNewMembers(context, createNewMemberRequests, callback, updateMemberRequests);
			}

			@Override
			public void handleUpdateMembers(List<NavezaRequest> updateMemberRequests, List<NavezaRequest> createNewMemberRequests) {
				checkMembersUpdates(context, callback, updateMemberRequests, createNewMemberRequests);
			}

		}.execute();
	}

	/**
	 * Keeps members whose new membership type is a group type. The result is a new list, empty
	 * when there are none.
	 */
	private List<NavezaMember> getGroupMembers(List<NavezaMember> members) {
		final List<NavezaMember> gm = new ArrayList<NavezaMember>();
		for (NavezaMember navezaMember : members) {
			if(navezaMember.getNewMembershipType().isGroup()) {
				gm.add(navezaMember);
			}
		}
		return gm;
	}

	private List<DialogChoice> getGroupMembersChoices(final List<NavezaMember> groupMembers) {
		final List<DialogChoice> choices = new ArrayList<DialogChoice>();
		for (NavezaMember navezaMember : groupMembers) {
			// Each choice carries the member itself as its object, which choiceSelected casts
			// back, and starts selected when the member is already flagged as main member.
			final DialogChoice choice = new DialogChoice(navezaMember, navezaMember.getFullName(), navezaMember.isNosilniClanDruzine());
			choices.add(choice);
		}
		return choices;
	}

	@Override
	public void performBeforeOrderSaved(Context context, Order order) throws PluginValidationException {
		// Any line whose product name matches isMembershipProduct blocks saving the order with a
		// validation error.
		for (Line line : order.getLines()) {
			if(isMembershipProduct(line.getName())) {
				throw new PluginValidationException(context.getString(R.string.pzs_can_no_save_membership_products));
			}
		}
	}

	@Override
	public void performAfterReceiptIssued(final Context context, final Order order, final AfterReceiptIssuedCallback callback) {

		final DocumentNumber docNumber = order.getClosingDocumentNumber();
		// Joins the document number's year prefix and formatted number with a dash, e.g. prefix P
		// and number N give "P-N". updateMembersAuthKeyAndSifra later appends "-0", "-1" and so on
		// for each member.
		final String orderIdentificationCode = docNumber.getYearPrefix() + "-" + docNumber.toFormattedString();
		final List<NavezaRequest> requests = getRequests(context, order, orderIdentificationCode);

		if(requests.isEmpty()) {
			callback.onSucceeded();
		} else {
			// Requests are stored before sending, so they stay recorded and unprocessed if sending
			// fails. createStornoRequests later finds them through the order.
			saveRequests(context, requests);
			sendRequests(context, callback, requests);
		}
	}

	/**
	 * Gives each member a code made of the order code and its list position, together with the
	 * same auth token for all. For example, "CHKOID_7" with three members gives "CHKOID_7-0",
	 * "CHKOID_7-1" and "CHKOID_7-2".
	 */
	private void updateMembersAuthKeyAndSifra(final List<NavezaMember> members, final String orderIdentificationCode, final String authToken) {
		for (int i = 0; i < members.size(); i++) {
			final NavezaMember m = members.get(i);

			final String orderIdentificationCodeForThisPosition = orderIdentificationCode + "-" + i;
			m.setSifra(orderIdentificationCodeForThisPosition);
			m.setAvtorizacija(authToken);
		}
	}

	/**
	 * Must run after the codes are set, because the other group members copy the main member's
	 * code as their link, along with its ident and card number. The main member is the first one
	 * flagged in the list.
	 */
	private void handleGroupMembersReferences(final List<NavezaMember> members) {

		final List<NavezaMember> groupMembers = getGroupMembers(members);
		final NavezaMember mainFamilyMember = getMainFamilyMember(groupMembers);

		for (NavezaMember gm : groupMembers) {
			if(!gm.equals(mainFamilyMember)) {
				gm.setNosilniClanDruzine("0");
				gm.setVezavaNaNosilnegaID(mainFamilyMember.getIdent());
				gm.setVezavaNaNosilnegaStIzkaznice(mainFamilyMember.getStIzkaznice());
				gm.setVezavaNaNosilnegaPristopnaIzjava(mainFamilyMember.getSifra());
			}
		}
	}

	/**
	 * Returns the first flagged member in list order, or null when none is flagged.
	 */
	private NavezaMember getMainFamilyMember(List<NavezaMember> groupMembers) {
		for (NavezaMember n : groupMembers) {
			if(n.isNosilniClanDruzine()) {
				return n;
			}
		}
		return null;
	}

	/**
	 * Splits the requests the same way as sendCheckRequest, but runs the real create and update
	 * calls, which mark requests processed once they are imported.
	 */
	public void sendRequests(final Context context, final AfterReceiptIssuedCallback callback, List<NavezaRequest> requests) {
		new RequestsExecutor(requests) {

			@Override
			public void handleCreateNewMembers(List<NavezaRequest> createNewMemberRequests, List<NavezaRequest> updateMemberRequests) {
				createNewMembers(context, createNewMemberRequests, callback, updateMemberRequests);
			}

			@Override
			public void handleUpdateMembers(List<NavezaRequest> updateMemberRequests, List<NavezaRequest> createNewMemberRequests) {
				updateMembers(context, callback, updateMemberRequests, createNewMemberRequests);
			}

		}.execute();
	}

	/**
	 * Sends the update batch. On import it marks those requests processed, then runs the create
	 * batch, passing null as the rest so the chain stops after that batch.
	 */
	private void updateMembers(final Context context, final AfterReceiptIssuedCallback callback, final List<NavezaRequest> updateMemberRequests, final List<NavezaRequest> createNewMemberRequests) {
		final NavezaApi api = new NavezaApi(context);
		api.updateMembers(updateMemberRequests, new ResultTaskCallback<String>() {

			@Override
			public void onTaskCompleted(final String result) {

				final StatusResponse status = api.parseStatusResponse(result);
				if(status.isImported()) {
					markRequestsTransferedToNaveza(context, updateMemberRequests);
					if(createNewMemberRequests == null || createNewMemberRequests.isEmpty()) {
						callback.onSucceeded();
					} else {
						createNewMembers(context, createNewMemberRequests, callback, null);
					}
				} else {
					handleNotImportedMessage(status, context, updateMemberRequests, callback);
				}
			}

			@Override
			public void onTaskFailed(String errorMessage) {
				// A failure message containing "timeout" gets its own text, with 120 as the format
				// argument. Any other failure shows the raw message under a generic heading.
				if(errorMessage.toLowerCase().contains("timeout")) {
					callback.onError(context.getString(R.string.pzs_naveza_communication_timeout, 120));
				} else {
					callback.onError(context.getString(R.string.pzs_naveza_communication_error) + "\n" + errorMessage);
				}
			}
		});
	}

	/**
	 * Mirrors updateMembers with the batches swapped. Here a failure has no separate timeout case.
	 */
	private void createNewMembers(final Context context, final List<NavezaRequest> createNewMemberRequests, final AfterReceiptIssuedCallback callback, final List<NavezaRequest> updateMemberRequests) {
		final NavezaApi api = new NavezaApi(context);
		api.createNewMembers(createNewMemberRequests, new ResultTaskCallback<String>() {
			@Override
			public void onTaskCompleted(String result) {
				final StatusResponse status = api.parseStatusResponse(result);
				if(status.isImported()) {
					markRequestsTransferedToNaveza(context, createNewMemberRequests);
					if(updateMemberRequests == null || updateMemberRequests.isEmpty()) {
						callback.onSucceeded();
					} else {
						updateMembers(context, callback, updateMemberRequests, null);
					}
				} else {
					handleNotImportedMessage(status, context, createNewMemberRequests, callback);
				}
			}

			@Override
			public void onTaskFailed(String errorMessage) {
				callback.onError(context.getString(R.string.pzs_naveza_communication_error) + "\n" + errorMessage);
			}
		});
	}

	/**
	 * Only the first server error is reported. Duplicate or missing-record errors still mark the
	 * batch processed, so those requests are no longer pending, but the chain still ends with an
	 * error.
	 */
	private void handleNotImportedMessage(final StatusResponse status, final Context context, final List<NavezaRequest> requests, final AfterReceiptIssuedCallback callback) {
		final List<StatusResponse.ErrorMessage> errorMessages = status.getErrorMessages();
		if(!errorMessages.isEmpty()) {
			final StatusResponse.ErrorMessage errorMessage = errorMessages.get(0);
			if(errorMessage.isDuplicationError() || errorMessage.isNonExistingRecordError()) {
				markRequestsTransferedToNaveza(context, requests);
			}
			callback.onError(context.getString(R.string.pzs_naveza_communication_error) + "\n" + errorMessage.getMessage());
		} else {
			// With no error messages at all, a fixed fallback text follows the generic heading.
			callback.onError(context.getString(R.string.pzs_naveza_communication_error) + "\n" + "Neznana napaka");
		}

	}

	private java.util.List<si.quasara.simpos.client.android.data.pzs.NavezaRequest> getRequests(final Context context, Order order, final String orderIdentificationCode) {

		// The members are the line objects themselves, so setting codes, token and group links
		// here changes the lines. It happens before serializing, so the JSON payload carries those
		// values.
		final List<NavezaMember> members = getMembersFromLines(order);
		updateMembersAuthKeyAndSifra(members, orderIdentificationCode, NavezaAuthTokenProvider.getToken(context));
		handleGroupMembersReferences(members);

		final List<NavezaRequest> requests = new ArrayList<NavezaRequest>();
		// A voiding order builds no requests from its own members and only resends the voided
		// order's stored requests as storno.
		if(order.getVoidedByThisOrder() != null) {
			requests.addAll(createStornoRequests(context, order));
		} else {
			for (NavezaMember navezaMember : members) {
				// The request type depends on whether the member has an ident: a member with none
				// gets a CREATE request, otherwise an UPDATE request.
				requests.add(new NavezaRequest(order.getId(), getRequestType(navezaMember), gson.toJson(navezaMember)));
			}
		}
		return requests;
	}

	private void checkMembersUpdates(final Context context, final BeforeReceiptIssuedCallback callback, final List<NavezaRequest> updateRequests, final List<NavezaRequest> createRequests) {

		final NavezaApi api = new NavezaApi(context);
		api.checkMembersUpdates(updateRequests, new ResultTaskCallback<String>() {

			@Override
			public void onTaskCompleted(String result) {
				// The callback handed on here chains to the create batch, if there is one, once
				// this check passes.
				handleCheckResponse(result, api, checkNextBatch(context, callback, createRequests, null), context);
			}

			@Override
			public void onTaskFailed(String errorMessage) {
				if(errorMessage.toLowerCase().contains("timeout")) {
					callback.onError(context.getString(R.string.pzs_naveza_check_members_update_timeout, 120));
				} else {
					callback.onError(context.getString(R.string.pzs_naveza_check_members_update_error) + "\n" + errorMessage);
				}
			}
		});
	}

	private void checkNewMembers(final Context context, final List<NavezaRequest> createRequests, final BeforeReceiptIssuedCallback callback, final List<NavezaRequest> updateRequests) {
		final NavezaApi api = new NavezaApi(context);
		api.checkNewMembers(createRequests, new ResultTaskCallback<String>() {

			@Override
			public void onTaskCompleted(String result) {
				// The callback handed on here chains to the update batch, if there is one, once
				// this check passes.
				handleCheckResponse(result, api, checkNextBatch(context, callback, null, updateRequests), context);
			}

			@Override
			public void onTaskFailed(String errorMessage) {
				if(errorMessage.toLowerCase().contains("timeout")) {
					callback.onError(context.getString(R.string.pzs_naveza_check_new_members_timeout, 120));
				} else {
					callback.onError(context.getString(R.string.pzs_naveza_check_new_members_error) + "\n" + errorMessage);
				}
			}
		});
	}

	/**
	 * With the other batch still to check, a passed check goes on to it, so checkout waits for
	 * both. A cancel or an error ends the checks.
	 */
	private BeforeReceiptIssuedCallback checkNextBatch(final Context context, final BeforeReceiptIssuedCallback callback, final List<NavezaRequest> createRequests, final List<NavezaRequest> updateRequests) {
		// With no other batch left, the caller's own callback is returned unchanged.
		if((createRequests == null || createRequests.isEmpty()) && (updateRequests == null || updateRequests.isEmpty())) {
			return callback;
		}
		return new BeforeReceiptIssuedCallback() {
			@Override
			public void onSucceeded() {
				// Callers fill only one of the two lists. The follow-up check gets null as its
				// rest, so it ends the chain.
				if(createRequests != null && !createRequests.isEmpty()) {
					checkNewMembers(context, createRequests, callback, null);
				} else {
					checkMembersUpdates(context, callback, updateRequests, null);
				}
			}

			@Override
			public void onCancelled() {
				callback.onCancelled();
			}

			@Override
			public void onError(String error) {
				callback.onError(error);
			}
		};
	}

	/**
	 * If any error carries the abort flag, the step fails with all messages joined by newlines.
	 * Errors without that flag only show a warning dialog, and the chain continues when that
	 * dialog is confirmed.
	 */
	private void handleCheckResponse(String result, final NavezaApi api, final BeforeReceiptIssuedCallback callback, final Context context) {
		final StatusResponse status = api.parseStatusResponse(result);
		final List<StatusResponse.ErrorMessage> errorMessages = status.getErrorMessages();
		if(!errorMessages.isEmpty()) {
			boolean shouldAbortAction = false;
			final List<String> messages = new ArrayList<String>();
			for (StatusResponse.ErrorMessage m : errorMessages) {
				if(m.isAbortActionError()) {
					shouldAbortAction = true;
				}
				messages.add(m.getMessage());
			}
			if(shouldAbortAction) {
				callback.onError(context.getString(R.string.pzs_naveza_communication_error) + "\n" + StringUtils.build(messages, "\n") + "\n"
					+ context.getString(R.string.pzs_naveza_action_aborted));
			} else {
				new OkDialog(context.getString(R.string.pzs_naveza_warning), StringUtils.build(messages, "\n") + "\n" + context.getString(R.string.pzs_naveza_data_write_warning), true,
					new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onSucceeded();
					}
				}).show(context);
			}
		} else {
			callback.onSucceeded();
		}
	}

	/**
	 * Loads the voided order by its reference. Each of that order's stored requests is copied with
	 * action STORNO under the new order's id, keeping the original request type.
	 */
	private java.util.List<si.quasara.simpos.client.android.data.pzs.NavezaRequest> createStornoRequests(Context context, Order order) {

		final List<NavezaRequest> stornoRequests = new ArrayList<NavezaRequest>();

		final NavezaRequestEntityManager navezaRequestManager = new NavezaRequestEntityManager(context);
		final OrderEntityManager orderEntityManager = new OrderEntityManager(context);
		final Order v = orderEntityManager.findByReference(order.getVoidedByThisOrder());
		final List<NavezaRequest> originalRequests = navezaRequestManager.findAll(v);
		for (NavezaRequest r : originalRequests) {
			final NavezaMember m = gson.fromJson(r.getData(), NavezaMember.class);
			m.setAction(NavezaAction.STORNO);

			final NavezaRequest nr = new NavezaRequest(order.getId(), r.getRequestType(), gson.toJson(m));
			stornoRequests.add(nr);

			// Original requests not yet sent are marked processed here, so only the storno copies
			// remain to be sent.
			if(!r.isProcessed()) {
				r.setProcessed();
				navezaRequestManager.save(r);
			}
		}
		return stornoRequests;
	}

	private List<NavezaMember> getMembersFromLines(Order order) {
		final List<NavezaMember> members = new ArrayList<NavezaMember>();
		for (Line line : order.getLines()) {
			if(hasMember(line)) {
				// Member data with new membership type NONE is skipped, so such lines produce no
				// request.
				final NavezaMember member = (NavezaMember) line.getAdditionalTransientData();
				if(member.getNewMembershipType() != MembershipType.NONE) {
					members.add(member);
				}
			}
		}
		return members;
	}

	private boolean hasMember(Line line) {
		return line.getAdditionalTransientData() != null && line.getAdditionalTransientData() instanceof NavezaMember;
	}

	private NavezaRequestType getRequestType(final NavezaMember nm) {
		return isNew(nm) ? NavezaRequestType.CREATE : NavezaRequestType.UPDATE;
	}

	private boolean isNew(final NavezaMember nm) {
		return nm.getIdent() == null;
	}

	private void saveRequests(final Context context, List<NavezaRequest> requests) {
		final NavezaRequestEntityManager navezaRequestManager = new NavezaRequestEntityManager(context);
		navezaRequestManager.saveAll(requests);
	}

	private void markRequestsTransferedToNaveza(final Context context, List<NavezaRequest> requests) {
		final NavezaRequestEntityManager navezaRequestManager = new NavezaRequestEntityManager(context);
		for (NavezaRequest r : requests) {
			r.setProcessed();
			navezaRequestManager.save(r);
		}
	}

	@Override
	public void onOrderEditFormPluginActionResult(
		AbstractOrderEditActivity activity,
		int requestCode,
		Intent data) {

		// The line index falls back to 0 when the extra is missing.
		final int lineIndex = data.getIntExtra("SelectMemberActivity.LINE_INDEX", 0);

		// Any other outcome deletes the line, so a membership line does not stay on the order
		// without a member.
		if(requestCode == Activity.RESULT_OK && data.hasExtra("SELECTED_MEMBER_EXTRA")) {
			final NavezaMember member = (NavezaMember) data.getSerializableExtra("SELECTED_MEMBER_EXTRA");
			// The membership type comes from the line's product name, and the sale date is set to
			// the current time.
			final MembershipType newMembershipType = extractMembershipType(activity.getLineName(lineIndex));
			member.setNewMembershipType(newMembershipType);
			member.setDatumProdaje(new Date());

			// The line comment shows the member's card number, or "NOVI" when the member has no
			// card number yet.
			activity.setLineComment(member.getFullName() + " (" + getStIzkaznice(member) + ")", lineIndex);
			activity.setLineAdditionalTransientData(member, lineIndex);

			// A member flagged for a card gets an extra card product line, but only when a product
			// with that exact name exists.
			if(member.isIzkaznica()) {
				final Product planinskaIzkaznicaProduct = findMembershipCardProduct(activity);
				if(planinskaIzkaznicaProduct != null) {
					final Line product = new Line(planinskaIzkaznicaProduct, activity);
					product.setComment(member.getFullName());
					activity.addFinalizedOrderLine(product);
				}
			}
		} else {
			activity.deleteLine(lineIndex);
		}
	}

	public static Product findMembershipCardProduct(Context context) {
		final ProductEntityManager productEntityManager = new ProductEntityManager(context);
		return productEntityManager.findByName("Planinska izkaznica");
	}

	private String getStIzkaznice(NavezaMember m) {
		if(m.getStIzkaznice() == null) {
			return "NOVI";
		} else {
			return m.getStIzkaznice();
		}
	}

	@Override
	public void validateSelectedProduct(Context context, Product product) throws PluginValidationException {
		final String productName = product.getName();
		if(isMembershipProduct(productName)) {
			if(extractMembershipType(productName) == MembershipType.NONE) {
				throw new PluginValidationException(context.getString(R.string.pzs_unknown_membership));
			}
			// Type D is the only membership type accepted without a price.
			if(product.getPrice() == null && extractMembershipType(productName) != MembershipType.D) {
				throw new PluginValidationException("Članarina nima cene. Izbira ni mogoča.");
			}
		}
	}

	/**
	 * Every line carrying member data must have quantity exactly ONE. For example, quantity 2 on
	 * one member line blocks checkout.
	 */
	private boolean quantityIsGreaterThanOneForMembershipProducts(Order order) {
		for (Line l : order.getLines()) {
			if(l.getAdditionalTransientData() != null && l.getAdditionalTransientData() instanceof NavezaMember) {
				if(!l.getQuantity().equals(Quantity.ONE)) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean isMembershipProduct(String productName) {
		// The match ignores carons and case, so "Članarina" and "CLANARINA" both count as
		// membership products.
		return StringUtils.removeCarons(productName).toUpperCase().contains("CLANARINA");
	}

	/**
	 * Names that are not membership products give NONE, otherwise MembershipType.getType decides.
	 * validateSelectedProduct rejects a NONE result for a membership name.
	 */
	public static MembershipType extractMembershipType(String productName) {

		if(!isMembershipProduct(productName)) {
			return MembershipType.NONE;
		}

		final MembershipType type = MembershipType.getType(productName);
		return type;
	}
}
