/*
 * Renders each of the app's three entry points and saves it as a PNG: the launcher screen's
 * window, the home-screen widget once its name text is filled, and a wallpaper frame after 120
 * painting steps.
 */
package ru.torvetra.gramoteikids;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import ru.torvetra.gramoteiwallpaper.Wallpaper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): does the host's part for the app's three entry points and writes
 * each to a PNG under target/. Not part of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Launch {

    static void png(Bitmap bitmap, String name) throws Exception {
        // The path is relative to the working directory, so target/ must already exist; PNG is
        // lossless and ignores the quality value.
        try (FileOutputStream out = new FileOutputStream("target/" + name)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void launcher() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), StartScreen.class);
        StartScreen start = Robolectric.buildActivity(StartScreen.class, launch).setup().get();
        png(Board.draw(start.getWindow().getDecorView(), 720, 1280), "start.png");
    }

    @Test
    public void widget() throws Exception {
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        // createWidget calls Widget.onUpdate, which builds the views on a thread of its own
        int id = shadowOf(manager).createWidget(Widget.class, R.layout.widget);
        // Polls while running the main looper until the widget's name text is non-empty, and only
        // then draws.
        Board.waitFor(() -> ((TextView) shadowOf(manager).getViewFor(id).findViewById(R.id.name)).length() > 0);
        png(Board.draw(shadowOf(manager).getViewFor(id), 500, 160), "widget.png");
    }

    @Test
    public void wallpaper() throws Exception {
        Wallpaper service = Robolectric.setupService(Wallpaper.class);
        // Called for the constructor's side effect of filling Wallpaper.painting; the engine
        // itself is not kept.
        service.onCreateEngine();
        Wallpaper.painting.setSurfaceSize(720, 1280);
        Bitmap frame = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        // Every step draws into the same bitmap, so the saved frame is the 120th, about 4.8 s into
        // the animation at the engine's 40 ms rate.
        for (int i = 0; i < 120; i++) {
            Wallpaper.painting.run(new Canvas(frame));
        }
        png(frame, "wallpaper.png");
    }
}
