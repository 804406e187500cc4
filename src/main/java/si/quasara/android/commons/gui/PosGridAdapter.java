/*
 * Shows grid items as POS buttons: the list comes from the subclass's fillList during
 * construction, and each cell is a PosGridItemView at the configured box height, filled by
 * PosItemButtonHelper. A position is enabled only while its item is active.
 */
package si.quasara.android.commons.gui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Shows GridItems as POS buttons. fillList runs inside this constructor; reload replaces the
 * items. The item id is the GridItem's id, or the position when that is null.
 */
public abstract class PosGridAdapter<E extends GridItem> extends BaseAdapter {

    private Context context;
    private List<E> items;

    public PosGridAdapter(Context context) {
        this.context = context;
        // fillList runs before the subclass's own fields are initialised, so it must not depend on
        // them.
        items = fillList();
    }

    public abstract List<E> fillList();

    public void reload(List<E> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public E getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        Long id = items.get(position).getId();
        // Unsaved items fall back to their position, so their id changes when items move.
        return id == null ? position : id;
    }

    @Override
    public boolean isEnabled(int position) {
        return items.get(position).isActive();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView only when it is already a PosGridItemView; the height is set on every
        // call, so a changed size setting also reaches recycled views.
        PosGridItemView view = convertView instanceof PosGridItemView ? (PosGridItemView) convertView : new PosGridItemView(context);
        int height = DipHelper.getDipInPx(PosGridButtonSizeProviderContainer.getProvider().getPosGridButtonSize().getBoxHeightDp());
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        PosItemButtonHelper.updateView(view, items.get(position));
        return view;
    }
}
