/*
 * Two-column list adapter that puts values[position] in the score field and ranks[position] in the
 * label, both in black, building a new row on every call.
 */
package ru.torvetra.gramoteikids;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class MySimpleArrayAdapter2 extends ArrayAdapter<String> {
	private final Context context;
	private final String[] values;
	private final String[] ranks;

	/**
	 * ranks must be at least as long as values, because the row count comes from values and each
	 * row indexes ranks at the same position.
	 */
	public MySimpleArrayAdapter2(final Context context1,
			final String[] values_, final String[] ranks_) {
		super(context1, R.layout.rowlayout2, values_);
		context = context1;
		values = values_;
		ranks = ranks_;
	}

	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {
		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// convertView is not reused, so each call inflates a fresh row.
		final View rowView = inflater.inflate(R.layout.rowlayout2, parent,
				false);
		final TextView textView = (TextView) rowView.findViewById(R.id.label);
		final TextView scorex = (TextView) rowView.findViewById(R.id.score);
		scorex.setText(values[position]);

		textView.setText(ranks[position]);

		textView.setTextColor(Color.BLACK);
		scorex.setTextColor(Color.BLACK);

		return rowView;
	}
}
