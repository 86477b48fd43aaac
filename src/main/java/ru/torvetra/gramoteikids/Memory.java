/*
 * Runs a ten-round quiz as a custom View: each round shows four variants of a word and the player
 * taps the line holding the correct one. For each round a worker thread (ThreadStart, then
 * PreStart) waits TimeSleep seconds, picks an unasked row of WOW, fills Str1..Str4, StrRight and
 * RightAns, then clears Finish so taps count. onTouchEvent scores a tap and starts the next round;
 * after Round rounds it starts FinishThread, which sets FinishFlag a second later. The next onDraw
 * then stores counters, updates Games achievements and leaderboards, picks the grade and opens the
 * results dialog. In multiplayer the first player's rounds are recorded in
 * Play.MultiMas/MultiOtvet and the second player replays them against a countdown.
 */
package ru.torvetra.gramoteikids;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fields are read and written both by the UI thread (onDraw, onTouchEvent, countdown callbacks)
 * and by the PlayThread and FinishThread workers. Finish is the flag that keeps taps out while a
 * worker is changing the round.
 */
public class Memory extends android.view.View {
    /**
     * Tick and cross icons. onDraw rescales them to a square (getWidth()-XX)/12 pixels wide;
     * bitmap marks the correct line and bitmap2 the line that was tapped wrongly.
     */
    Bitmap bitmap;
    Bitmap bitmap2;
    /**
     * Tablet-only decorations, decoded and rescaled on every draw. bitmap3 spans the full width
     * and is YY high at the top; bitmap4 is XX wide and runs down the left side below it.
     */
    Bitmap bitmap3;
    Bitmap bitmap4;
    Bitmap bitmapRot;
    Canvas canvas;
    /**
     * Left and top margins of the play area. Only the tablet branch of onDraw sets them, so on
     * phones they stay 0. For a portrait tablet 1350 pixels wide, XX = 1350*50/675 = 100 and YY =
     * 100*242/165 = 146 with integer division.
     */
    int XX;
    int YY;
    /**
     * Base layout unit set in onDraw. It is the text size before testSizeRate scaling, and the
     * variant rows lie size*1.5 apart.
     */
    int size;
    private String finalStr2;
    /**
     * Worker that runs Finish(); the end-of-game block clears and interrupts it.
     */
    Thread FinishThread;
    int RenBut;
    int ThPos, LevelPos;
    int RenName;
    private LinearLayout linearLayout1;
    private boolean WrongAch;
    /**
     * Current run of correct answers. It rises on each right answer and resets to 0 on a wrong
     * one; it is checked against the streak achievements and stored under "TruePodriad" at game
     * end.
     */
    int TruePodriad=0;
    /**
     * Streak saved by the previous game, read in the constructor. The stored copy is set to 0
     * right after reading, so a game left before its end does not pass the streak on.
     */
    int TruePodriadGost=-1;
    /**
     * Becomes true on the first answer of the game, right or wrong. As a result TruePodriadGost is
     * added at most once, and only when that first answer is right.
     */
    boolean TruePodriadWas0=false;
    private ExploreByTouchHelper mExploreByTouchHelper;
    private int timerStr;
    /**
     * Line numbers 1..4 shared with onDraw. RightAns is the line holding StrRight, where the tick
     * goes; WhoWrong is the tapped line, where the cross goes, and is also the answer recorded for
     * multiplayer. Both are static, so every Memory instance shares them.
     */
    static int RightAns=0;
    static int WhoWrong=0;
    /**
     * Set once the end-of-game block has run. From then on taps on the variants and accessibility
     * hit testing are off, and onDraw shows the grade. It is static, so the constructor resets it
     * for each new game.
     */
    public static boolean MegaFinishFlag = false;
    int x, y;
    public static final String APP_PREFERENCES = "mysettings";
    private int pos;
    double testSizeRate=1;
    Resources res = getResources();
    int data;
    boolean FlagBit=true, tablet;
    int Orientation=0;
    /**
     * When Level is 0 this holds cumulative lengths, so the rows of world k sit from WOW[P[k-1]]
     * to WOW[P[k]-1], with P[0] = 0. For example, lengths 30 and 20 give P[1] = 30 and P[2] = 50.
     */
    int[] P = new int[11]; // отрезки по уровням для массива world
    int Level, ScoreGlobal;
    public static SharedPreferences mSettings;
    /**
     * Row indexes q answered wrongly in this game, with the Level of each kept in the parallel
     * list; ListTrue and ListTrueLevel hold the same for right answers. The constructor replaces
     * all four static lists, and the end-of-game block folds them into the stored
     * "ListTrue<LevelPos>" string.
     */
    public static ArrayList<Integer> ListRabNadOsh = new ArrayList<Integer>();
    public static ArrayList<Integer> ListRabNadOshLevel = new ArrayList<Integer>();
    String[] ListMasTrue;
    public static ArrayList<Integer> ListTrue = new ArrayList<Integer>();
    public static ArrayList<Integer> ListTrueLevel = new ArrayList<Integer>();
    public static int[] DataPic = {0,-1,-1,-1,-1};
    final EditText input = new EditText(getContext());
    AlertDialog.Builder alertbox = new AlertDialog.Builder(getContext(), R.style.MyDialogTheme);
    AlertDialog.Builder alertboxName = new AlertDialog.Builder(getContext());
    AlertDialog.Builder OshibkiDialog = new AlertDialog.Builder(getContext(), R.style.MyDialogTheme);
    /**
     * Strings shown by the mistakes dialog (Okno). An entry equal to the last one added is
     * skipped, so only consecutive repeats are dropped.
     */
    ArrayList<String> List = new ArrayList<String>();
    String[] ButTxt= new String[5];
    boolean[] SFlag = new boolean[5];
    boolean[] SFlagContin = new boolean[5];
    boolean[] B={true,true,true,true,true};
    /**
     * RoundNow is the 1-based round being played. It reaches Round+1 after the last answer, and
     * that is what makes the tap handler start ThreadStartFinish.
     */
    int Round = 10,
        RoundNow = 1;
    String Str=null, Str1="", Str2="", Str3="", Str4="", StrRight="", finalStr="";
    /**
     * Wrong is 0 until the current round is answered, then 1 for right or -1 for wrong. onDraw
     * draws the markers only while it is non-zero, and PreStart sets it back to 0.
     */
    int Score=0,
        Wrong=0;
    /**
     * Count of WOW rows asked in the current cycle, restored by NullingMas. When it equals kol-1
     * every row has been used and the cycle restarts.
     */
    int MasInd=0;
    /**
     * False until the first PreStart, so the first round appears without the TimeSleep pause.
     */
    boolean Start=false;
    String Name, Debug = "";
    int T, F;
    boolean Oshibki = false;
    int IndexPic=0,  Index=0;
    /**
     * StartFlag is true when the constructor body runs, because field initializers run first; the
     * setup block there therefore runs once per view.
     */
    boolean StartFlag = true,  PreStartFlag = true;
    /**
     * Finish blocks taps while true: it is set on each answer and while PreStart works, and
     * cleared once a round is ready. FinishFlag is set by Finish() and cleared by the end-of-game
     * block in onDraw, so that block runs once.
     */
    boolean FinishFlag = false, Finish = true;
    boolean KillThread=false,  ToastTrue = false;
    /**
     * Word table for the current Level. GetString(q, k) decodes column k-1 of row q, and column 0
     * holds the correct variant.
     */
    String[][] WOW;
    Context context = getContext();
    Paint paint = new Paint();
    Paint paintT = new Paint();
    Paint paintB = new Paint();
    Paint paintC = new Paint();
    Paint paintPIC = new Paint();
    /**
     * kol is WOW.length + 1, so kol - 1 is the row count used by the random pick and by the cycle
     * reset.
     */
    int x1, kol = 0, t, KolPress=0;
    /**
     * dif turns the answer sounds on and is copied from Play.dif1. fff lets ThreadStartFinish call
     * Finish() only for the first finish worker that gets to it.
     */
    boolean dif = false, fff = true;
    int q; // Индекс текущего слова
    /**
     * One flag per WOW row, true once the row has been asked in the current cycle. Each flag is
     * mirrored in preferences under "LIST<Level> <row>" as "1" or "0".
     */
    boolean[] Mas;
    private long curtime;
    /**
     * Countdown for a multiplayer round. showTimer starts it and a tap cancels it.
     */
    CountDownTimer timer;
    /**
     * Pause in seconds that PreStart sleeps before showing each round after the first; the
     * constructor takes it from Play.speed.
     */
    int TimeSleep = 2, Diametr=200;
    boolean AchPoS = false;
    /**
     * Per-round results drawn as the row of circles. Indexes 1..Round hold 0 (unanswered, hollow),
     * 1 (right, green) or -1 (wrong, red); the draw loop reads indexes 1 to 10.
     */
    private int[] MasScore = new int[Round+1];
    /**
     * Message text for the results dialog. The end-of-game block composes it and finishalert reads
     * it.
     */
    private String TextToast;

    public void ToastPressBack() {
        Toast.makeText(getContext(), getResources().getString(R.string.pressback), Toast.LENGTH_SHORT).show();
    }

    /**
     * Prepares a new game. It resets the static game state, reads Level and pos from
     * Play.mSettings, picks the word table, restores which rows were asked in the current cycle
     * and starts the first round on a worker thread.
     */
    public Memory(Context context) {
        super(context);

        MegaFinishFlag =  false;

        if(Play.dif1) dif = true;
        TimeSleep = Play.speed;

        ListTrue =  new ArrayList<Integer>();
        ListTrueLevel =  new ArrayList<Integer>();
        ListRabNadOsh =  new ArrayList<Integer>();
        ListRabNadOshLevel =  new ArrayList<Integer>();
        Level  = Play.mSettings.getInt("level", 0);
        pos  = Play.mSettings.getInt("pos", 0);

        if(StartFlag) {

            // The second multiplayer player plays the first player's level. Level is taken from
            // Play.MultiLevel, and a dialog names the opponent and the topic: MultiLevel 1..10
            // picks a topic label and any other value the general one.
            if (Play.Multi && !Play.MultiFirst) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
                builder.setTitle("Он-лайн игра");
                String M = "Общий";
                if(Play.MultiLevel==1) M = "Животные";
                if(Play.MultiLevel==2) M = "Школа";
                if(Play.MultiLevel==3) M = "Дом";
                if(Play.MultiLevel==4) M = "Развлечения";
                if(Play.MultiLevel==5) M = "Город";
                if(Play.MultiLevel==6) M = "Еда";
                if(Play.MultiLevel==7) M = "Природа";
                if(Play.MultiLevel==8) M = "Профессии";
                if(Play.MultiLevel==9) M = "Одежда";
                if(Play.MultiLevel==10) M = "Тело";
                Level = Play.MultiLevel;
                // The opponent's points appear in the message only when Play.GlobScore is
                // positive.
                if(Play.GlobScore>0) builder.setMessage("Игра с "+Play.MultiName+" (" + Play.GlobScore + " очков). Уровень: " + M);
                else builder.setMessage("Вы играете с "+Play.MultiName+". Уровень: " + M);
                builder.setPositiveButton(context.getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();

                            }
                        });
                builder.show();
            }
            // The first player publishes its Level so that the second player later loads the same
            // table.
            if (Play.Multi && Play.MultiFirst) Play.MultiLevel = Level;
            // Takes the saved streak and clears the stored copy; it is written back only at the
            // end of a finished game.
            TruePodriadGost = Play.Get("TruePodriad");
            Play.Put("TruePodriad",0);
            // PK.world is the default table, kept for Level -1 and for any value outside 0..10.
            WOW = PK.world;
            if (Level == -1) WOW = PK.world;
            // Level 0 joins the ten tables into one. P gets their cumulative lengths and each
            // table is copied in at its offset, so a row index q stays a single number across all
            // of them.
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
            if (Level == 1) WOW = PK.world1;
            if (Level == 2) WOW = PK.world2;
            if (Level == 3) WOW = PK.world3;
            if (Level == 4) WOW = PK.world4;
            if (Level == 5) WOW = PK.world5;
            if (Level == 6) WOW = PK.world6;
            if (Level == 7) WOW = PK.world7;
            if (Level == 8) WOW = PK.world8;
            if (Level == 9) WOW = PK.world9;
            if (Level == 10) WOW = PK.world10;

            // This call has to follow the table choice, because NullingMas sizes Mas from
            // WOW.length and reads the "LIST<Level> <row>" keys.
            NullingMas();

            testSizeRate=Play.testSizeRate;

            // Name falls back to the prompt text when Play.Name is null or empty.
            if (Play.Name != null)
                Name = Play.Name.toString();
            else  Name ="Введите имя";

            if (Name.equals("")) Name = "Введите имя";

            // The first round is prepared off the UI thread. Start is still false, so it appears
            // without the pause.
            ThreadStart();

            StartFlag = false;
        }

    }

    /**
     * Runs PreStart on a new thread so its TimeSleep pause never blocks the UI thread; PreStart
     * redraws through postInvalidate. After PreStart returns, a set Play.BackPressed makes this
     * worker clear PlayThread and interrupt the thread it held, if any.
     */
    public void ThreadStart() {
        PlayThread = new Thread(new Runnable() {
            @Override
            public void run() {
                PreStart();
                if (Play.BackPressed) {
                    Thread M = PlayThread;
                    if (M != null) {
                        PlayThread = null;
                        M.interrupt();
                    }
                }
            }
        });
        PlayThread.start();
    }

    /**
     * Runs Finish() on a worker so its one-second sleep stays off the UI thread. fff lets only the
     * first such worker make the call, even if more are started.
     */
    public void ThreadStartFinish() {
        FinishThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if(fff){
                    fff = false;
                    Finish();
                    try{FinishThread.interrupt();}catch(Exception Nu){}
                }
            }
        });
        FinishThread.start();
    }

    /**
     * Thread preparing the current round. PreStart sets it to null once the round is ready.
     */
    Thread PlayThread;

    /**
     * Treats configurations with a smallest width of 600 dp or more as tablets. Tablets get the
     * XX/YY margins and the decorated top and side.
     */
    public boolean tablet() {
        Configuration config = getResources().getConfiguration();
        return (config.smallestScreenWidthDp >= 600);
    }

    /**
     * Exposes the screen to accessibility services as virtual views: 0 is the area above the
     * variants and 1..4 are the four variant lines, each with its text and a click action.
     */
    class MyWidgetExploreByTouchHelper extends ExploreByTouchHelper {
        final int Width;
        final int Height;

        MyWidgetExploreByTouchHelper(View forView, int Width, int Height) {
            super(forView);
            this.Width = Width;
            this.Height = Height;
        }

        @Override
        protected int getVirtualViewAt(float x, float y) {
            // While a round is being prepared (Finish) or the game is over, no virtual view is
            // reported under the finger.
            if (MegaFinishFlag || Finish) return ExploreByTouchHelper.INVALID_ID;

            // Only portrait layouts (Width < Height) are hit tested; landscape always reports
            // INVALID_ID.
            if(Width < Height) {
                // Each band runs from 1.1*size above its row's baseline to 0.4*size below it. With
                // YY 0, Height 1800 and size 101, the first baseline is 600: id 0 covers y < 448
                // and id 1 covers 488 < y ≤ 640. A y between 448 and 488 matches no id.
                if (y < YY + (int) ((Height - YY) / 3 - 1.5 * size)) {
                    return 0;
                }

                if (x > XX + Width / 7 && y <= YY + (int) (((Height - YY) / 3 - 0.7 * size + 1.5 * size - 0.4 * size)) && y > YY + (int) (((Height - YY) / 3 - 0.7 * size - 0.4 * size))) {
                    return 1;
                }

                if (x > XX + Width / 7 + size * 7 / 9 && y <= YY + (int) (((Height - YY) / 3 - 0.7 * size + 2 * 1.5 * size - 0.4 * size)) && y > YY + (int) (((Height - YY) / 3 - 0.7 * size + 1 * 1.5 * size - 0.4 * size))) {
                    return 2;
                }

                if (x > XX + Width / 7 && y <= YY + (int) (((Height - YY) / 3 - 0.7 * size + 3 * 1.5 * size - 0.4 * size)) && y > YY + (int) (((Height - YY) / 3 - 0.7 * size + 2 * 1.5 * size - 0.4 * size))) {
                    return 3;
                }

                if (x > XX + Width / 7 + size * 7 / 9 && y <= YY + (int) (((Height - YY) / 3 - 0.7 * size + 4 * 1.5 * size - 0.4 * size)) && y > YY + (int) (((Height - YY) / 3 - 0.7 * size + 3 * 1.5 * size - 0.4 * size))) {
                    return 4;
                }
            }
            return ExploreByTouchHelper.INVALID_ID;
        }

        @Override
        protected void getVisibleVirtualViews(List<Integer> virtualViewIds) {
        }
        @Override
        protected void onPopulateEventForVirtualView(int virtualViewId, AccessibilityEvent event) {
            event.setContentDescription(" ");
            event.getText().add(" ");
        }

        @Override
        protected void onPopulateNodeForVirtualView(int virtualViewId,
                                                    AccessibilityNodeInfoCompat node) {
            // ExploreByTouchHelper needs bounds on every node, so a 1×1 placeholder is set first.
            // Ids 1..4 replace it with their band, from XX + Width/7 to the right edge, and take
            // their variant text; every other id reads the heading string.
            node.setBoundsInParent(new Rect(0, 0, 1, 1));
            if (virtualViewId == 1) {
                node.setBoundsInParent(new Rect(XX + Width / 7, YY + (int) (((Height - YY) / 3 - 0.7 * size - 0.4 * size)), Width, YY + (int) (((Height - YY) / 3 - 0.7 * size + 1 * 1.5 * size - 0.4 * size))));
                node.setText(Str1);
            }
            else
            if (virtualViewId == 2) {
                node.setBoundsInParent(new Rect(XX + Width / 7, YY + (int) (((Height - YY) / 3 - 0.7 * size + 1 * 1.5 * size - 0.4 * size)), Width, YY + (int) (((Height - YY) / 3 - 0.7 * size + 2 * 1.5 * size - 0.4 * size))));
                node.setText(Str2);
            }
            else
            if (virtualViewId == 3) {
                node.setBoundsInParent(new Rect(XX + Width / 7, YY + (int) (((Height - YY) / 3 - 0.7 * size + 2 * 1.5 * size - 0.4 * size)), Width, YY + (int) (((Height - YY) / 3 - 0.7 * size + 3 * 1.5 * size - 0.4 * size))));
                node.setText(Str3);
            }
            else
            if (virtualViewId == 4) {
                node.setBoundsInParent(new Rect(XX + Width / 7, YY + (int) (((Height - YY) / 3 - 0.7 * size + 3 * 1.5 * size - 0.4 * size)), Width, YY + (int) (((Height - YY) / 3 - 0.7 * size + 4 * 1.5 * size - 0.4 * size))));
                node.setText(Str4);
            }
            else
                node.setText(context.getResources().getString(R.string.kak_true));

            node.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK);
        }

        /**
         * A click only invalidates the virtual view and sends a clicked event. It does not score,
         * because answers are taken only by onTouchEvent.
         */
        @Override
        protected boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle arguments) {
            switch (action) {
                case AccessibilityNodeInfoCompat.ACTION_CLICK:
                    mExploreByTouchHelper.invalidateVirtualView(virtualViewId);
                    mExploreByTouchHelper.sendEventForVirtualView(virtualViewId,
                            AccessibilityEvent.TYPE_VIEW_CLICKED);
                    return true;
            }
            return false;
        }
    }

    /**
     * mExploreByTouchHelper is created in onDraw, so hover events before the first draw hit a null
     * field. That exception is swallowed and the View's own handling takes over.
     */
    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        try {
            boolean handled = mExploreByTouchHelper.dispatchHoverEvent(event);
            if (handled) {
                return true;
            }
        } catch (Exception NU) {
        }
        return super.dispatchHoverEvent(event);
    }

    /**
     * Paints the whole screen and also drives game state. It logs each answer once through
     * WrongAch, and when FinishFlag is set it runs the end-of-game storage, achievements and
     * dialog.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Play.FinalContext is refreshed with this view's context on every draw.
        Play.FinalContext = getContext();
        this.canvas = canvas;

        // The assignment caches tablet() in the field tablet, which the decoration code below
        // reads. In landscape the tablet margins are XX = width*150/1350 and YY = XX*968/1485.
        if (tablet = tablet()) {
            if(getWidth()>getHeight()){
                XX = (getWidth()*50*3/1350);
                YY = XX*242*4/1485;
            }else{
                XX = (getWidth()*50/675);
                YY = XX*242/165;
            }
        }

        // Icons are decoded and rescaled only when their side, (getWidth()-XX)/12, differs from
        // the last one kept in Orientation (0 before the first draw). An Error while decoding is
        // swallowed and the old bitmaps stay.
        if (Orientation == 0 || Orientation != (getWidth()-XX)/12){
            try{bitmap = BitmapFactory.decodeResource(res, R.drawable.tick);
                bitmap = Bitmap.createScaledBitmap(bitmap, (getWidth()-XX)/12, (getWidth()-XX)/12, true);
                bitmap2 = BitmapFactory.decodeResource(res, R.drawable.cancel);
                bitmap2 = Bitmap.createScaledBitmap(bitmap2, (getWidth()-XX)/12, (getWidth()-XX)/12, true);
            }catch (Error NU){}
            Orientation = (getWidth()-XX)/12;
        }

        // A play area wider than tall gets size = 50/800 of its width, otherwise 75/800. A
        // 1920-wide landscape area gives 120; a 1080-wide portrait area gives 101.
        if ((getWidth()-XX) > (getHeight()-YY))
            size = (getWidth()-XX) * 50 / 800;
        else
            size = (getWidth()-XX) * 75 / 800;
        final int Width=getWidth();
        final int Height=getHeight();

        // A new helper is built on each draw so that its hit bands use the current width and
        // height.
        mExploreByTouchHelper = new MyWidgetExploreByTouchHelper(this, Width, Height);
        ViewCompat.setAccessibilityDelegate(this, mExploreByTouchHelper);

        try{
            BitmapDrawable backgroundDrawable = //Программное получение фона виджета
                    new BitmapDrawable(BitmapFactory.
                            decodeResource(res, R.drawable.fon));
            backgroundDrawable.setTileModeX(Shader.TileMode.REPEAT);//Заполнение рабочей области фоном с повторением по горизонтали
            backgroundDrawable.setTileModeY(Shader.TileMode.REPEAT); //Заполнение рабочей области фоном с повторением по вертикали
            backgroundDrawable.setBounds(XX, YY, getWidth(), getHeight()); //Установка значений левого верхнего правого и нижнего углов фона(значения соответствуют всей рабочей области)
            backgroundDrawable.draw(canvas);
        }catch (Error NU){}

        paint.setTypeface(Play.type);
        paint.setColor(Color.argb(255, 209, 211, 225)); //Параметры красителя. Если кисть имеет стиль Paint.Style.FILL и одновременно isAntiAlias()- это значение определяет цвет представленного контура, иначе цвет отрисовки примитивов.
        paint.setStyle(Paint.Style.FILL); //Стиль заливки для примитивов
        paint.setAntiAlias(true); //Флаг, определяющий отрисовку неровностей на рисунке
        paint.setTextSize((int)(size * testSizeRate)); //Установка размера шрифта платформы

        paintT.setColor(Color.argb(255, 218, 220, 235));
        paintT.setAntiAlias(true);
        paintB.setColor(Color.argb(255, 231, 232, 243));
        paintB.setAntiAlias(true);

        paintC.setColor(Color.argb(255, 223, 222, 225));
        paintC.setAntiAlias(true);

        // Faint slanted lines. Their top ends fall every third of the play width and their bottom
        // ends are shifted left by tan(0.43)*(Height-YY). For a 1080×1800 area the step is 360 and
        // the shift about 825, so lines run from 360 to -465, 720 to -105, and so on until the
        // bottom end reaches the right edge.
        int step=(Width-XX)/3;
        int bottomX = (int)(step-Math.tan(0.43)*(Height-YY)); //0.43- угол наклонной
        int topX = step;
        while(bottomX<Width - XX) {
            canvas.drawLine(XX + topX, YY, XX + bottomX, YY + (Height - YY), paintC);
            bottomX += step;
            topX += step;
        }

        // Ruled rows upward from the first variant baseline, stepping 1.5*size. Each row has a
        // rule 2 px below the baseline and a rule size/3+7 px above it, each drawn in paint and
        // flanked by a paintT line above and a paintB line below.
        int lineY=(Height-YY)/3;
        while(lineY>YY) {
            canvas.drawLine(XX, YY+lineY+2,getWidth(), YY+lineY+2,paint);
            canvas.drawLine(XX, YY+lineY-size/3-7,getWidth(), YY+lineY-size/3-7,paint);

            canvas.drawLine(XX, YY+lineY+2-1,getWidth(), YY+lineY+2-1,paintT);
            canvas.drawLine(XX, YY+lineY-size/3-7-1,getWidth(), YY+lineY-size/3-7-1,paintT);

            canvas.drawLine(XX, YY+lineY+2+1,getWidth(), YY+lineY+2+1,paintB);
            canvas.drawLine(XX, YY+lineY-size/3-7+1,getWidth(), YY+lineY-size/3-7+1,paintB);

            lineY-=(int)(size*1.5);
        }

        // The same rows downward, from one row under the first baseline to the bottom edge. lineY
        // keeps the first value past the bottom, and the score circles below use it.
        lineY=(Height-YY)/3;
        lineY+=(int)(size*1.5);
        while(lineY<getHeight()) {
            canvas.drawLine(XX, YY+lineY+2,getWidth(), YY+lineY+2,paint);
            canvas.drawLine(XX, YY+lineY-size/3-7,getWidth(), YY+lineY-size/3-7,paint);

            canvas.drawLine(XX, YY+lineY+2-1,getWidth(), YY+lineY+2-1,paintT);
            canvas.drawLine(XX, YY+lineY-size/3-7-1,getWidth(), YY+lineY-size/3-7-1,paintT);

            canvas.drawLine(XX, YY+lineY+2+1,getWidth(), YY+lineY+2+1,paintB);
            canvas.drawLine(XX, YY+lineY-size/3-7+1,getWidth(), YY+lineY-size/3-7+1,paintB);

            lineY+=(int)(size*1.5);
        }

        if (tablet) {
            bitmap3 = BitmapFactory.decodeResource(res, R.drawable.top);
            bitmap4 = BitmapFactory.decodeResource(res, R.drawable.bot);

            bitmap3= Bitmap.createScaledBitmap(bitmap3, Width, YY, true);
            bitmap4= Bitmap.createScaledBitmap(bitmap4, XX, getHeight()-YY, true);

            canvas.drawBitmap(bitmap3, 0,0,null);
            canvas.drawBitmap(bitmap4, 0,YY,null);
        }

        // Margin line at a tenth of the play width, drawn as three adjacent one-pixel lines in
        // different shades.
        paint.setColor(Color.argb(255, 238, 76, 111));
          canvas.drawLine(XX + (getWidth()-XX)/10 - 2, YY, XX + (getWidth()-XX)/10 - 2, YY + (getHeight()-YY), paint);
        paint.setColor(Color.argb(200, 245, 205, 194));
          canvas.drawLine(XX + (getWidth()-XX)/10 - 3, YY, XX + (getWidth()-XX)/10 - 3, YY + (getHeight()-YY), paint);
        paint.setColor(Color.argb(200, 241, 149, 157));
          canvas.drawLine(XX + (getWidth()-XX)/10 - 1, YY, XX + (getWidth()-XX)/10 - 1, YY + (getHeight()-YY), paint);

        paint.setColor(Color.RED);
        // The heading is drawn on the row above the first variant, at the margin.
        String TxtP = context.getResources().getString(R.string.kak_true);
        canvas.drawText(TxtP, XX + (getWidth()-XX)/10 + 1, YY + (int)((Height-YY)/3 - size*1.5), paint);

        paint.setColor(Color.argb(255, 1,83,130));

        // The second player sees the opponent's name in smaller text, 4 rows (landscape) or 5 rows
        // (portrait) below the first variant. The text size is restored afterwards.
        if(Play.Multi  && !Play.MultiFirst && !MegaFinishFlag) {
            paint.setTextSize((int)(size*testSizeRate/1.5));
            if ((Width-XX) > (Height-YY)){
                canvas.drawText("Игра с: "+Play.MultiName, XX + (getWidth()-XX)/10, YY + (Height-YY)/3 + (int)(size*4*1.5), paint);
            }else{
                canvas.drawText("Игра с: "+Play.MultiName, XX + (getWidth()-XX)/10, YY + (Height-YY)/3 + (int)(size*5*1.5), paint);
            }
            paint.setTextSize((int)(size*testSizeRate));
        }

        // Progress row: ten circles of radius size/4 with centres 3*radius apart from the margin.
        // They sit at height YY + lineY/20, where lineY is the first row position past the bottom
        // left by the loop above.
        int radius=size/4;
        paint.setStrokeWidth(5);
        for(int j=0;j<10;j++){
            if (MasScore[j+1] == 0) {
                paint.setColor(Color.argb(255, 1,83,130));
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(XX + (getWidth() - XX) / 10 +1+ radius * 3 * (j + 1), YY + lineY / 20, radius, paint);
            }
            if (MasScore[j+1] == 1) {
                paint.setColor(Color.argb(255, 57,168,24));
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(XX + (getWidth() - XX) / 10 +1+ radius * 3 * (j + 1), YY + lineY / 20, radius, paint);
            }
            if (MasScore[j+1] == -1) {
                paint.setColor(Color.argb(255, 197,39,21));
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(XX + (getWidth() - XX) / 10 +1+ radius * 3 * (j + 1), YY + lineY / 20, radius, paint);
            }
        }

        paint.setColor(Color.argb(255, 1,83,130));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);

        // Shown only while a countdown runs; a tap sets timerStr to -1, which hides it. The "0:0"
        // prefix fits single-digit values.
        if(Play.Multi && timerStr > 0) {
            if ((Width-XX) > (Height-YY)){
                canvas.drawText("0:0" + timerStr, XX + (getWidth()-XX)* 3 / 4, YY + (int)((Height-YY)/3 - size*1.5*1.5 + size*5*1.5), paint);
            }else{
                canvas.drawText("0:0" + timerStr, XX + (getWidth()-XX)* 3 / 4, YY + (int)((Height-YY)/3 - size*1.5 + size*5*1.5), paint);
            }
        }

        // In portrait the text shrinks by a factor of 1.3 when any variant is over 15 characters,
        // and returns to full size after the four rows.
        if ((Width-XX)<(Height-YY) && (Str1.length()>15 || Str2.length()>15 || Str3.length()>15 || Str4.length()>15))
            paint.setTextSize((int) (size * testSizeRate / 1.3));
        // Row k has its baseline at YY + (Height-YY)/3 + (k-1)*1.5*size. onTouchEvent, the
        // accessibility bands and the markers all use these same rows.
        canvas.drawText(Str1, XX + (getWidth()-XX)/10 + 1, YY + (Height-YY)/3, paint);
        canvas.drawText(Str2, XX + (getWidth()-XX)/10 + 1, YY + (Height-YY)/3  + (int)(size*1*1.5), paint);
        canvas.drawText(Str3, XX + (getWidth()-XX)/10 + 1, YY + (Height-YY)/3 + (int)(size*2*1.5), paint);
        canvas.drawText(Str4, XX + (getWidth()-XX)/10 + 1, YY + (Height-YY)/3 + (int)(size*3*1.5), paint);

        paint.setTextSize((int) (size * testSizeRate));

        // Markers and answer logging apply from the tap until PreStart sets Wrong back to 0 for
        // the next round.
        if (Wrong != 0) {

            // The icon's y is row RightAns's baseline minus 0.9*size (landscape) or 0.7*size
            // (portrait). The term (Height-YY)/3 - 1.5*size + RightAns*1.5*size equals that
            // baseline.
            if (Wrong == 1) {
                if(!MegaFinishFlag) {
                    if ((Width-XX) > (Height-YY)) {
                        canvas.drawBitmap(bitmap, XX + 5, YY + (int) ((Height - YY) / 3 - size * 1.5 + RightAns * size * 1.5 - size * 0.9), null);
                    } else {
                        canvas.drawBitmap(bitmap, XX + 5, YY + (int) ((Height - YY) / 3 - size * 1.5 + RightAns * size * 1.5 - size * 0.7), null);
                    }
                }

                // The tap sets WrongAch and this block clears it. The lists and the streak
                // therefore change once per answer, even though onDraw runs many times while the
                // marker shows.
                if (WrongAch){
                    ListTrue.add(q);
                    ListTrueLevel.add(Level);
                    // The carried streak is added on the first answer only, so a game that starts
                    // with a right answer continues the saved run. For example, a saved 4 followed
                    // by a right answer gives 5.
                    TruePodriad = TruePodriad + 1;
                    if (!TruePodriadWas0) {
                        if (TruePodriadGost != -1) TruePodriad = TruePodriad + TruePodriadGost;
                        TruePodriadWas0=true;
                    }
                    // Streak achievements fire at 3, 5, 8, 12, 20, 30 and 40 in a row and are sent
                    // only while Play.in is set. Every exception from the Games calls is
                    // swallowed.
                    if (Play.in) try {

                        if (TruePodriad >= 40) {
                            Games.Achievements.unlock(Play.getapi, "CgkI19fo8-cFEAIQFg");
                        }
                        if (TruePodriad >= 30) {
                            Games.Achievements.unlock(Play.getapi, "CgkI19fo8-cFEAIQFQ");
                        }
                        if (TruePodriad >= 20) {
                            Games.Achievements.unlock(Play.getapi, "CgkI19fo8-cFEAIQFA");
                        }
                        if (TruePodriad >= 12) {
                            Games.Achievements.unlock(Play.getapi, "CgkI19fo8-cFEAIQEw");
                        }
                        if (TruePodriad >= 3) {
                            Games.Achievements.unlock(Play.getapi, "CgkI19fo8-cFEAIQEA");
                        }
                        if (TruePodriad >= 5) {
                            Games.Achievements.unlock(Play.getapi, "CgkI19fo8-cFEAIQEQ");
                        }
                        if (TruePodriad >= 8) {
                            Games.Achievements.unlock(Play.getapi, "CgkI19fo8-cFEAIQEg");
                        }
                    } catch (Exception NU) {
                    }
                    WrongAch=false;
                }
            }

            if (Wrong == -1) {
                if(!MegaFinishFlag) {
                    if ((Width-XX) > (Height-YY)) {
                        canvas.drawBitmap(bitmap2, XX + 5, YY + (int) ((Height - YY) / 3 - size * 1.5 + WhoWrong * size * 1.5 - size * 0.9), null);
                        canvas.drawBitmap(bitmap, XX + 5, YY + (int) ((Height - YY) / 3 - size * 1.5 + RightAns * size * 1.5 - size * 0.9), null);
                    } else {
                        canvas.drawBitmap(bitmap2, XX + 5, YY + (int) ((Height - YY) / 3 - size * 1.5 + WhoWrong * size * 1.5 - size * 0.7), null);
                        canvas.drawBitmap(bitmap, XX + 5, YY + (int) ((Height - YY) / 3 - size * 1.5 + RightAns * size * 1.5 - size * 0.7), null);
                    }
                }

                // A wrong answer records the row, ends the streak and marks the carried streak as
                // spent.
                if (WrongAch){
                    ListRabNadOsh.add(q);
                    ListRabNadOshLevel.add(Level);
                    TruePodriad = 0;
                    TruePodriadWas0=true;
                    // The mistakes list gets StrRight unless StrRight is the R.string.both text.
                    // In that case each shown variant that is neither the both nor the none text
                    // is added instead. Any entry equal to the last one in List is skipped.
                    if (!StrRight.equals(context.getResources().getString(R.string.both))) {
                        if (List.size() != 0) { if (!StrRight.equals(List.get(List.size() - 1))) List.add(StrRight); }
                        else List.add(StrRight);
                    }else{
                        if (!Str1.equals(context.getResources().getString(R.string.both)) && !Str1.equals(context.getResources().getString(R.string.none))) {
                            if (List.size() != 0) { if (!Str1.equals(List.get(List.size() - 1))) List.add(Str1); }
                            else List.add(Str1);
                        }
                        if (!Str2.equals(context.getResources().getString(R.string.both)) && !Str2.equals(context.getResources().getString(R.string.none))) {
                            if (List.size() != 0) { if (!Str2.equals(List.get(List.size() - 1))) List.add(Str2); }
                            else List.add(Str2);
                        }
                        if (!Str3.equals(context.getResources().getString(R.string.both)) && !Str3.equals(context.getResources().getString(R.string.none))) {
                            if (List.size() != 0) { if (!Str3.equals(List.get(List.size() - 1))) List.add(Str3); }
                            else List.add(Str3);
                        }
                        if (!Str4.equals(context.getResources().getString(R.string.both)) && !Str4.equals(context.getResources().getString(R.string.none))) {
                            if (List.size() != 0) { if (!Str4.equals(List.get(List.size() - 1))) List.add(Str4); }
                            else List.add(Str4);
                        }
                    }
                    WrongAch=false;
                }
            }

            // For the second player, R.string.p2 marks the line the first player chose, which
            // MultiOtvet[RoundNow-2][0] holds. RoundNow was already advanced by the tap, so after
            // round 1 RoundNow is 2 and index 0 is read.
            if(Play.Multi && !Play.MultiFirst) canvas.drawText(context.getResources().getString(R.string.p2), XX, YY + (int)((Height - YY)/3 - size*1.5 + Integer.parseInt(Play.MultiOtvet[RoundNow-2][0])*size*1.5), paint);
        }
        // Final screen: a large "/" and the grade finalStr in Play.typeMega, at 3/4 and 4/5 of the
        // width in landscape or 2/3 and 3/4 in portrait. The second player also sees the
        // opponent's grade. Drawing exceptions are swallowed.
        if (MegaFinishFlag) {
            paint.setTypeface(Play.typeMega);
            paint.setColor(Color.RED);

            if(!tablet) paint.setTextSize(size*4);
            else paint.setTextSize(size*3);
            try {

                if ((Width-XX) > (Height-YY)) {
                    canvas.drawText("/", XX + (getWidth()-XX)* 3 / 4, YY + (Height-YY)*4/5, paint);
                    if(!tablet) paint.setTextSize((int)(size*3*testSizeRate));
                    else paint.setTextSize((int)(size*2*testSizeRate));
                    canvas.drawText(finalStr, XX + (getWidth()-XX)* 4 / 5, YY + (Height-YY)*4/5, paint);
                }else {
                    canvas.drawText("/", XX + (getWidth()-XX)* 2 / 3, YY + (Height-YY)*5/6, paint);
                    if(!tablet) paint.setTextSize((int)(size*3*testSizeRate));
                    else paint.setTextSize((int)(size*2*testSizeRate));
                    canvas.drawText(finalStr, XX + (getWidth()-XX)* 3 / 4, YY + (Height-YY)*5/6, paint);
                }

                if(Play.Multi && !Play.MultiFirst) {
                    paint.setTypeface(Play.typeArr);
                    paint.setTextSize((int) (size * testSizeRate / 1.5));
                    if ((Width-XX) > (Height-YY)) {
                        canvas.drawText(Play.MultiName + " получил \"" + finalStr2+"\"", XX + (getWidth()-XX)/10, YY + (Height-YY)/3 + (int)(size*4*1.5), paint);
                    }else{
                        canvas.drawText(Play.MultiName, XX + (getWidth()-XX)/10, YY + (Height-YY)/3 + (int)(size*6*1.5), paint);
                        canvas.drawText(" получил \"" + finalStr2+"\"", XX + (getWidth()-XX)/10, YY + (Height-YY)/3 + (int)(size*7*1.5), paint);
                    }
                }
            }catch (Exception e){}
        }

        // Runs once per game: Finish() sets FinishFlag and this block clears it before the final
        // redraw.
        if (FinishFlag ) {

            // With Round 10 this means 9 or 10 right. The level is marked passed in preferences as
            // "Kuz"+(pos+1) and, for levels 1..9, "Kuzia"+Level. A level's achievement is sent
            // only when pos equals Level*5.
            if (Score >=Round*0.9){
                try {

                    if (Play.in) {
                        Games.Achievements.unlock(Play.getapi, "CgkI19fo8-cFEAIQBg");
                    }

                    SharedPreferences.Editor editor = Play.mSettings.edit();
                    editor.putString("Kuz"+(pos+1), "true");
                    editor.commit();

                    if (Level==1) {
                        editor.putString("Kuzia1", "true");
                        editor.commit();
                        if (Play.in && pos == Level*5) {
                            Games.Achievements.unlock(Play.getapi, "CgkI19fo8-cFEAIQHQ");
                        }
                    }

                    if (Level==2) {
                        editor.putString("Kuzia2", "true");
                        editor.commit();
                        if (Play.in && pos == Level*5) {
                            Games.Achievements.unlock(Play.getapi, "CgkI19fo8-cFEAIQHg");
                        }
                    }

                    if (Level==3) {
                        editor.putString("Kuzia3", "true");
                        editor.commit();
                        if (Play.in && pos == Level*5) {
                            Games.Achievements.unlock(Play.getapi, "CgkI19fo8-cFEAIQHw");
                        }
                    }

                    if (Level==4) {
                        editor.putString("Kuzia4", "true");
                        editor.commit();
                        if (Play.in && pos == Level*5) {
                            Games.Achievements.unlock(Play.getapi, "CgkI19fo8-cFEAIQIA");
                        }
                    }

                    if (Level==5) {
                        editor.putString("Kuzia5", "true");
                        editor.commit();
                        if (Play.in && pos == Level*5) {
                            Games.Achievements.unlock(Play.getapi, "CgkI19fo8-cFEAIQIQ");
                        }
                    }

                    if (Level==6) {
                        editor.putString("Kuzia6", "true");
                        editor.commit();
                        if (Play.in && pos == Level*5) {
                            Games.Achievements.unlock(Play.getapi, "CgkI19fo8-cFEAIQIg");
                        }
                    }

                    if (Level==7) {
                        editor.putString("Kuzia7", "true");
                        editor.commit();
                        if (Play.in && pos == Level*5) {
                            Games.Achievements.unlock(Play.getapi, "CgkI19fo8-cFEAIQIw");
                        }
                    }

                    if (Level==8) {
                        editor.putString("Kuzia8", "true");
                        editor.commit();
                        if (Play.in && pos == Level*5) {
                            Games.Achievements.unlock(Play.getapi, "CgkI19fo8-cFEAIQJA");
                        }
                    }

                    if (Level==9) {
                        editor.putString("Kuzia9", "true");
                        editor.commit();
                        if (Play.in && pos == Level*5) {
                            Games.Achievements.unlock(Play.getapi, "CgkI19fo8-cFEAIQJg");
                        }
                    }

                    // Level 10 stores no "Kuzia" key and unlocks its achievement without the pos
                    // check.
                    if (Level==10) {
                        if (Play.in) Games.Achievements.unlock(Play.getapi, "CgkI19fo8-cFEAIQJQ");
                 }

                }catch(Exception NU){}
            }

            // Everything in this try, including the per-level progress string, ScoreGlobal and the
            // game counters, is stored only while Play.in is set. The first exception skips all
            // later steps; the grade below is computed either way.
            if (Play.in) try{

                Games.Achievements.unlock(Play.getapi, "CgkI19fo8-cFEAIQBQ");

                // Reads the player's current rating score asynchronously. On a null result, a
                // non-OK status or a missing score, the callback falls back to the stored "rait".
                // It then submits Score plus that rating and stores the sum.
                Games.Leaderboards.loadCurrentPlayerLeaderboardScore(Play.getapi, "CgkI19fo8-cFEAIQAg", 2, 0).setResultCallback(new  ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
                    @Override
                    public void onResult(Leaderboards.LoadPlayerScoreResult scoreResult) {
                        if (scoreResult != null) {
                            if (scoreResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
                                try {
                                    Play.reiting = (int) scoreResult.getScore().getRawScore();
                                } catch (NullPointerException e) {
                                    Play.reiting = Play.Get("rait");
                                }
                            } else {
                                Play.reiting = Play.Get("rait");
                            }
                        } else {
                            Play.reiting = Play.Get("rait");
                        }
                        try{Games.Leaderboards.submitScore(Play.getapi, "CgkI19fo8-cFEAIQAg", Score+Play.reiting);}catch(Exception NU){}
                        Play.Put("rait",Score+Play.reiting);
                    }
                });

                if ( Play.reiting>=1000) {
                    Games.Achievements.unlock(Play.getapi, "CgkI19fo8-cFEAIQDw");
                }

                // "achPerS" counts finished games. Once it had reached 8, the accuracy leaderboard
                // is submitted as well.
                if (Play.Get("achPerS")>=8) {
                    Games.Achievements.unlock(Play.getapi, "CgkI19fo8-cFEAIQDg");
                    AchPoS = true;
                }
                Play.Put("achPerS",Play.Get("achPerS")+1);

                // Running totals of right and wrong answers over all games; data carries each old
                // value, so T and F hold the new totals. The accuracy score is T/(F+T)*100*1000,
                // rounded: 90 right and 10 wrong submit 90000.
                Play.Put("True",(data = Play.Get("True")) + Score);
                T = data + Score;

                Play.Put("False",(data = Play.Get("False")) + Round - Score);
                F = data + Round - Score;

                if (AchPoS)
                    Games.Leaderboards.submitScore(Play.getapi, "CgkI19fo8-cFEAIQBA", Math.round(((float) T / (F + T)) * 100 * 1000));

                // "Odin5" counts games scoring at least 90%, and its achievement needs 5 such
                // earlier games. "Odin5podriad" counts them in a row and resets to 0 on any weaker
                // game.
                if (Score>=Round*0.9){

                    if ((data = Play.Get("Odin5")) >= 5) {
                        Games.Achievements.unlock(Play.getapi, "CgkI19fo8-cFEAIQGw");
                    }
                    Play.Put("Odin5",data + 1);
                }

                if (Score>=Round*0.9){

                    if ((data = Play.Get("Odin5podriad")) >= 3) {
                        Games.Achievements.unlock(Play.getapi, "CgkI19fo8-cFEAIQHA");
                    }
                    if (data >= 5) {
                        Games.Achievements.unlock(Play.getapi, "CgkI19fo8-cFEAIQBw");
                    }
                    Play.Put("Odin5podriad",data + 1);
                } else Play.Put("Odin5podriad",0);

                // Three more consecutive-game counters, each reset when a game falls outside its
                // band: at least 70%, 50..60%, and at most 45%. With Round 10 these mean 7 or
                // more, 5 or 6, and 4 or fewer right.
                if (Score>=Round*0.7){

                    if ((data = Play.Get("Odin4podriad")) >= 6) {
                        Games.Achievements.unlock(Play.getapi, "CgkI19fo8-cFEAIQCA");
                    }
                    Play.Put("Odin4podriad",data + 1);
                    } else Play.Put("Odin4podriad",0);

                    if (Score<=Round*0.6 && Score>=Round*0.5) {

                        if ((data = Play.Get("Odin3podriad")) >= 5) {
                            Games.Achievements.unlock(Play.getapi, "CgkI19fo8-cFEAIQCQ");
                        }
                        Play.Put("Odin3podriad", data + 1);
                    }else Play.Put("Odin3podriad",0);

                    if (Score<=Round*0.45) {

                        if ((data = Play.Get("Odin2podriad")) >= 5) {
                            Games.Achievements.unlock(Play.getapi, "CgkI19fo8-cFEAIQCg");
                        }
                        Play.Put("Odin2podriad",data + 1);
                    }else Play.Put("Odin2podriad",0);

                    // "ListMasTrue" holds space-separated per-level counts of rows marked right. A
                    // stored string shorter than 18 characters is replaced by thirteen zeros.
                    String ListMT = Play.GetString("ListMasTrue");
                    if (ListMT.length() < 18) ListMT = "0 0 0 0 0 0 0 0 0 0 0 0 0";
                    ListMasTrue = ListMT.split(" ");

                    ScoreGlobal = 0;

                    // A negative Level is counted in slot 0, together with the merged table.
                    if(Level>=0)LevelPos=Level;
                    else LevelPos = 0;

                    // "ListTrue<LevelPos>" has one character per WOW row, '1' when the row's last
                    // answer was right. It is padded with '0' up to WOW.length, which also fills
                    // an empty string.
                    String ListTT = Play.GetString("ListTrue"+ LevelPos);

                    if (ListTT.length()==0) {
                        for (int i=0;i<WOW.length;i++) {
                            ListTT = ListTT + "0";
                        }
                    }

                    if (ListTT.length()<WOW.length) {
                        for (int i=ListTT.length();i<WOW.length;i++) {
                            ListTT = ListTT + "0";
                        }
                    }

                    try {

                        // Right answers set '1', then wrong ones set '0', so a row answered both
                        // ways in one game ends as '0'. An index past the string raises
                        // ArrayIndexOutOfBoundsException, which skips the rest of this block.
                        char[] msg = ListTT.toCharArray();

                        for (int i = 0; i < ListTrue.size(); i++) {
                            msg[ListTrue.get(i)] = '1';
                        }

                        for (int i = 0; i < ListRabNadOsh.size(); i++) {
                            msg[ListRabNadOsh.get(i)] = '0';
                        }

                        // buf is this level's count of rows marked right. It replaces the level's
                        // slot, and ScoreGlobal is the sum over all slots.
                        int buf = 0;

                        for (int i = 0; i < msg.length; i++) {
                            if (msg[i] == '1') buf++;
                        }

                        ListMasTrue[LevelPos] = Integer.toString(buf);

                        for(int i=0;i<ListMasTrue.length;i++){
                            ScoreGlobal += Integer.parseInt(ListMasTrue[i]);
                        }

                        Play.Put("ScoreGlobal", ScoreGlobal);

                        Games.Leaderboards.submitScore(Play.getapi, "CgkI19fo8-cFEAIQAw", ScoreGlobal);

                        // Per-level achievements fire when half, and when nine tenths, of the
                        // level's rows are marked right.
                        if(LevelPos == 0 && buf >= msg.length*0.5){
                            Games.Achievements.unlock(Play.getapi, "CgkI19fo8-cFEAIQJw");
                        }

                        if(LevelPos == 0 && buf >= msg.length*0.9){
                            Games.Achievements.unlock(Play.getapi, "CgkI19fo8-cFEAIQKA");
                        }

                        if(LevelPos == 1 && buf >= msg.length*0.5){
                            Games.Achievements.unlock(Play.getapi, "CgkI19fo8-cFEAIQKQ");
                        }

                        if(LevelPos == 1 && buf >= msg.length*0.9){
                            Games.Achievements.unlock(Play.getapi, "CgkI19fo8-cFEAIQKg");
                        }

                        if(LevelPos == 2 && buf >= msg.length*0.5){
                            Games.Achievements.unlock(Play.getapi, "CgkI19fo8-cFEAIQKw");
                        }

                        if(LevelPos == 2 && buf >= msg.length*0.9){
                            Games.Achievements.unlock(Play.getapi, "CgkI19fo8-cFEAIQLA");
                        }

                        if(LevelPos == 3 && buf >= msg.length*0.5){
                            Games.Achievements.unlock(Play.getapi, "CgkI19fo8-cFEAIQLQ");
                        }

                        if(LevelPos == 3 && buf >= msg.length*0.9){
                            Games.Achievements.unlock(Play.getapi, "CgkI19fo8-cFEAIQLg");
                        }

                        if(LevelPos == 4 && buf >= msg.length*0.5){
                            Games.Achievements.unlock(Play.getapi, "CgkI19fo8-cFEAIQLw");
                        }

                        if(LevelPos == 4 && buf >= msg.length*0.9){
                            Games.Achievements.unlock(Play.getapi, "CgkI19fo8-cFEAIQMA");
                        }

                        if(LevelPos == 5 && buf >= msg.length*0.5){
                            Games.Achievements.unlock(Play.getapi, "CgkI19fo8-cFEAIQMQ");
                        }

                        if(LevelPos == 5 && buf >= msg.length*0.9){
                            Games.Achievements.unlock(Play.getapi, "CgkI19fo8-cFEAIQMg");
                        }

                        if(LevelPos == 6 && buf >= msg.length*0.5){
                            Games.Achievements.unlock(Play.getapi, "CgkI19fo8-cFEAIQMw");
                        }

                        if(LevelPos == 6 && buf >= msg.length*0.9){
                            Games.Achievements.unlock(Play.getapi, "CgkI19fo8-cFEAIQNA");
                        }

                        if(LevelPos == 7 && buf >= msg.length*0.5){
                            Games.Achievements.unlock(Play.getapi, "CgkI19fo8-cFEAIQNQ");
                        }

                        if(LevelPos == 7 && buf >= msg.length*0.9){
                            Games.Achievements.unlock(Play.getapi, "CgkI19fo8-cFEAIQNg");
                        }

                        if(LevelPos == 8 && buf >= msg.length*0.5){
                            Games.Achievements.unlock(Play.getapi, "CgkI19fo8-cFEAIQNw");
                        }

                        if(LevelPos == 8 && buf >= msg.length*0.9){
                            Games.Achievements.unlock(Play.getapi, "CgkI19fo8-cFEAIQOA");
                        }

                        if(LevelPos == 9 && buf >= msg.length*0.5){
                            Games.Achievements.unlock(Play.getapi, "CgkI19fo8-cFEAIQOQ");
                        }

                        if(LevelPos == 9 && buf >= msg.length*0.9){
                            Games.Achievements.unlock(Play.getapi, "CgkI19fo8-cFEAIQOg");
                        }

                        if(LevelPos == 10 && buf >= msg.length*0.5){
                            Games.Achievements.unlock(Play.getapi, "CgkI19fo8-cFEAIQOw");
                        }

                        if((LevelPos == 10) && buf >= msg.length*0.9){
                            Games.Achievements.unlock(Play.getapi, "CgkI19fo8-cFEAIQPA");
                        }

                        // Writes the updated marks and counts back in the same formats they were
                        // read in.
                        String newListTT = "";
                        for (int i = 0; i < msg.length; i++) {
                            newListTT = newListTT + Character.toString(msg[i]);
                        }

                        Play.Put("ListTrue" + LevelPos, newListTT);

                        newListTT = "";

                        for (int i = 0; i < ListMasTrue.length; i++) {
                            newListTT = newListTT + ListMasTrue[i] + " ";
                        }

                        Play.Put("ListMasTrue", newListTT);
                    }catch(ArrayIndexOutOfBoundsException e){
                    }

                    // "LubGame" counts finished games, with achievements at 21, 51 and 100 earlier
                    // games. The streak is then saved for the next game.
                    if ((data = Play.Get("LubGame")) >= 21) {
                        Games.Achievements.unlock(Play.getapi, "CgkI19fo8-cFEAIQCw");
                    }
                    if (data >= 51) {
                        Games.Achievements.unlock(Play.getapi, "CgkI19fo8-cFEAIQDQ");
                    }
                    if (data >= 100) {
                        Games.Achievements.unlock(Play.getapi, "CgkI19fo8-cFEAIQDA");
                    }

                    Play.Put("LubGame",data + 1);
                    Play.Put("TruePodriad",TruePodriad);

                }catch(Exception NU){}

                // Grade ladder, first match wins: all right gives m1, then at least 90% m3, 80%
                // m5, 70% m7, 60% m9, 50% m11, 40% m13, else m14. With Round 10, Score 7 gives m7
                // and Score 3 gives m14.
                if (Score == Round) finalStr = context.getResources().getString(R.string.m1);
                else
                    if (Score >= Round*0.9)
                        finalStr = context.getResources().getString(R.string.m3);
                else
                        if (Score >= Round*0.8)
                            finalStr = context.getResources().getString(R.string.m5);
                else
                            if (Score >= Round*0.7)
                                finalStr = context.getResources().getString(R.string.m7);
                else
                                if (Score >= Round*0.6)
                                    finalStr = context.getResources().getString(R.string.m9);
                else
                                    if (Score >= Round*0.5)
                                        finalStr = context.getResources().getString(R.string.m11);
                else
                                        if (Score >= Round*0.4)
                                            finalStr = context.getResources().getString(R.string.m13);
                else
                                            finalStr = context.getResources().getString(R.string.m14);

                // The same ladder, applied to the opponent's Play.Score for the second player.
                if (Play.Multi && !Play.MultiFirst) {
                    if (Play.Score == Round) finalStr2 = context.getResources().getString(R.string.m1);
                    else
                        if (Play.Score >= Round*0.9)
                            finalStr2 = context.getResources().getString(R.string.m3);
                    else
                            if (Play.Score >= Round*0.8)
                                finalStr2 = context.getResources().getString(R.string.m5);
                    else
                                if (Play.Score >= Round*0.7)
                                    finalStr2 = context.getResources().getString(R.string.m7);
                    else
                                    if (Play.Score >= Round*0.6)
                                        finalStr2 = context.getResources().getString(R.string.m9);
                    else
                                        if (Play.Score >= Round*0.5)
                                            finalStr2 = context.getResources().getString(R.string.m11);
                    else
                                            if (Play.Score >= Round*0.4)
                                                finalStr2 = context.getResources().getString(R.string.m13);
                    else
                                                finalStr2 = context.getResources().getString(R.string.m14);
                }
            Map<String, String> myEvent = new HashMap<String, String>();
            myEvent.put("Result", Integer.toString(Score));

            // FinishFlag is cleared so this block does not run again. MegaFinishFlag and
            // Play.MegaFinal switch to the final state.
            FinishFlag=false;
            MegaFinishFlag = true;
            Play.MegaFinal=true;

            alertbox.setTitle(R.string.gameover);
            TextToast = context.getResources().getString(R.string.final1)+" "+Score+" "+context.getResources().getString(R.string.final2)+" "+Round + ".\n" +
                    "Твоя оценка: "+finalStr;
            // Online multiplayer: the first player's message gets an extra sentence. The second
            // player's message and Play.FinishText come from comparing Score with Play.Score.
            // Play.multi() is called in both cases.
            if(Play.Multi && Play.in) {
                if (Play.MultiFirst) TextToast+=". Когда ваш соперник закончит игру, вы получите уведомление.";
                else {
                    // Without the "CheckBoxNik" preference, the player's own name in FinishText is
                    // replaced by a fixed label.
                    if (!Play.mPrefs.getBoolean("CheckBoxNik", false))
                        Play.MultiMyName = "Игрок 2";
                    if (Score > Play.Score) {
                        TextToast = "Поздравляем! Вы победили, и ваш рейтинг повысился";
                        Play.FinishText = Play.MultiName+" получил " + finalStr2 +".\n"+Play.MultiMyName+" получил " + finalStr + ".\nПобедил "+Play.MultiMyName+"!";
                    }
                    if (Score < Play.Score) {
                        TextToast = "Вы проиграли, и ваш рейтинг понизился";
                        Play.FinishText = Play.MultiName+" получил " + finalStr2 +".\n"+Play.MultiMyName+" получил " + finalStr + ".\nПобедил "+Play.MultiName+"!";
                    }
                    if (Score == Play.Score) {
                        TextToast = "Вы сыграли вничью";
                        Play.FinishText = Play.MultiName+" получил " + finalStr2 +".\n"+Play.MultiMyName+" получил " + finalStr + ".\nВы сыграли вничью!";
                    }
                }

                Play.multi();

            }

            // The dialog opens first; then FinishThread is cleared and interrupted, and a redraw
            // shows the grade.
            finishalert();

            Thread M = FinishThread;
            if (M!=null) {
                FinishThread = null;
                M.interrupt();
            }
            postInvalidate();
        }
    }

    /**
     * Shows the results dialog full screen; it cannot be cancelled, so only its buttons close it.
     * Play.adView is hidden, and Play.adViewF goes into the dialog for single play or the first
     * player. In single play, button1 replays (nextOpenLevel false) when Level is 0 or below or
     * the score is under 90%; otherwise it opens the next level (true). In multiplayer button1 is
     * not set up here.
     */
    public void finishalert() {
        try{
        if(Play.adView!=null) Play.adView.setVisibility(View.GONE);
        }catch(Exception NO){}

        final Dialog dialog = new Dialog(context, R.style.NewDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dialog.setContentView(R.layout.alert_dialog);

        Button dialogButton =  (Button) dialog.findViewById(R.id.button1);
        Button dialogButton1 =  (Button) dialog.findViewById(R.id.button3);
        Button dialogButton2 =  (Button) dialog.findViewById(R.id.button2);

        TextView dialogAlert =  (TextView) dialog.findViewById(R.id.alertTitle);
        TextView dialogMessage =  (TextView) dialog.findViewById(R.id.message);

        dialogAlert.setText(R.string.gameover);
        dialogMessage.setText(TextToast);

        linearLayout1 = (LinearLayout) dialog.findViewById(R.id.linearLayout1);

        try{
        // The handlers below remove adViewF before dismissing. A View can have only one parent,
        // and finishalert may add it again when the mistakes dialog returns here.
        if((!Play.Multi || (Play.Multi && Play.MultiFirst))) linearLayout1.addView(Play.adViewF);
        }catch(Exception NO){}

        if (!Play.Multi && (Level<=0 || Score<Round*0.9)){
            dialogButton.setText("Играть еще раз");
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        linearLayout1.removeView(Play.adViewF);
                    } catch (Exception NO) {
                    }
                    dialog.dismiss();
                    Play.next = true;
                    Play.nextOpenLevel = false;
                    Play.kolinter();
                    Play.exit(false);
                }
            });
        }else{
            if (!Play.Multi) {
                dialogButton.setText("Играть в следующий уровень");
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            linearLayout1.removeView(Play.adViewF);
                        } catch (Exception NO) {
                        }
                        dialog.dismiss();
                        Play.next = true;
                        Play.nextOpenLevel = true;
                        Play.kolinter();
                        Play.exit(false);
                    }
                });
            }
        }

        // The mistakes button appears only when List has entries, and it opens Okno.
        if(List.size() > 0 ){
            dialogButton1.setText("Посмотреть ошибки");
            dialogButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                    linearLayout1.removeView(Play.adViewF);
                    }catch(Exception NO){}
                    dialog.dismiss();
                    Okno();
                }
            });
        }else{
            (dialogButton1).setVisibility(View.GONE);
        }

        // Back to the menu: Play.next and Play.nextOpenLevel are set to false, followed by the
        // same Play.kolinter() and Play.exit(false) calls as the other buttons.
        dialogButton2.setText("Выйти в меню");
        dialogButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Play.nextOpenLevel = false;
                Play.next = false;
                Play.kolinter();
                Play.exit(false);
            }
        });
        dialog.setCancelable(false);
        dialog.show();

    }

    public static void emitAnim(final int x, final int y) {

    }

    /**
     * Handles ACTION_DOWN only. A band answers the round when the game is running, Finish is false
     * and x lies past XX plus a twelfth of the play width. Band k spans from baseline k minus
     * 1.1*size to 0.4*size below it; band 1 instead ends 0.3*size below its baseline.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Тип действия
        int action = event.getAction();
        // Координаты
        int x = (int) event.getX();
        int y = (int) event.getY();

        if (RoundNow > Round+1){ RoundNow = Round;  }

        //Обработка нажатия
        switch (action) {

            //Нажатие
            case MotionEvent.ACTION_DOWN:

                if(!MegaFinishFlag && x > XX + (getWidth() -XX)/12 && y <= YY + (int) ((getHeight() - YY) / 3 + 0.7 * size - 0.4 * size) && y > YY + (int) ((getHeight() - YY) / 3 - 0.7 * size - 0.4 * size) && !Finish) {
                        // Finish goes true before anything else, so a second tap in the same round
                        // is ignored. In multiplayer the countdown stops and timerStr -1 hides it.
                        Finish = true;
                        if (Play.Multi) {
                            if(timer!=null)timer.cancel();
                            timerStr = -1;
                        }
                        WhoWrong=1;
                        // Right answer: tick, green circle and Score up. RoundNow advances before
                        // MultiWrite, which stores under RoundNow-2. Then the next round starts,
                        // or the finish thread once RoundNow passes Round.
                        if (StrRight.equals(Str1)) { //Правильный ответ
                            emitAnim(x,y);
                            Wrong = 1; //Верно
                            WrongAch=true;
                            WhoWrong=1;
                            MasScore[RoundNow] = 1;
                            postInvalidate();
                           Map<String, String> myEvent = new HashMap<String, String>();
                           myEvent.put("WordRight", StrRight);

                            if(dif)Music.playPlus(context);

                            Score++;
                            RoundNow++;

                            MultiWrite();

                            if (RoundNow > Round) {
                                ThreadStartFinish();
                            }else ThreadStart();

                        } else { //Нет,ошибка
                            // Wrong answer: cross on the tapped line, red circle and no score. The
                            // same advance and hand-off follow.
                            WhoWrong=1;
                            Wrong = -1; //Неверно
                            WrongAch=true;
                            MasScore[RoundNow] = -1;
                            postInvalidate();
                           Map<String, String> myEvent = new HashMap<String, String>();
                            myEvent.put("WordWrong", StrRight);
                            myEvent.put("WordWrongVersion", Str1);

                            if(dif)Music.playMinus(context);
                            RoundNow++;

                            MultiWrite();

                            if (RoundNow > Round) {
                                ThreadStartFinish();
                            }else  ThreadStart();
                        }
                }
                if(!MegaFinishFlag && x > XX + (getWidth() -XX)/12 && y <= YY + (int) ((getHeight() - YY) / 3 - 0.7 * size + 2 * 1.5 * size - 0.4 * size) && y > YY + (int) ((getHeight() - YY) / 3 - 0.7 * size + 1.5 * size - 0.4 * size) && !Finish) {
                        Finish = true;
                        if (Play.Multi) {
                            if(timer!=null)timer.cancel();
                            timerStr = -1;
                        }
                        WhoWrong=2;
                        if (StrRight.equals(Str2)) { //Правильный ответ
                            emitAnim(x,y);
                            WhoWrong=2;
                            Wrong = 1; //Верно
                            WrongAch=true;
                            MasScore[RoundNow] = 1;
                            postInvalidate();
                           Map<String, String> myEvent = new HashMap<String, String>();
                           myEvent.put("WordRight", StrRight);

                            if(dif)Music.playPlus(context);

                            Score++;
                            RoundNow++;

                            MultiWrite();

                            if (RoundNow > Round) {
                                ThreadStartFinish();
                            }else ThreadStart();

                        } else { //Нет,ошибка
                            WhoWrong=2;
                            Wrong = -1; //Неверно
                            WrongAch=true;
                            MasScore[RoundNow] = -1;
                            postInvalidate();
                           Map<String, String> myEvent = new HashMap<String, String>();
                            myEvent.put("WordWrong", StrRight);
                            myEvent.put("WordWrongVersion", Str2);

                            if(dif)Music.playMinus(context);

                            RoundNow++;

                            MultiWrite();

                            if (RoundNow > Round) {
                                ThreadStartFinish();
                            }else  ThreadStart();
                        }
                }

                if(!MegaFinishFlag && x > XX + (getWidth() -XX)/12 && y <= YY + (int) ((getHeight() - YY) / 3 - 0.7 * size + 3 * 1.5 * size - 0.4 * size) && y > YY + (int) ((getHeight() - YY) / 3 - 0.7 * size + 2 * 1.5 * size - 0.4 * size) && !Finish) {
                        Finish = true;
                        if (Play.Multi) {
                            if(timer!=null)timer.cancel();
                            timerStr = -1;
                        }
                        WhoWrong=3;
                        if (StrRight.equals(Str3)) { //Правильный ответ
                            emitAnim(x,y);
                            WhoWrong=3;
                            Wrong = 1; //Верно
                            WrongAch=true;
                            MasScore[RoundNow] = 1;
                            postInvalidate();

                           Map<String, String> myEvent = new HashMap<String, String>();
                           myEvent.put("WordRight", StrRight);

                            if(dif)Music.playPlus(context);

                            Score++;
                            RoundNow++;

                            MultiWrite();

                            if (RoundNow > Round) {
                                ThreadStartFinish();
                            }else ThreadStart();

                        } else { //Нет,ошибка
                            WhoWrong=3;
                            Wrong = -1; //Неверно
                            WrongAch=true;
                            MasScore[RoundNow] = -1;
                            postInvalidate();

                           Map<String, String> myEvent = new HashMap<String, String>();
                            myEvent.put("WordWrong", StrRight);
                            myEvent.put("WordWrongVersion", Str3);

                            if(dif)Music.playMinus(context);

                            RoundNow++;

                            MultiWrite();

                            if (RoundNow > Round) {
                                ThreadStartFinish();
                            }else  ThreadStart();
                        }
                }
                if(!MegaFinishFlag && x > XX + (getWidth() -XX)/12 && y <= YY + (int) ((getHeight() - YY) / 3 - 0.7 * size + 4 * 1.5 * size - 0.4 * size) && y > YY + (int) ((getHeight() - YY) / 3 - 0.7 * size + 3 * 1.5 * size - 0.4 * size) && !Finish) {
                        Finish = true;
                        if (Play.Multi) {
                            if(timer!=null)timer.cancel();
                            timerStr = -1;
                        }
                        WhoWrong=4;
                        if (StrRight.equals(Str4)) { //Правильный ответ
                            emitAnim(x,y);
                            WhoWrong=4;
                            Wrong = 1; //Верно
                            WrongAch=true;
                            MasScore[RoundNow] = 1;
                            postInvalidate();

                           Map<String, String> myEvent = new HashMap<String, String>();
                           myEvent.put("WordRight", StrRight);

                            Score++;
                            if(dif)Music.playPlus(context);

                            RoundNow++;

                            MultiWrite();

                            if (RoundNow > Round) {
                                ThreadStartFinish();
                            }else ThreadStart();

                        } else { //Нет,ошибка
                            WhoWrong=4;
                            Wrong = -1; //Неверно
                            WrongAch=true;
                            MasScore[RoundNow] = -1;
                            postInvalidate();
                           Map<String, String> myEvent = new HashMap<String, String>();
                            myEvent.put("WordWrong", StrRight);
                            myEvent.put("WordWrongVersion", Str4);

                            if(dif)Music.playMinus(context);
                            RoundNow++;

                            MultiWrite();

                            if (RoundNow > Round) {
                                ThreadStartFinish();
                            }else  ThreadStart();
                        }
                }
                // After the game, a tap in the top-left corner opens the mistakes list. The corner
                // is a quarter of the play width by an eighth in landscape, and half by a quarter
                // in portrait.
                if (MegaFinishFlag && List.size() > 0 && ((getWidth()-XX) > (getHeight()-YY)) && x <=XX + (getWidth()-XX)/4 && y <=YY + (getWidth()-XX)/8) {
                    Okno();
                }else
                if (MegaFinishFlag && List.size() > 0 && ((getWidth()-XX) < (getHeight()-YY)) && x <=XX + (getWidth()-XX)/2 && y <=YY + (getWidth()-XX)/4) {
                    Okno();
                }
        }
        return true; //Не вызывает у клавиши событие OnClick
    }

    /**
     * First player only: stores the round's variants, the tapped line and the correct variant for
     * the second player. Callers advance RoundNow first, so round 1 is written to index 0.
     */
    public void MultiWrite(){
        if (Play.Multi && Play.MultiFirst && Play.MultiFirst) {
            Play.MultiMas[RoundNow - 2][0] = Str1;
            Play.MultiMas[RoundNow - 2][1] = Str2;
            Play.MultiMas[RoundNow - 2][2] = Str3;
            Play.MultiMas[RoundNow - 2][3] = Str4;
            Play.MultiOtvet[RoundNow - 2][0] = "" + WhoWrong;
            Play.MultiOtvet[RoundNow - 2][1] = StrRight;
            Play.MultiOtvet[RoundNow - 2][2] = "false";
        }
    }

    public void timer(){
        if(!FinishFlag && !MegaFinishFlag){
            Finish = true;
            WhoWrong=1;
            MasScore[RoundNow] = -1;
            if (StrRight.equals(Str1)) { //Правильный ответ
                WhoWrong=2;
                Wrong = -1; //Неверно
                WrongAch=true;
                RoundNow++;
                MultiWrite();
                postInvalidate();
                if (dif) Music.playMinus(context);
                if (RoundNow > Round) {
                    ThreadStartFinish();
                } else ThreadStart();
            }else {
                WhoWrong=1;
                Wrong = -1; //Неверно
                WrongAch=true;
                RoundNow++;
                MultiWrite();
                postInvalidate();
                if (dif) Music.playMinus(context);
                if (RoundNow > Round) {
                    ThreadStartFinish();
                } else ThreadStart();
            }
        }
    }

    public void inva(){
        postInvalidate();
    }

    private void showTimer() {
        // timerStr starts at PLAY_LENGTH/999 whole seconds; for example, 9000 ms gives 9. Each
        // tick redraws and then counts down, and onFinish hands over to timer(). Any older
        // countdown is cancelled first.
        timerStr = (int) (Play.PLAY_LENGTH / 999);

        if(timer!=null)timer.cancel();

        timer = new CountDownTimer(Play.PLAY_LENGTH, 1000) {

            public void onTick(long millisUntilFinished) {
                inva();
                timerStr--;
            }

            public void onFinish() {
                timer();
                timerStr--;
            }

        }.start();
    }

    /**
     * Prepares the next round on PlayThread. Single play and the first player get a random row not
     * yet asked in this cycle; the second player gets the first player's recorded round. Both
     * branches pause TimeSleep seconds except on the first round, then clear Wrong, redraw, and
     * only then clear Finish.
     */
    private void PreStart() {
        if(!Play.Multi || (Play.Multi && Play.MultiFirst)) {

            // NullingMas runs here only if the constructor did not call it; it also sets kol.
            if (Mas == null) NullingMas();
            Finish = true;
            if (Start) {
                try {
                    Thread.sleep(TimeSleep * 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Start = true;
            }
        SharedPreferences.Editor editor = Play.mSettings.edit();
        if (editor==null) editor = context.getSharedPreferences("mysettings", Context.MODE_PRIVATE).edit();
        // Once every row has been asked (MasInd equals kol-1, the row count), all flags and stored
        // keys are reset and a new cycle starts.
        if (MasInd == kol - 1) {
            for (int i = 0; i < kol - 1; i++) {
                Mas[i] = false;
                editor.putString("LIST"+Level+" " + i, "" + 0);
            }
            editor.commit();
            MasInd = 0;
        }

        // Draws q from 0..kol-2 until it hits an unasked row, then marks and saves that row at
        // once. A game left midway therefore still skips the row next time.
        q = (int) (Math.random() * (kol - 1));
        while (Mas[q]) {
            q = (int) (Math.random() * (kol - 1));
        }
        MasInd++;
        Mas[q] = true;
        editor.putString("LIST"+Level+" " + q, "" + 1);
        editor.commit();

            // Варианты идут по кругу, начиная со случайного
            int[] Order = new int[4];
            Order[0] = (int) (Math.random() * 4 + 1);
            for (int i = 1; i < Order.length; i++) {
                Order[i] = Order[i - 1] + 1;
                if (Order[i] == 5) Order[i] = 1;
            }
            // Looks for a PK.Rus row whose column 0 equals the decoded first column or whose
            // column 1 equals the decoded second one. The first match supplies all four variants
            // in place of the WOW row.
            int index = -1;
            for (int i = 0; i < PK.Rus.length; i++) {
                if (PK.Rus[i][0].equals(GetString(q,1)))
                    index = i;
                if (PK.Rus[i][1].equals(GetString(q,2)))
                    index = i;
                if (index >= 0)
                    break;
            }

            if (index >= 0) {

                StrRight = PK.Rus[index][0];
                Str1 = PK.Rus[index][Order[0] - 1];
                if (Order[0] == 1) RightAns = 1;
                Str2 = PK.Rus[index][Order[1] - 1];
                if (Order[1] == 1) RightAns = 2;
                Str3 = PK.Rus[index][Order[2] - 1];
                if (Order[2] == 1) RightAns = 3;
                Str4 = PK.Rus[index][Order[3] - 1];
                if (Order[3] == 1) RightAns = 4;
            } else {

                // Without a match, the four variants are decoded from the WOW row in Order.
                StrRight = GetString(q, 1);
                Str1 = GetString(q, Order[0]);
                if (Order[0] == 1) RightAns = 1;
                Str2 = GetString(q, Order[1]);
                if (Order[1] == 1) RightAns = 2;
                Str3 = GetString(q, Order[2]);
                if (Order[2] == 1) RightAns = 3;
                Str4 = GetString(q, Order[3]);
                if (Order[3] == 1) RightAns = 4;
            }
            // postInvalidate is used because this runs off the UI thread.
            Wrong = 0;
            postInvalidate();

            Thread M = PlayThread;
            if (M!=null){
                PlayThread = null;
                M.interrupt();
            }
            // Finish is cleared last, after the variants and RightAns are set, so a tap is never
            // checked against a half-filled round.
            Finish = false;
        }else{
            Finish = true;

            if (Start) {
                try {
                    Thread.sleep(TimeSleep * 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Start = true;
            }

                // Second player: round RoundNow is read from index RoundNow-1 of the recorded
                // arrays. RightAns is the line whose text equals StrRight; if several match, the
                // last one wins.
                StrRight = Play.MultiOtvet[RoundNow - 1][1];
                Str1 = Play.MultiMas[RoundNow - 1][0];
                Str2 = Play.MultiMas[RoundNow - 1][1];
                Str3 = Play.MultiMas[RoundNow - 1][2];
                Str4 = Play.MultiMas[RoundNow - 1][3];
                if(StrRight.equals(Str1)) RightAns=1;
                if(StrRight.equals(Str2)) RightAns=2;
                if(StrRight.equals(Str3)) RightAns=3;
                if(StrRight.equals(Str4)) RightAns=4;

            Wrong = 0;
            postInvalidate();

            Thread M = PlayThread;
            if (M!=null){
                PlayThread = null;
                M.interrupt();
            }
            Finish = false;
        }
        // In multiplayer, rounds 2..10 get a countdown. It is started on the UI thread because
        // CountDownTimer delivers ticks through a Handler on the thread that creates it, and this
        // worker has no Looper.
        if(Play.Multi && RoundNow>1 && RoundNow<=10) {
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showTimer();
                }
            });
        }
    }

    //Остановка потока для перехода в блок Finish()
    protected void Finish() {

        // Runs on FinishThread: it blocks taps and waits a second so the last marker stays on
        // screen. It then sets FinishFlag and redraws, so onDraw runs the end-of-game block.
        Finish = true;
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        FinishFlag = true;
        postInvalidate();
    }

    /**
     * Lists the mistakes from List in a dialog; its Close button and the Back key both reopen the
     * results dialog. The builder is a field, so each call sets its listeners and items again.
     */
    public void Okno() {

        OshibkiDialog.setTitle(context.getResources().getString(R.string.list_osh));

        OshibkiDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        arg0.cancel();
                        finishalert();
                    }
                }
                return false;
            }});
        OshibkiDialog.setNeutralButton("Закрыть", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finishalert();
                dialog.cancel();
            }
        });

        ListOsh = new String[List.size()];
        for(int i = 0; i < List.size(); i ++){
            ListOsh[i] = List.get(i);
        }
        // Items show with the first one checked and no selection listener, so the list is for
        // reading only.
        OshibkiDialog.setSingleChoiceItems(ListOsh, 0, null);
        OshibkiDialog.setCancelable(false);
        OshibkiDialog.show();
    }

    String[] ListOsh;

    /**
     * Sets kol from WOW.length and restores the asked-in-this-cycle flags from the "LIST<Level>
     * <row>" keys, adding each to MasInd. When every row is marked, it clears them all for a new
     * cycle.
     */
    private void NullingMas(){
        SharedPreferences.Editor editor = Play.mSettings.edit();
        if (WOW==null) WOW=PK.world;
        kol = WOW.length + 1;
        Mas = new boolean[kol];

        for (int i = 0; i < kol - 1; i++) {
            // A key counts as asked only when it is present and its value parses to 1.
            if (Play.mSettings.contains("LIST"+Level+" " + i)
                    && Integer.parseInt(Play.mSettings.getString("LIST"+Level+" " + i, "0")) == 1) {
                Mas[i] = true;
                MasInd++;
            }
        }
        if (MasInd == kol - 1) {
            for (int i = 0; i < kol - 1; i++) {
                Mas[i] = false;
                editor.putString("LIST"+Level+" " + i, "" + 0);
            }
            editor.commit();
            MasInd = 0;
        }
    }

    /**
     * Decodes column edit-1 of row index by XORing each byte of the stored string with 18 and
     * building a new string from the result; edit is 1-based. Both the byte conversion and the
     * string build use the platform default charset. An out-of-range index prints a message and
     * returns "".
     */
    private String GetString(int index, int edit){
        byte b[] = null;
        try {
            b = WOW[index][edit - 1].getBytes();
            byte[] src = new byte[b.length];
            for (int i = 0; i < b.length; i++)
                src[i] = (byte) (b[i] ^ 18);

            return new String(src);
        } catch (ArrayIndexOutOfBoundsException e) {
            System.out.println("Exeption. Вышло за пределы массива");
        }
        return "";
    }
}
