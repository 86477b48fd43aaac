/*
 * Runs a two-player spelling quiz as a custom View drawn like a ruled notebook page. For each
 * round a background thread (ThreadStart into PreStart) picks a word row from WOW that has not
 * been asked yet, fills the four options Str1..Str4 in a rotated order, records the correct
 * position in RightAns, and asks for a redraw. onTouchEvent takes the first player's row into
 * where1 and then the second player's row into where2. It scores both players, logs mistakes, and
 * starts either the next round or, after Round rounds, the finish thread. Finish raises
 * FinishFlag, and the next onDraw grades both players, updates achievements and counters, and
 * shows the end dialog before switching to result mode (MegaFinishFlag). The rows already asked
 * are stored in SharedPreferences under keys "LIST<Level> <index>", so later games skip them until
 * every row has been shown.
 */
package ru.torvetra.gramoteikids;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.games.Games;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public class Memory2 extends View {

    /**
     * Option row from 1 to 4 chosen by the first player in the current round (where1) and by the
     * second player (where2), with 0 meaning no choice yet. Both are static, so their values
     * outlive one instance. PreStart resets both to 0 at the start of every round.
     */
    static int where1 = 0;
    static int where2 = 0;
    /**
     * Static switch into result mode, set after the end dialog has been shown. onDraw then draws
     * the grades instead of the tick, and onTouchEvent ignores option taps. The constructor clears
     * it because a static value would otherwise carry over from the previous game.
     */
    public static boolean MegaFinishFlag = false;
    public static int[] DataPic = {0, -1, -1, -1, -1};
    int RenBut;
    int RenName;

    int ThPos;
    boolean tablet;
    Canvas canvas;
    Resources res = getResources();

    int size;
    int t;
    int x;
    int x1;
    int y;
    Timer timer;
    private int data;

    /**
     * One builder reused by Okno on every call, which sets its title, listeners and items again
     * each time before showing it.
     */
    AlertDialog.Builder OshibkiDialog = new AlertDialog.Builder(getContext(), R.style.MyDialogTheme);
    /**
     * Words shown in the mistakes dialog, in the order they were added. Each add is skipped when
     * the word equals the current last entry, so repeats in a row collapse to one entry.
     */
    ArrayList<String> List = new ArrayList<>();
    String[] ListOsh;
    /**
     * Static parallel lists with one entry per round in which at least one player missed: the row
     * index q goes here and the Level goes into ListRabNadOshLevel. They are recreated in the
     * constructor when Play.StartStart is false.
     */
    public static ArrayList<Integer> ListRabNadOsh = new ArrayList<>();
    public static ArrayList<Integer> ListRabNadOshLevel = new ArrayList<>();

    /**
     * Caches getWidth()/12 from the last time the tick bitmap was scaled. The value 0 means the
     * tick has not been built yet, and a different width, for example after a rotation, forces a
     * rescale.
     */
    int Orientation = 0; // Битмап
    /**
     * XX and YY are the left and top offsets of the paper area. XX is only set on tablets, where
     * frame bitmaps fill the space to the left and above. On other devices YY is -15, so the paper
     * starts slightly above the screen edge.
     */
    int XX;
    int YY;
    Bitmap bitmap;
    /**
     * Running row offsets used when Level is 0: P[k] is the total length of world1 through worldk,
     * so world(k+1) starts at index P[k] of the combined table. P[0] stays 0.
     */
    int[] P = new int[11];

    private LinearLayout linearLayout1;


    final EditText input = new EditText(getContext());
    final EditText input2 = new EditText(getContext());
    AlertDialog.Builder alertbox = new AlertDialog.Builder(getContext(), R.style.MyDialogTheme);
    AlertDialog.Builder alertboxName = new AlertDialog.Builder(getContext());
    AlertDialog.Builder alertboxName2 = new AlertDialog.Builder(getContext());

    boolean FlagBit = true;
    boolean FlagDif4 = true;
    String[] ButTxt = new String[5];
    boolean[] SFlag = new boolean[5];
    boolean[] SFlagContin = new boolean[5];
    boolean[] B = {true, true, true, true, true};
    /**
     * Round is the number of rounds in a game and RoundNow is the current round, counted from 1.
     * The count drawn on screen is Round - RoundNow + 1, so with Round 10 and RoundNow 3 it shows
     * 8.
     */
    int Round = 10;
    int RoundNow = 1;
    String Str = null;
    String Str1 = "";
    String Str2 = "";
    String Str3 = "";
    String Str4 = "";
    String StrRight = "";
    /**
     * Position from 1 to 4 of the correct spelling among Str1..Str4. PreStart sets it exactly once
     * per round.
     */
    int RightAns = 0;
    int Score1 = 0;
    int Score2 = 0;
    /**
     * True while the first player is to choose. onDraw uses it to pick the player_1 or player_2
     * label, and the first tap of a round sets it to false.
     */
    boolean or12 = true;
    double testSizeRate = 1;
    /**
     * Nonzero once both players have answered in the current round, which lets onDraw draw the
     * tick on row RightAns. It holds the second player's row, and PreStart resets it to 0.
     */
    int Wrong = 0;
    int WhoWrong = 0;
    /**
     * Grade strings for each player, chosen when the game ends and drawn in result mode.
     */
    String finalStr1 = "";
    String finalStr2 = "";

    Bitmap bitmap3;
    Bitmap bitmap4;
    Bitmap bitmapRot;

    /**
     * One flag per word row, true when that row has been asked in the current cycle. The array has
     * kol entries, so its last slot is never used. MasInd counts the flags that are true.
     */
    boolean[] Mas;
    int MasInd = 0;
    /**
     * Stays false until the first PreStart, so the first round skips the pause between rounds.
     */
    boolean Start = false;
    boolean dif4 = false;
    int IndexPic = 0;
    int Index = 0;
    boolean StartFlag = true;
    boolean PreStartFlag = true;
    /**
     * Set by Finish on the finish thread and handled once by onDraw, which clears it again after
     * the end-of-game work.
     */
    boolean FinishFlag = false;
    /**
     * While true, taps on the options are ignored. It is true while a round is being prepared and
     * after the second player has answered, and PreStart sets it to false once the new options are
     * ready.
     */
    boolean Finish = true;
    boolean KillThread = false;
    boolean ToastTrue = false;

    Context context = getContext();
    Paint paint = new Paint();
    Paint paintT = new Paint();
    Paint paintB = new Paint();
    Paint paintC = new Paint();
    Paint paintPIC = new Paint();
    int KolPress = 0;
    /**
     * Guard that lets Finish run only once, however many times ThreadStartFinish is called.
     */
    boolean fff = true;
    /**
     * Turns on the answer sounds in onTouchEvent and is copied from Play.dif1.
     */
    boolean dif = false;
    /**
     * Pause in seconds before each round after the first, taken from Play.speed.
     */
    int TimeSleep = 2;

    /**
     * Read from the "level" setting. The value 0 combines all ten word tables, 1 to 10 selects one
     * table, and any other value keeps PK.world. It also hides the prompt when it is 5 and decides
     * which level achievements can unlock.
     */
    int Level;

    // Таблица слов текущего уровня
    String[][] WOW;

    /**
     * Shows the pressback string resource as a short toast.
     */
    public void ToastPressBack() {
        Toast.makeText(getContext(), getResources().getString(R.string.pressback), Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Thread preparing the current round. PreStart clears this field and interrupts the thread it
     * refers to when it has finished.
     */
    Thread PlayThread;

    /**
     * Prepares a round on a new thread, because PreStart can sleep for TimeSleep seconds and must
     * not block the UI thread. PreStart only touches the drawing state and then calls
     * postInvalidate, which may be called from any thread. If Play.BackPressed is set once
     * PreStart has returned, the thread still stored in PlayThread is released and interrupted.
     */
    public void ThreadStart() {

        PlayThread = new Thread(new Runnable() {
            @Override
            public void run() {

                PreStart();

                if (Play.BackPressed) {
                    // Прерываем поток
                    if (PlayThread != null) {
                        // The thread is copied into a local before the field is cleared, so the
                        // interrupt reaches that thread even if ThreadStart assigns a new one
                        // meanwhile.
                        Thread t1 = PlayThread;
                        PlayThread = null;
                        t1.interrupt();
                    }
                }

            }
        });
        PlayThread.start();
    }

    Thread FinishThread;

    /**
     * Runs Finish on its own thread, because Finish sleeps for one second. fff is set to false
     * before Finish runs, so any later call does nothing.
     */
    public void ThreadStartFinish() {

        FinishThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (fff) {
                    fff = false;
                    Finish();

                    // Releases and interrupts the finish thread once Finish has returned. onDraw
                    // does the same again when it handles FinishFlag.
                    if (FinishThread != null) {
                        Thread t2 = FinishThread;
                        FinishThread = null;
                        t2.interrupt();
                    }
                }
            }
        });
        FinishThread.start();

    }

    /**
     * A device counts as a tablet when its smallest screen width is at least 600 dp, which is the
     * usual Android large-screen threshold.
     */
    public boolean tablet() {
        return getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * The constructor has two paths. When Play.StartStart is false, it copies the settings from
     * Play, recreates the static error lists, chooses WOW by Level, restores the used-row flags
     * and starts round one. Otherwise it copies only the sound, speed and text-size settings and
     * starts round one. WOW is then still null, so PreStart's call to NullingMas falls back to
     * PK.world.
     */
    public Memory2(Context context) {
        super(context);
        // The static flag is reset here because it keeps its value between games.
        MegaFinishFlag = false;

        if (!Play.StartStart) {
            dif4 = Play.dif4;

            if (Play.dif1) {
                dif = true;
            }
            TimeSleep = Play.speed;

            ListRabNadOsh = new ArrayList<Integer>();
            ListRabNadOshLevel = new ArrayList<Integer>();

            Level = Play.mSettings.getInt("level", 0);

            if (StartFlag) {

                // Default table, kept for any Level outside 0 to 10.
                WOW = PK.world; //Значения по умолчанию
                if (Level == -1) {
                    WOW = PK.world;
                }
                // Level 0 joins the ten tables end to end. For example, with 30 rows in world1 and
                // 25 in world2, P[1] is 30, P[2] is 55, and world2 fills WOW[30] to WOW[54].
                if (Level == 0) {
                    P[1] = PK.world1.length;
                    P[2] = P[1] + PK.world2.length;
                    P[3] = P[2] + PK.world3.length;
                    P[4] = P[3] + PK.world4.length;
                    P[5] = P[4] + PK.world5.length;
                    P[6] = P[5] + PK.world6.length;
                    P[7] = P[6] + PK.world7.length;
                    P[8] = P[7] + PK.world8.length;
                    P[9] = P[8] + PK.world9.length;
                    P[10] = P[9] + PK.world10.length;

                    // System.arraycopy copies row references into WOW, so the inner arrays created
                    // by this allocation are replaced by the tables' own rows.
                    WOW = new String[P[10]][4];

                    System.arraycopy(PK.world1, 0, WOW, 0, PK.world1.length);
                    System.arraycopy(PK.world2, 0, WOW, P[1], PK.world2.length);
                    System.arraycopy(PK.world3, 0, WOW, P[2], PK.world3.length);
                    System.arraycopy(PK.world4, 0, WOW, P[3], PK.world4.length);
                    System.arraycopy(PK.world5, 0, WOW, P[4], PK.world5.length);
                    System.arraycopy(PK.world6, 0, WOW, P[5], PK.world6.length);
                    System.arraycopy(PK.world7, 0, WOW, P[6], PK.world7.length);
                    System.arraycopy(PK.world8, 0, WOW, P[7], PK.world8.length);
                    System.arraycopy(PK.world9, 0, WOW, P[8], PK.world9.length);
                    System.arraycopy(PK.world10, 0, WOW, P[9], PK.world10.length);
                }
                if (Level == 1) {
                    WOW = PK.world1;
                }
                if (Level == 2) {
                    WOW = PK.world2;
                }
                if (Level == 3) {
                    WOW = PK.world3;
                }
                if (Level == 4) {
                    WOW = PK.world4;
                }
                if (Level == 5) {
                    WOW = PK.world5;
                }
                if (Level == 6) {
                    WOW = PK.world6;
                }
                if (Level == 7) {
                    WOW = PK.world7;
                }
                if (Level == 8) {
                    WOW = PK.world8;
                }
                if (Level == 9) {
                    WOW = PK.world9;
                }
                if (Level == 10) {
                    WOW = PK.world10;
                }

                // Must come after WOW is chosen, because NullingMas sizes Mas and kol from
                // WOW.length.
                NullingMas();
                testSizeRate = Play.testSizeRate; //Размер текста
                // For the first round PreStart skips the pause, because Start is still false.
                ThreadStart(); //Старт первого раунда
                StartFlag = false;
            }
        } else {
            if (Play.dif1) {
                dif = true;
            }
            TimeSleep = Play.speed;
            testSizeRate = Play.testSizeRate; //Размер текста
            ThreadStart(); //Старт первого раунда

        }
    }

    /**
     * Redraws the whole page on every frame in this order: the paper and its rules, the margin,
     * the prompt, the four options, the turn label, the choice markers, the rounds left, the tick
     * and the results. When FinishFlag is set, this method also does the end-of-game scoring and
     * opens the end dialog. It runs on the UI thread, which is why that dialog is created here and
     * not on the finish thread.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Play.FinalContext is set to this view's context on every draw.
        Play.FinalContext = getContext();

        this.canvas = canvas;

        // YY gets its phone value first and is replaced only in the tablet branch. XX keeps
        // whatever value it had before.
        YY = -15;
        if (tablet = tablet()) {

            if (getWidth() > getHeight()) {
                // Landscape tablet: XX is width/9, and YY follows from XX. With a width of 1350,
                // XX = 150 and YY = 150*242*4/1485 - 15 = 97 - 15 = 82, using integer division.
                XX = 50 * getWidth() * 3 / 1350;//1485:1350
                YY = XX * 242 * 4 / 1485 - 15;
            } else {
                // Portrait tablet: with a width of 675, XX = 50 and YY = 50*242/165 = 73.
                XX = 50 * getWidth() / 675;//800:675
                YY = XX * 242 / 165;
            }

        }

        // The tick is decoded and scaled only when it has not been built or when the width has
        // changed. Its side is (getWidth() - XX)/12 pixels.
        if (Orientation == 0 || Orientation != getWidth() / 12) {
            bitmap = BitmapFactory.decodeResource(res, R.drawable.tick); //Маленькая галочка
            bitmap = Bitmap.createScaledBitmap(bitmap, (getWidth() - XX) / 12, (getWidth() - XX) / 12, true); //(getWidth()-XX)/12 - ширина и высота
            Orientation = getWidth() / 12;

        }


        // size is the unit for text and row spacing. Rows are size*1.5 apart. With a paper width
        // of 800, size is 50 in landscape and 75 in portrait.
        if (getWidth() > getHeight()) {
            size = (getWidth() - XX) * 50 / 800;//800:40
        } else {
            size = (getWidth() - XX) * 75 / 800;//800:60
        }

        // The paper texture is decoded on every draw and repeated in both directions inside the
        // bounds set below, which cover the paper area only.
        final Drawable d = new BitmapDrawable(BitmapFactory.decodeResource(res, R.drawable.fon)); // Картинка дна
        ((BitmapDrawable) d).setTileModeX(Shader.TileMode.REPEAT);//Повторная отрисовка дна
        ((BitmapDrawable) d).setTileModeY(Shader.TileMode.REPEAT);
        d.setBounds(XX, YY, getWidth(), getHeight());
        d.draw(canvas);

        paint.setTypeface(Play.type); // Типа шрифта
        paint.setColor(Color.argb(255, 209, 211, 225)); //Цвет основной линии
        paint.setStyle(Paint.Style.FILL); // Заливка паинта
        paint.setAntiAlias(true); //Сглаживание
        // Restores the base text size and style on every frame. Result mode and long options
        // change the size further down.
        paint.setTextSize((int) (size * testSizeRate))
        ; //Размер

        paintT.setColor(Color.argb(255, 218, 220, 235)); // Цвет верхней линии над основной
        paintT.setAntiAlias(true);
        paintB.setColor(Color.argb(255, 231, 232, 243)); // Цвет нижней линии под основной
        paintB.setAntiAlias(true);
        paintC.setColor(Color.argb(255, 223, 222, 225)); // Цвет диагональных линий
        paintC.setAntiAlias(true);

        // Диагональные линии
        int step = (getWidth() - XX) / 3;
        // Slanted lines start every third of the paper width at the top. Their bottom end is
        // shifted left by tan(0.43) times the paper height. With a paper 900 wide and 1600 high,
        // step is 300 and j starts near 300 - 734, about -434. Lines are drawn while the bottom
        // end is left of the paper's right edge.
        for (int i = step, j = (int) (step - Math.tan(0.43) * (getHeight() - YY)); j < getWidth() - XX; i += step, j += step) {
            canvas.drawLine(XX + i, YY, XX + j, YY + (getHeight() - YY), paintC);
        }

        for (int i = (getHeight() - YY) / 3; i > YY; i -= (int) (size * 1.5)) {
            canvas.drawLine(XX, YY + i + 2, getWidth(), YY + i + 2, paint);
            canvas.drawLine(XX, YY + i - size / 3 - 7, getWidth(), YY + i - size / 3 - 7, paint);
            canvas.drawLine(XX, YY + i + 2 - 1, getWidth(), YY + i + 2 - 1, paintT);
            canvas.drawLine(XX, YY + i - size / 3 - 7 - 1, getWidth(), YY + i - size / 3 - 7 - 1, paintT);
            canvas.drawLine(XX, YY + i + 2 + 1, getWidth(), YY + i + 2 + 1, paintB);
            canvas.drawLine(XX, YY + i - size / 3 - 7 + 1, getWidth(), YY + i - size / 3 - 7 + 1, paintB);

        }

        // Continues the same rules downward from the row below the starting row until past the
        // bottom edge plus 15 px.
        for (int i = (getHeight() - YY) / 3 + (int) (size * 1.5); i < getHeight() + 15; i += (int) (size * 1.5)) {
            canvas.drawLine(XX, YY + i + 2, getWidth(), YY + i + 2, paint);
            canvas.drawLine(XX, YY + i - size / 3 - 7, getWidth(), YY + i - size / 3 - 7, paint);
            canvas.drawLine(XX, YY + i + 2 - 1, getWidth(), YY + i + 2 - 1, paintT);
            canvas.drawLine(XX, YY + i - size / 3 - 7 - 1, getWidth(), YY + i - size / 3 - 7 - 1, paintT);
            canvas.drawLine(XX, YY + i + 2 + 1, getWidth(), YY + i + 2 + 1, paintB);
            canvas.drawLine(XX, YY + i - size / 3 - 7 + 1, getWidth(), YY + i - size / 3 - 7 + 1, paintB);
        }

        // Красные линии
        paint.setColor(Color.argb(255, 238, 76, 111));
        // The margin is a tenth of the paper width from its left edge and is drawn as three 1 px
        // lines in different shades.
        canvas.drawLine(XX + (getWidth() - XX) / 10 - 2, YY, XX + (getWidth() - XX) / 10 - 2, YY + (getHeight() - YY), paint);

        paint.setColor(Color.argb(200, 245, 205, 194));
        canvas.drawLine(XX + (getWidth() - XX) / 10 - 3, YY, XX + (getWidth() - XX) / 10 - 3, YY + (getHeight() - YY), paint);

        paint.setColor(Color.argb(200, 241, 149, 157));
        canvas.drawLine(XX + (getWidth() - XX) / 10 - 1, YY, XX + (getWidth() - XX) / 10 - 1, YY + (getHeight() - YY), paint);

        // Красные линии END

        if (tablet) {

            // On tablets the frame bitmaps are decoded and scaled on every draw. The top strip
            // spans the full width with a height of YY + 15, and the side strip is XX wide and
            // sits below it.
            bitmap3 = BitmapFactory.decodeResource(res, R.drawable.top);
            bitmap4 = BitmapFactory.decodeResource(res, R.drawable.bot);
            bitmap3 = Bitmap.createScaledBitmap(bitmap3, getWidth(), YY + 15, true);
            bitmap4 = Bitmap.createScaledBitmap(bitmap4, XX, getHeight() - YY - 15, true);
            canvas.drawBitmap(bitmap3, 0, 0, null);
            canvas.drawBitmap(bitmap4, 0, YY + 15, null);

        }

        paint.setColor(Color.RED);

        //Задание

            if (Level != 5) {
                // The prompt sits one row above the first option, and the margin offset is the
                // same as for the options. It is hidden only when Level is 5.
                canvas.drawText(context.getResources().getString(R.string.kak_true), XX + (getWidth() - XX) / 10 + 1, YY + (int) ((getHeight() - YY) / 3 - size * 1.5), paint);
            }

        paint.setColor(Color.argb(255, 1, 83, 130));

        // When the paper is taller than it is wide and any option is longer than 15 characters,
        // all four options are drawn at the size divided by 1.3. The size is restored right after
        // the options are drawn.
        if (getWidth() - XX < getHeight() - YY) {
            if (Str1.length() > 15 || Str2.length() > 15 || Str3.length() > 15 || Str4.length() > 15) {
                paint.setTextSize((int) (size * testSizeRate / 1.3));
            }
        }

        // Слова в игре (под линиями)
        canvas.drawText(Str1, XX + (getWidth() - XX) / 10 + 1, YY + (getHeight() - YY) / 3, paint);//1

        // Option n sits on the baseline a third of the way down plus (n-1)*size*1.5. The touch
        // bands in onTouchEvent use the same row spacing.
        canvas.drawText(Str2, XX + (getWidth() - XX) / 10 + 1, YY + (getHeight() - YY) / 3 + (int) (size * 1 * 1.5), paint);//2

        canvas.drawText(Str3, XX + (getWidth() - XX) / 10 + 1, YY + (getHeight() - YY) / 3 + (int) (size * 2 * 1.5), paint);//3

        canvas.drawText(Str4, XX + (getWidth() - XX) / 10 + 1, YY + (getHeight() - YY) / 3 + (int) (size * 3 * 1.5), paint);//4

        paint.setTextSize((int) (size * testSizeRate)); //Возвращаем размер

        // The turn label sits on the row after the fourth option, near the right edge. Its x
        // offset is slightly larger in landscape and smaller in portrait.
        if (getWidth() > getHeight()) {//Ориентация

            if (or12) {

                canvas.drawText(context.getResources().getString(R.string.player_1), XX + (int) (((getWidth() - XX) * 3 / 4) + (getWidth() - XX) * 0.05), YY + (int) ((getHeight() - YY) / 3 - size * 1.5 + size * 5 * 1.5), paint);
            } else {
                canvas.drawText(context.getResources().getString(R.string.player_2), XX + (int) (((getWidth() - XX) * 3 / 4) + (getWidth() - XX) * 0.05), YY + (int) ((getHeight() - YY) / 3 - size * 1.5 + size * 5 * 1.5), paint);
            }

        } else {

            if (or12) {
                canvas.drawText(context.getResources().getString(R.string.player_1), XX + (int) (((getWidth() - XX) * 3 / 4) - (getWidth() - XX) * 0.1), YY + (int) ((getHeight() - YY) / 3 - size * 1.5 + size * 5 * 1.5), paint);

            } else {
                canvas.drawText(context.getResources().getString(R.string.player_2), XX + (int) (((getWidth() - XX) * 3 / 4) - (getWidth() - XX) * 0.1), YY + (int) ((getHeight() - YY) / 3 - size * 1.5 + size * 5 * 1.5), paint);

            }

        }


        // Without dif4, the first player's marker appears as soon as that player has chosen. With
        // dif4, it stays hidden until the second player has also chosen, so the second player
        // cannot see the first answer. Marker row n is drawn on option n's baseline.
        if (!dif4) { // Вывод выбора без флага проверки

            if (where1 != 0) {
                canvas.drawText(context.getResources().getString(R.string.p1), XX, YY + (int) ((getHeight() - YY) / 3 - size * 1.5 + where1 * size * 1.5), paint);

            }
        } else { // С флагом проверки

            if (where1 != 0 && where2 != 0) {

                canvas.drawText(context.getResources().getString(R.string.p1), XX, YY + (int) ((getHeight() - YY) / 3 - size * 1.5 + where1 * size * 1.5), paint);


            }

        }
        // The second player's marker appears once that player has chosen.
        if (where2 != 0) {

            canvas.drawText(context.getResources().getString(R.string.p2), XX, YY + (int) ((getHeight() - YY) / 3 - size * 1.5 + where2 * size * 1.5), paint);

        }

        // Rounds left, drawn at four fifths of the width. It is one row above the prompt in
        // landscape and two rows above it in portrait. After the last answer RoundNow is Round +
        // 1, so the count shows 0.
        if (getWidth() - XX > getHeight() - YY) {
            // Оставшиеся раунды
            canvas.drawText(Round - RoundNow + 1 + " ", XX + (getWidth() - XX) * 4 / 5, YY + (int) ((getHeight() - YY) / 3 - size * 1.5), paint);
        } else {
            // Оставшиеся раунды
            canvas.drawText(Round - RoundNow + 1 + " ", XX + (getWidth() - XX) * 4 / 5, YY + (int) ((getHeight() - YY) / 3 - size * 2 * 1.5), paint);

        }


        // Галочка с результатом (правильный вариант)
        if ((Wrong != 0)) {
            // The tick marks the correct row RightAns, whatever the players picked. It is drawn
            // from the second answer until the next round resets Wrong, and never in result mode.
            // Its vertical lift is 0.9*size in landscape and 0.7*size in portrait.
            if (!MegaFinishFlag) {

                if (getWidth() - XX > getHeight() - YY) {
                    canvas.drawBitmap(bitmap, XX + 5, YY + (int) ((getHeight() - YY) / 3 - size * 1.5 + RightAns * size * 1.5 - size * 0.9), null);
                } else {
                    canvas.drawBitmap(bitmap, XX + 5, YY + (int) ((getHeight() - YY) / 3 - size * 1.5 + RightAns * size * 1.5 - size * 0.7), null);
                }

            }


        }


        // Result mode: the p1 and p2 labels with their grade strings, each preceded by a large
        // slash. In landscape they are stacked down the right side; in portrait they share one row
        // near the bottom. The x positions are fractions of getWidth() - YY, and any exception
        // while drawing them is ignored.
        if (MegaFinishFlag) { // MEGA FINISH


                paint.setTypeface(Play.typeMega); // Для вывода результата
                paint.setColor(Color.RED);
                try {

                    // рисуем имена
                    if(getWidth()> getHeight()) {
                        canvas.drawText(context.getResources().getString(R.string.p1), XX + (getWidth() - YY) * 4 / 5, YY + (getHeight() - YY) * 2 / 5, paint);

                        canvas.drawText(context.getResources().getString(R.string.p2), XX + (getWidth() - YY) * 4 / 5, YY + (getHeight() - YY) * 6 / 8, paint);

                        paint.setTextSize(size * 3);
                        canvas.drawText("/", XX + (getWidth() - YY) * 4 / 5, YY + (getHeight() - YY) * 2 / 4, paint);

                        paint.setTextSize((int) (size * 2 * testSizeRate));
                        canvas.drawText(finalStr1, XX + (getWidth() - YY) * 6 / 7, YY + (getHeight() - YY) * 2 / 4, paint);
                        paint.setTextSize(size * 3);
                        canvas.drawText("/", XX + (getWidth() - YY) * 4 / 5, (YY+10) + (getHeight() - YY) * 7 / 8, paint);
                        paint.setTextSize((int) (size * 2 * testSizeRate));
                        canvas.drawText(finalStr2, XX + (getWidth() - YY) * 6 / 7, YY + (getHeight() - YY) * 7 / 8, paint);
                        paint.setTextSize((int) (size * 1.5 * testSizeRate));
                    }else{

                    canvas.drawText(context.getResources().getString(R.string.p1), XX + (getWidth() - YY) * 5 / 24, YY + (getHeight() - YY) * 5 / 6, paint);

                    canvas.drawText(context.getResources().getString(R.string.p2), XX + (getWidth() - YY) * 14 / 24, YY + (getHeight() - YY) * 5 / 6, paint);

                    paint.setTextSize(size * 3);
                    canvas.drawText("/", XX + (getWidth() - YY) * 7 / 24, YY + (getHeight() - YY) * 5 / 6, paint);

                    paint.setTextSize((int) (size * 2 * testSizeRate));
                    canvas.drawText(finalStr1, XX + (getWidth() - YY) * 9 / 24, YY + (getHeight() - YY) * 5 / 6, paint);
                    paint.setTextSize(size * 3);
                    canvas.drawText("/", XX + (getWidth() - YY) * 2 / 3, YY + (getHeight() - YY) * 5 / 6, paint);
                    paint.setTextSize((int) (size * 2 * testSizeRate));
                    canvas.drawText(finalStr2, XX + (getWidth() - YY) * 3 / 4, YY + (getHeight() - YY) * 5 / 6, paint);
                    paint.setTextSize((int) (size * 1.5 * testSizeRate));
                }
                } catch (Exception ignored) {
                }


        }
        // End-of-game handling, done once, because FinishFlag is cleared at the end of this block.
        // The 95% threshold uses double comparison. With Round 10 it is 9.5, so a player needs all
        // 10 answers right to pass.
        if (FinishFlag) {
            try {
                if (Score1 >= Round * 0.95

                        || Score2 >= Round * 0.95) {
                    // For levels 1 to 3, a passing score by either player stores a flag string in
                    // settings. The matching achievement is unlocked only when Play.in is true.
                    if (Level == 1) {

                        SharedPreferences.Editor ed = Play.mSettings.edit();
                        ed.putString("Alu", "true");
                        ed.commit();


                        if (Play.in) {
                            Games.Achievements.unlock(Play.getapi, "CgkI8OG36uYREAIQGA");
                        }
                    }
                    if (Level == 2) {


                        SharedPreferences.Editor ed = Play.mSettings.edit();
                        ed.putString("Kuzya", "true");
                        ed.commit();


                        if (Play.in) {
                            Games.Achievements.unlock(Play.getapi, "CgkI8OG36uYREAIQGQ");
                        }
                    }
                    if (Level == 3) {


                        SharedPreferences.Editor ed = Play.mSettings.edit();
                        ed.putString("Frosia", "true");
                        ed.commit();


                        if (Play.in) {
                            Games.Achievements.unlock(Play.getapi, "CgkI8OG36uYREAIQGg");
                        }
                    }

                }

                // Counts passing games under "GramoteiDva" and unlocks an achievement at every
                // pass. A second achievement unlocks when the stored count is already 5 or more.
                // The check happens before the count is raised, so with a count starting at 0 the
                // sixth passing game is the first to unlock it.
                if (Score1 >= Round * 0.95

                        || Score2 >= Round * 0.95) {
                    if (Play.in) {

                        Games.Achievements.unlock(Play.getapi, "CgkI19fo8-cFEAIQGA");

                        data = Play.Get("GramoteiDva");

                        if (data >= 5) {
                            Games.Achievements.unlock(Play.getapi, "CgkI19fo8-cFEAIQGQ");
                        }

                        Play.Put("GramoteiDva", data + 1);

                    }

                } if (Score1 >= Round * 0.95

                        && Score2 >= Round * 0.95) {
                    // "Dva5podriad" counts consecutive games in which both players pass. Any game
                    // in which either player falls short resets it to 0, and a further achievement
                    // unlocks when the earlier count is 3 or more.
                    if (Play.in) {

                        data = Play.Get("Dva5podriad");

                        if (data >= 3) {
                            Games.Achievements.unlock(Play.getapi, "CgkI19fo8-cFEAIQGg");
                        }

                        Play.Put("Dva5podriad", data + 1);

                    }

                } else {
                    if (Play.in) {

                        Play.Put("Dva5podriad", 0);

                    }

                }
            // Each player's grade string is picked from the share of rounds answered correctly:
            // all, then at least 90%, 80%, 70%, 60%, 50% and 40%, with a last string for anything
            // lower. For example, with Round 10 a score of 7 fails the 9.0 and 8.0 checks, passes
            // 7.0 and gets m7.
            if (Score1 == Round) {
                finalStr1 = context.getResources().getString(R.string.m1);
            } else if (Score1 >= Round * 0.9) {
                finalStr1 = context.getResources().getString(R.string.m3);
            } else if (Score1 >= Round * 0.8) {
                finalStr1 = context.getResources().getString(R.string.m5);
            } else if (Score1 >= Round * 0.7) {
                finalStr1 = context.getResources().getString(R.string.m7);
            } else if (Score1 >= Round * 0.6) {
                finalStr1 = context.getResources().getString(R.string.m9);
            } else if (Score1 >= Round * 0.5) {
                finalStr1 = context.getResources().getString(R.string.m11);
            } else if (Score1 >= Round * 0.4) {
                finalStr1 = context.getResources().getString(R.string.m13);
            } else {
                finalStr1 = context.getResources().getString(R.string.m14);
            } if (Score2 == Round) {
                finalStr2 = context.getResources().getString(R.string.m1);
            } else if (Score2 >= Round * 0.9) {
                finalStr2 = context.getResources().getString(R.string.m3);
            } else if (Score2 >= Round * 0.8) {
                finalStr2 = context.getResources().getString(R.string.m5);
            } else if (Score2 >= Round * 0.7) {
                finalStr2 = context.getResources().getString(R.string.m7);
            } else if (Score2 >= Round * 0.6) {
                finalStr2 = context.getResources().getString(R.string.m9);
            } else if (Score2 >= Round * 0.5) {
                finalStr2 = context.getResources().getString(R.string.m11);
            } else if (Score2 >= Round * 0.4) {
                finalStr2 = context.getResources().getString(R.string.m13);
            } else {
                finalStr2 = context.getResources().getString(R.string.m14);
            }
                // "LubDliaDv" counts finished games. It unlocks an achievement once the earlier
                // count is 20 or more, again checked before the increment.
                if (Play.in) {

                    data = Play.Get("LubDliaDv");
                    if (data >= 20) {
                        Games.Achievements.unlock(Play.getapi, "CgkI19fo8-cFEAIQFw");
                    }
                    Play.Put("LubDliaDv", data + 1);
                }

            } catch (Exception ignored) {}Map<String, String> eventValue = new HashMap<>();
            eventValue.put("Result1", Integer.toString(Score1));
            eventValue.put("Result2", Integer.toString(Score2));

            // Releases the finish thread. Finish has already returned by the time FinishFlag is
            // seen here.
            if (FinishThread != null) {
                Thread t2 = FinishThread;
                FinishThread = null;
                t2.interrupt();
            }

            // The end dialog opens first. Result mode is then switched on and a redraw is
            // requested, so the grades appear behind the dialog. FinishFlag is cleared before that
            // redraw, so this block does not run again.
            finishalert();

            FinishFlag = false;
            MegaFinishFlag = true;


            Play.MegaFinal = true;


            postInvalidate();
        }
    }

    /**
     * Shows the full-screen end dialog with both scores and hides the banner ad. Its three buttons
     * replay the game (Play.next true), open the mistakes list, or return to the menu (Play.next
     * false). The mistakes button is shown only when List is not empty. Both exit buttons call
     * Play.kolinter and then Play.exit(false).
     */
    @SuppressLint("SetTextI18n")
    public void finishalert() {
        try {
            if (Play.adView != null) {
                Play.adView.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {

        }
        final Dialog dialog = new Dialog(context, R.style.NewDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.alert_dialog);
        Button btn1 = dialog.findViewById(R.id.button1);
        Button btn3 = dialog.findViewById(R.id.button3);
        Button btn2 = dialog.findViewById(R.id.button2);
        TextView texttitle = dialog.findViewById(R.id.alertTitle);
        TextView textmessage = dialog.findViewById(R.id.message);
        texttitle.setText(R.string.gameover);
        // The message puts each player's score in a line built from string resources, with the two
        // lines separated by a newline.
        textmessage.setText(context.getResources().getString(R.string.player1) + " " + context.getResources().getString(R.string.otvetil1) + " " + Score1 + " " + context.getResources().getString(R.string.otvetil2) + "\n" + context.getResources().getString(R.string.player2) + " " + context.getResources().getString(R.string.otvetil1) + " " + Score2 + " " + context.getResources().getString(R.string.otvetil2));

        linearLayout1 = dialog.findViewById(R.id.linearLayout1);
        // addView throws if Play.adViewF still belongs to another parent, and that failure is
        // ignored so the dialog shows without the ad. The replay and mistakes handlers detach it
        // before dismissing.
        try {
            linearLayout1.addView(Play.adViewF);
        } catch (Exception e) {

        }

        btn1.setText("Играть еще раз");
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    linearLayout1.removeView(Play.adViewF);
                } catch (Exception ignored) {

                }
                dialog.dismiss();
                Play.next = true;
                Play.nextOpenLevel = false;
                Play.kolinter();
                Play.exit(false);

            }
        });
        // The mistakes button exists only when something was missed. Otherwise it is hidden and
        // the dialog shows two actions.
        if (List.size() > 0) {
            btn3.setText("Посмотреть ошибки");
            btn3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        linearLayout1.removeView(Play.adViewF);
                    } catch (Exception ignored) {

                    }

                    dialog.dismiss();
                    Okno();

                }
            });
        } else {
            btn3.setVisibility(View.GONE);
        }
        btn2.setText("Выйти в меню");
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Play.nextOpenLevel = Play.next = false;
                Play.kolinter();
                Play.exit(false);

            }
        });
        // The dialog cannot be cancelled, so it closes only through one of its buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Handles only ACTION_DOWN events. Four near-identical blocks test one option band each, and a
     * band is used only when the tap lies right of the first twelfth of the paper and Finish is
     * false. In result mode the blocks are skipped, and a tap in the top-left corner reopens the
     * mistakes list.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:

                if (!MegaFinishFlag) {
                    // Band for option 1, from 1.1*size above its baseline to 0.3*size below it.
                    if (x > XX + (getWidth() - XX) / 12) {
                        if (y <= YY + (int) ((getHeight() - YY) / 3 + size * 0.7 - size * 0.4)) {
                            if (y > YY + (int) ((getHeight() - YY) / 3 - size * 0.7 - size * 0.4) && (!Finish)) {
                                // The first tap of a round belongs to the first player. It only
                                // records the row, passes the turn, and plays the positive sound
                                // when sounds are on, whether or not the answer is right.
                                if (where1 == 0) {
                                    where1 = 1;

                                    or12 = false;
                                    postInvalidate();
                                    if (dif) {
                                        Music.playPlus(context);
                                    }


                                } else {

                                    // The second tap closes the round. Input is locked, the tick
                                    // is enabled, the turn goes back to the first player, and each
                                    // player scores when their own row equals RightAns. Both
                                    // players may pick the same row.
                                    where2 = 1;
                                    Finish = true;
                                    Wrong = 1;
                                    or12 = true;
                                    if (where1 == RightAns) {
                                        Score1++;
                                        Map<String, String> eventValue = new HashMap<>();

                                        eventValue.put("WordRight", StrRight);
                                    } else {
                                        Map<String, String> eventValue = new HashMap<>();

                                        eventValue.put("WordWrong", StrRight);
                                        eventValue.put("WordWrongVersion", Str1);
                                    }
                                    postInvalidate();

                                    // The answer sound follows only the second player's result.
                                    if (where2 == RightAns) {

                                        emitAnim(x, y);

                                        Score2++;
                                        if (dif) {
                                            Music.playPlus(context);
                                        }
                                        Map<String, String> eventValue = new HashMap<>();

                                        eventValue.put("WordRight", StrRight);
                                    } else {
                                        if (dif) {
                                            Music.playMinus(context);
                                        }
                                        Map<String, String> eventValue = new HashMap<>();

                                        eventValue.put("WordWrong", StrRight);
                                        eventValue.put("WordWrongVersion", Str1);
                                    }

                                    // The round is logged when either player missed. Level and q
                                    // go into the static lists, and StrRight goes into List unless
                                    // it is the "both" string. In that case each option other than
                                    // "both" and "none" is added instead. Every add is skipped
                                    // when it repeats the last entry.
                                    if (!(where1 == RightAns && where2 == RightAns)) {

                                        ListRabNadOshLevel.add(Level);
                                        ListRabNadOsh.add(q);

                                        if (!StrRight.equals(context.getResources().getString(R.string.both))) {
                                            if (List.size() != 0) {
                                                if (!StrRight.equals(List.get(List.size() - 1))) {
                                                    List.add(StrRight);
                                                }
                                            } else {
                                                List.add(StrRight);
                                            }

                                        } else {

                                            if (!Str1.equals(context.getResources().getString(R.string.both)) && !Str1.equals(context.getResources().getString(R.string.none))) {
                                                if (List.size() != 0) {
                                                    if (!Str1.equals(List.get(List.size() - 1))) {
                                                        List.add(Str1);
                                                    }
                                                } else {
                                                    List.add(Str1);
                                                }

                                            }
                                            if (!Str2.equals(context.getResources().getString(R.string.both)) && !Str2.equals(context.getResources().getString(R.string.none))) {
                                                if (List.size() != 0) {
                                                    if (!Str2.equals(List.get(List.size() - 1))) {
                                                        List.add(Str2);
                                                    }
                                                } else {
                                                    List.add(Str2);
                                                }

                                            }
                                            if (!Str3.equals(context.getResources().getString(R.string.both)) && !Str3.equals(context.getResources().getString(R.string.none))) {
                                                if (List.size() != 0) {
                                                    if (!Str3.equals(List.get(List.size() - 1))) {
                                                        List.add(Str3);
                                                    }
                                                } else {
                                                    List.add(Str3);
                                                }

                                            }

                                            if (!Str4.equals(context.getResources().getString(R.string.both)) && !Str4.equals(context.getResources().getString(R.string.none))) {
                                                if (List.size() != 0) {
                                                    if (!Str4.equals(List.get(List.size() - 1))) {
                                                        List.add(Str4);
                                                    }
                                                } else {
                                                    List.add(Str4);
                                                }

                                            }

                                        }

                                    }
                                    // After the last round the finish thread runs instead of
                                    // another round. Until the next round starts, PreStart's pause
                                    // keeps the tick and markers on screen.
                                    RoundNow++;
                                    if (RoundNow <= Round) {
                                        ThreadStart(); //Старт следующего раунда
                                    } else {

                                        ThreadStartFinish();
                                    }

                                }


                            }

                        }
                    }

                    //LINES============================================================
                    if (x > XX + (getWidth() - XX) / 12) {
                        // Band for option 2. With a paper 1600 high, YY at -15 and size 50, it
                        // covers 538 < y ≤ 613, using the same 1.5*size step as the drawn rows.
                        if (y <= YY + (int) ((getHeight() - YY) / 3 - size * 0.7 + size * 2 * 1.5 - size * 0.4)) {
                            if (y > YY + (int) ((getHeight() - YY) / 3 - size * 0.7 + size * 1.5 - size * 0.4) && (!Finish)) {
                                // First player's choice of row 2. It only records the row and
                                // passes the turn.
                                if (where1 == 0) {
                                    where1 = 2;

                                    or12 = false;
                                    postInvalidate();
                                    if (dif) {
                                        Music.playPlus(context);
                                    }


                                } else {

                                    // Second player's choice of row 2. It scores both players
                                    // against RightAns and locks input until the next round is
                                    // ready.
                                    where2 = 2;
                                    Finish = true;
                                    Wrong = 2;
                                    or12 = true;
                                    if (where1 == RightAns) {
                                        Score1++;
                                        Map<String, String> eventValue = new HashMap<>();

                                        eventValue.put("WordRight", StrRight);
                                    } else {
                                        Map<String, String> eventValue = new HashMap<>();

                                        eventValue.put("WordWrong", StrRight);
                                        eventValue.put("WordWrongVersion", Str1);
                                    }
                                    postInvalidate();

                                    if (where2 == RightAns) {

                                        emitAnim(x, y);

                                        Score2++;
                                        if (dif) {
                                            Music.playPlus(context);
                                        }
                                        Map<String, String> eventValue = new HashMap<>();

                                        eventValue.put("WordRight", StrRight);
                                    } else {
                                        if (dif) {
                                            Music.playMinus(context);
                                        }
                                        Map<String, String> eventValue = new HashMap<>();

                                        eventValue.put("WordWrong", StrRight);
                                        eventValue.put("WordWrongVersion", Str1);
                                    }

                                    // Same mistake logging as for row 1, keyed by the current row
                                    // index q.
                                    if (!(where1 == RightAns && where2 == RightAns)) {
                                        ListRabNadOshLevel.add(Level);
                                        ListRabNadOsh.add(q);

                                        if (!StrRight.equals(context.getResources().getString(R.string.both))) {
                                            if (List.size() != 0) {
                                                if (!StrRight.equals(List.get(List.size() - 1))) {
                                                    List.add(StrRight);
                                                }
                                            } else {
                                                List.add(StrRight);
                                            }

                                        } else {

                                            if (!Str1.equals(context.getResources().getString(R.string.both)) && !Str1.equals(context.getResources().getString(R.string.none))) {
                                                if (List.size() != 0) {
                                                    if (!Str1.equals(List.get(List.size() - 1))) {
                                                        List.add(Str1);
                                                    }
                                                } else {
                                                    List.add(Str1);
                                                }

                                            }
                                            if (!Str2.equals(context.getResources().getString(R.string.both)) && !Str2.equals(context.getResources().getString(R.string.none))) {
                                                if (List.size() != 0) {
                                                    if (!Str2.equals(List.get(List.size() - 1))) {
                                                        List.add(Str2);
                                                    }
                                                } else {
                                                    List.add(Str2);
                                                }

                                            }
                                            if (!Str3.equals(context.getResources().getString(R.string.both)) && !Str3.equals(context.getResources().getString(R.string.none))) {
                                                if (List.size() != 0) {
                                                    if (!Str3.equals(List.get(List.size() - 1))) {
                                                        List.add(Str3);
                                                    }
                                                } else {
                                                    List.add(Str3);
                                                }

                                            }

                                            if (!Str4.equals(context.getResources().getString(R.string.both)) && !Str4.equals(context.getResources().getString(R.string.none))) {
                                                if (List.size() != 0) {
                                                    if (!Str4.equals(List.get(List.size() - 1))) {
                                                        List.add(Str4);
                                                    }
                                                } else {
                                                    List.add(Str4);
                                                }

                                            }

                                        }

                                    }
                                    // Advances to the next round, or starts the finish thread
                                    // after the last one.
                                    RoundNow++;
                                    if (RoundNow <= Round) {
                                        ThreadStart(); //Старт следующего раунда
                                    } else {

                                        ThreadStartFinish();
                                    }

                                }


                            }

                        }
                    }
                    if (x > XX + (getWidth() - XX) / 12) {
                        // Band for option 3, one further step of 1.5*size below option 2.
                        if (y <= YY + (int) ((getHeight() - YY) / 3 - size * 0.7 + size * 3 * 1.5 - size * 0.4)) {
                            if (y > YY + (int) ((getHeight() - YY) / 3 - size * 0.7 + size * 2 * 1.5 - size * 0.4) && (!Finish)) {
                                // First player's choice of row 3.
                                if (where1 == 0) {
                                    where1 = 3;

                                    or12 = false;
                                    postInvalidate();
                                    if (dif) {
                                        Music.playPlus(context);
                                    }


                                } else {

                                    // Second player's choice of row 3, handled and scored as for
                                    // the other rows.
                                    where2 = 3;
                                    Finish = true;
                                    Wrong = 3;
                                    or12 = true;
                                    if (where1 == RightAns) {
                                        Score1++;
                                        Map<String, String> eventValue = new HashMap<>();

                                        eventValue.put("WordRight", StrRight);
                                    } else {
                                        Map<String, String> eventValue = new HashMap<>();

                                        eventValue.put("WordWrong", StrRight);
                                        eventValue.put("WordWrongVersion", Str1);
                                    }
                                    postInvalidate();

                                    if (where2 == RightAns) {

                                        emitAnim(x, y);

                                        Score2++;
                                        if (dif) {
                                            Music.playPlus(context);
                                        }
                                        Map<String, String> eventValue = new HashMap<>();

                                        eventValue.put("WordRight", StrRight);
                                    } else {
                                        if (dif) {
                                            Music.playMinus(context);
                                        }
                                        Map<String, String> eventValue = new HashMap<>();

                                        eventValue.put("WordWrong", StrRight);
                                        eventValue.put("WordWrongVersion", Str1);
                                    }

                                    // Logs the round when either player missed, as above.
                                    if (!(where1 == RightAns && where2 == RightAns)) {
                                        ListRabNadOshLevel.add(Level);
                                        ListRabNadOsh.add(q);
                                        if (!StrRight.equals(context.getResources().getString(R.string.both))) {
                                            if (List.size() != 0) {
                                                if (!StrRight.equals(List.get(List.size() - 1))) {
                                                    List.add(StrRight);
                                                }
                                            } else {
                                                List.add(StrRight);
                                            }

                                        } else {

                                            if (!Str1.equals(context.getResources().getString(R.string.both)) && !Str1.equals(context.getResources().getString(R.string.none))) {
                                                if (List.size() != 0) {
                                                    if (!Str1.equals(List.get(List.size() - 1))) {
                                                        List.add(Str1);
                                                    }
                                                } else {
                                                    List.add(Str1);
                                                }

                                            }
                                            if (!Str2.equals(context.getResources().getString(R.string.both)) && !Str2.equals(context.getResources().getString(R.string.none))) {
                                                if (List.size() != 0) {
                                                    if (!Str2.equals(List.get(List.size() - 1))) {
                                                        List.add(Str2);
                                                    }
                                                } else {
                                                    List.add(Str2);
                                                }

                                            }
                                            if (!Str3.equals(context.getResources().getString(R.string.both)) && !Str3.equals(context.getResources().getString(R.string.none))) {
                                                if (List.size() != 0) {
                                                    if (!Str3.equals(List.get(List.size() - 1))) {
                                                        List.add(Str3);
                                                    }
                                                } else {
                                                    List.add(Str3);
                                                }

                                            }

                                            if (!Str4.equals(context.getResources().getString(R.string.both)) && !Str4.equals(context.getResources().getString(R.string.none))) {
                                                if (List.size() != 0) {
                                                    if (!Str4.equals(List.get(List.size() - 1))) {
                                                        List.add(Str4);
                                                    }
                                                } else {
                                                    List.add(Str4);
                                                }

                                            }

                                        }

                                    }
                                    // Advances to the next round, or starts the finish thread
                                    // after the last one.
                                    RoundNow++;
                                    if (RoundNow <= Round) {
                                        ThreadStart(); //Старт следующего раунда
                                    } else {

                                        ThreadStartFinish();
                                    }

                                }


                            }

                        }
                    }
                    if (x > XX + (getWidth() - XX) / 12) {
                        // Band for option 4, the last row of options.
                        if (y <= YY + (int) ((getHeight() - YY) / 3 - size * 0.7 + size * 4 * 1.5 - size * 0.4)) {
                            if (y > YY + (int) ((getHeight() - YY) / 3 - size * 0.7 + size * 3 * 1.5 - size * 0.4) && (!Finish)) {
                                // First player's choice of row 4.
                                if (where1 == 0) {
                                    where1 = 4;

                                    or12 = false;
                                    postInvalidate();
                                    if (dif) {
                                        Music.playPlus(context);
                                    }


                                } else {

                                    // Second player's choice of row 4, handled and scored as for
                                    // the other rows.
                                    where2 = 4;
                                    Finish = true;
                                    Wrong = 4;
                                    or12 = true;
                                    if (where1 == RightAns) {
                                        Score1++;
                                        Map<String, String> eventValue = new HashMap<>();

                                        eventValue.put("WordRight", StrRight);


                                    } else {
                                        Map<String, String> eventValue = new HashMap<>();

                                        eventValue.put("WordWrong", StrRight);
                                        eventValue.put("WordWrongVersion", Str1);
                                    }
                                    postInvalidate();

                                    if (where2 == RightAns) {

                                        emitAnim(x, y);

                                        Score2++;
                                        if (dif) {
                                            Music.playPlus(context);
                                        }
                                        Map<String, String> eventValue = new HashMap<>();

                                        eventValue.put("WordRight", StrRight);
                                    } else {
                                        if (dif) {
                                            Music.playMinus(context);
                                        }
                                        Map<String, String> eventValue = new HashMap<>();

                                        eventValue.put("WordWrong", StrRight);
                                        eventValue.put("WordWrongVersion", Str1);
                                    }

                                    // Logs the round when either player missed, as above.
                                    if (!(where1 == RightAns && where2 == RightAns)) {
                                        ListRabNadOshLevel.add(Level);
                                        ListRabNadOsh.add(q);

                                        if (!StrRight.equals(context.getResources().getString(R.string.both))) {
                                            if (List.size() != 0) {
                                                if (!StrRight.equals(List.get(List.size() - 1))) {
                                                    List.add(StrRight);
                                                }
                                            } else {
                                                List.add(StrRight);
                                            }

                                        } else {

                                            if (!Str1.equals(context.getResources().getString(R.string.both)) && !Str1.equals(context.getResources().getString(R.string.none))) {
                                                if (List.size() != 0) {
                                                    if (!Str1.equals(List.get(List.size() - 1))) {
                                                        List.add(Str1);
                                                    }
                                                } else {
                                                    List.add(Str1);
                                                }

                                            }
                                            if (!Str2.equals(context.getResources().getString(R.string.both)) && !Str2.equals(context.getResources().getString(R.string.none))) {
                                                if (List.size() != 0) {
                                                    if (!Str2.equals(List.get(List.size() - 1))) {
                                                        List.add(Str2);
                                                    }
                                                } else {
                                                    List.add(Str2);
                                                }

                                            }
                                            if (!Str3.equals(context.getResources().getString(R.string.both)) && !Str3.equals(context.getResources().getString(R.string.none))) {
                                                if (List.size() != 0) {
                                                    if (!Str3.equals(List.get(List.size() - 1))) {
                                                        List.add(Str3);
                                                    }
                                                } else {
                                                    List.add(Str3);
                                                }

                                            }

                                            if (!Str4.equals(context.getResources().getString(R.string.both)) && !Str4.equals(context.getResources().getString(R.string.none))) {
                                                if (List.size() != 0) {
                                                    if (!Str4.equals(List.get(List.size() - 1))) {
                                                        List.add(Str4);
                                                    }
                                                } else {
                                                    List.add(Str4);
                                                }

                                            }

                                        }

                                    }
                                    // Advances to the next round, or starts the finish thread
                                    // after the last one.
                                    RoundNow++;
                                    if (RoundNow <= Round) {
                                        ThreadStart(); //Старт следующего раунда
                                    } else {

                                        ThreadStartFinish();
                                    }

                                }


                            }

                        }
                    }
                    //LINES end
                }

                // In result mode, when there are mistakes to show, a tap in the top-left corner
                // opens the list. The corner is a quarter of the paper width by an eighth of it in
                // landscape, and half the width by a quarter in portrait.
                if ((MegaFinishFlag) && (List.size() > 0)) {
                    if (((getWidth() - XX > getHeight() - YY) && (x <= XX + (getWidth() - XX) / 4 && (y <= YY + (getWidth() - XX) / 8))) || ((getWidth() - XX < getHeight() - YY) && (x <= XX + (getWidth() - XX) / 2 && y <= YY + (getWidth() - XX) / 4))) {
                        Okno();
                    }
                }
                break;
        }

        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    /**
     * q is the row of WOW asked in the current round. kol is WOW.length + 1, so valid rows are 0
     * to kol - 2.
     */
    int q;
    int kol;

    /**
     * Prepares one round on PlayThread. It pauses (except before the first round), resets the
     * choices, starts a new cycle when every row has been used, draws an unused row, persists it
     * as used, builds the four options and then reopens input.
     */
    private void PreStart() {

        // The constructor path with Play.StartStart true never calls NullingMas, so the flags are
        // built here on the first round.
        if (Mas == null) {
            NullingMas();
        }

        // Input stays closed during the pause, so late taps cannot change the finished round while
        // its tick is still shown.
        Finish = true;
        if (Start) {
            try {
                // The pause lasts TimeSleep seconds. An interrupt only prints a stack trace, and
                // the round then goes on.
                Thread.sleep(TimeSleep * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            Start = true;
        }

        where1 = where2 = 0;

        SharedPreferences.Editor ed = Play.mSettings.edit();

        // Once MasInd reaches kol - 1, which is WOW.length, every row has been asked. The flags
        // and their stored keys are cleared and a new cycle begins. For example, with 40 rows the
        // 41st round, in this game or a later one, starts over.
        if (MasInd == kol - 1) {// Очистка списка программы
            for (int i = 0; i < kol - 1; i++) {
                Mas[i] = false;

                ed.putString("LIST" + Level + " " + i, "0");
            }
            ed.commit();
            MasInd = 0;
        }

        // Draws a random index from 0 to kol - 2 and draws again while that row is already used.
        // After the reset above at least one row is unused, so the loop can end.
        q = (int) (Math.random() * (kol - 1));
        try {
            while (Mas[q]) {
                q = (int) (Math.random() * (kol - 1));
            }
        } catch (NullPointerException e) {
        }

        // The row is marked used both in memory and under its settings key, so a later game does
        // not ask it again in this cycle.
        MasInd++;
        Mas[q] = true;

        ed.putString("LIST" + Level + " " + q, "1");
        ed.commit();

        int tempRND = -1;
        int tempRND2 = 0;
        boolean flag = false;

        // tempRND2 picks a random starting column from 1 to 4, and the four options take the
        // columns in rotation from it. RightAns is the position where column 1, the correct
        // spelling, lands. For example, a start of 3 gives columns 3, 4, 1 and 2, so RightAns is
        // 3.
        tempRND2 = (int) (Math.random() * 4.0 + 1.0);// Переставляю ответы в случайном порядке
        // Looks for a PK.Rus row whose first entry matches this row's decoded column 1 or whose
        // second entry matches its decoded column 2. The loop stops at the first match, and when
        // one is found the options come from that row's four plain entries, indices 0 to 3.
        for (int j = 0; j < PK.Rus.length; j++) {
            if (PK.Rus[j][0].equals(GetString(q, 1))) tempRND = j;
            if (PK.Rus[j][1].equals(GetString(q, 2))) tempRND = j;
            if (tempRND >= 0) {
                flag = true;
                break;
            }
        }
        if (flag) {
            StrRight = PK.Rus[tempRND][0];
            Str1 = PK.Rus[tempRND][tempRND2 - 1];
            if (tempRND2 == 1) RightAns = 1;
            tempRND2++;
            if (tempRND2 == 5) tempRND2 = 1;
            Str2 = PK.Rus[tempRND][tempRND2 - 1];
            if (tempRND2 == 1) RightAns = 2;
            tempRND2++;
            if (tempRND2 == 5) tempRND2 = 1;
            Str3 = PK.Rus[tempRND][tempRND2 - 1];
            if (tempRND2 == 1) RightAns = 3;
            tempRND2++;
            if (tempRND2 == 5) tempRND2 = 1;
            Str4 = PK.Rus[tempRND][tempRND2 - 1];
            if (tempRND2 == 1) RightAns = 4;
        } else {
            // Without a match, the options are the row's own four columns, decoded by GetString.
            StrRight = GetString(q, 1);
            Str1 = GetString(q, tempRND2);
            if (tempRND2 == 1) RightAns = 1;
            tempRND2++;
            if (tempRND2 == 5) tempRND2 = 1;
            Str2 = GetString(q, tempRND2);
            if (tempRND2 == 1) RightAns = 2;
            tempRND2++;
            if (tempRND2 == 5) tempRND2 = 1;
            Str3 = GetString(q, tempRND2);
            if (tempRND2 == 1) RightAns = 3;
            tempRND2++;
            if (tempRND2 == 5) tempRND2 = 1;
            Str4 = GetString(q, tempRND2);
            if (tempRND2 == 1) RightAns = 4;
        }
        // Clearing Wrong hides the previous tick, and the redraw shows the new options.
        Wrong = 0;
        postInvalidate();

        // PreStart runs on PlayThread, so this clears the field and interrupts the current thread,
        // which then only reopens input and ends.
        if (PlayThread != null) {
            Thread t = PlayThread;
            PlayThread = null;
            t.interrupt();
        }

        // Taps are accepted only from this point on, once all four options and RightAns are set.
        Finish = false;
    }

    /**
     * Locks input, waits one second so the last tick stays visible, then hands the end-of-game
     * work to onDraw through FinishFlag.
     */
    protected void Finish() {

        Finish = true;
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        FinishFlag = true;


        postInvalidate();
    }

    /**
     * Shows the missed words as a list with the first item checked and no selection listener, so
     * choosing an item does nothing. Both Back and the Close button dismiss the list and open the
     * end dialog again.
     */
    public void Okno() {

        OshibkiDialog.setTitle(context.getResources().getString(R.string.list_osh));

        OshibkiDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.cancel();
                        finishalert();
                    }
                }
                // Returning false lets the dialog's own key handling run as well.
                return false;
            }

        });

        OshibkiDialog.setNeutralButton("Закрыть", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                finishalert();

                dialog.cancel();
            }
        });


        // Copies List into an array for the builder, in the order the words were added.
        ListOsh = new String[List.size()];
        for (int i = 0; i < List.size(); i++) {
            ListOsh[i] = List.get(i);
        }
        OshibkiDialog.setSingleChoiceItems(ListOsh, 0, null);

        OshibkiDialog.setCancelable(false);
        OshibkiDialog.show();

    }

    // Слова в таблице хранятся закодированными XOR 18
    private String GetString(int i, int j) {

        // j is a 1-based column, so column j is WOW[i][j - 1]. Each byte of the default-charset
        // encoding is transformed and decoded with the same charset. An index outside the table
        // prints a message and returns "".
        try {
            byte[] bytes = WOW[i][j - 1].getBytes();
            byte[] result = new byte[bytes.length];

            for (int k = 0; k < bytes.length; k++) {

                result[k] = (byte) (bytes[k] ^ 18);
            }
            return new String(result);
        } catch (ArrayIndexOutOfBoundsException ex) {
            System.out.println("Exeption. Вышло за пределы массива");
            return "";
        }
    }

    // Обнуление списка вопросов
    private void NullingMas() {

        // Restores the used-row flags of the current Level from settings. Mas[i] is true when key
        // "LIST<Level> i" holds "1", and MasInd counts those rows. When every row is already
        // flagged, all flags and keys are cleared so the next game starts a new cycle.
        SharedPreferences.Editor ed = Play.mSettings.edit();

        if (WOW == null) {
            WOW = PK.world;
        }
        // One more than the row count. Loops stop at kol - 1, so the extra slot of Mas is never
        // read or set.
        kol = WOW.length;
        kol++;

        Mas = new boolean[kol];

        for (int i = 0; i < kol - 1; i++) {

            // The stored value is parsed as an integer. This file only ever writes "0" or "1"
            // under these keys.
            if ((Play.mSettings.contains("LIST" + Level + " " + i)) && (Integer.parseInt(Play.mSettings.getString("LIST" + Level + " " + i, "0")) == 1)) {

                Mas[i] = true;
                MasInd++;
            }

        }
        // A full set of flags means the previous cycle is complete, so it is cleared here just as
        // in PreStart.
        if (MasInd == kol - 1) {
            for (int i = 0; i < kol - 1; i++) {
                Mas[i] = false;
                ed.putString("LIST" + Level + " " + i, "0");
            }
            ed.commit();
            MasInd = 0;
        }

    }

    public static void emitAnim(int x, int y){
    }

}
