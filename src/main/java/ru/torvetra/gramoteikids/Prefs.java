/*
 * Shows the settings screen built from the R.xml.prefs resource and records the stored values of
 * its keys when the activity is created. On back press, the activity closes with a custom
 * transition and then re-reads the same keys. It builds one map of all current settings and
 * another holding only the settings that differ from that snapshot. The snapshot fields are the
 * only state shared between onCreate and logStats, so onCreate must run before any back press.
 */
package ru.torvetra.gramoteikids;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

public class Prefs extends PreferenceActivity {

	/**
	 * These fields are assigned only in onCreate, so during logStats they still hold the values
	 * from when the screen opened.
	 */
	boolean Changedif1; // Звук клавиш
	boolean Changedif2; // расшаривание экрана в конце игры
	boolean ChangeSound; // вкл/выкл звук 
	boolean Changedif4; // настройка для двоих
	int Changespeed; // скорость
	String Changefont; // стиль
	String ChangeMusic;
        
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs);

		// The defaults here (true, true, true, false, entry 1 of speed, "ARBAT", "стандарт") must
		// match those in logStats; otherwise an unset key would read differently and be reported
		// as changed.
		SharedPreferences mySharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		/**
		 * Определение значений для того, чтобы потом сравнивать начальное
		 * значение и значение после изменения
		 */
		
		Changedif1 = mySharedPreferences.getBoolean(getString(R.string.dif1),
				true);
		Changedif2 = mySharedPreferences.getBoolean(getString(R.string.dif2),
				true);
		ChangeSound = mySharedPreferences.getBoolean(getString(R.string.dif3),
				true);
		Changedif4 = mySharedPreferences.getBoolean(getString(R.string.dif4),
				false);

		// The stored speed string becomes 1 to 5 by matching entries 0 to 4 of R.array.speed. A
		// missing key reads as entry 1, giving 2, and an unmatched string also keeps 2. For
		// example, a value equal to entry 3 gives 4. These are separate ifs, so if two entries
		// were equal, the later check would win.
		Changespeed = 2;
		if (mySharedPreferences.getString(getString(R.string.speed),
				getResources().getStringArray(R.array.speed)[1]).equals(
				getResources().getStringArray(R.array.speed)[1]))
			Changespeed = 2;
		if (mySharedPreferences.getString(getString(R.string.speed),
				getResources().getStringArray(R.array.speed)[1]).equals(
				getResources().getStringArray(R.array.speed)[0]))
			Changespeed = 1;
		if (mySharedPreferences.getString(getString(R.string.speed),
				getResources().getStringArray(R.array.speed)[1]).equals(
				getResources().getStringArray(R.array.speed)[2]))
			Changespeed = 3;
		if (mySharedPreferences.getString(getString(R.string.speed),
				getResources().getStringArray(R.array.speed)[1]).equals(
				getResources().getStringArray(R.array.speed)[3]))
			Changespeed = 4;
		if (mySharedPreferences.getString(getString(R.string.speed),
				getResources().getStringArray(R.array.speed)[1]).equals(
				getResources().getStringArray(R.array.speed)[4]))
			Changespeed = 5;

		// Changefont becomes entry 1, 2 or 3 of R.array.script when the stored value equals it;
		// any other stored value leaves the fixed default text.
		Changefont = "Стандарт";
		String script = mySharedPreferences.getString(
				getString(R.string.script), "ARBAT");
		if (script.equals(getResources().getStringArray(R.array.script)[2]))
			Changefont = getResources().getStringArray(R.array.script)[2];
		if (script.equals(getResources().getStringArray(R.array.script)[3]))
			Changefont = getResources().getStringArray(R.array.script)[3];
		if (script.equals(getResources().getStringArray(R.array.script)[1]))
			Changefont = getResources().getStringArray(R.array.script)[1];

		// Music is kept as the raw stored string and compared as a string in logStats.
		ChangeMusic = mySharedPreferences.getString(getString(R.string.music),"стандарт");
	}

	@Override
	protected void onPause(){
		super.onPause();
	}

	@Override
	public void onBackPressed(){
		// finish comes first so that overridePendingTransition applies its animations to this
		// closing activity; super.onBackPressed is not called, and finish does the closing.
		finish();
		overridePendingTransition(R.anim.diagonaltranslate, R.anim.alpha);
		// This runs after finish, while the object is still alive, so it sees every preference
		// written while the screen was open.
		logStats();
	}


	@Override
	public void onStart(){
		super.onStart();
	}

	@Override
	public void onStop(){
		super.onStop();
	}
    
	@Override
	public void onDestroy(){
		super.onDestroy();
	}

	/**
	 * Builds two maps: settingsParams holds every current setting, and itemParams holds only the
	 * settings that differ from the onCreate snapshot.
	 */
	private void logStats(){
            

		// This re-reads each key with the same defaults as onCreate, so an untouched setting
		// compares equal to its snapshot.
		SharedPreferences mySharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		boolean dif1 = mySharedPreferences.getBoolean(getString(R.string.dif1),
				true);
		boolean dif2 = mySharedPreferences.getBoolean(getString(R.string.dif2),
				true);
		// Sound is a boxed Boolean; it is unboxed in the if below and in the comparison with
		// ChangeSound.
		Boolean Sound = mySharedPreferences.getBoolean(getString(R.string.dif3), true);
		boolean dif4 = mySharedPreferences.getBoolean(getString(R.string.dif4),
				false);
		// This mirrors the speed and font mapping in onCreate and must stay in step with it, or
		// unchanged values would differ from the snapshot.
		int speed=2;
		String font="Стандарт";
		if (mySharedPreferences.getString(getString(R.string.speed),
				getResources().getStringArray(R.array.speed)[1]).equals(
				getResources().getStringArray(R.array.speed)[1]))

		speed=2;
			
		if (mySharedPreferences.getString(getString(R.string.speed),
				getResources().getStringArray(R.array.speed)[1]).equals(
				getResources().getStringArray(R.array.speed)[0]))
            speed=1;
        if (mySharedPreferences.getString(getString(R.string.speed),
				getResources().getStringArray(R.array.speed)[1]).equals(
				getResources().getStringArray(R.array.speed)[2]))
			speed=3;
		if (mySharedPreferences.getString(getString(R.string.speed),
				getResources().getStringArray(R.array.speed)[1]).equals(
				getResources().getStringArray(R.array.speed)[3]))
			speed=4;
		if (mySharedPreferences.getString(getString(R.string.speed),
				getResources().getStringArray(R.array.speed)[1]).equals(
				getResources().getStringArray(R.array.speed)[4]))
			speed=5;

		

		String script = mySharedPreferences.getString(
				getString(R.string.script), "ARBAT");
		if (script.equals(getResources().getStringArray(R.array.script)[2]))
			font=getResources().getStringArray(R.array.script)[2];
		if (script.equals(getResources().getStringArray(R.array.script)[3]))
			font=getResources().getStringArray(R.array.script)[3];
		if (script.equals(getResources().getStringArray(R.array.script)[1]))
			font=getResources().getStringArray(R.array.script)[1];

		// Music is put in settingsParams only when sound is on; every other key is always present.
		Map<String, String> settingsParams = new HashMap<String, String>();
		if (Sound) {
			settingsParams.put("Sound","On");
                        settingsParams.put("Music", mySharedPreferences.getString(getString(R.string.music),"стандарт"));
		}
		
		else {
			settingsParams.put("Sound", "Off");
		}
		settingsParams.put("Speed", Integer.toString(speed));
		settingsParams.put("Font", font);
		settingsParams.put("Zvuk_klavish", Boolean.toString(dif1));
		settingsParams.put("Ekran_podelitsia_v_kontse_igri",
				Boolean.toString(dif2));
		settingsParams.put("Nasrt_dlya_dvoih", Boolean.toString(dif4));
	
		// itemParams gets an entry only for a setting whose current value differs from the
		// snapshot. For example, if sound was on when the screen opened and was switched off, it
		// holds Sound=Off; if nothing changed, it stays empty.
		Map<String, String> itemParams = new HashMap<String, String>();
		if (Sound!=ChangeSound){
			if (Sound)
			itemParams.put("Sound","On");
			else
			itemParams.put("Sound","Off");
		}
                // Unlike settingsParams, a music change is recorded whether sound is on or off.
                if (!mySharedPreferences.getString(getString(R.string.music),"стандарт").equals(ChangeMusic))
                itemParams.put("Music", mySharedPreferences.getString(getString(R.string.music),"стандарт"));
        if (speed!=Changespeed)
			itemParams.put("Speed", Integer.toString(speed));
		if (!font.equals(Changefont))
			itemParams.put("Font", font);
         if (dif1!=Changedif1)
			itemParams.put("Zvuk_klavish",
					Boolean.toString(dif1));
		if (dif2!=Changedif2)
			itemParams.put("Ekran_podelitsia_v_kontse_igri",
					Boolean.toString(dif2));
	    if (dif4!=Changedif4)
			itemParams.put("Nasrt_dlya_dvoih", Boolean.toString(dif4));
	}
	
}
