/*
 * Runs a live wallpaper whose engine draws one frame of LiveWallpaperPainting every 40 ms while
 * the wallpaper is visible. Building an engine puts a new painting in the static field and decodes
 * the bub drawable into it. It then copies the saved settings into the painting's static fields,
 * and copies them again on every preference change. Hiding the wallpaper, losing the surface or
 * destroying the engine cancels the queued frame. Touches and horizontal page offsets are passed
 * to the painting.
 */
package ru.torvetra.gramoteiwallpaper;

import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import ru.torvetra.gramoteikids.R;

/**
 * Живые обои: движок рисует кадры LiveWallpaperPainting, пока обои видны.
 */
public class Wallpaper extends WallpaperService {
    public static final String SHARED_PREFS_NAME = "GramoteiBubblelivewallpaper";
    public static final String PREF_COLOR = "wordcolor";
    private static final int FRAME_DELAY = 40; // 25 кадров в секунду
    /**
     * Static so the color screen can reach it; each new engine replaces it with its own painting.
     */
    public static LiveWallpaperPainting painting;

    @Override
    public Engine onCreateEngine() {
        return new WallpaperEngine();
    }

    class WallpaperEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
        private final Handler handler = new Handler();
        private final SharedPreferences prefs;
        private boolean visible;
        private final Runnable drawRunner = new Runnable() {
            public void run() {
                draw();
            }
        };

        WallpaperEngine() {
            painting = new LiveWallpaperPainting(Wallpaper.this);
            LiveWallpaperPainting.blood = BitmapFactory.decodeResource(getResources(), R.drawable.bub);
            prefs = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
            prefs.registerOnSharedPreferenceChangeListener(this);
            // A null key applies all stored settings once at start. Missing keys fall back to the
            // defaults given, and color keeps its current value.
            onSharedPreferenceChanged(prefs, null);
        }

        public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
            LiveWallpaperPainting.bub = sp.getBoolean("bub", false);
            LiveWallpaperPainting.scor = sp.getBoolean("scor", false);
            LiveWallpaperPainting.look = sp.getBoolean("look", true);
            LiveWallpaperPainting.color = sp.getInt(PREF_COLOR, LiveWallpaperPainting.color);
            LiveWallpaperPainting.shadowPaint.setColor(LiveWallpaperPainting.color);
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            setTouchEventsEnabled(true);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            visible = false;
            handler.removeCallbacks(drawRunner);
            prefs.unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Set before draw(), which reschedules the next frame only while this flag is true.
            this.visible = visible;
            if (visible) {
                draw();
            } else {
                handler.removeCallbacks(drawRunner);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            painting.setSurfaceSize(width, height);
            draw();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            visible = false;
            handler.removeCallbacks(drawRunner);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels) {
            // Only the horizontal pixel offset is stored; offsetY is not changed here.
            LiveWallpaperPainting.offsetX = xPixels;
            draw();
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            painting.doTouchEvent(event);
            super.onTouchEvent(event);
        }

        void draw() {
            final SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;
            try {
                // lockCanvas may return null, for example before the surface exists; the frame is
                // then skipped, but the loop is still rescheduled.
                c = holder.lockCanvas();
                if (c != null) {
                    painting.run(c);
                }
            } finally {
                // Posting in finally keeps the surface from staying locked if run() throws.
                if (c != null) {
                    holder.unlockCanvasAndPost(c);
                }
            }
            // Dropping the pending runner first keeps at most one frame queued, even when draw()
            // is also called from the visibility, surface and offset callbacks.
            handler.removeCallbacks(drawRunner);
            if (visible) {
                handler.postDelayed(drawRunner, FRAME_DELAY);
            }
        }
    }
}
