/*
 * Adapts a list of items to a Spinner, with subclasses only supplying each item's label through
 * getText. The closed spinner shows a black-text simple_spinner_item view and the open list a
 * simple_spinner_dropdown_item view, each reused when the Spinner passes back a recycled one.
 */
package si.quasara.android.commons.gui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import java.util.List;

public abstract class AbstractSpinnerAdapter<I> extends ArrayAdapter<I> {

    /**
     * Names for the two framework layouts used below.
     */
    public static final int DROP_DOWN_ITEM_VIEW = android.R.layout.simple_spinner_dropdown_item;
    public static final int SPINNER_ITEM_VIEW = android.R.layout.simple_spinner_item;

    public AbstractSpinnerAdapter(Context context, List<I> values) {
        super(context, android.R.layout.simple_spinner_item, values);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates only when no view is recycled; the cast below holds because this framework
        // layout's root is a TextView.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
        }

        I item = getItem(position);
        TextView textViewItem = ((TextView) convertView);
        textViewItem.setText(getText(item));
        textViewItem.setTextColor(Color.BLACK);

        return convertView;
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }

        I item = getItem(position);
        // The dropdown layout's root is a CheckedTextView, so this cast matches the inflated view.
        CheckedTextView textViewItem = ((CheckedTextView) convertView);
        textViewItem.setText(getText(item));

        return convertView;
    }

    public abstract String getText(I item);
}
