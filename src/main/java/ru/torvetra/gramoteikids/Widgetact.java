/*
 * Shows a menu dialog over a bare, untitled activity when the widget is tapped; each choice starts
 * its action and then the activity finishes. Item 0 searches the web for the word saved for this
 * widget, 1 puts a new word on it, 2 opens one of two apps or a store page, 3 opens WidgetConfig
 * with the same extras, 4 opens a link from resources. The back key and dialog cancel also finish
 * the activity, so it never stays open without its dialog.
 */
package ru.torvetra.gramoteikids;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.RemoteViews;

public class Widgetact extends Activity {
	final int DIALOG_EXIT = 1;
	public static Bundle Extras;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);         
        setContentView(R.layout.actwiget);
        
        
        final AlertDialog.Builder myai = new AlertDialog.Builder(this);  
   
               myai.setTitle("      "+getString(R.string.app_namew));
              
				//на кнопку назад закрывет Activity
			 myai.setOnKeyListener(new DialogInterface.OnKeyListener(){

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					
							
									// Back on key-down cancels the dialog and closes the activity;
									// returning false leaves the key to the dialog as well.
									if( 
								        (event.getAction()==KeyEvent.ACTION_DOWN)&&(keyCode==KeyEvent.KEYCODE_BACK)){
										dialog.cancel();	
								        finish();
								        
								        
								    }
									if(event.getAction()==4  ){
										dialog.cancel();	
								        finish();		        
								}
								return false;
				}		
			 });
			 // Cancelling by back or by touching outside also ends the activity, so no empty
			 // screen is left behind.
			 myai.setOnCancelListener(new DialogInterface.OnCancelListener(){

				 public void onCancel(DialogInterface arg0) {
							     finish();
							}
				 
				 });
		    	
		    	// The order of this array fixes the item numbers checked in onClick and the icon
		    	// positions in WidgetMySimpleArrayAdapter.
		    	final String[] somethink = {getString(R.string.tolk), getString(R.string.next), getString(R.string.play_gramo), getString(R.string.pref), getString(R.string.vk)};
		    	
		    	WidgetMySimpleArrayAdapter adapter = new WidgetMySimpleArrayAdapter(this, somethink);
		    myai.setAdapter(adapter,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
						
							if (item==3) {
								try {
								Intent myPrefs = new Intent(Widgetact.this, WidgetConfig.class);
								// The extras carry this widget's id, so WidgetConfig works on the
								// same widget.
								myPrefs.putExtras(getIntent().getExtras());
							     startActivity(myPrefs);
								} catch (Exception e) {	}
								}
							if (item==0) {
								try {
									// "Right" + id keeps the word last put on this widget, so the search
									// looks up the word shown on the widget.
									Uri google = Uri.parse("https://google.ru/search?q=" + getSharedPreferences(PreferencesKeys.PrefsName, 0).getString("Right" + getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0), Widget.Right)+" значение");
									Intent rusd = new Intent(Intent.ACTION_VIEW,
											google).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(rusd);
									} catch (Exception e) {	}
									}
							if (item==4) {
								try {
									// The target link comes from the govk string resource.
									Uri vk = Uri.parse(getString(R.string.govk) );
									Intent vkontakte = new Intent(Intent.ACTION_VIEW,
											vk).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(vkontakte);
									} catch (Exception e) {	}
									}
							// Without extras nothing happens. buildUpdate picks the new word and keeps it
							// under "Right" + id for item 0, and the widget keeps its tap and colour.
							if (item==1) { 
								Bundle extras = getIntent().getExtras();
							
								if (extras != null) {
								int WgetId = extras.getInt(
										AppWidgetManager.EXTRA_APPWIDGET_ID,
										AppWidgetManager.INVALID_APPWIDGET_ID);
								final AppWidgetManager appWidgetManager=AppWidgetManager.getInstance(getBaseContext());
								RemoteViews rv1 = new Widget().buildUpdate(getBaseContext(), WgetId);
								appWidgetManager.updateAppWidget(WgetId, rv1);
										
							}
						}
							if (item==2) {
								try{
									
								
									// Tries the gopaid package first, then gofree, and if neither
									// is installed opens the store page for gofree through a
									// market: URI; any exception, such as no app handling that
									// URI, is swallowed.
									String ComName=getString(R.string.gopaid);
									Intent	LaucnhIntent = getPackageManager()
									  .getLaunchIntentForPackage(ComName);
									if (LaucnhIntent==null)	{
										String ComName2=getString(R.string.gofree);
										Intent	LaucnhIntent2 = getPackageManager()
										  .getLaunchIntentForPackage(ComName2);
										if (LaucnhIntent2==null){
											Uri marketUri2 = Uri.parse("market://details?id=" + getString(R.string.gofree));
											Intent marketIntent2 = new Intent(Intent.ACTION_VIEW,marketUri2).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											startActivity(marketIntent2);
										}else 
										startActivity(LaucnhIntent2);
										}else 
										startActivity(LaucnhIntent);
										}catch (Exception e) {
											
										}
								
								
									}
								
							// Every choice, handled or not, finishes the activity after its action
							// starts.
							finish();			
							
						}
					}).show();
       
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
