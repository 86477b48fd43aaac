/*
 * Shows the help layout and stops the shared music when the screen pauses, unless the screen is
 * being left with the back button.
 */
package ru.torvetra.gramoteikids;

import android.app.Activity;
import android.os.Bundle;

public class Help extends Activity {

	boolean musicActive = true;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		musicActive = true;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (musicActive) {
			Music.stop();
		}
	}

	@Override
	public void onBackPressed() {
		// This is cleared before finish() so that the onPause which follows leaves the music
		// playing.
		musicActive = false;
		finish();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
