package si.quasara.android.commons.gui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Provides adapter for displaying SpinnerEntity implementations in Spinner
 * 
 * @param <E>
 *            The SpinnerEntity implementation to be used
 * 
 * @see SpinnerEntity
 */
public abstract class EntitySpinnerAdapter<E extends SpinnerEntity> extends BaseAdapter {

	private List<E> entites;
	private Context context;

	/**
	 * fillList runs inside this constructor, before subclass fields are initialised.
	 * Implementations must not rely on their own instance fields.
	 */
	public EntitySpinnerAdapter(Context context) {
		this.context = context;
		entites = fillList();
	}

	/**
	 * fill spinner with values
	 * 
	 * @return list of entites to be shown in spinner
	 */
	public abstract List<E> fillList();

	/**
	 * Refill adapter with new entites
	 * 
	 * @param entites
	 *            news data ({@link #fillList()} will not be called
	 */
	public void reload(List<E> entites) {
		// The list is held as passed in. A null list makes getCount throw.
		this.entites = entites;
		notifyDataSetChanged();
	}

	/**
	 * @return number of entites
	 */
	@Override
	public int getCount() {
		return entites.size();
	}

	/**
	 * @return entity item on position "position"
	 * 
	 * @param position
	 */
	@Override
	public E getItem(int position) {
		return entites.get(position);
	}

	/**
	 * @return item Id
	 * 
	 * @param position
	 */
	@Override
	public long getItemId(int position) {
		return entites.get(position).getId();
	}

	/**
	 * @return view for specified entity
	 * 
	 * @param position
	 * @param convertView
	 * @param parent
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SpinnerEntity entity = entites.get(position);
		TextView tv;
		// A recycled view is assumed to be a TextView created by this method.
		if (convertView == null) {
			tv = new TextView(context);
		} else {
			tv = (TextView) convertView;
		}
		tv.setText(entity.getSpinnerDisplayValue());
		// Text size and padding are fixed for every row.
		tv.setTextSize(26);
		tv.setPadding(5, 5, 5, 5);
		return tv;
	}

	public int getPosition(E selectedEntity) {
		// Matches using equals, and returns -1 when the entity is not in the list.
		return entites.indexOf(selectedEntity);
	}
}
