package ru.torvetra.gramoteikids;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers that play the quiz views as a player would: lay out, draw, tap a row, wait. */
public class Board {
    static final int W = 720, H = 1280;

    public static void draw(View view) {
        draw(view, W, H);
    }

    static Bitmap draw(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Taps the middle of option row 1..4 as the views place them (a third down, 1.5 sizes apart),
     * then draws the answer, as the screen does at once.
     */
    public static void tapRow(View view, int size, int row) {
        float y = H / 3f + (row - 1) * 1.5f * size - 0.35f * size;
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, W / 2f, y, 0);
        view.dispatchTouchEvent(down);
        down.recycle();
        draw(view);
    }

    /** Waits, running the main looper, until the worker threads of the game get there. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
