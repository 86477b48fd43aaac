/*
 * Alert dialog that, once created, finds the platform's own title divider view by resource name
 * and gives it a transparent background, hiding the line under the title.
 */
package ru.torvetra.gramoteikids;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

public class CustomAlert extends AlertDialog {
	public CustomAlert(final Context context) {
		super(context);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Resources resources = getContext().getResources();

		final int alertTitleId = resources.getIdentifier("alertTitle", "id",
				"android");
		findViewById(alertTitleId);

		// The id is looked up by name in the android package; getIdentifier returns 0 when there
		// is no such id, and then no view is found and the null check skips it.
		final int titleDividerId = resources.getIdentifier("divider",
				"id", "android");
		final View titleDivider = findViewById(titleDividerId);
		// A colour with zero alpha makes the divider under the title invisible, where there is one.
		if (titleDivider != null) titleDivider.setBackgroundColor(Color.TRANSPARENT);
	}
}
