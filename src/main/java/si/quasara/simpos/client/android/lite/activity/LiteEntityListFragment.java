/*
 * Searchable, name-sorted list of entities with an add button. The list is rebuilt from the entity
 * manager when the activity is created, on every resume, and after each change to the search text,
 * so edits made in the edit activity show up on return. Tapping an item opens the subclass's edit
 * activity with that entity as an intent extra, while the add button opens it with no extra.
 */
package si.quasara.simpos.client.android.lite.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import si.quasara.android.commons.data.NamedEntity;
import si.quasara.android.commons.data.SoftDeletableEntity;
import si.quasara.android.commons.db.EntityManager;
import si.quasara.android.commons.gui.RoundedBackgroundDrawable;
import si.quasara.simpos.client.android.lite.R;

public abstract class LiteEntityListFragment<E extends SoftDeletableEntity> extends ListFragment {

	private List<E> entities;
	private ArrayAdapter<E> adapter;

	private TextView searchTextView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The first load ignores the search box; onResume reloads with its current text.
		refreshList();

		getListView().setScrollbarFadingEnabled(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.entity_list, container, false);

		searchTextView = (TextView) view.findViewById(R.id.entity_search_edit_text);
		searchTextView.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				refreshList(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

		});

		LinearLayout actionLayout = (LinearLayout) view.findViewById(R.id.action_layout);
		actionLayout.setBackgroundDrawable(new RoundedBackgroundDrawable(getResources().getColor(
				R.color.manager_action_layout_background)));
		handleAddButton(view);

		return view;
	}

	@SuppressWarnings("deprecation")
	private void handleAddButton(View view) {
		Button blankNewButton = (Button) view.findViewById(R.id.add_new_entity_button);
		blankNewButton.setText(getAddButtonText());
		blankNewButton.refreshDrawableState();
		blankNewButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), getEditActivityClass());
				startActivity(intent);
			}

		});
	}

	abstract int getAddButtonText();

	@Override
	public void onResume() {
		super.onResume();
		refreshList(searchTextView.getText().toString());
	}

	@Override
	public void onListItemClick(ListView lv, View v, int position, long id) {
		super.onListItemClick(lv, v, position, id);

		Intent intent = new Intent(getActivity(), getEditActivityClass());
		// The entity is taken from the current adapter, so the position refers to the filtered and
		// sorted list.
		intent.putExtra(getEditActivityEntityExtra(), adapter.getItem(position));
		startActivity(intent);
	}

	abstract Class<? extends SoftDeletableEntityEditActivity> getEditActivityClass();

	abstract String getEditActivityEntityExtra();

	private void refreshList() {
		refreshList("");
	}

	/**
	 * Rebuilds the list and its adapter from scratch: the previous list is emptied, refilled by
	 * filterEntities, sorted, and wrapped in a new adapter from the subclass.
	 */
	void refreshList(String filter) {
		if (entities != null) {
			entities.clear();
		}
		filterEntities(filter);
		// Names are ordered with the default-locale Collator, so accented letters sort as the
		// locale expects rather than by character code.
		Collections.sort(entities, new Comparator<NamedEntity>() {

			@Override
			public int compare(NamedEntity lhs, NamedEntity rhs) {
				return Collator.getInstance().compare(lhs.getName(), rhs.getName());
			}

		});
		adapter = getMyListAdapter(entities);
		setListAdapter(adapter);
	}

	private void filterEntities(String filter) {
		List<E> allEntries = findAllEntries();
		// Filtering starts at two characters: with "a" every entity is shown, while "ab" keeps
		// names containing "AB" in any case. Matches are added into the list kept from the last
		// refresh, which refreshList has just cleared.
		if (filter.length() > 1) {
			for (E entity : allEntries) {
				if (entity.getName().toUpperCase().contains(filter.toUpperCase())) {
					entities.add(entity);
				}
			}
		} else {
			// For short filters the list returned by findAllEntries is used directly, so the next
			// refresh clears that same list.
			entities = allEntries;
		}
	}

	/**
	 * Subclasses override this to narrow the source list, as the customers list does.
	 */
	protected List<E> findAllEntries() {
		return getEntityManager().findAll();
	}

	abstract EntityManager<E> getEntityManager();

	abstract ArrayAdapter<E> getMyListAdapter(List<E> entities);

}
