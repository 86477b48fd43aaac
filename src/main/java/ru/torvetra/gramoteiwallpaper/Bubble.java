/*
 * One sprite of a live wallpaper: it spawns at the bottom edge at a random x, moves in a straight
 * line each frame and is drawn only when near the visible window. Its position is in wallpaper
 * coordinates; the static width, height and offsets of LiveWallpaperPainting map it to the screen.
 * The static Direction tilts the angle of bubbles created after it changes.
 */
package ru.torvetra.gramoteiwallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.Random;

public class Bubble  {
	LiveWallpaperPainting painting;
	public int x;
	public int y;
	public int widht;
	public int height;
	public double speed;
	public static boolean  Pravo=true;
	public double angle;
	public static double Direction;
	Bitmap bmp;
	



	public Bubble( LiveWallpaperPainting painting,  Bitmap bmp) {

		this.painting = painting;

		this.bmp = bmp; 
		Random rand = new Random();
		// Starts at the bottom of the screen, turned into wallpaper coordinates by subtracting
		// offsetY.
		y = LiveWallpaperPainting.height - LiveWallpaperPainting.offsetY;
		
		
		
		try {
			// x spans twice the screen width; nextInt throws if width*2 is not positive, and x
			// then falls back to 400.
			x = rand.nextInt(LiveWallpaperPainting.width*2); 
		} catch (Exception e) {
			x=400;
		}
		// Integer division: 15..19 gives 3 and 20..24 gives 4, so speed is 3 or 4 before widening
		// to double.
		speed =(rand.nextInt(10)+15)/(5);
		this.widht = 80;
		this.height =80;
		this.angle = getRandomAngle();
	}

	public void update() {

			// At angle 0 the bubble moves straight up by speed; a positive angle also drifts it
			// left, since x drops by speed*sin(angle).
			y = (int) (y - speed * Math.cos(angle));

			x = (int) (x - speed * Math.sin(angle));
		
	}

	
	private double getRandomAngle() {

		Random rand = new Random();
		// A random offset of -20..19 plus Direction, scaled by 3.14/90, about 2 degrees per unit:
		// Direction 0 with nextInt 30 gives 10*3.14/90 ≈ 0.349 rad, about 20 degrees.
		return ((rand.nextInt(40) - 20 + Direction) * 3.14) / 90;
	}

	public void onDraw(Canvas canvas) {
		update();
		// update runs even off screen; drawing happens only while x lies within 40 px beyond
		// either side of the visible window.
		if(x < -LiveWallpaperPainting.offsetX + LiveWallpaperPainting.width+40  && x > -LiveWallpaperPainting.offsetX - 40)
		canvas.drawBitmap(bmp, x + LiveWallpaperPainting.offsetX, y + LiveWallpaperPainting.offsetY, null);
			}
	/**
	 * Hit test in wallpaper coordinates against the 80 by 80 box; strict comparisons leave the
	 * edges out.
	 */
	public boolean isCollition(float x2, float y2) {
		return x2 > x && x2 < x + widht && y2 > y && y2 < y + height;
	
	}
	

}
