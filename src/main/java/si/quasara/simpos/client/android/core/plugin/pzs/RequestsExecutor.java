/*
 * Splits a mixed request list into create and update batches and starts the batch that holds the
 * main family member, with that member moved to the front so it is sent first. The main member is
 * found by parsing each request's JSON payload. Subclasses supply the two handlers, and each
 * handler gets its own batch plus the other one so it can run that one next. When no main member
 * is found, creates run first, and execute does nothing when both batches are empty.
 */
package si.quasara.simpos.client.android.core.plugin.pzs;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import si.quasara.android.commons.json.GsonFactory;
import si.quasara.simpos.client.android.data.pzs.NavezaMember;
import si.quasara.simpos.client.android.data.pzs.NavezaRequest;
import si.quasara.simpos.client.android.data.pzs.NavezaRequestType;

public abstract class RequestsExecutor {

	private final List<NavezaRequest> createRequests;
	private final List<NavezaRequest> updateRequests;

	/**
	 * True only when some request's member is flagged as main family member.
	 */
	private final boolean mainMemberSet;
	private final NavezaRequest mainFamilyMemberRequest;

	private final Gson gson = GsonFactory.create();

	public RequestsExecutor(List<NavezaRequest> requests) {
		this.mainFamilyMemberRequest = findMainFamilyMemberRequest(requests);
		this.mainMemberSet = this.mainFamilyMemberRequest != null;
		// Requests of any other type fall into neither batch.
		this.updateRequests = filterUpdateRequests(requests);
		this.createRequests = filterCreateNewRequests(requests);
	}

	private List<NavezaRequest> filterCreateNewRequests(List<NavezaRequest> allRequests) {
		return filterRequests(allRequests, NavezaRequestType.CREATE);
	}

	private List<NavezaRequest> filterUpdateRequests(List<NavezaRequest> allRequests) {
		return filterRequests(allRequests, NavezaRequestType.UPDATE);
	}

	private List<NavezaRequest> filterRequests(List<NavezaRequest> allRequests, NavezaRequestType requestType) {
		final List<NavezaRequest> filtered = new ArrayList<NavezaRequest>();
		for (NavezaRequest r : allRequests) {
			if(r.getRequestType() == requestType) {
				filtered.add(r);
			}
		}
		return filtered;
	}

	private void moveMainMemberInfront(NavezaRequest mainMemberInFamily, final List<NavezaRequest> createRequests, final List<NavezaRequest> updateRequests) {
		swapMembers(mainMemberInFamily, mainMemberInFamily.getRequestType() == NavezaRequestType.CREATE ? createRequests : updateRequests);
	}

	/**
	 * Swaps the main request with the first entry. An index of 0 is already in place, and -1 for
	 * an absent request leaves the list unchanged. For example, [A, B, M] becomes [M, B, A].
	 */
	private void swapMembers(NavezaRequest rNew, final List<NavezaRequest> lst) {
		final int idx = lst.indexOf(rNew);
		if(idx > 0) {
			Collections.swap(lst, idx, 0);
		}
	}

	private NavezaRequest findMainFamilyMemberRequest(final List<NavezaRequest> allRequests) {
		for (NavezaRequest r : allRequests) {
			// Returns the first flagged request in list order, parsing payloads until one matches.
			final NavezaMember m = gson.fromJson(r.getData(), NavezaMember.class);
			if(m.isNosilniClanDruzine()) {
				return r;
			}
		}
		return null;
	}

	public void execute() {
		if(this.mainMemberSet) {
			moveMainMemberInfront(this.mainFamilyMemberRequest, this.createRequests, this.updateRequests);
			// The batch that holds the main member goes first, even when the other batch is not
			// empty.
			if(this.mainFamilyMemberRequest.getRequestType() == NavezaRequestType.CREATE) {
				handleCreateNewMembers(this.createRequests, this.updateRequests);
			} else {
				handleUpdateMembers(this.updateRequests, this.createRequests);
			}
		} else {
			if(!this.createRequests.isEmpty()) {
				handleCreateNewMembers(this.createRequests, this.updateRequests);
			} else if(!this.updateRequests.isEmpty()) {
				handleUpdateMembers(this.updateRequests, this.createRequests);
			}
		}
	}

	public abstract void handleCreateNewMembers(List<NavezaRequest> createNewMemberRequests, List<NavezaRequest> updateMemberRequests);
	public abstract void handleUpdateMembers(List<NavezaRequest> updateMemberRequests, List<NavezaRequest> createNewMemberRequests);
}
