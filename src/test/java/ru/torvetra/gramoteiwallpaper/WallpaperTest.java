/*
 * Tests the live wallpaper. Before each test the Wallpaper service and its engine are started on a
 * 720 × 1280 surface. Frames are rendered by running the shared Wallpaper.painting onto a Frame
 * canvas that records what was drawn. Taps sent to the engine add bubbles or pop them, offsets
 * scroll the background, and the settings screen is driven to pick a picture, a folder or the word
 * colour. The static fields of LiveWallpaperPainting are reset in startEngine because they keep
 * their values from one test to the next.
 */
package ru.torvetra.gramoteiwallpaper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import ru.torvetra.gramoteikids.PK;
import ru.torvetra.gramoteikids.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Wallpaper service;
    /**
     * The engine receives the surface, visibility, offset and touch calls, as a wallpaper host
     * would send them.
     */
    private WallpaperService.Engine engine;

    /** The host's frame: Robolectric describes what is drawn; the words on the curve are kept. */
    static class Frame extends Canvas {
        /**
         * The words drawn along a path, in drawing order.
         */
        final List<String> words = new ArrayList<>();
        /**
         * The paint of the last word drawn along a path, used to check the word colour.
         */
        Paint wordPaint;

        Frame() {
            // bubbles are drawn up to 40 px past the 720 px surface, and Robolectric's legacy
            // canvas fails on a bitmap that starts past its edge
            super(Bitmap.createBitmap(800, 1280, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawTextOnPath(String text, Path path, float hOffset, float vOffset, Paint paint) {
            // super is not called, so these words are neither drawn nor entered in the shadow's
            // text history; they are kept only here.
            words.add(text);
            wordPaint = paint;
        }

        String drawn() {
            // The description lists each bitmap with its size and position, for example "wallbg
            // scaled to 1440 x 1280 with filter true at (-360,0)". Each text from the history is
            // added on a new line, so a test can look for "\nСчет: 1".
            String drawn = shadowOf(this).getDescription();
            for (int i = 0; i < shadowOf(this).getTextHistoryCount(); i++) {
                drawn += "\n" + shadowOf(this).getDrawnTextEvent(i).text;
            }
            return drawn;
        }
    }

    @Before
    public void startEngine() {
        LiveWallpaperPainting.LastUpdate = 0; // statics outlive a test
        LiveWallpaperPainting.offsetX = 0;
        LiveWallpaperPainting.folderY = false;
        LiveWallpaperPainting.color = -1;
        service = Robolectric.setupService(Wallpaper.class);
        // The calls follow a host's order, create, then surface size, then visible, and the tests
        // read Wallpaper.painting only after this.
        engine = service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 720, 1280);
        engine.onVisibilityChanged(true);
    }

    private Frame frame() {
        Frame frame = new Frame();
        // Each frame is drawn on a fresh canvas, so a Frame holds exactly one frame.
        Wallpaper.painting.run(frame);
        return frame;
    }

    private void tap(float x, float y) {
        // Only ACTION_UP is sent, with down and event time 0 and no meta state.
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    private void set(String key, boolean on) {
        service.getSharedPreferences(Wallpaper.SHARED_PREFS_NAME, 0).edit().putBoolean(key, on).commit();
    }

    @Test
    public void framesShowWordAndBubblesAndTapsAddOrPopThem() {
        LiveWallpaperPainting painting = Wallpaper.painting;
        Frame frame = frame();
        // The background is scaled to 1440 wide, twice the 720 px surface, and the offset further
        // down moves it.
        assertTrue(frame.drawn().contains("wallbg scaled to 1440 x 1280"));
        List<String> table = new ArrayList<>();
        for (int i = 0; i < PK.world.length; i++) {
            table.add(LiveWallpaperPainting.GetString(i, 1));
        }
        assertTrue(table.contains(frame.words.get(0)));
        set("look", false);
        // With look off, no word is drawn along the curve.
        assertTrue(frame().words.isEmpty());
        // With the two frames above this makes twelve, which at one bubble per 11 frames gives the
        // two bubbles checked below.
        for (int i = 0; i < 10; i++) {
            frame();
        }
        assertEquals(2, painting.bubble.size()); // one every 11 frames
        Bubble first = painting.bubble.get(0); // came in at the bottom, 1280
        assertTrue(first.y < 1270 && first.y > 1200);

        // The tap adds a third bubble, 80 px wide and centred on the tap: 600 − 40 = 560.
        tap(600, 300);
        Bubble tapped = painting.bubble.get(2);
        assertEquals(560, tapped.x); // centred on the tap
        // A pixel offset of −360 moves the background to x = −360, and each bubble is drawn at its
        // own x − 360.
        engine.onOffsetsChanged(0.5f, 0, 0.5f, 0, -360, 0);
        frame = frame();
        assertTrue(frame.drawn().contains("wallbg scaled to 1440 x 1280 with filter true at (-360,0)"));
        int x = tapped.x - 360;
        assertTrue(frame.drawn().contains("bub scaled to 80 x 80 with filter true at (" + x + "," + tapped.y + ")"));

        set("bub", true);
        set("scor", true);
        // With bub on, a tap at the bubble's centre on screen, x + 40 and y + 40, pops it, and
        // with scor on the pop is counted.
        tap(x + 40, tapped.y + 40);
        assertFalse(painting.bubble.contains(tapped));
        String drawn = frame().drawn();
        assertTrue(drawn.contains("drawable/bub at")); // the burst: the bubble unscaled
        assertTrue(drawn.contains("\nСчет: 1"));
    }

    @Test
    public void popTapHitsOnlyInsideABubble() {
        // The flag is set directly rather than through the preferences.
        LiveWallpaperPainting.bub = true;
        LiveWallpaperPainting.offsetX = -100;
        Wallpaper.painting.bubble.clear();
        Bubble bubble = new Bubble(Wallpaper.painting, null);
        bubble.x = 100; // on screen 0..80, the offset taken off
        bubble.y = 500;
        Wallpaper.painting.bubble.add(bubble);
        // (81, 540) lies just right of the 0..80 span and (40, 499) just above y = 500, so both
        // miss; (79, 501) is inside.
        tap(81, 540);
        tap(40, 499);
        assertEquals(1, Wallpaper.painting.bubble.size());
        tap(79, 501);
        assertTrue(Wallpaper.painting.bubble.isEmpty());
    }

    /** Opens the settings, clicks a row and answers the image chooser with a file. */
    private void choose(int row, File picked) {
        LiveWallpaperSettings settings = Robolectric.buildActivity(LiveWallpaperSettings.class).setup().get();
        // Row 0 picks a picture, row 1 a folder, and row 2 opens the colour screen.
        shadowOf(settings.getListView()).performItemClick(row);
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        Intent answer = new Intent().setData(Uri.fromFile(picked));
        // The chooser is answered with a file URI, as a gallery app would answer it.
        shadowOf(settings).receiveResult(chooser, Activity.RESULT_OK, answer);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void settingsPickedPictureOrFolderIsTheBackground() throws Exception {
        File pic = new File(tmp.newFolder("pics"), "a.png");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            // A real 8 × 8 PNG is written so that the background can decode it.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        choose(0, pic);
        assertTrue(frame().drawn().contains(pic.getPath() + " scaled to 1440 x 1280"));

        choose(1, pic);
        // Picking a file through row 1 takes its folder; files lists the images found there, here
        // only pic.
        assertArrayEquals(new File[] {pic}, LiveWallpaperPainting.files);
        assertTrue(frame().drawn().contains(pic.getPath() + " scaled to 1440 x 1280"));

        // none.png is never created, so this folder holds no image.
        choose(1, new File(tmp.newFolder("empty"), "none.png"));
        String drawn = frame().drawn();
        // With no image, no background is scaled; only the message is drawn.
        assertFalse(drawn.contains("1440 x 1280")); // nothing over the message
        assertTrue(drawn.contains("\nИзображения в данной папке не найдены"));

        Wallpaper.painting = null; // with no wallpaper running the screen still closes
        choose(1, pic);
    }

    @Test
    public void colourScreenChangesWordColourAndKeepsIt() {
        LiveWallpaperSettings settings = Robolectric.buildActivity(LiveWallpaperSettings.class).setup().get();
        shadowOf(settings.getListView()).performItemClick(2);
        Intent colour = shadowOf(settings).getNextStartedActivity();
        // color is the colour screen that row 2 starts.
        color screen = Robolectric.buildActivity(color.class, colour).setup().get();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        View square = picker.findViewById(R.id.ambilwarna_viewSatBri);
        // from white: full saturation and brightness at hue 0
        square.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, square.getWidth(), 0, 0));
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted after the OK button is clicked.
        shadowOf(screen.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertEquals(Color.RED, frame().wordPaint.getColor());

        startEngine(); // the wallpaper starts again, its statics reset
        // startEngine set color back to −1, so red here must come from what the colour screen
        // stored.
        assertEquals(Color.RED, frame().wordPaint.getColor());
    }

    @Test
    public void imageFilterTakesPicturesByExtension() throws Exception {
        // Extensions come back in lower case; a name that starts with its only dot, ends in a dot,
        // or has no dot gives null.
        assertEquals("jpg", LiveWallpaperPainting.getExtension("photo.JPG"));
        assertNull(LiveWallpaperPainting.getExtension(".png"));
        assertNull(LiveWallpaperPainting.getExtension("photo."));
        assertNull(LiveWallpaperPainting.getExtension("photo"));
        for (String name : new String[] {"a.jpg", "b.jpeg", "c.PNG", "d.gif"}) {
            assertTrue(name, LiveWallpaperPainting.ImageFilter.accept(tmp.newFile(name)));
        }
        assertFalse(LiveWallpaperPainting.ImageFilter.accept(tmp.newFile("e.txt")));
        // A directory is refused even when its name ends in .png.
        assertFalse(LiveWallpaperPainting.ImageFilter.accept(tmp.newFolder("f.png")));
    }
}
