/*
 * Grid adapter for level cells. There are 50 cells when StartScreen.bbrek is set and 31 otherwise,
 * and in the 31 case the last cell is a blank circle placeholder. Each real cell shows position +
 * 1 with a group label and icon: position 0 uses obwii/i0, and then each run of five, from 1 to 5
 * up to 46 to 50, uses lvl1/i1 up to lvl10/i10. A lock is shown unless the preference "Kuz" plus
 * position is "true". The first two cells never show a lock.
 */
package ru.torvetra.gramoteikids;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class MySimpleGridAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * This is a shared static array of 50 entries, and getItem returns the entry at the given
	 * position.
	 */
	public static ImageView[] starMas = new ImageView[50];

	public MySimpleGridAdapter(final Context c) {
		mContext = c;
	}

	public int getCount() {
		if (StartScreen.bbrek) {
			return (50);
		} else {
			return 31;
		}
	}

	public Object getItem(final int position) {
		return starMas[position];
	}

	public long getItemId(final int position) {
		return position;
	}

	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		// Recycled cells are reused, so every branch below resets all four child views; otherwise
		// a cell would keep the content of the position it showed before.
		if (convertView == null) {
			final View gridView = new View(mContext);
			convertView = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.gridlayout, parent, false);
		}

		TextView textPart = (TextView) convertView
				.findViewById(R.id.textpart);
		TextView textCoin = (TextView) convertView
				.findViewById(R.id.textcoin);
		ImageView star = (ImageView) convertView
				.findViewById(R.id.star);
		ImageView imagePart = (ImageView) convertView
				.findViewById(R.id.imagepart);

		// For example, with bbrek false getCount() is 31, so position 30 satisfies 30 >= 30 and
		// becomes the placeholder, and real levels are positions 0 to 29.
		if ((position >= getCount() - 1) && (!StartScreen.bbrek)) {
			imagePart.setImageResource(R.drawable.circle22);
			textPart.setText("");
			star.setImageBitmap(null);
			textCoin.setText("");
		} else {
			if (position < 1) {
				imagePart.setImageResource(R.drawable.i0);
				textPart.setText(String.valueOf(position + 1) + " "
						+ mContext.getString(R.string.obwii));
			}

			// For example, position 7 falls in 6 to 10 and shows "8 " followed by lvl2, with icon
			// i2.
			if ((position >= 1) && (position < 6)) {
				imagePart.setImageResource(R.drawable.i1);
				textPart.setText(String.valueOf(position + 1) + " "
						+ mContext.getString(R.string.lvl1));
			}

			if ((position >= 6) && (position < 11)) {

				imagePart.setImageResource(R.drawable.i2);
				textPart.setText(String.valueOf(position + 1) + " "
						+ mContext.getString(R.string.lvl2));

			}

			if ((position >= 11) && (position < 16)) {

				imagePart.setImageResource(R.drawable.i3);
				textPart.setText(String.valueOf(position + 1) + " "
						+ mContext.getString(R.string.lvl3));

			}

			if ((position >= 16) && (position < 21)) {
				imagePart.setImageResource(R.drawable.i4);

				textPart.setText(String.valueOf(position + 1) + " "
						+ mContext.getString(R.string.lvl4));
			}

			if ((position >= 21) && (position < 26)) {

				imagePart.setImageResource(R.drawable.i5);
				textPart.setText(String.valueOf(position + 1) + " "
						+ mContext.getString(R.string.lvl5));

			}

			if ((position >= 26) && (position < 31)) {

				imagePart.setImageResource(R.drawable.i6);
				textPart.setText(String.valueOf(position + 1) + " "
						+ mContext.getString(R.string.lvl6));

			}

			if ((position >= 31) && (position < 36)) {

				imagePart.setImageResource(R.drawable.i7);
				textPart.setText(String.valueOf(position + 1) + " "
						+ mContext.getString(R.string.lvl7));

			}

			if ((position >= 36) && (position < 41)) {

				imagePart.setImageResource(R.drawable.i8);
				textPart.setText(String.valueOf(position + 1) + " "
						+ mContext.getString(R.string.lvl8));

			}

			if ((position >= 41) && (position < 46)) {

				imagePart.setImageResource(R.drawable.i9);
				textPart.setText(String.valueOf(position + 1) + " "
						+ mContext.getString(R.string.lvl9));

			}

			if ((position >= 46) && (position < 51)) {
				imagePart.setImageResource(R.drawable.i10);

				textPart.setText(String.valueOf(position + 1) + " "
						+ mContext.getString(R.string.lvl10));
			}

			// The key uses the raw position, for example "Kuz12" for position 12, and a missing
			// key counts as locked.
			if ((StartScreen.mUserSharedPrefs.getString("Kuz" + position, ""))
					.equals("true")) {
				star.setImageBitmap(null);

			} else {
				star.setImageResource(R.drawable.lock);

			}

			// This runs after the lock check, so cells 0 and 1 stay unlocked whatever the
			// preferences say.
			if (position < 2)
				star.setImageBitmap(null);
		}

		return convertView;
	}
}
