/*
 * Runs a multiple-choice review quiz over words that earlier games flagged as mistakes in the
 * saved preferences. The constructor picks up to ten word positions from those flags and sets the
 * round count to that number. For each round a background thread waits, decodes the correct
 * spelling and three alternatives from the PK word tables, and shuffles them onto four lines. A
 * tap on a line scores the answer, logs missed words, and starts either the next round's thread or
 * the finish thread. onDraw paints lined paper, the answers and tick/cross markers, and then the
 * result dialog, from which the missed-word list can be opened.
 */
package ru.torvetra.gramoteikids;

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

import java.util.ArrayList;
import java.util.Timer;

/**
 * A custom View whose instance fields are read and written both by the UI thread (onDraw,
 * onTouchEvent) and by the worker threads started in ThreadStart and ThreadStartFinish.
 */
public class RabNadOshView extends View {

    Resources res = getResources();
    // Настройки для записи состояния игры
    public static final String APP_PREFERENCES = "mysettings";
    public static SharedPreferences mSettings;

    /**
     * Public static, so both lists outlive this view; the constructor replaces them with new empty
     * lists so each quiz starts from nothing.
     */
    public static ArrayList<Integer> ListRabNadOsh = new ArrayList<Integer>(); // Список слов, отвеченных верно
    public static ArrayList<Integer> ListRabNadOshLevel = new ArrayList<Integer>(); // Список категорий этих слов
    public static int[] DataPic = {0,-1,-1,-1,-1};

    /**
     * Holds 1 to 4; set in PreStart to the line that received column 1 of the word row, and used
     * by onDraw to place the tick.
     */
    static int RightAns = 0; // Порядковый номер правильного ответа

    /**
     * Holds 1 to 4, the line the player tapped; onDraw places the cross on this line when the
     * answer was wrong.
     */
    static int WhoWrong = 0; // Кто неверно

    /**
     * Static, so the constructor resets it to false. onDraw sets it once the result dialog
     * appears; after that, answer taps are ignored and a tap in the top-left corner opens the
     * error list.
     */
    public static boolean MegaFinishFlag = false; // Финиш

    /**
     * ThreadStart creates a new thread for every round; PreStart clears this reference when the
     * next word is ready.
     */
    Thread PlayThread; // Поток для переключения слов
    Thread FinishThread; // Поток финиша

    Bitmap bitmap; // Значок правильного ответа
    Bitmap bitmap2; // Значок неправильного ответа
    Bitmap bitmapRot;
    Bitmap bitmap3; // Верхний борт
    Bitmap bitmap4; // Левый борт
    /**
     * XX and YY stay 0 on phones because only the tablet branch of onDraw sets them, so the play
     * area then begins at the screen edge.
     */
    int XX; // Ширина левого борта
    int YY; // Высота верхнего борта
    boolean tablet;
    boolean FlagBit = true;
    /**
     * Holds the icon side length used at the last rescale, (width - XX) / 12, and not an
     * orientation code; when a rotation changes the width, the tick and cross icons are decoded
     * and scaled again.
     */
    int Orientation = 0; // Сменилась ли ориентация?
    /**
     * P[n] is the starting row of table n+1 inside the merged array, and P[10] is the total row
     * count; for example, tables of 30 and 25 rows give P[1] = 30 and P[2] = 55.
     */
    int[] P = new int[11]; // Позиции
    final EditText input = new EditText(getContext());

    AlertDialog.Builder alertbox = new AlertDialog.Builder(getContext(), R.style.MyDialogTheme);
    AlertDialog.Builder alertboxName = new AlertDialog.Builder(getContext());
    /**
     * Reused by every Okno call, which sets its title, items and listeners again before showing
     * it.
     */
    AlertDialog.Builder OshibkiDialog = new AlertDialog.Builder(getContext(), R.style.MyDialogTheme);

    /**
     * Missed words in the order they were missed; onDraw skips a word only when it equals the last
     * entry, so repeats that are not next to each other are kept.
     */
    ArrayList<String> List = new ArrayList<String>(); // Массив ошибок
    int kol;
    int kol1;
    int kol2;
    int kol3;

    int x,y;
    int x1;
    int t;
    int ThPos;
    int size;
    int RenBut;
    int RenName;

    String[] ListOsh;

    Timer timer;
    String Name;
    String[] ButTxt = new String[5];
    boolean[] SFlag = new boolean[5];
    boolean[] SFlagContin = new boolean[5];
    boolean[] B = {true,true,true,true,true};

    /**
     * The constructor replaces this with the number of saved mistakes, at most 10. A value of 0
     * makes onDraw show the explanatory text instead of a quiz.
     */
    int Round = 10; // Количество раундов
    /**
     * 1-based; the counter drawn on screen is Round - RoundNow + 1, so with 10 rounds the first
     * word shows 10.
     */
    int RoundNow = 1;
    /**
     * Str1 to Str4 are the texts drawn on the four answer lines, top to bottom.
     */
    String Str = null;
    String Str1 = "";
    String Str2 = "";
    String Str3 = "";
    String Str4 = "";

    /**
     * Always column 1 (index 0) of the current word row; a tap is correct when the tapped line's
     * text equals it.
     */
    String StrRight = ""; // Правильное слово для сравнения
    int Score = 0; // Очки
    /**
     * 0 means no answer yet and no markers are drawn; 1 means correct (tick only); -1 means wrong
     * (cross plus tick).
     */
    int Wrong = 0; // Неправильный ответ или нет, правда или нет
    String finalStr = "";
    ArrayList<Integer> Mas = new ArrayList<Integer>(); // Индексы слов для повторения
    ArrayList<Integer> MasL = new ArrayList<Integer>(); // Категории этих слов
    /**
     * Starts at -1 because PreStart increments it before reading, so the first round uses entry 0.
     */
    int q = -1; // Текущая позиция в Mas
    int MasInd = 0; // Количество отобранных слов
    /**
     * Lets the first PreStart call skip the delay, so the first word appears immediately.
     */
    boolean Start = false; // Было начало?
    String Debug = "";

    /**
     * Copied from RabNadOsh in the constructor; it multiplies the computed text size.
     */
    double testSizeRate = 1;

    boolean Oshibki = false; // Есть ли ошибки?
    int Level;
    int IndexPic = 0;
    int Index = 0;
    /**
     * Category of the current word, taken from MasL; GetString uses it to choose the source table.
     */
    int LocalLevel = 1;
    boolean StartFlag = true;
    boolean PreStartFlag = true;
    /**
     * Set by Finish on the finish thread and read by onDraw on the UI thread, which must be the
     * one to build and show the dialog.
     */
    boolean FinishFlag = false; // Управление концом
    /**
     * True blocks answer taps. PreStart clears it only after the next word is loaded, and every
     * accepted tap sets it again, so only one tap counts per round.
     */
    boolean Finish = true; // Управление нажатиями на кнопки
    boolean KillThread = false;
    boolean ToastTrue = false; // Тост
    Context context = getContext();
    Paint paint = new Paint();
    Paint paintT = new Paint();
    Paint paintB = new Paint();
    Paint paintC = new Paint();
    int KolPress = 0;
    /**
     * Cleared by the first finish thread, so Finish runs only once even if ThreadStartFinish is
     * called again.
     */
    boolean fff = true;
    /**
     * Copied from RabNadOsh.dif1; when true, correct and wrong answers play the plus and minus
     * sounds.
     */
    boolean dif = false;
    /**
     * Pause between rounds, in seconds; PreStart sleeps TimeSleep * 1000 ms.
     */
    int TimeSleep = 2;
    /**
     * WOW is the table that Zapolnenie scans next. WOWWHO is the merged table that GetString uses
     * for category 0.
     */
    String[][] WOW;
    String[][] WOWWHO;
    /**
     * Set on every accepted tap and cleared by onDraw after the missed word is logged, so a wrong
     * answer is added to List only once.
     */
    private boolean WrongB;
    private LinearLayout linearLayout1;
    Canvas canvas;

    public RabNadOshView(Context context) {
        super(context);
        // These fields are static and keep their values from an earlier game, so they are reset
        // here before any round starts.
        MegaFinishFlag = false;
        ListRabNadOsh = new ArrayList<Integer>();
        ListRabNadOshLevel = new ArrayList<Integer>();

        if (RabNadOsh.dif1) {
            dif = true;
        }

        TimeSleep = RabNadOsh.speed;

        if (StartFlag) {
            WOW = PK.world;
            // Заполнение списка ошибочных слов
            Zapolnenie(-1);

            // Running totals of the ten table lengths give each table's starting row in the merged
            // array.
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

            // arraycopy on an array of arrays copies row references, so the preallocated four-slot
            // rows are replaced by the source rows themselves.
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

            WOWWHO = WOW;

            // Each Zapolnenie call scans whatever WOW holds at that moment: the merged table for
            // category 0, then world1 for category 1, and so on. WOW must be reassigned before
            // each call, or the wrong table's length bounds the scan.
            Zapolnenie(0);
            WOW = PK.world1;
            Zapolnenie(1);
            WOW = PK.world2;
            Zapolnenie(2);
            WOW = PK.world3;
            Zapolnenie(3);
            WOW = PK.world4;
            Zapolnenie(4);
            WOW = PK.world5;
            Zapolnenie(5);
            WOW = PK.world6;
            Zapolnenie(6);
            WOW = PK.world7;
            Zapolnenie(7);
            WOW = PK.world8;
            Zapolnenie(8);
            WOW = PK.world9;
            Zapolnenie(9);
            WOW = PK.world10;
            Zapolnenie(10);

            // For example, if seven preference flags are true, the quiz has seven rounds.
            // Zapolnenie stops adding at ten, so Round never exceeds ten.
            Round = MasInd;// Начальное количество раундов
            testSizeRate = RabNadOsh.testSizeRate;
            // The first PreStart finds Start false and loads the first word without sleeping.
            ThreadStart();
            StartFlag = false;
        }
    }

    public void ToastPressBack() {
        Toast toast = Toast.makeText(getContext(),
                getResources().getString(R.string.pressback), Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Each round gets a new thread that runs PreStart. If RabNadOsh.BackPressed is set when
     * PreStart returns, the thread clears the PlayThread reference and interrupts the thread it
     * held.
     */
    public void ThreadStart() {
        PlayThread = new Thread(new Runnable() {
            public void run() {
                PreStart();
                if (RabNadOsh.BackPressed) {
                    if (PlayThread != null) {
                        Thread moribund = PlayThread;
                        PlayThread = null;
                        moribund.interrupt();
                    }
                }
            }
        });
        PlayThread.start();
    }

    /**
     * The fff check means a second call starts a thread that returns without doing anything.
     */
    public void ThreadStartFinish() {
        FinishThread = new Thread(new Runnable() {
            public void run() {
                if(fff) {
                    fff = false;
                    Finish();
                    Thread.currentThread().interrupt();
                }
            }
        });
        FinishThread.start();
    }

    protected void onDraw(Canvas mcanvas) {
        super.onDraw(mcanvas);
        // Publishes the current context to RabNadOsh on every draw.
        RabNadOsh.FinalContext = getContext();

        canvas = mcanvas;
        // Планшет или смартфон
        tablet = tablet();
        if (tablet) {

            // Borders are sized from the width. In landscape, XX = width / 9 (1350 → 150) and YY =
            // XX * 968 / 1485 (150 → 97). In portrait, XX = width * 50 / 675 (675 → 50) and YY =
            // XX * 242 / 165 (50 → 73).
            if (getWidth() > getHeight()) {
                XX = getWidth() * 50 * 3 / 1350;
                YY = XX * 242 * 4 / 1485;
            } else {
                XX = getWidth() * 50 / 675;
                YY = XX * 242 / 165;
            }

        }

        // The icons are rescaled only when the side length changes; for example, a usable width of
        // 1200 gives 100-pixel icons.
        if ((Orientation == 0) || (Orientation != (getWidth() - XX) / 12)) {
            bitmap = BitmapFactory.decodeResource(res, R.drawable.tick);
            bitmap = Bitmap.createScaledBitmap(bitmap, (getWidth() - XX) / 12, (getWidth() - XX) / 12, true);

            bitmap2 = BitmapFactory.decodeResource(res, R.drawable.cancel);
            bitmap2 = Bitmap.createScaledBitmap(bitmap2, (getWidth() - XX) / 12, (getWidth() - XX) / 12, true);
            Orientation = (getWidth() - XX) / 12;
        }

        // Text size is 1/16 of the usable width when the area is wider than tall, and 3/32 when it
        // is not; for example, 800 → 50 in landscape and 75 in portrait.
        if (getWidth()-XX > getHeight()-YY) {
            size = (getWidth()-XX) *50/800;
        } else {
            size = (getWidth()-XX) *75/800;
        }

        // The background tile is decoded on every draw and repeated across the area to the right
        // of and below the borders.
        BitmapDrawable bg = new BitmapDrawable(BitmapFactory.decodeResource(res, R.drawable.fon));
        bg.setTileModeX(Shader.TileMode.REPEAT);
        bg.setTileModeY(Shader.TileMode.REPEAT);
        bg.setBounds(XX, YY, getWidth(), getHeight());
        bg.draw(canvas);
        paint.setTypeface(RabNadOsh.type);
        paint.setColor(Color.argb(255, 209, 211, 225));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setTextSize((int)((double)size*testSizeRate));
        paintT.setColor(Color.argb(255, 218, 220, 235));
        paintT.setAntiAlias(true);
        paintB.setColor(Color.argb(255, 231, 232, 243));
        paintB.setAntiAlias(true);
        paintC.setColor(Color.argb(255, 223, 222, 225));
        paintC.setAntiAlias(true);

        // Draws slanted lines spaced a third of the usable width apart. Each line runs from x = b
        // at the top to x = a at the bottom, where a is shifted left by height × tan(0.43), and
        // drawing continues until the bottom end passes the right edge.
        int X = (getWidth() - XX) / 3;
        int a = (int)((double)X - ((double)getHeight()-(double)YY) * Math.tan(0.43));
        int b = X;

        while (a < getWidth()-XX) {
            int X1 = b;
            int X2 = a;
            canvas.drawLine(X1+XX, YY, X2+XX, (getHeight() - YY)+YY, paintC);
            a = a + X ;
            b = b + X ;
        }


        // Ruled rows start at a third of the height and step 1.5 × size. This loop goes upward
        // while d stays below YY; the next loop starts one step lower and goes downward.
        int d = (getHeight()-YY) / 3;

        while (d > YY) {
            // Each row has a base line at d + 2 and an upper line at d - size/3 - 7, and each is
            // drawn three times, one pixel apart, in three shades.
            canvas.drawLine(XX, d + YY + 2, getWidth(), d + YY + 2, paint);
            canvas.drawLine(XX, d + YY - size / 3 - 7, getWidth(), d + YY - size / 3 - 7, paint);

            canvas.drawLine(XX, d + YY + 2 - 1, getWidth(), d + YY + 2 - 1, paintT);
            canvas.drawLine(XX, d + YY - size / 3 - 7 - 1, getWidth(), d + YY - size / 3 - 7 - 1, paintT);

            canvas.drawLine(XX, d + YY + 2 + 1, getWidth(), d + YY + 2 + 1, paintB);
            canvas.drawLine(XX, d + YY - size / 3 - 7 + 1, getWidth(), d + YY - size / 3 - 7 + 1, paintB);

            d = d - (int)((double)size * 1.5);

        }

        // Starts one step below the first row so that row is not drawn twice.
        d =  (getHeight()-YY) / 3 + (int)((double)size * 1.5);

        while (d < getHeight()) {
            canvas.drawLine(XX, d + YY + 2, getWidth(), d + YY + 2, paint);
            canvas.drawLine(XX, d + YY - size / 3 - 7, getWidth(), d + YY - size / 3 - 7, paint);

            canvas.drawLine(XX, d + YY + 2 - 1, getWidth(), d + YY + 2 - 1, paintT);
            canvas.drawLine(XX, d + YY - size / 3 - 7 - 1, getWidth(), d + YY - size / 3 - 7 - 1, paintT);

            canvas.drawLine(XX, d + YY + 2 + 1, getWidth(), d + YY + 2 + 1, paintB);
            canvas.drawLine(XX, d + YY - size / 3 - 7 + 1, getWidth(), d + YY - size / 3 - 7 + 1, paintB);

            d = d + (int)((double)size * 1.5);

        }

        // On tablets, the top and left border images are stretched to fill the strips sized by YY
        // and XX.
        if (tablet) {

            bitmap3 = BitmapFactory.decodeResource(res, R.drawable.top);
            bitmap4 = BitmapFactory.decodeResource(res, R.drawable.bot);
            bitmap3 = Bitmap.createScaledBitmap(bitmap3, getWidth(), YY, true);
            bitmap4 = Bitmap.createScaledBitmap(bitmap4, XX, getHeight() - YY, true);
            canvas.drawBitmap(bitmap3, 0, 0, null);
            canvas.drawBitmap(bitmap4, 0, YY, null);
        }

        // The margin line sits at a tenth of the usable width and is built from three adjacent
        // one-pixel lines in different shades.
        paint.setColor(Color.argb(255, 238, 76, 111));
        canvas.drawLine((getWidth()-XX)/10+XX-2, YY , ((getWidth()-XX)/10+XX)-2, YY + (getHeight()-YY), paint);
        paint.setColor(Color.argb(200,245,205,194));
        canvas.drawLine((getWidth()-XX)/10+XX-3, YY , ((getWidth()-XX)/10+XX)-3, YY + (getHeight()-YY), paint);
        paint.setColor(Color.argb(200,241,149,157));
        canvas.drawLine((getWidth()-XX)/10+XX-1, YY , ((getWidth()-XX)/10+XX)-1, YY + (getHeight()-YY), paint);
        paint.setColor(Color.RED);

        if (Round != 0) {
            String f = context.getResources().getString(R.string.kak_true);
            canvas.drawText(f, (getWidth()-XX)/10+XX+1, YY + (int)((getHeight()-YY)/3 - (double)size*1.5), paint);
            paint.setColor(Color.argb(255, 1, 83, 130));

            // Text size is reset at the start of every draw, so this reduction by a factor of 1.3
            // applies only to the current frame, in portrait mode when any answer is longer than
            // 15 characters.
            if (getWidth() - XX < getHeight() - YY) {
                if (Str1.length() > 15 || Str2.length() > 15 || Str3.length() > 15 || Str4.length() > 15) {
                    paint.setTextSize((int)((double)size*testSizeRate/1.3));
                }
            }

            // Line k's baseline is a third of the height plus (k-1) × 1.5 × size, and the touch
            // bands in onTouchEvent are laid out around these baselines.
            canvas.drawText(Str1, (getWidth()-XX)/10+XX+1, (getHeight()-YY)/3+YY, paint);
            canvas.drawText(Str2, (getWidth()-XX)/10+XX+1, (getHeight()-YY)/3+YY + (int)((double)(size*1)*1.5), paint);
            canvas.drawText(Str3, (getWidth()-XX)/10+XX+1, (getHeight()-YY)/3+YY + (int)((double)(size*2)*1.5), paint);
            canvas.drawText(Str4, (getWidth()-XX)/10+XX+1, (getHeight()-YY)/3+YY + (int)((double)(size*3)*1.5), paint);
            // In portrait, the remaining-round counter is drawn one extra line higher.
            if (getWidth() - XX > getHeight() - YY) {
                String thiss = "" + (Round - RoundNow + 1) + " ";
                canvas.drawText(thiss, (getWidth() - XX) * 4 / 5 + XX, YY + (int)((getHeight() - YY) / 3 - (double)size*1.5), paint);
            } else {
                String thiss = "" + (Round - RoundNow + 1) + " ";
                canvas.drawText(thiss, (getWidth() - XX) * 4 / 5 + XX, YY + (int)((getHeight() - YY) / 3 - (double)(size*2)*1.5), paint);
            }

            if (Wrong != 0) {

                // A correct answer logs the word index and its category into the static result
                // lists before the tick is drawn.
                if (Wrong == 1) {
                    ListRabNadOshLevel.add(LocalLevel);
                    ListRabNadOsh.add(Mas.get(q));

                    if (!MegaFinishFlag) {
                        if (getWidth() - XX > getHeight() - YY) {
                            // The tick is placed by line number; for example, RightAns = 2, size =
                            // 50 and a usable height of 900 give YY + 300 - 75 + 150 - 45 = YY +
                            // 330.
                            canvas.drawBitmap(bitmap, 5+XX, YY + (int)((getHeight()-YY)/3 - (double)size*1.5 + (double)(RightAns*size)*1.5 - (double)size*0.9), null);
                        } else {
                            canvas.drawBitmap(bitmap, 5+XX, YY + (int)((getHeight()-YY)/3 - (double)size*1.5 + (double)(RightAns*size)*1.5 - (double)size*0.7), null);
                        }
                    }
                }
                if (Wrong == -1) {
                    if (!MegaFinishFlag) {
                        if (getWidth() - XX > getHeight() - YY) {
                            canvas.drawBitmap(bitmap2, 5+XX, YY + (int)((getHeight()-YY)/3 - (double)size*1.5 + (double)(WhoWrong*size)*1.5 - (double)size*0.9), null);
                            canvas.drawBitmap(bitmap, 5+XX, YY + (int)((getHeight()-YY)/3 - (double)size*1.5 + (double)(RightAns*size)*1.5 - (double)size*0.9), null);
                        } else {
                            canvas.drawBitmap(bitmap2, 5+XX, YY + (int)((getHeight()-YY)/3 - (double)size*1.5 + (double)(WhoWrong*size)*1.5 - (double)size*0.7), null);
                            canvas.drawBitmap(bitmap, 5+XX, YY + (int)((getHeight()-YY)/3 - (double)size*1.5 + (double)(RightAns*size)*1.5 - (double)size*0.7), null);
                        }
                    }
                    // When the correct answer is not the "both" string, that answer is logged.
                    // Otherwise each of the four lines that is neither "both" nor "none" is
                    // logged.
                    if (WrongB) {
                        if (!StrRight.equals(context.getResources().getString(R.string.both))) {
                            if (List.size() != 0) {
                                if (!StrRight.equals(List.get(List.size()-1))) {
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
                        WrongB = false;
                    }
                }
            }
        } else {

            paint.setColor(Color.argb(255, 1, 83, 130));
            String f0 = context.getResources().getString(R.string.rabnadosh1);
            canvas.drawText(f0, XX, YY + (int)((getHeight()-YY)/3 - (double)size*1.5), paint);
            String f1 = context.getResources().getString(R.string.rabnadosh2);
            canvas.drawText(f1, (getWidth()-XX)/10+XX, YY + (int)((getHeight()-YY)/3 - (double)size*1.5 + (double)(size*1)*1.5), paint);
            String f2 = context.getResources().getString(R.string.rabnadosh3);
            canvas.drawText(f2, (getWidth()-XX)/10+XX, YY + (int)((getHeight()-YY)/3 - (double)size*1.5 + (double)(size*2)*1.5), paint);
            String f3 = context.getResources().getString(R.string.rabnadosh4);
            canvas.drawText(f3, (getWidth()-XX)/10+XX, YY + (int)((getHeight()-YY)/3 - (double)size*1.5 + (double)(size*3)*1.5), paint);

        }
        // The dialog is shown here because Finish runs on a worker thread. The flag is cleared
        // before MegaFinishFlag is set, and postInvalidate redraws the screen without markers,
        // which are skipped once MegaFinishFlag is true.
        if (FinishFlag) {
            finishalert();
            FinishFlag = false;
            MegaFinishFlag = true;
            RabNadOsh.MegaFinal = true;
            if (FinishThread != null) {
                Thread moribund = FinishThread;
                FinishThread = null;
                moribund.interrupt();
            }
            postInvalidate();
        }
    }

    /**
     * Returns true when the smallest screen width is at least 600 dp.
     */
    public boolean tablet() {
        int result = getResources().getConfiguration()
                .smallestScreenWidthDp;

        if (result >= 600) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent me) {
        int action = me.getAction();
        int x = (int)me.getX();
        int y = (int)me.getY();
        // Taps left of XX + (width - XX)/12 fall in the marker column and are ignored. The four
        // blocks below test one band each, and all of them are gated by Finish, so at most one
        // band is accepted per tap.
        if (action == MotionEvent.ACTION_DOWN) {
            if (!MegaFinishFlag) {
                if (x > XX + (getWidth() - XX) / 12) {
                    if (y <= YY + (int) ((getHeight() - YY) / 3 + (double) size * 0.7 - (double) size * 0.4)) {
                        if (y > YY + (int) ((getHeight() - YY) / 3 - (double) size * 0.7 - (double) size * 0.4)) {
                            if (!Finish) {
                                Finish = true;
                                WrongB = true;
                                WhoWrong = 1;
                                if (StrRight.equals(Str1)) {
                                    emitAnim(x,y);
                                    Wrong = 1;
                                    WhoWrong = 1;
                                    postInvalidate();
                                    if (dif) {
                                        Music.playPlus(context);
                                    }
                                    Score++;
                                    RoundNow++;
                                    // For example, with Round = 3 the third answer raises RoundNow
                                    // to 4, which starts the finish thread instead of another
                                    // round.
                                    if (RoundNow > Round) {
                                        ThreadStartFinish();
                                    } else {
                                        ThreadStart();
                                    }
                                } else {
                                    WhoWrong = 1;
                                    Wrong = -1;
                                    postInvalidate();
                                    if (dif) {
                                        Music.playMinus(context);
                                    }
                                    RoundNow++;
                                    if (RoundNow > Round) {
                                        ThreadStartFinish();
                                    } else {
                                        ThreadStart();
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (!MegaFinishFlag) {
                if (x > XX + (getWidth() - XX) / 12) {
                    if (y <= YY + (int) ((getHeight() - YY) / 3 - (double) size * 0.7 + (double) (size * 2) * 1.5 - (double) size * 0.4)) {
                        if (y > YY + (int) ((getHeight() - YY) / 3 - (double) size * 0.7 + (double) size * 1.5 - (double) size * 0.4)) {
                            if (!Finish) {
                                Finish = true;
                                WrongB = true;
                                WhoWrong = 2;
                                if (StrRight.equals(Str2)) {
                                    emitAnim(x,y);
                                    WhoWrong = 2;
                                    Wrong = 1;
                                    postInvalidate();
                                    if (dif) {
                                        Music.playPlus(context);
                                    }
                                    Score++;
                                    RoundNow++;
                                    if (RoundNow > Round) {
                                        ThreadStartFinish();
                                    } else {
                                        ThreadStart();
                                    }
                                } else {
                                    WhoWrong = 2;
                                    Wrong = -1;
                                    postInvalidate();
                                    if (dif) {
                                        Music.playMinus(context);
                                    }
                                    RoundNow++;
                                    if (RoundNow > Round) {
                                        ThreadStartFinish();
                                    } else {
                                        ThreadStart();
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (!MegaFinishFlag) {
                if (x > XX + (getWidth() - XX) / 12) {
                    if (y <= YY + (int) ((getHeight() - YY) / 3 - (double) size * 0.7 + (double) (size * 3) * 1.5 - (double) size * 0.4)) {
                        if (y > YY + (int) ((getHeight() - YY) / 3 - (double) size * 0.7 + (double) (size * 2) * 1.5 - (double) size * 0.4)) {
                            if (!Finish) {
                                Finish = true;
                                WrongB = true;
                                WhoWrong = 3;
                                if (StrRight.equals(Str3)) {
                                    emitAnim(x,y);
                                    WhoWrong = 3;
                                    Wrong = 1;
                                    postInvalidate();
                                    if (dif) {
                                        Music.playPlus(context);
                                    }
                                    Score++;
                                    RoundNow++;
                                    if (RoundNow > Round) {
                                        ThreadStartFinish();
                                    } else {
                                        ThreadStart();
                                    }
                                } else {
                                    WhoWrong = 3;
                                    Wrong = -1;
                                    postInvalidate();
                                    if (dif) {
                                        Music.playMinus(context);
                                    }
                                    RoundNow++;
                                    if (RoundNow > Round) {
                                        ThreadStartFinish();
                                    } else {
                                        ThreadStart();
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (!MegaFinishFlag) {
                if (x > XX + (getWidth() - XX) / 12) {
                    if (y <= YY + (int) ((getHeight() - YY) / 3 - (double) size * 0.7 + (double) (size * 4) * 1.5 - (double) size * 0.4)) {
                        if (y > YY + (int) ((getHeight() - YY) / 3 - (double) size * 0.7 + (double) (size * 3) * 1.5 - (double) size * 0.4)) {
                            if (!Finish) {
                                Finish = true;
                                WrongB = true;
                                WhoWrong = 4;
                                if (StrRight.equals(Str4)) {
                                    emitAnim(x,y);
                                    WhoWrong = 4;
                                    Wrong = 1;
                                    postInvalidate();
                                    Score++;
                                    if (dif) {
                                        Music.playPlus(context);
                                    }
                                    RoundNow++;
                                    if (RoundNow > Round) {
                                        ThreadStartFinish();
                                    } else {
                                        ThreadStart();
                                    }
                                } else {
                                    WhoWrong = 4;
                                    Wrong = -1;
                                    postInvalidate();
                                    if (dif) {
                                        Music.playMinus(context);
                                    }
                                    RoundNow++;
                                    if (RoundNow > Round) {
                                        ThreadStartFinish();
                                    } else {
                                        ThreadStart();
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // After the game ends and some words were missed, a tap in the top-left corner reopens
            // the list: a quarter width by an eighth of the width in landscape, or half by a
            // quarter in portrait.
            if (MegaFinishFlag && List.size() > 0) {
                if (getWidth()-XX > getHeight()-YY) {
                    if (x <= XX + (getWidth() - XX) / 4 && y <= YY + (getWidth() - XX) / 8) {
                        Okno();
                    }
                } else if (getWidth()-XX < getHeight()-YY) {
                    if (x <= XX + (getWidth() - XX) / 2 && y <= YY + (getWidth() - XX) / 4) {
                        Okno();
                    }
                }
            }
        }
        // Returning true keeps the view receiving events for this gesture.
        return true;
    }

    public static void emitAnim(int x, int y) {
    }

    /**
     * Runs on PlayThread. Finish stays true during the pause so the player cannot answer the old
     * word again.
     */
    private void PreStart() {

        Finish = true;
        if (Start) {
            try {
                Thread.sleep(TimeSleep*1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            Start = true;
        }
        // With Round at 0 there are no words, and Mas must not be read; redrawing shows the
        // explanatory text instead.
        if (Round != 0) {
            q++;
            LocalLevel = MasL.get(q);
            int howBut = (int)(Math.random()*4+1);
            StrRight = GetString(LocalLevel,Mas.get(q),1);
            Str1 = GetString(LocalLevel,Mas.get(q),howBut);
            if (howBut == 1) {
                RightAns = 1;
            }
            howBut++;
            if (howBut == 5) {
                howBut = 1;
            }
            Str2 = GetString(LocalLevel,Mas.get(q),howBut);
            if (howBut == 1) {
                RightAns = 2;
            }
            howBut++;
            if (howBut == 5) {
                howBut = 1;
            }
            Str3 = GetString(LocalLevel,Mas.get(q),howBut);
            if (howBut == 1) {
                RightAns = 3;
            }
            howBut++;
            if (howBut == 5) {
                howBut = 1;
            }
            Str4 = GetString(LocalLevel,Mas.get(q),howBut);
            if (howBut == 1) {
                RightAns = 4;
            }
            // Resetting Wrong removes the previous round's markers on the next draw.
            Wrong = 0;

            postInvalidate();

            // Interrupt here only sets the interrupt flag; nothing in this method waits afterward.
            if (PlayThread != null) {
                Thread moribund = PlayThread;
                PlayThread = null;
                moribund.interrupt();
            }

            // Taps are accepted only from this point, once all four texts and RightAns are set.
            Finish = false;

        } else {
            Wrong = 0;

            postInvalidate();
        }
    }
    // Конец
    protected void Finish() {

        // Blocks further taps, then waits one second so the last marker remains visible before
        // onDraw shows the result dialog.
        Finish = true;
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        FinishFlag = true;
        postInvalidate();
    }

    public void finishalert() {

        // Hides the banner view; any exception is ignored so the dialog still appears.
        try {
            if (RabNadOsh.adView != null) {
                RabNadOsh.adView.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }

        final Dialog dialog = new Dialog(context, R.style.NewDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.alert_dialog);
        Button bt = (Button) dialog.findViewById(R.id.button1);
        Button bt3 = (Button) dialog.findViewById(R.id.button3);
        Button bt2 = (Button) dialog.findViewById(R.id.button2);
        TextView tv = (TextView) dialog.findViewById(R.id.alertTitle);
        TextView tvMess = (TextView) dialog.findViewById(R.id.message);
        tv.setText(R.string.gameover);
        // The message is built as final1, score, final2, round count.
        String Koft  = "" + context.getResources().getString(R.string.final1)
                + " " + Score + " "
                + context.getResources().getString(R.string.final2)
                + " " + Round;
        tvMess.setText(Koft);

        linearLayout1  = (LinearLayout) dialog.findViewById(R.id.linearLayout1);
        // Adding a view that already has a parent throws, and the catch lets the dialog show
        // anyway.
        try {
            linearLayout1.addView(RabNadOsh.adViewF);
        } catch (Exception e) {

        }

        bt.setText("Играть еще раз");
        bt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                // Sets RabNadOsh.next to true before kolinter and exit; the menu button does the
                // same with false.
                RabNadOsh.next = true;
                RabNadOsh.kolinter();
                RabNadOsh.exit();
            }
        });

        // The errors button is shown only when words were missed. It removes the shared banner
        // from this dialog before opening the list, because closing the list calls finishalert
        // again, which adds the banner once more.
        if (List.size() > 0) {
            bt3.setText("Посмотреть ошибки");
            bt3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        linearLayout1.removeView(RabNadOsh.adViewF);

                    } catch (Exception e) {

                    }
                    dialog.dismiss();
                    Okno();
                }
            });
        } else {
            bt3.setVisibility(View.GONE);
        }



        bt2.setText("Выйти в меню");
        bt2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                RabNadOsh.next = false;
                RabNadOsh.kolinter();
                RabNadOsh.exit();
            }
        });
        // Not cancelable, so the back key cannot dismiss the dialog without a choice.
        dialog.setCancelable(false);
        dialog.show();
    }

    // Окно со списком ошибочных слов
    public void Okno () {
        // The back key and the close button both reopen the result dialog through finishalert.
        OshibkiDialog.setTitle(context.getResources().getString(R.string.list_osh));
        OshibkiDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK)
                    {
                        dialog.cancel();
                        finishalert();
                    }
                }
                return false;

            }
        });
        // Copies List into an array because the builder takes String[].
        ListOsh = new String[List.size()];
        for (int k = 0; k < List.size(); k++) {
            ListOsh[k] = List.get(k);
        }
        // Item 0 is preselected and the listener is null, so tapping a word only moves the
        // selection.
        OshibkiDialog.setSingleChoiceItems(ListOsh, 0, null);
        OshibkiDialog.setNeutralButton("Закрыть", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                finishalert();
                arg0.cancel();
            }
        });
        OshibkiDialog.setCancelable(false);
        OshibkiDialog.show();

    }

    /**
     * i chooses the table: -1 for PK.world, 0 for the merged WOWWHO, 1 to 10 for world1 to
     * world10. Any other value returns an empty string. q is the row and b is the 1-based column.
     */
    private  String GetString(int i, int q, int b) {
        String Get = "";

        if (i == -1) {
            Get = GetStr(PK.world,q, b);
        }

        if (i == 1) {
            Get = GetStr(PK.world1,q, b);
        }
        if (i == 2) {
            Get = GetStr(PK.world2,q, b);
        }
        if (i == 3) {
            Get = GetStr(PK.world3,q, b);
        }
        if (i == 4) {
            Get = GetStr(PK.world4,q, b);
        }
        if (i == 5) {
            Get = GetStr(PK.world5,q, b);
        }
        if (i == 6) {
            Get = GetStr(PK.world6,q, b);
        }
        if (i == 7) {
            Get = GetStr(PK.world7,q, b);
        }
        if (i == 8) {
            Get = GetStr(PK.world8,q, b);
        }
        if (i == 9) {
            Get = GetStr(PK.world9,q, b);
        }
        if (i == 10) {
            Get = GetStr(PK.world10,q, b);
        }
        if (i == 0) {
            Get = GetStr(WOWWHO,q, b);
        }
        return Get;
    }
    // Слова хранятся с XOR-маской 0x12
    private String GetStr(String[][] world1, int c, int b) {
        String f = null;
        try {
            byte ch = 0x12;
            byte[] buf = world1[c][b - 1].getBytes();
            byte[] newbuf = new byte[buf.length];
            for (int i = 0; i < buf.length; i++)
                newbuf[i] = (byte) (buf[i] ^ ch);
            f = new String(newbuf);
        } catch (ArrayIndexOutOfBoundsException e) {
            f = "";
            System.out.println("Exeption. Вышло за пределы массива");
        }
        return f;
    }

    /**
     * Заполнение ошибочных слов
     */
    private void Zapolnenie(int i) {

        // A row is included when the preference key "LISTOSH" + i + " " + k exists and is true,
        // for example "LISTOSH3 5" for row 5 of category 3. The cap of ten is checked before each
        // row, so the scan stops as soon as ten words are collected.
        for (int k = 0; k <= WOW.length - 1; k++) {
            if (MasInd != 10) {
                if (RabNadOsh.mSettings.contains("LISTOSH" + i + " " + k) == true) {
                    boolean g = RabNadOsh.mSettings.getBoolean("LISTOSH" + i + " " + k, false);
                    if (g == true) {
                        Mas.add(k);
                        MasL.add(i);
                        MasInd++;
                    }
                    if (MasInd == 20) {
                        break;
                    }
                }
            } else {break;}

        }
    }
}
