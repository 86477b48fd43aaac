/*
 * Shows a color picker seeded with the current word color. OK writes the new color to the
 * painting's static field and to the wallpaper preferences, and either button finishes the
 * activity.
 */
package ru.torvetra.gramoteiwallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Выбор цвета слова на обоях: OK меняет и сохраняет цвет, любой ответ закрывает экран.
 */
public class color extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SharedPreferences sp = getSharedPreferences(Wallpaper.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, LiveWallpaperPainting.color, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            public void onOk(AmbilWarnaDialog dialog, int color) {
                LiveWallpaperPainting.color = color;
                // shadowPaint is set only once an engine has created a painting.
                if (Wallpaper.painting != null) {
                    LiveWallpaperPainting.shadowPaint.setColor(color);
                }
                // commit() writes at once, and a running engine's preference listener then applies
                // the saved color again.
                sp.edit().putInt(Wallpaper.PREF_COLOR, color).commit();
                finish();
            }

            public void onCancel(AmbilWarnaDialog dialog) {
                finish();
            }
        });
        dialog.show();
    }
}
