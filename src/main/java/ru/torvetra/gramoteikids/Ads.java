/*
 * Shows one ad picked at random from PK.RekName, putting its name and text in the layout and
 * keeping its URL in RekUrl. Tapping the icon or the download button opens that URL with an
 * ACTION_VIEW intent and then closes the screen. The exit text and the back button just close it.
 * If building the layout throws, onCreate finishes the activity at once.
 */
package ru.torvetra.gramoteikids;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class Ads extends Activity {

	private ImageView icon;

	private TextView text;
	private String RekUrl;
	private TextView name;

	protected void onStop() {
		super.onStop();
	}

	public void onStart() {
		super.onStart();
	}

	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.ads);

			icon = (ImageView) findViewById(R.id.icon);

			name = (TextView) findViewById(R.id.name);
			text = (TextView) findViewById(R.id.text);

			final Button butDown = (Button) findViewById(R.id.down);
			final TextView textExit = (TextView) findViewById(R.id.exit);

			// Actions
			icon.setOnClickListener(new View.OnClickListener() {
				public void onClick(final View v) {
					Down();
				}
			});

			butDown.setOnClickListener(new View.OnClickListener() {
				public void onClick(final View v) {
					Down();
				}
			});

			textExit.setOnClickListener(new View.OnClickListener() {
				public void onClick(final View v) {
					exit();
				}
			});

			// Pick a random ad
			randRek();

		} catch (final Exception e) {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		exit();
	}

	public void randRek() {

		// Math.random() lies in [0,1), so multiplying by the row count, adding 1 and truncating
		// gives 1 to length. For example, with 3 rows and 0.5 this is 1.5 + 1 = 2.5, which gives
		// 2, so row index 1 is shown.
		double rand = Math.random();
		rand = PK.RekName.length * rand;
		final int mNumberOfRek = (int) (rand + 1);

		// Icons are set only for numbers 1 to 3; any other number keeps the image from the layout.
		if (mNumberOfRek == 1) {
			icon.setImageDrawable(getResources().getDrawable(R.drawable.ideti));
		}
		if (mNumberOfRek == 2) {
			icon.setImageDrawable(getResources().getDrawable(R.drawable.ideti));
		}
		if (mNumberOfRek == 3) {
			icon.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_gramo_two));
		}

		// Each row is read as name at index 0, text at 1 and URL at 2.
		RekUrl = PK.RekName[mNumberOfRek - 1][2];
		text.setText(PK.RekName[mNumberOfRek - 1][1]);
		name.setText(PK.RekName[mNumberOfRek - 1][0]);
	}

	void Down() {
		try {
			// A URL that fails to parse, or one that no app can open, is ignored, and the screen
			// closes either way.
			final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(RekUrl));
			startActivity(intent);
		} catch (final Exception e) {

		}
		finish();
	}

	void exit() {
		finish();
	}
}
