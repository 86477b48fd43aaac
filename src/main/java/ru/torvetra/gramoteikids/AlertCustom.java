/*
 * Dialog builder that stores the context it was made with and adds no behaviour of its own.
 */
package ru.torvetra.gramoteikids;

import android.app.AlertDialog;
import android.content.Context;

public class AlertCustom extends AlertDialog.Builder {

	private Context mContext;
	private AlertDialog mAlertDialog;

	public AlertCustom(final Context context) {
		super(context);
		mContext = context;
	}

}
