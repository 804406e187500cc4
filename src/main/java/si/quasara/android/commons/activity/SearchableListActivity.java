package si.quasara.android.commons.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import si.quasara.android.commons.R;
import si.quasara.android.commons.data.Entity;
import si.quasara.android.commons.gui.DipHelper;

public abstract class SearchableListActivity<E extends Entity> extends ListActivity {

    private ArrayAdapter<E> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutResId());

        final ListView listView = getListView();
        listView.setCacheColorHint(0);

        listView.setDivider(getResources().getDrawable(R.drawable.divider));
        listView.setDividerHeight(DipHelper.getDipInPx(1));

        // Assign an array adapter.
        adapter = getMyArrayAdapter();
        listView.setAdapter(adapter);

        // Allow for search result to be selected.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> av, View v, int position, long id) {

                if (isSelectableAsResult(position, id)) {
                    Intent i = new Intent();
                    i.putExtra(getResultKeyId(), id);
                    setResult(RESULT_OK, i);
                    finish();
                }
            }
        });

        // Implement the filtering on the list.
        EditText inputSearch = (EditText) findViewById(getSearchEditTextResId());
        inputSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // empty method
            }

            @Override
            public void beforeTextChanged(CharSequence cs, int arg1, int arg2,
                                          int arg3) {
                // empty method
            }

            @Override
            public void afterTextChanged(Editable cs) {

                if (cs.length() >= 2) {
                    doSearch(cs.toString());
                } else {
                    doSearch("");
                }
            }
        });

        // Pressing search on keyboard triggers a search.
        inputSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((actionId == EditorInfo.IME_ACTION_SEARCH) ||
                        (actionId == EditorInfo.IME_ACTION_DONE) ||
                        (event != null) &&
                                (event.getAction() == KeyEvent.ACTION_DOWN) &&
                                (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if ((event == null) || (!event.isShiftPressed())) {
                        // the user is done typing.
                        searchTriggered(v.getText().toString());

                        return true; // consume.
                    }

                }
                return false; // pass on to other listeners.
            }
        });

        // Open keyboard upon activity start.
        inputSearch.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    protected void searchTriggered(String string) {
        //Can be implemented in a child class.
    }

    /** Refresh list of results based on search string. */
    protected void doSearch(String searchString) {
        refreshSearchList(searchString);
    }

    /** Refresh list of results. */
    protected void refreshSearchList(String searchString) {
        adapter.clear();

        List<E> data = searchData(searchString);

        for (E d : data) {
            adapter.add(d);
        }

        adapter.notifyDataSetChanged();
    }

    /** Limit selectable results. One example is headers not being selectable. */
    protected boolean isSelectableAsResult(int position, long id) {
        return true; //By default all items are selectable.
    }

    protected abstract int getLayoutResId();

    protected abstract ArrayAdapter<E> getMyArrayAdapter();

    protected abstract List<E> searchData(String searchString);

    /** Should return data key id for the key holding the result value. */
    protected abstract String getResultKeyId();


    protected abstract int getSearchEditTextResId();
}
