/*
 * Home-screen widget that shows a random word from PK.world. onUpdate builds each widget's
 * RemoteViews on a background thread through buildUpdate. buildUpdate decodes the word with
 * GetString, saves it for that widget, applies the colour chosen for it, and makes a tap open
 * Widgetact with the widget's id. onDeleted cancels the alarm broadcast of each deleted widget,
 * also off the main thread.
 */
package ru.torvetra.gramoteikids;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RemoteViews;

public class Widget extends AppWidgetProvider {

	public RemoteViews views;
	public static Bundle SuperExtras;
	public static String URI_SCHEME = "gramotei_widget";
	/**
	 * Refresh choices in minutes, from one hour to one day.
	 */
	public static int []updatePeriodsMinutes = {60,180,360,720,1440};
	/**
	 * Word from the latest buildUpdate call, shared by all widgets; each widget's own copy lives
	 * in preferences.
	 */
	public static String Right;

	public String Desc;
	public Thread PlayThread;

	public RemoteViews buildUpdate(Context ctx, int appWidgetId) {

		views = new RemoteViews(ctx.getPackageName(),
				R.layout.widget);
		double rr = Math.random();
		// rrn runs from 0 to length-1; with 50 rows, rr = 0.99 gives 49. Word 1 reads the first
		// entry of that row.
		int rrn = (int) (rr * PK.world.length);
		String Name = GetString(rrn, 1);

		Right = Name;
		SharedPreferences prefs = ctx.getSharedPreferences(PreferencesKeys.PrefsName, 0);
		// Kept per widget, for its menu's meaning search after a restart too.
		prefs.edit().putString("Right" + appWidgetId, Name).commit();
		
		views.setTextViewText(R.id.name, Name);
		// The colour chosen in WidgetConfig for this widget; without one the layout's stays.
		if (prefs.contains("Color" + appWidgetId))
			views.setInt(R.id.name, "setTextColor", prefs.getInt("Color" + appWidgetId, 0));

		Intent ainte = new Intent(ctx, Widgetact.class);
		ainte.putExtra("appWidgetId", appWidgetId);

		ainte.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// A time-based data URI makes each click intent distinct, so widgets sharing request code
		// 0 don't overwrite each other's appWidgetId extra through FLAG_UPDATE_CURRENT.
		ainte.setData(Uri.parse("t" + (int)(System.currentTimeMillis())));

		PendingIntent PuskPlus = PendingIntent.getActivity (ctx, 0, ainte, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		views.setOnClickPendingIntent(R.id.main_layout, PuskPlus);

		return views;
	}

	/**
	 * Word is 1-based. The bytes of entry Word-1 in row Str are each XORed with 18 and rebuilt
	 * into a String with the platform default charset. An index out of range at either level
	 * returns an empty string.
	 */
	public static String  GetString(int Str, int Word){

		String Name;
		byte[] mas;
		byte[] masS;
		try{
			mas = PK.world [Str] [Word-1].getBytes();
			masS = new byte[mas.length];
			for(int i = 0;i<mas.length;i++)
			{
				masS[i] = (byte) (mas[i]^18);
			}
			Name = new String(masS);
		}catch(ArrayIndexOutOfBoundsException e){
			System.out.println("Exeption. Вышло за пределы массива");
			Name= "";
		}
		return Name;
	}


	@Override
	public void onDeleted(final Context context, final int[] appWidgetIds) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				for (int i = 0; i < appWidgetIds.length; i++) {
					Intent removeIntent = new Intent(context, Widget.class);
					removeIntent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
					removeIntent.putExtra("appWidgetIds", new int[]{appWidgetIds[i]});
					// cancel() matches on action, class and data, so this id-specific URI targets only
					// that widget's broadcast.
					removeIntent.setData(Uri.withAppendedPath(Uri.parse(Widget.URI_SCHEME + "://widget/id/"), String.valueOf(appWidgetIds[i])));

					PendingIntent pend = PendingIntent.getBroadcast(context, 0, removeIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					AlarmManager m = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
					m.cancel(pend);
				}
			}
		});
		thread.start();
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	@Override
	public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
		// Updates run off the main thread, and each widget id gets its own random word.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				for (int i = 0; i < appWidgetIds.length; i++) {
					appWidgetManager.updateAppWidget(appWidgetIds[i],
							buildUpdate(context, appWidgetIds[i]));			
				}
			}
		});
		thread.start();
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
}
