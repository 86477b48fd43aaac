/*
 * Settings screen of the wallpaper, stored in the "GramoteiBubblelivewallpaper" preferences file.
 * Two entries open the same image chooser and differ only in the static folder flag.
 * onActivityResult turns the returned URI into a path, stores it in LiveWallpaperPainting's static
 * fields and, when Wallpaper.painting exists, calls folder() or newpic() on it. A third entry
 * starts the color activity.
 */
package ru.torvetra.gramoteiwallpaper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.MediaStore;

import ru.torvetra.gramoteikids.R;

@SuppressWarnings("deprecation")
public class LiveWallpaperSettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    Preference mPath, mFolder, mcolor;
    private	static final int SELECT_PICTURE = 1;
    public static boolean folder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getPreferenceManager().setSharedPreferencesName("GramoteiBubblelivewallpaper");
        addPreferencesFromResource(ru.torvetra.gramoteikids.R.xml.settings);
        final SharedPreferences sp = getPreferenceManager().getSharedPreferences();
        // Registered here and removed in onDestroy; the callback handles no key.
        sp.registerOnSharedPreferenceChangeListener(this);

        mPath = findPreference("pref_pic");
        mPath.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {   
                // The flag only tells onActivityResult how to read the next result; being static,
                // it outlives this activity.
                folder = false;
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);                        
        		startActivityForResult(Intent.createChooser(intent, "Выберите изображение"), SELECT_PICTURE);
                return true;
            }
        });

        mFolder = findPreference("pref_folder");
        mFolder.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {   
                folder = true;
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);                        
        		startActivityForResult(Intent.createChooser(intent, "Выберите изображение"), SELECT_PICTURE);
                return true;
            }
        });
        
        mcolor = findPreference("color");
        mcolor.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {   
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), color.class);
                startActivity(intent);
                return true;
            }
        });
        
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        // A cancelled or failed pick changes nothing.
        if (resultCode != RESULT_OK) return; 
        if (requestCode == SELECT_PICTURE)
            try {
        	if (folder)
        	{
        	if (data != null)
                { 
        	    String Text = data.getData().toString();
        	    if (Text.indexOf("file:/") >= 0)
        	    {
        	    if (Text.indexOf("file:///mnt") >= 0)
        	    {    
        	    LiveWallpaperPainting.ImagePath = Text.replaceFirst("file:///mnt","");
        	    }
        	    else
        	    {
        	    LiveWallpaperPainting.ImagePath = Text.replaceFirst("file://","");
        	    }
        	    }
        	    else
        	    {
        	    LiveWallpaperPainting.ImagePath = getPath(data.getData());
        	    }
        	    }
        	// As for a picture below, the folder is taken at once only when a painting exists.
        	if (Wallpaper.painting != null)
        	Wallpaper.painting.folder();
        	}
        	else
        	{
        	if (data != null)
            {
        	String Text = data.getData().toString();
        	if (Text.indexOf("file:/") >= 0)
    	    {
        	if (Text.indexOf("file:///mnt") >= 0)
    	    {    
        	// For a single picture the cut path is parsed back into a Uri without a scheme, while
        	// content URIs are kept as they are.
        	LiveWallpaperPainting.selectedImagePath = Uri.parse(Text.replaceFirst("file:///mnt",""));
    	    }
    	    else
    	    {
        	LiveWallpaperPainting.selectedImagePath = Uri.parse(Text.replaceFirst("file://",""));
    	    }
    	    }
            else
    	    {
        	LiveWallpaperPainting.selectedImagePath = data.getData();
    	    }
        	}
        	if (Wallpaper.painting != null)
        	{	        	
            Wallpaper.painting.newpic();
        	}
        	}
        	// Reached only if nothing above threw; any exception is swallowed and the screen stays
        	// open.
        	this.finish();
            }
        catch (Exception e) {}
    }
    
/**
 * Reads the file path for a content URI from the first row of the MediaStore DATA column;
 * managedQuery leaves the cursor to the activity's lifecycle.
 */
public String getPath(Uri uri) {
    String[] projection = { MediaStore.Images.Media.DATA };
    Cursor cursor = managedQuery(uri, projection, null, null, null);
    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
    cursor.moveToFirst();
    return cursor.getString(column_index);
}
    
    @Override
    protected void onDestroy() 
    {
        final SharedPreferences sp = getPreferenceManager().getSharedPreferences();
        sp.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    /**
     * Required by the listener interface; no key is handled.
     */
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }
}
