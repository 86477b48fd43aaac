/*
 * Configuration screen for a home-screen widget: onCreate reads the widget id from the launching
 * intent, keeps the extras on Widget and wires two buttons. The colour button opens a picker whose
 * OK puts a fresh word on the widget in the chosen colour and saves that colour under the widget
 * id. The submit button schedules a repeating update broadcast to Widget for this id, then returns
 * RESULT_OK with the id. The result starts as RESULT_CANCELED, so leaving by any other path
 * reports the configuration as cancelled.
 */
package ru.torvetra.gramoteikids;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.RemoteViews;

import java.util.HashMap;
import java.util.Map;

import yuku.ambilwarna.AmbilWarnaDialog;

public class WidgetConfig extends Activity {

	int update = 0;
private int mAppWidgetId =0;
Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		  setContentView(R.layout.mainwiget);
		  // Stays cancelled until clic sets RESULT_OK, so backing out without submitting tells the
		  // host not to place the widget.
		  setResult(RESULT_CANCELED);
		  Button btnclic = (Button) findViewById(R.id.submit); 
	       btnclic.setOnClickListener(new View.OnClickListener(){

			public void onClick(View arg0) {
				clic();	
			}
	    	   
	       });	
				Intent intent = getIntent();
				Bundle extras = intent.getExtras();
				if (extras != null) {
					 // Falls back to INVALID_APPWIDGET_ID when the intent has extras but no widget
					 // id.
					 mAppWidgetId= extras.getInt(
					 AppWidgetManager.EXTRA_APPWIDGET_ID,
					 AppWidgetManager.INVALID_APPWIDGET_ID);
					 // Kept in a static field of Widget, where it outlives this activity.
					 Widget.SuperExtras = extras;
				}
				
				Button Wcolor = (Button) findViewById(R.id.color); 
				Wcolor.setOnClickListener(new View.OnClickListener(){

					public void onClick(View arg0) {
						colorPicker();	
					}
			    	   
			       });	
		
}

	  public void colorPicker(){
		  
			int Prishel;
			Prishel=-16631403;
			int firstColor=Prishel;
			// The picker opens on firstColor; onOk receives the chosen colour as an ARGB int.
			AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, firstColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
			    public void onOk(AmbilWarnaDialog dialog, int color) {
				    //Здесь запускаем метод назначения случайного слова виджету, при этом слову задаем цвет выбрааный в цвет-пикере выше.
					final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getBaseContext());
					// buildUpdate puts a random word on the widget, keeps it for the search and keeps
					// the tap that opens Widgetact.
					RemoteViews rv1 = new Widget().buildUpdate(getBaseContext(), mAppWidgetId);
					
					// RemoteViews calls setTextColor by name on the R.id.name view, recolouring
					// the word that buildUpdate has just put there.
					rv1.setInt(R.id.name,
							"setTextColor", color);
					
					// Only the widget with mAppWidgetId is redrawn.
					appWidgetManager.updateAppWidget(mAppWidgetId, rv1);
					 Map<String, String> params = new HashMap(); 
					 params.put("Color", Integer.toString(color));
					 // Saved for this widget, so later updates keep the colour.
					 getSharedPreferences(PreferencesKeys.PrefsName, 0).edit().putInt("Color" + mAppWidgetId, color).commit();
			    }
			    
			    public void onCancel(AmbilWarnaDialog dialog) {
			    	//Виджет не меняет цвет
			    }
			});
			dialog.show();
			
	  }

	public void clic(){			
		//Проверяем, передал ли нам нужные данные шлакоблог, если нет - нчего не делаем и сворачиваемся
		 Intent			 intent = getIntent();
		 try {
			 int  mAppWidgetId = intent.getExtras().getInt(
				     AppWidgetManager.EXTRA_APPWIDGET_ID,
				     AppWidgetManager.INVALID_APPWIDGET_ID);

				 Map<String, String> params = new HashMap(); 
				 params.put("Minute", Integer.toString(Widget.updatePeriodsMinutes[update] ));
				
				Intent intent1 = new Intent(getApplicationContext(), Widget.class);
				intent1.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
				intent1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,
						new int[]{mAppWidgetId});
				// The data URI carries the widget id, so intents for different widgets differ
				// under Intent.filterEquals and each gets its own PendingIntent despite request
				// code 0; FLAG_UPDATE_CURRENT refreshes the extras of an existing one for the same
				// widget.
				intent1.setData(Uri.withAppendedPath(
						Uri.parse(Widget.URI_SCHEME + "://widget/id/"),
						String.valueOf(mAppWidgetId)));
				PendingIntent pi = PendingIntent.getBroadcast(
						getApplicationContext(), 0, intent1,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				AlarmManager am = (AlarmManager) getApplicationContext()
						.getSystemService(Context.ALARM_SERVICE);
						long fN = SystemClock.elapsedRealtime();
						// ELAPSED_REALTIME does not wake the device; the first broadcast comes one
						// period from now, then one every period, so a period of 30 gives
						// 30*1000*60 = 1,800,000 ms.
						am.setRepeating(AlarmManager.ELAPSED_REALTIME,  fN + Widget.updatePeriodsMinutes[update]*1000*60 ,
								Widget.updatePeriodsMinutes[update]*1000*60, pi);

	
		 // The result must carry the widget id so the host can finish placing that widget.
		 Intent resultValue = new Intent();
		 resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
			setResult(RESULT_OK, resultValue);
		} catch (NullPointerException e) {}
		// Runs whether or not the try block completed, so the screen always closes after submit.
		finish();
		}
	
	@Override
	protected void onStop() {
	super.onStop();
	}
	@Override
	public void onStart() {
	super.onStart();
	}
}
