/*
 * Lets the user look up members through the Naveza API and hand one back to the calling activity.
 * The caller picks which filter fields appear through DATA_TYPE_EXTRA. search reads all three
 * fields into a filter, runs an asynchronous lookup and refills the list from the parsed response.
 * Tapping a row puts that member in the result under SELECTED_MEMBER_EXTRA and closes the screen.
 * The inner adapter draws each member as three text lines.
 */
package si.quasara.simpos.client.android.core.plugin.pzs.activity;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import si.quasara.android.commons.gui.OkDialog;
import si.quasara.android.commons.task.ResultTaskCallback;
import si.quasara.android.commons.utils.StringUtils;
import si.quasara.simpos.client.android.core.R;
import si.quasara.simpos.client.android.core.plugin.pzs.NavezaApi;
import si.quasara.simpos.client.android.core.plugin.pzs.NavezaAuthTokenProvider;
import si.quasara.simpos.client.android.core.plugin.pzs.NavezaFilter;
import si.quasara.simpos.client.android.data.pzs.NavezaMember;

public class SearchMemberActivity extends ListActivity {

    /**
     * The caller puts a SearchDataType under this key, and the chosen member comes back under
     * SELECTED_MEMBER_EXTRA.
     */
    public static final String DATA_TYPE_EXTRA = "SearchMemberActivity.DATA_TYPE_EXTRA";
    public static final String SELECTED_MEMBER_EXTRA = "SearchMemberActivity.SELECTED_MEMBER_EXTRA";

    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy.MM.dd");

    private MyArrayAdapter adapter;

    private EditText nameEditText;
    private EditText surnameEditText;
    private EditText cardNumberEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.search_pzs_member);

        ListView listView = getListView();

        nameEditText = findViewById(R.id.pzs_name_filter);
        surnameEditText = findViewById(R.id.pzs_surname_filter);
        cardNumberEditText = findViewById(R.id.pzs_card_number_filter);

        // If the extra is missing, dataType is null and all three filter rows below end up hidden.
        SearchDataType dataType = (SearchDataType) getIntent().getSerializableExtra(DATA_TYPE_EXTRA);

        // NAMES shows the name and surname rows, while CARD_NUMBER shows only the card number row.
        findViewById(R.id.pzs_name_filter_row).setVisibility(dataType == SearchDataType.NAMES ? View.VISIBLE : View.GONE);
        findViewById(R.id.pzs_surname_filter_row).setVisibility(dataType == SearchDataType.NAMES ? View.VISIBLE : View.GONE);
        findViewById(R.id.pzs_card_number_filter_row).setVisibility(dataType == SearchDataType.CARD_NUMBER ? View.VISIBLE : View.GONE);

        // The adapter starts with an empty list and is filled only after search returns.
        adapter = new MyArrayAdapter(this, R.layout.search_pzs_member_row, android.R.id.text1, new ArrayList<NavezaMember>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The member is put as Serializable so the caller can read it back with
                // getSerializableExtra.
                data.putExtra(SELECTED_MEMBER_EXTRA, (Serializable) adapter.getItem(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    /**
     * Takes a View so it fits the signature Android requires for a click handler named in a
     * layout.
     */
    public void search(View v) {

        final NavezaApi api = new NavezaApi(this);

        String token = NavezaAuthTokenProvider.getToken(this);
        // Hidden rows still feed their text into the filter; since they cannot be edited, that
        // text is normally empty.
        NavezaFilter filter = new NavezaFilter(cardNumberEditText.getText().toString(), nameEditText.getText().toString(), surnameEditText.getText().toString());

        api.findMembers(token, filter, new ResultTaskCallback<String>() {
            @Override
            public void onTaskCompleted(String response) {
                List<NavezaMember> members = api.parserMembersResponse(response);
                // Clearing first makes each search replace the old results instead of adding to
                // them, so an empty response leaves the list empty.
                adapter.clear();
                for (NavezaMember member : members) {
                    adapter.add(member);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onTaskFailed(String message) {
                // On failure the current list stays as it was, and a dialog shows the error
                // message appended to a fixed text.
                new OkDialog(getString(R.string.error), "Prišlo je do napake pri komunikaciji z Navezo: " + message).show(SearchMemberActivity.this);
            }
        });
    }

    private class MyArrayAdapter extends ArrayAdapter<NavezaMember> {

        public MyArrayAdapter(Context context, int resource, int textViewResourceId, List<NavezaMember> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled row view is reused as is; only a new one is inflated, and it is inflated
            // with no parent.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.search_pzs_member_row, null);
            }

            NavezaMember member = getItem(position);
            TextView fullNameAndDescription = convertView.findViewById(R.id.search_row_pzs_member_full_name_and_description);
            fullNameAndDescription.setText(member.getFullName() + " (Izjava: " + member.getHumanReadablePristopnaIzjava() + ")");

            TextView membership = convertView.findViewById(R.id.search_row_pzs_membership);
            // A null card number becomes empty here, so both null and empty show the word NIMA
            // instead of a number.
            String cardNumber = StringUtils.emptyIfNull(member.getStIzkaznice());

            membership.setText(member.getClanarina() +
                    " (Kartica: " + (cardNumber.isEmpty() ? "NIMA" : cardNumber) + ")");

            TextView address = convertView.findViewById(R.id.search_row_pzs_member_address);
            address.setText(member.getNaslov() + ", " + member.getNazivPoste());

            return convertView;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are the member idents, so the id passed to click listeners is the tapped
            // member's ident.
            return getItem(position).getIdent();
        }
    }
}
