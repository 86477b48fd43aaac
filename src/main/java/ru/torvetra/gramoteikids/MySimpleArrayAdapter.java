/*
 * List adapter that builds a new row for each call, ignoring convertView, and fills it with the
 * label from values and an icon i0 to i10 chosen by position. The label is black when that entry
 * is open and light grey otherwise. Position 0 is always black and position 1 follows
 * StartScreen.bbdop. Positions 2 to 10 each read the preference "Kuzia" plus (position - 1) and
 * count as open only when it equals "true". Positions above 10 get only their label, with the
 * layout's default colour and image.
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

public class MySimpleArrayAdapter extends ArrayAdapter<String> {
	private final Context context;
	private final String[] values;

	/**
	 * values is passed to ArrayAdapter as well, so its length sets the row count.
	 */
	public MySimpleArrayAdapter(final Context context, final String[] values) {
		super(context, R.layout.rowlayout, values);
		this.context = context;
		this.values = values;
	}

	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {
		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with the parent but not attaching it gives the row the parent's layout params
		// while the ListView stays in charge of adding it.
		final View rowView = inflater.inflate(R.layout.rowlayout, parent, false);
		final TextView textView = (TextView) rowView.findViewById(R.id.label);
		final ImageView imageView = (ImageView) rowView.findViewById(R.id.ico);
		textView.setText(values[position]);

		// Set text colour and icon by position
		if (position == 0) {
			textView.setTextColor(Color.BLACK);
			imageView.setImageResource(R.drawable.i0);
		}

		if (position == 1) {
			// bbdop is a static flag read from StartScreen each time the row is drawn.
			if (StartScreen.bbdop)
				textView.setTextColor(Color.BLACK);
			else
				textView.setTextColor(Color.LTGRAY);
			imageView.setImageResource(R.drawable.i1);
		} else if (position == 1) {
			textView.setTextColor(Color.LTGRAY);
		}

		if (position == 2) {
			// The "" default means a missing key shows grey. StartScreen.mUserSharedPrefs must
			// already be set before rows are drawn; for example, position 5 reads "Kuzia4".
			if (StartScreen.mUserSharedPrefs.getString("Kuzia1", "")
					.equals("true"))
				textView.setTextColor(Color.BLACK);
			else
				textView.setTextColor(Color.LTGRAY);
			imageView.setImageResource(R.drawable.i2);
		} else if (position == 2) {
			textView.setTextColor(Color.LTGRAY);
		}

		if (position == 3) {
			if (StartScreen.mUserSharedPrefs.getString("Kuzia2", "")
					.equals("true"))
				textView.setTextColor(Color.BLACK);
			else
				textView.setTextColor(Color.LTGRAY);
			imageView.setImageResource(R.drawable.i3);
		} else if (position == 3) {
			textView.setTextColor(Color.LTGRAY);
		}

		if (position == 4) {
			if (StartScreen.mUserSharedPrefs.getString("Kuzia3", "")
					.equals("true"))
				textView.setTextColor(Color.BLACK);
			else
				textView.setTextColor(Color.LTGRAY);
			imageView.setImageResource(R.drawable.i4);
		} else if (position == 4) {
			textView.setTextColor(Color.LTGRAY);
		}

		if (position == 5) {
			if (StartScreen.mUserSharedPrefs.getString("Kuzia4", "")
					.equals("true"))
				textView.setTextColor(Color.BLACK);
			else
				textView.setTextColor(Color.LTGRAY);
			imageView.setImageResource(R.drawable.i5);
		} else if (position == 5) {
			textView.setTextColor(Color.LTGRAY);
		}

		if (position == 6) {
			if (StartScreen.mUserSharedPrefs.getString("Kuzia5", "")
					.equals("true"))
				textView.setTextColor(Color.BLACK);
			else
				textView.setTextColor(Color.LTGRAY);
			imageView.setImageResource(R.drawable.i6);
		} else if (position == 6) {
			textView.setTextColor(Color.LTGRAY);
		}

		if (position == 7) {
			if (StartScreen.mUserSharedPrefs.getString("Kuzia6", "")
					.equals("true"))
				textView.setTextColor(Color.BLACK);
			else
				textView.setTextColor(Color.LTGRAY);
			imageView.setImageResource(R.drawable.i7);
		} else if (position == 7) {
			textView.setTextColor(Color.LTGRAY);
		}

		if (position == 8) {
			if (StartScreen.mUserSharedPrefs.getString("Kuzia7", "")
					.equals("true"))
				textView.setTextColor(Color.BLACK);
			else
				textView.setTextColor(Color.LTGRAY);
			imageView.setImageResource(R.drawable.i8);
		} else if (position == 8) {
			textView.setTextColor(Color.LTGRAY);
		}

		if (position == 9) {
			if (StartScreen.mUserSharedPrefs.getString("Kuzia8", "")
					.equals("true"))
				textView.setTextColor(Color.BLACK);
			else
				textView.setTextColor(Color.LTGRAY);
			imageView.setImageResource(R.drawable.i9);
		} else if (position == 9) {
			textView.setTextColor(Color.LTGRAY);
		}

		if (position == 10) {
			if (StartScreen.mUserSharedPrefs.getString("Kuzia9", "")
					.equals("true"))
				textView.setTextColor(Color.BLACK);
			else
				textView.setTextColor(Color.LTGRAY);
			imageView.setImageResource(R.drawable.i10);
		} else if (position == 10) {
			textView.setTextColor(Color.LTGRAY);
		}

		return rowView;
	}
}
