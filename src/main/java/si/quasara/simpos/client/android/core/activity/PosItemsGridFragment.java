/*
 * Base fragment for a grid of POS items. It inflates the layout the subclass names, finds the
 * GridView by the subclass's id, fills it with the adapter from produceGridAdapter and passes each
 * tapped row id to onItemClickAction. The adapter and grid fields are set only inside
 * onCreateView, so getGridAdapter and getGridView return null until the view has been created.
 */
package si.quasara.simpos.client.android.core.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import si.quasara.android.commons.gui.GridItem;
import si.quasara.android.commons.gui.PosGridAdapter;

public abstract class PosItemsGridFragment<E extends GridItem> extends Fragment {

    private PosGridAdapter<E> gridAdapter;
    private GridView gridView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(getLayoutResource(), container, false);

        gridView = (GridView)rootView.findViewById(getGridViewId());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parentView, View childView, int position, long id) {
                // The adapter's row id is forwarded, not the position, so subclasses must resolve
                // the item from that id.
                onItemClickAction(id);
            }
        });
        // A new adapter is produced each time the view is created, so data loaded into an older
        // adapter does not carry over.
        gridAdapter = produceGridAdapter();
        gridView.setAdapter(gridAdapter);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    abstract PosGridAdapter<E> produceGridAdapter();

    abstract int getLayoutResource();

    abstract int getGridViewId();

    abstract void onItemClickAction(long id);

    PosGridAdapter<E> getGridAdapter() {
        return gridAdapter;
    }

    public GridView getGridView() {
        return gridView;
    }
}
