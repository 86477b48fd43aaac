package ru.torvetra.gramoteiwallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.List;

/**
 * Вспышка на месте лопнувшего пузыря: растёт и тает несколько кадров, потом убирает себя из списка.
 */
public class Boms {
	private static final int LIFE = 12;
	private final List<Boms> temps;
	Bitmap bmp;
	public int x;
	public int y;
	private int life = LIFE;
	private final Paint paint = new Paint();

	public Boms(List<Boms> temps, LiveWallpaperPainting painting, Bitmap bmp, int x, int y) {
		this.temps = temps;
		this.bmp = bmp;
		this.x = x;
		this.y = y;
	}

	public void onDraw(Canvas canvas) {
		if (--life < 0 || bmp == null) {
			temps.remove(this);
			return;
		}
		// от размера пузыря до полутора размеров, прозрачность растёт к концу
		float scale = 1f + 0.5f * (LIFE - life) / LIFE;
		paint.setAlpha(255 * life / LIFE);
		canvas.save();
		canvas.translate(x + LiveWallpaperPainting.offsetX, y + LiveWallpaperPainting.offsetY);
		canvas.scale(scale, scale);
		canvas.drawBitmap(bmp, 0, 0, paint);
		canvas.restore();
	}
}
