/*
 * Wraps the add-party POST in a RestTask: the constructor supplies progress texts and the
 * callback, and createRequest builds an AddPartyRequest for the held party when the task needs it.
 */
package si.quasara.simpos.client.android.cloud.integration.api;

import android.content.Context;

import si.quasara.android.commons.HttpRequest;
import si.quasara.android.commons.task.RestTask;
import si.quasara.android.commons.task.RestTaskCallback;
import si.quasara.simpos.client.android.cloud.R;
import si.quasara.simpos.client.android.data.Party;

public class AddPartyTask extends RestTask {

    private Party party;

    public AddPartyTask(Context context, RestTaskCallback callback, Party party) {
        super(context, context.getString(R.string.contacting_server), context.getString(R.string.adding_party), callback);
        this.party = party;
    }

    @Override
    protected HttpRequest createRequest() {
        // The URL is resolved here, when the request is created, so pairing data must be
        // registered by then.
        return new AddPartyRequest(party, getContext());
    }

}
