/*
 * Abstract base list fragment for parties. It gives the inherited list a row adapter that shows
 * each party's name and VAT ID, a PartyEntityManager created once and then reused, and the Intent
 * key that PartyEditActivity reads its entity from.
 */
package si.quasara.simpos.client.android.lite.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import si.quasara.simpos.client.android.data.Party;
import si.quasara.simpos.client.android.db.PartyEntityManager;
import si.quasara.simpos.client.android.lite.R;

public abstract class PartiesFragment extends LiteEntityListFragment<Party> {

	private class MyListAdapter extends ArrayAdapter<Party> {

		public MyListAdapter(Context context, int resource,
				int textViewResourceId, List<Party> parties) {
			super(context, resource, textViewResourceId, parties);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// A recycled row is reused as it is, and party_list_row is inflated only when none is
			// given; in both cases the text fields below are overwritten for the current party.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.party_list_row, null);

			} else {
				view = convertView;
			}

			Party item = getItem(position);

			TextView nameText = (TextView) view
					.findViewById(R.id.party_row_name_text);
			nameText.setText(item.getName());

			TextView vatIdText = (TextView) view
					.findViewById(R.id.party_row_vat_id_text);
			vatIdText.setText(item.getVatId());
			
			return view;

		}
	}

	private PartyEntityManager entityManager;

	@Override
	ArrayAdapter<Party> getMyListAdapter(List<Party> parties) {
		return new MyListAdapter(getActivity(), R.layout.party_list_row,
				android.R.id.text1, parties);
	}

	@Override
	PartyEntityManager getEntityManager() {
		// Created on first use and kept in the field, so later calls return the same instance for
		// the fragment's lifetime.
		if (entityManager == null) {
			entityManager = new PartyEntityManager(getActivity());
		}
		return entityManager;
	}

	@Override
	String getEditActivityEntityExtra() {
		// Returning the edit activity's own constant keeps a single key for the sender and the
		// receiving activity.
		return PartyEditActivity.PARTY_EXTRA;
	}	
}
