/*
 * Shows the Naveza requests stored locally that are not yet processed, lets the user delete single
 * ones, and sends the rest through the PZS plugin. refreshData loads the requests from the
 * database, groups them by order id and binds the flat list to the adapter; when none are left, it
 * reports that all is synced and closes. Deleting through the context menu removes a request and
 * reloads everything. Syncing, after confirmation, sends one order's group at a time, collects
 * failure messages, and ends with a single success or error dialog that closes the activity.
 */
package si.quasara.simpos.client.android.core.plugin.pzs.activity;

import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import si.quasara.android.commons.gui.ConfirmationDialog;
import si.quasara.android.commons.gui.OkDialog;
import si.quasara.android.commons.json.GsonFactory;
import si.quasara.simpos.client.android.core.R;
import si.quasara.simpos.client.android.core.plugin.AfterReceiptIssuedCallback;
import si.quasara.simpos.client.android.core.plugin.PluginFactory;
import si.quasara.simpos.client.android.core.plugin.pzs.PzsPlugin;
import si.quasara.simpos.client.android.data.pzs.NavezaMember;
import si.quasara.simpos.client.android.data.pzs.NavezaRequest;
import si.quasara.simpos.client.android.db.NavezaRequestEntityManager;

public class SyncWithNavezaActivity extends ListActivity {

    /**
     * Identifies the delete entry built in onCreateContextMenu when that entry is selected.
     */
    private static final int CONTEXT_MENU_DELETE_ITEM_ID = 610;

    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy");

    private ListView listView;
    private MyArrayAdapter adapter;
    private NavezaRequestEntityManager entityManager;
    /**
     * This flat list backs the adapter, so context menu positions index straight into it.
     */
    private List<NavezaRequest> notProcessed;
    /**
     * Holds the same requests keyed by order id; each value is sent as one batch.
     */
    private Map<Long, List<NavezaRequest>> groupedNotProcessed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sync_with_naveza);

        listView = getListView();

        // Registering the list lets a long press open the context menu. A plain tap opens it too,
        // through the click listener set in refreshData.
        registerForContextMenu(listView);

        entityManager = new NavezaRequestEntityManager(this);

        refreshData();
    }

    private void refreshData() {
        notProcessed = entityManager.findAllNotProcessed();
        groupedNotProcessed = new HashMap<Long, List<NavezaRequest>>();
        // Example: requests for orders 5, 5 and 7 give two groups, 5 with two requests and 7 with
        // one. Because this is a HashMap, requests whose order id is null share one group, and
        // groups come out in no set order.
        for (NavezaRequest request : notProcessed) {
            Long orderId = request.getOrderId();
            if (!groupedNotProcessed.containsKey(orderId)) {
                groupedNotProcessed.put(orderId, new ArrayList<NavezaRequest>());
            }
            groupedNotProcessed.get(orderId).add(request);
        }

        // This branch is also reached after the last request is deleted, so removing everything
        // ends the screen once the dialog is dismissed.
        if (notProcessed.isEmpty()) {
            new OkDialog(getString(R.string.sync_with_naveza),
                    getString(R.string.sync_with_naveza_all_synced),
                    true,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }
            ).show(this);
        } else {
            // A new adapter is built on each reload because notProcessed has been replaced by a
            // new list.
            adapter = new MyArrayAdapter(this, R.layout.sync_with_naveza_row, android.R.id.text1, notProcessed);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    openContextMenu(view);
                }
            });
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.naveza_request_line_options);
        menu.add(0, CONTEXT_MENU_DELETE_ITEM_ID, 0, R.string.delete);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The position comes from the adapter built over notProcessed, so it selects the same
        // request as the tapped row.
        NavezaRequest request = notProcessed.get(info.position);
        switch (item.getItemId()) {
            case CONTEXT_MENU_DELETE_ITEM_ID:
                deleteRequest(request);
                return true;
        }
        return super.onContextItemSelected(item);
    }

    private void deleteRequest(NavezaRequest request) {
        entityManager.delete(request);
        refreshData();
    }

    private void syncWithConfirmation() {
        // The message is formatted with the count of pending requests, not the count of orders.
        // Declining closes the activity.
        new ConfirmationDialog(
                getString(R.string.sync_with_naveza),
                getString(R.string.sync_with_naveza_confirmation_message,
                        notProcessed.size()),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            PzsPlugin plugin = (PzsPlugin) PluginFactory.getPlugin(SyncWithNavezaActivity.this);
                            sendRequestsByOrder(plugin, groupedNotProcessed.values().iterator(), new StringBuilder());
                        } else {
                            finish();
                        }
                    }
                }
        ).show(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.sync_with_naveza_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.sync_with_naveza_close) {
            finish();
            return true;
        } else if (id == R.id.sync_with_naveza_do_sync) {
            syncWithConfirmation();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the groups one after another: the next call starts only from the previous group's
     * callback, so batches never overlap. iterator.next() is evaluated as an argument before
     * sendRequests runs, so hasNext inside the callbacks asks whether groups remain after the
     * current one.
     */
    private void sendRequestsByOrder(final PzsPlugin plugin,
                                     final Iterator<List<NavezaRequest>> iterator,
                                     final StringBuilder errors) {
        plugin.sendRequests(this, new AfterReceiptIssuedCallback() {
            @Override
            public void onSucceeded() {
                if (iterator.hasNext()) {
                    sendRequestsByOrder(plugin, iterator, errors);
                } else {
                    // Success is shown only when no group failed; a single failure turns the end
                    // of the run into the error dialog.
                    if (errors.length() != 0) {
                        showErrors(errors);
                    } else {
                        new OkDialog(
                                getString(R.string.sync_with_naveza),
                                getString(R.string.sync_with_naveza_ok_message),
                                true,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }
                        ).show(SyncWithNavezaActivity.this);
                    }
                }
            }

            @Override
            public void onError(String message) {
                // A failure does not stop the run: each failed group adds one line and the
                // remaining groups are still sent. With three groups where the second fails, the
                // third is still sent and the final dialog lists that one message.
                errors.append(message + "\n");
                if (iterator.hasNext()) {
                    sendRequestsByOrder(plugin, iterator, errors);
                } else {
                    showErrors(errors);
                }
            }
        }, iterator.next());
    }

    /**
     * Each outcome dialog closes the activity when its button is pressed, so the list is not shown
     * again after a sync.
     */
    private void showErrors(final StringBuilder errors) {
        new OkDialog(
                getString(R.string.error),
                errors.toString(),
                true,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show(SyncWithNavezaActivity.this);
    }

    private class MyArrayAdapter extends ArrayAdapter<NavezaRequest> {

        public MyArrayAdapter(Context context, int resource,
                              int textViewResourceId, List<NavezaRequest> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.sync_with_naveza_row, null);
            }

            NavezaRequest nezavaRequest = getItem(position);

            TextView memberData = (TextView) convertView.findViewById((R.id.sync_with_naveza_member_data));
            // The request data is parsed with fromJson into a member, only to build the display
            // text.
            NavezaMember member = GsonFactory.create().fromJson(nezavaRequest.getData(), NavezaMember.class);
            Date datumRojstva = member.getDatumRojstva();
            // The dd.MM.yyyy pattern gives, for example, 03.03.1990. A missing birth date leaves
            // an empty part between the commas, as in Name, , Type.
            String datumRojstvaWithCommaOrEmpty = datumRojstva == null ? "" : DATE_FORMAT.format(datumRojstva);
            memberData.setText(member.getFullName() +
                    ", " + datumRojstvaWithCommaOrEmpty +
                    ", " + member.getNewMembershipType().getDisplayName());

            TextView requestType = (TextView) convertView.findViewById((R.id.sync_with_naveza_request_type));
            requestType.setText(nezavaRequest.getRequestType().toString());

            return convertView;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are the stored request ids.
            return getItem(position).getId();
        }
    }
}
