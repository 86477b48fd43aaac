/*
 * Shows the game title in large centered text with the start screen's shared typeface, then closes
 * itself.
 */
package ru.torvetra.gramoteikids;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Экран после закрытия рекламы при выходе: показывает название игры и закрывается сам.
 */
public class Splash extends Activity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final TextView title = new TextView(this);
		title.setText(R.string.app_title);
		title.setTextSize(40);
		title.setGravity(Gravity.CENTER);
		title.setTypeface(StartScreen.mTypeFace);
		setContentView(title);
		// The Handler is created on the main thread, so finish() runs on the UI thread 1000 ms
		// later.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				finish();
			}
		}, 1000);
	}
}
