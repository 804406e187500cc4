/*
 * Shows a dialog whose grid holds one colored square per entry of the given color list, and passes
 * the tapped color to the callback. The constructor stores the list and callback and sets the
 * title. onCreate inflates the layout, attaches the inner adapter and wires the click listener.
 * The adapter and the listener read the same colors list, so a grid position always equals a list
 * index.
 */
package si.quasara.android.commons.gui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.List;

import si.quasara.android.commons.R;

public class PresetColorPickerDialog extends Dialog {
	
	private final ColorPickerCallback callback;
	private List<Integer> colors;

	public PresetColorPickerDialog(Context context, List<Integer> colors, ColorPickerCallback callback) {
		super(context);
		setTitle(R.string.color_picker_title);
		this.colors = colors;
		this.callback = callback;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.preset_color_picker);
		GridView gridview = (GridView) findViewById(R.id.preset_color_picker_grid);
	    gridview.setAdapter(new ColorPickerAdapter(this.getContext()));
	    // Tapping the third square passes colors.get(2). The dialog closes only after the callback
	    // returns.
	    gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				callback.onColorPicked(colors.get(position));
				dismiss();
			}
		});
	}
		
	private class ColorPickerAdapter extends BaseAdapter {

		private Context context;
		int colorGridColumnWidth;

		public ColorPickerAdapter(Context c) {
			context = c;
			// Read once from resources and used for both width and height, which makes every cell
			// square.
			colorGridColumnWidth = context.getResources().getInteger(R.integer.color_picker_column_width);
		}

	    @Override
		public View getView(int pos, View view, ViewGroup viewgroup) {
	        ImageView imageView;
	        // The grid may hand back a recycled view, so a new ImageView is only built when there
	        // is none. The color and id are set on every call because a recycled view still
	        // carries an earlier position's values.
	        if (view == null) {
	            imageView = new ImageView(context);
	            imageView.setLayoutParams(new GridView.LayoutParams(colorGridColumnWidth, colorGridColumnWidth));
	        } else imageView = (ImageView) view;
	        imageView.setBackgroundColor(colors.get(pos));
	        imageView.setId(pos);
	        return imageView;
	    }

		@Override
		public int getCount() {
			return colors.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		} 
	}

}
