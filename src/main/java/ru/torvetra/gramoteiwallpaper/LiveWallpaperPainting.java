/*
 * Runs a live wallpaper scene of bubbles, a curved word and an optional score, drawn onto a Canvas
 * each frame. run advances the bubble spawn counter and the shared sway in Bubble, and picks a new
 * word on a timer. It then calls doDraw, which paints the background, the word along a Path, the
 * Boms list, the bubbles and the score. doTouchEvent either pops the top bubble under a tap or
 * adds one there, depending on bub. Most options and sizes are static and shared with the settings
 * screen, and tablet() reads the static context, so the constructor must run first.
 */
package ru.torvetra.gramoteiwallpaper;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import ru.torvetra.gramoteikids.PK;
import ru.torvetra.gramoteikids.R;

public class LiveWallpaperPainting {

    private int score = 0;
    private float posX;
    private float posY;
    public List<Bubble> bubble = new ArrayList<Bubble>();
    private Bitmap bubbles;
    private Bitmap bg; // This is the background
    private Paint mScorePaint, mRightPaint;
    public static int color = Color.WHITE;
    public static boolean bub;
    private static Context context;
    public int LastTouchX;
    public int LastTouchY;
    public Path path;
    public long lastTouchTime;
    public long thisTime;
    public long kolkol;
    public static int width;
    public static int height;
    public static int offsetX;
    public static int offsetY;
    public static int i;
    private List<Boms> temps = new ArrayList<Boms>();
    public static Bitmap blood;
    /**
     * Spawn counter: a bubble is added when it is 0, and it climbs past kolly before wrapping, so
     * with kolly 10 one bubble comes every 11 frames.
     */
    public int Kol = 0;
    public static int kolly = 10;
    public static boolean grav;
    public static boolean scor;
    public static boolean look = true;
    public static boolean folderY;
    public static Typeface type;
    public static Paint shadowPaint;
    /**
     * Multiplies the screen width for the background bitmap and the word path; setSurfaceSize sets
     * 2, or 1.2 on a landscape tablet.
     */
    public static double magnumY = 2;
    public static int poloz = 2;
    /**
     * Vertical base of the word path; setSurfaceSize replaces this initial 300 with poloz * height
     * / 6.
     */
    public static int magnum = 100 + 100 * poloz;
    public static int word = 1;
    public static String Right;
    /**
     * elapsedRealtime of the last NewWord; 0 means no word has been picked yet.
     */
    public static long LastUpdate = 0;
    public static boolean noPic = true;
    String mBitmapPath;

    public LiveWallpaperPainting(Context context) {
    	// The static context must be set before tablet() below reads it.
    	this.context = context;

        // here are the two pictures
        bubbles = BitmapFactory.decodeResource(context.getResources(), ru.torvetra.gramoteikids.R.drawable.bub);


    	bg = BitmapFactory.decodeResource(context.getResources(), ru.torvetra.gramoteikids.R.drawable.wallbg);

        // Phones get an 80 pixel bubble bitmap, tablets (smallest width at least 600dp) a 55 pixel
        // one.
        if(!tablet())
        {
        bubbles = Bitmap.createScaledBitmap(bubbles, 80, 80, true);
        }
        else
        {
        bubbles = Bitmap.createScaledBitmap(bubbles, 55, 55, true);	
        }
        
        type = Typeface.createFromAsset(context.getAssets(),"ARBAT.TTF");

        mScorePaint = new Paint();
        mScorePaint.setTextSize(20);
        mScorePaint.setStrokeWidth(1);
        mScorePaint.setStyle(Paint.Style.FILL);
        mScorePaint.setColor(Color.WHITE);

        mRightPaint = new Paint();
        mRightPaint.setTextSize(30);
        mRightPaint.setAntiAlias(true);
        mRightPaint.setColor(Color.WHITE);
        shadowPaint = new Paint();
                shadowPaint.setAntiAlias(true);
        		shadowPaint.setColor(color);
        		shadowPaint.setTextSize(40);
        		shadowPaint.setStrokeWidth(2);
        		shadowPaint.setStyle(Paint.Style.STROKE);
	        	shadowPaint.setTypeface(type);
		        shadowPaint.setShadowLayer(5,10,10,Color.BLACK);
    }

    public void run(Canvas c) {

        if (Kol == 0)
        {
        bubble.add(new Bubble(this, bubbles));
        Kol = Kol + 1;
		// In bub mode each spawn also drops the oldest Boms entry.
		if (bub){
		if (temps != null)
		{
		if (!temps.isEmpty())
		{
		temps.remove(0);	
		}
		}
		
		}
		}
		else
		{
		Kol = Kol + 1;	
		if (Kol > kolly)
		{
		Kol = 0;	
		}
		}

        // Sways the shared Bubble.Direction by 0.1 per frame between -20 and 20, flipping Pravo at
        // each end; from 0 an end is reached after about 200 frames.
        if (Bubble.Pravo)
		{
		if (Bubble.Direction > -20)
		{
		Bubble.Direction = Bubble.Direction - 0.1;
		}
		else
		{
		Bubble.Pravo = false;
		}	
		}
		else
		{
		if (Bubble.Direction < 20)
		{
		Bubble.Direction = Bubble.Direction + 0.1;
		}
		else
		{
		Bubble.Pravo = true;	
		}
		}

    	// && binds tighter than ||, so a word is picked when look is on and none exists yet, or
    	// whenever more than word hours have passed, e.g. 3,600,000 ms for word = 1.
    	if (look && LastUpdate == 0 || SystemClock.elapsedRealtime() > (LastUpdate + word*3600*1000))
    	{
    		NewWord();
    	}

        doDraw(c);
    }

    public void setSurfaceSize(int width, int height) {
        // store the width and height
        this.width = width;
        this.height = height;
    	// Example: poloz 2 and height 1200 give a path base of 400.
    	magnum = poloz * height / 6;
        if (!tablet())
        {
        magnumY = 2;	
        }
        else
        {
        if (context.getResources().getConfiguration().orientation 
        == Configuration.ORIENTATION_PORTRAIT)
        magnumY = 2;	
        else
        magnumY = 1.2;	
        }
    
        
        
        // The background is scaled wider than the surface, e.g. width 720 with magnumY 2 gives
        // 1440 pixels; if scaling throws, the resource is reloaded unscaled.
        try
        {
        bg = Bitmap.createScaledBitmap(bg, (int)(width * magnumY), height, true);
        }
        catch (Exception e)
        {
            bg = BitmapFactory.decodeResource(context.getResources(), ru.torvetra.gramoteikids.R.drawable.wallbg);
        }

    }

    // called on touch
    public boolean doTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_UP) {

            posX = event.getX();
            posY = event.getY();

            if (bub){
        	 // Scans from the newest, last-drawn bubble down so the one on top wins, and break
        	 // limits a tap to one bubble; touch points are shifted by offsetX and offsetY into
        	 // bubble coordinates.
        	 for(int i = bubble.size()-1;i >= 0;i--)
    		 {
    			final Bubble currentBubble = bubble.get(i);

    			if(currentBubble.isCollition(posX-offsetX, posY-offsetY))
    			{
    				if (scor){
    				score = score +1;
                    }
    				if (bub){
    				temps.add(new Boms(temps, this, blood, currentBubble.x, currentBubble.y));
    				}
    				bubble.remove(currentBubble);
    				break;
    			}
    		 }
            }
            else
            {
            Bubble localBubble = new Bubble(this, bubbles);
			bubble.add(localBubble);
			// Outside bub mode a tap adds a bubble placed 40 pixels left of and above the touch
			// point, minus the offsets.
			localBubble.x = (int) (posX - 40 - offsetX);
			localBubble.y = (int) (posY- 40 - offsetY);
            }
        }
        return true;
    }
    
    public static boolean tablet()
    {
    	return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    	
    }

    private void doDraw(Canvas c) {
        c.drawColor(Color.WHITE);
        
        if (folderY)
        {
        randompic(c);	
        }

        try
        {
        // Any exception from drawing bg is dropped, leaving this frame without a background.
        c.drawBitmap(bg, offsetX, 0, null);
        }
        catch (Exception e)
        {}
        
        // Rebuilt each frame from offsetX and magnum: with width 720 and magnumY 2 the control
        // points sit at x 480 and 960 and the end at 1440, all plus offsetX.
        path = new Path();
		path.moveTo(offsetX + 50, magnum + 50);
		path.cubicTo((int)(width*magnumY/3)+offsetX, magnum-200,
		             (int)(width*magnumY*2/3) + offsetX, magnum+200,
                     (int)(width*magnumY)+offsetX, magnum-100);
        // рисуем текст
        if (look && Right != null)
        {
		c.drawTextOnPath(Right, path, -offsetX, 0, shadowPaint);
		}
		
		if (bub)
		{
		for(int i = temps.size()-1;i >= 0;i--)
    	{
		temps.get(i).onDraw(c);

		}
		
		}
        // пузыри
        for(i = 0;i < bubble.size();i++)
		{
         while (bubble.size() > i)
         {
         if (bubble.get(i).y < 0)
         {
         bubble.remove(i);
         }
         else
         {
         break;	
         }	
         }
		if (bubble.size() > i)
		{
		final Bubble currentBubble = bubble.get(i);
    	   currentBubble.onDraw(c);

    	}
    	
		}

        // we draw the score, if option selected
        if (scor)
        {
        c.drawText("Счет: " + score, 0, 70, mScorePaint);
        }
 	 
    }
    
    /**
     * Returns entry P2 (1-based) of row P1 of PK.world with each byte XORed with 0x12, using the
     * platform default charset both ways; an index out of range prints a message and returns an
     * empty string.
     */
    public static String GetString(int P1, int P2)
    {
    try
    {
    String qwerty = PK.world[P1][P2 - 1];
    byte[] Conv1 = qwerty.getBytes();
    byte XorArray = (byte)0x12;
    byte[] Result = new byte[Conv1.length];
        for (int i = 0; i < Conv1.length; ++i)
        {
        Result[i] = (byte)((byte)Conv1[i] ^ XorArray);
        }
        return new String(Result);
    }
    catch (ArrayIndexOutOfBoundsException ex)
    {
    System.out.println("Exeption. Вышло за пределы массива");
    return "";
    }      
    }
    
    public static void NewWord()
    {
    LastUpdate = SystemClock.elapsedRealtime();
    // Row index is floor(random * rows), so 0 to rows-1; e.g. 50 rows and q 0.37 give 18.
    double q = Math.random();
    double w = PK.world.length;
	Right = GetString((int)(q*w),1);
	}
            
    public static Uri selectedImagePath;
    public static String ImagePath;
    public static File[] files;
    /**
     * Accepts only plain files whose lower-cased extension is jpg, jpeg, png or gif.
     */
    public static final FileFilter ImageFilter = 
            new FileFilter()
            {
                public boolean accept(File file)
                    {
                        if (file.isDirectory())
                    {
                        return false;
                    }

                        String extension = getExtension(file.getName());
                        if (extension != null) 
                    {
                        return extension.equals("jpg") || extension.equals("jpeg") || extension.equals("png") || extension.equals("gif");
            }
            return false;
        }
            };

    public static long lastModDate;
    /**
     * Seconds between folder picture changes, one day by default; randompic multiplies it by 1000
     * to compare with milliseconds.
     */
    public static int mDuration = 24*60*60;
    public static int mDurationOld = 24*60*60;
    public void newpic()
    {
    folderY = false;
    	try
        {
        // bg first receives the unscaled image, so if only scaling fails the full-size picture
        // stays; if loading fails bg is unchanged.
        Bitmap pic = bg = MediaStore.Images.Media.getBitmap(context.getContentResolver(), selectedImagePath);
            bg = Bitmap.createScaledBitmap(pic, (int)(width * magnumY), height, true);
        }
        catch (Exception e)
        {
        }
    }
    
    public void randompic(Canvas c)
    {
    getImage = false;
    // A new picture is due once the interval has passed since mLastDrawTime or when none has
    // loaded yet; a zero or negative interval leaves only the second case.
    if (mDuration * 1000 > 0 && mLastDrawTime < System.currentTimeMillis() - (mDuration * 1000))
	{
	getImage = true;
	}
	else if (mLastDrawTime == 0)
	{
	getImage = true;
	}
    
    	if (getImage)
        {
	    getImage();
        }

    if (noPic)
    {
    c.drawColor(Color.BLACK);
    // The translate stays for the rest of this frame, and the lines start at the canvas centre
    // since shadowPaint keeps its default left alignment.
    c.translate(0,30);
    c.drawText("Изображения в данной папке не найдены, ",c.getWidth()/2.0F, c.getHeight()/2.0F-15, shadowPaint);
    c.drawText("выберите в настройках другую папку",c.getWidth()/2.0F, c.getHeight()/2.0F+15, shadowPaint);

    }
    
    
    
    }
	    	  
    long mLastDrawTime = 0;
	int mIndex = -1;
	boolean getImage = false;
	boolean mRecurse = true; // Захес папка рекрсивно (с подпапками)
		
	public boolean getImage()
	{		
	try
	{
	// Rescans only when the folder's modified time is newer than the last scan; folder() zeroes
	// lastModDate to force one. A null ImagePath makes new File throw, and the outer catch returns
	// false.
	if (new File(ImagePath).lastModified() > lastModDate)
    {
    files = listFiles(new File(ImagePath), mRecurse, ImageFilter);
    lastModDate = new File(ImagePath).lastModified();
    }
    
    if (files != null && files.length >= 1)
    {
    noPic = false;
    }
    else
    {
    noPic = true;
    bg = null;
	return false;
	}
	
	// Случайная картинка, не совпадающая с предыдущей
	int j = files.length;
    // Draws random indexes until one differs from the last, unless there is one file; with 3 files
    // and previous 1, q 0.4 repeats 1 and q 0.8 gives 2.
    while (true) 
	{
    int i = mIndex;
    double q = Math.random();
    mIndex = (int)(q * j);
    if (j <= 1 || (mIndex != i))
    {
    break;
    }
	}

	try 
	{
	// Cleared first so a failed load leaves bg null and the stamp below stays 0.
	bg = null;
	Bitmap pic = bg = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.fromFile(files[mIndex]));
		
    bg = Bitmap.createScaledBitmap(pic, (int)(width * magnumY), height, true);
	} 
	catch (FileNotFoundException e1) 
	{

	e1.printStackTrace();
	}
	catch (IOException e) 
	{
	e.printStackTrace();
	}
	catch (NullPointerException exception) 
	{
	getImage();	
	}
	// Stamped only when a picture loaded; after a failure 0 makes the next frame try again.
	mLastDrawTime = bg != null ? System.currentTimeMillis() : 0;
    return true;
	}
	catch (Exception e)
	{
	return false;
	}
	}
	    	  
    public static String getExtension(String s)
    {
        String extension = null;
        // The dot must be neither first nor last: "Photo.JPG" gives "jpg", while ".nomedia" and
        // "a." give null.
        int i = s.lastIndexOf('.');
        if (i > 0 && i < s.length() - 1)
        {
            extension = s.substring(i + 1).toLowerCase();
        }
        return extension;
    }

	public void folder()
	{
    folderY = true;
	// Cuts a chosen picture's path at the last slash, e.g. "/sdcard/Pictures/a.jpg" becomes
	// "/sdcard/Pictures"; a path with no slash makes substring throw.
	ImagePath =	ImagePath.substring(0, ImagePath.lastIndexOf("/"));
	lastModDate = 0;
	getImage();
    }
	    
	public static File[] listFiles(File folder, boolean recurse, FileFilter filter)
	{
        if (!recurse)
        {
        // File.listFiles returns null for a path that is not a readable directory, which getImage
        // treats as no pictures.
        return folder.listFiles(filter);
        }
        else
        {
        Collection files = new LinkedList();
        innerListFiles(files, folder, filter);
        return (File[]) files.toArray(new File[files.size()]);
        }
    }

	public static void innerListFiles(Collection<File> collection, File file, FileFilter filter)
	{
        // Walks subdirectories depth-first; for each non-directory child it adds the folder's
        // filter-matching files, and a null listing adds nothing.
        File children[] = file.listFiles();
        if (children != null)
        	for (int i = 0; i < children.length; i++)
            {
            File child = children[i];
            if (child.isDirectory())
                {
                innerListFiles(collection, child, filter);
                }
            else 
                {
                File sources[] = file.listFiles(filter);
                for (int source = 0; source < sources.length; source++)
                { 
                collection.add(sources[source]);
                }
                }
    }
}
}
