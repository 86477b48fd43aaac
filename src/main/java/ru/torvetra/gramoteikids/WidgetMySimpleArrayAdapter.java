/*
 * Builds each row of the widget's action menu: it inflates rowlayoutwiget, sets the label from the
 * values array and picks an icon by row position.
 */
package ru.torvetra.gramoteikids;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class WidgetMySimpleArrayAdapter extends ArrayAdapter<String> {
	private final Context context;
	private final String[] values;

	public WidgetMySimpleArrayAdapter(Context context, String[] values) {
		super(context, R.layout.rowlayoutwiget, values);
		this.context = context;
		this.values = values;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call; convertView is not reused.
		View rowView = inflater.inflate(R.layout.rowlayoutwiget, parent, false);
		TextView textView = (TextView) rowView.findViewById(R.id.label);
		ImageView imageView = (ImageView) rowView.findViewById(R.id.ico);
		textView.setText(values[position]);

		// Icon for each menu item
		if (position == 0) {
			imageView.setImageResource(R.drawable.smile);
		}
		if (position == 3) {
			imageView.setImageResource(R.drawable.pref);
		}
		if (position == 1) {
			imageView.setImageResource(R.drawable.right);
		}
		if (position == 2) {
			imageView.setImageResource(R.drawable.cup);
		}
		if (position == 4) {
			imageView.setImageResource(R.drawable.vk);
		}
		// Black text is set on each row, independent of the dialog theme.
		textView.setTextColor(Color.BLACK);
		return rowView;
	}
}
