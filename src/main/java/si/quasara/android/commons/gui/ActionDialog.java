/*
 * Lists actions by name, sorted by the TreeMap, and runs the one picked: the selection listener
 * looks the chosen name back up and calls execute.
 */
package si.quasara.android.commons.gui;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import si.quasara.android.commons.Action;

/**
 * Show dialog where the user can choose an {@link si.quasara.android.commons.Action}
 */

public class ActionDialog extends ItemsDialog {

    private SortedMap<String, Action> actions = new TreeMap<>();

    public ActionDialog() {
        super();
        setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(final String itemName) {
                actions.get(itemName).execute();
            }
        });
    }

    public ActionDialog setActions(List<Action> actions) {
        for (Action action : actions) {
            String actionName = action.getName();
            // Names are keys, so a later action with a name already present replaces the earlier
            // one; repeated calls add to the map rather than clear it.
            this.actions.put(actionName, action);
        }
        return this;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String[] getItems() {
        return actions.keySet().toArray(new String[actions.size()]);
    }

}
