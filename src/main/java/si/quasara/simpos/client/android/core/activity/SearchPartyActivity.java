package si.quasara.simpos.client.android.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import si.quasara.simpos.client.android.data.Party;
import si.quasara.simpos.client.android.db.PartyEntityManager;

/**
 * Picks a purchaser among the customers, or adds one through AddPartyActivity. The party id is
 * returned in "party_search_result_id".
 */
public class SearchPartyActivity extends MySearchableListActivity<Party> {

    private static final int ADD_PARTY_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All customers are listed until a search is typed.
        doSearch("");
    }

    @Override
    protected ArrayAdapter<Party> getMyArrayAdapter() {
        return new ArrayAdapter<Party>(this, android.R.layout.simple_list_item_1, android.R.id.text1, new ArrayList<Party>()) {
            @Override
            public long getItemId(int position) {
                // The list click returns this id as the result.
                return getItem(position).getId();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setText(getItem(position).getName());
                return view;
            }
        };
    }

    /**
     * Customers whose name contains the search string, ignoring case, sorted by name.
     */
    @Override
    protected List<Party> searchData(String searchString) {
        List<Party> result = new ArrayList<Party>();
        for (Party party : new PartyEntityManager(this).findAllCustomers()) {
            if (party.getName().toLowerCase().contains(searchString.toLowerCase())) {
                result.add(party);
            }
        }
        Collections.sort(result);
        return result;
    }

    @Override
    protected String getResultKeyId() {
        return "party_search_result_id";
    }

    @Override
    public void add(View view) {
        startActivityForResult(new Intent(this, AddPartyActivity.class), ADD_PARTY_REQUEST_CODE);
    }

    /**
     * AddPartyActivity returns the new party's id under the same key, so its result is passed on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_PARTY_REQUEST_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
