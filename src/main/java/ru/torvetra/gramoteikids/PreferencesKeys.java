/*
 * String constants for the preferences file name and its keys. They are public static but not
 * final, so any code can reassign them.
 */
package ru.torvetra.gramoteikids;

public class PreferencesKeys {

	public static String PrefsName = "mysettings";
	public static String APP_Start = "Start";

	public static String Music = "Music";
	public static String PrefsGame = "Game";

	public static String PrefsShowiOS = "Showevrika";
	public static String PrefsShowRateDialog = "ShowRateDialog";

	public static String UserName = "Name";

}
