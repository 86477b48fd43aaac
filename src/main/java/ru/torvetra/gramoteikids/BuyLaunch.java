/*
 * Activity with no members of its own; all its behaviour comes from Activity.
 */
package ru.torvetra.gramoteikids;

import android.app.Activity;

public class BuyLaunch extends Activity {
}
