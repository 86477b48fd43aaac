/*
 * Runs one round-based word game session: onCreate reads settings and launch extras, picks one of
 * two game views (Memory or Memory2) by the stored Game flag, sets the font and speed that the
 * views read from static fields, and wires a bottom banner with a fallback house-ad image. Nearly
 * all state is static, so the views, StartScreen and MultiActivity read and write it directly, and
 * the static helpers Next, displayInterstitial and exit work through the saved act and context.
 * Moving on goes through kolinter or displayInterstitial, which show an interstitial first and
 * call Next from the ad callbacks when next is set, so a new Play replaces the finished one. Get
 * and Put keep counters in mSettings as strings scrambled by GetS and framed by the device id.
 * multi and Ach push results to MultiActivity and the Play Games leaderboards while signed in.
 */
package ru.torvetra.gramoteikids;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewManager;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

import java.util.ArrayList;
import java.util.HashMap;

import ru.torvetra.multi.MultiActivity;

public class Play extends BaseGameActivity {
    /**
     * Static banner for the bottom of the layout; it is created only when ads are on and the game
     * is not multiplayer, so code that uses it checks for null first.
     */
    public static AdView adView;
    /**
     * Second banner, loaded in onCreate with the finish ad unit; this class never adds it to its
     * own layout, and onDestroy destroys it only if this instance created it.
     */
    public static AdView adViewF;
    /**
     * Holds the loaded interstitial, or null before loading ends, after a failed load, and after
     * it has been shown or failed to show, so each load is displayed at most once.
     */
    private static InterstitialAd interstitial;
    /**
     * Main preference file holding setting strings and the scrambled counters used by Get,
     * GetString and Put; onPause and the instance-state methods fetch it again before use.
     */
    public static SharedPreferences mSettings;
    public static SharedPreferences mPrefs;
    public static GoogleApiClient getapi;
    public static ProgressDialog progressDialog;

    public static final String APP_Game = "Game";

    public static final String APP_PREFERENCES_NAME = "Nickname";
    public static final String APP_AchPos = "";
    public static final String APP_Start = "Start";
    public static final String APP_Name = "Name";
    public static boolean BackPressed;

    public static final String APP_PREFERENCES_TIME = "Time";

    public static final String APP_PREFERENCES = "mysettings";
    public static final String APP_PREFERENCES_Score = "Score";
    public static final String APP_PREFERENCES_Mark = "Mark";

    public static final String APP_LIST = "LIST";
    public static final String APP_LISTOSH = "LISTOSH";

    public static String Name;

    public static int who;
    public static int score0;
    public static int score1;
    public static float score2;
    public static int reiting;
    public static int speed;
    /**
     * bras and poly2 are only switched on by onCreate, from "true" strings in mSettings, and never
     * switched off in this class.
     */
    public static boolean bras = false;
    public static boolean poly2 = false;
    public static boolean Sound = false;
    public static boolean dif1;
    public static boolean dif2;
    public static boolean dif4 = false;
    public static boolean AchPoS1 = false;
    public static boolean StartStart = false;

    public static boolean MegaFinal;

    /**
     * When next is true, the end of an ad (or the ad-free path) calls Next to start the following
     * game; nextOpenLevel decides whether Next advances the stored level position first.
     */
    public static Boolean next = false;
    public static Boolean nextOpenLevel = false;

    public static Activity act;

    public static int rank0;
    public static int rank1;
    public static int rank2;
    public static Typeface typeMega;
    public static Typeface type;
    public static Typeface typeArr;

    /**
     * Text size multiplier matched to the chosen font: 1 for the default, or 1.3, 0.8 or 1.8 for
     * the other script options, set in onCreate.
     */
    public static double testSizeRate = 1;

    /**
     * True while signed in to Play Games; Ach, multi and the statistics update on back press only
     * run while it is set.
     */
    public static boolean in;
    // Ачивки
    public static final int kolach = 69;

    /**
     * Two rows of kolach flags; with kolach at 69 that is 138 entries, all false at start.
     */
    public static boolean[][] ach = new boolean[2][kolach];
    public static boolean Guest = true;
    public static boolean LoginCancel = false;

    private static AlertDialog.Builder alertbox;
    public static AlertDialog.Builder alertbox1;
    public static AlertDialog.Builder alertbox2;

    public static Context context;
    public static Context FinalContext;

    /**
     * In multiplayer this comes from the MultiGlobScore extra and is passed to
     * MultiActivity.multireit.
     */
    public static int GlobScore = 0;

    public RelativeLayout layout;
    /**
     * onCreate creates only the view matching the Game flag, but as static fields the other one
     * may still point at a view from an earlier Play, so code that needs the mode tests the Game
     * flag.
     */
    public static Memory M;
    public static Memory2 M2;

    public boolean recfirst;
    public boolean rec0;
    public boolean rec1;
    public boolean rec11;
    public boolean rec2;

    public static int F1;
    public static int T1;

    public static int Level1;
    public static int LevelPos1;

    private boolean adrek = false;

    static boolean KillIt = false;
    private ImageView rek;
    private static final String MY_SPACE_ID = "128";
    protected String RekUrl = "";


    public static ArrayList<Integer> ListRabNadOsh1;
    public static ArrayList<Integer> ListTrue1;
    public static String[] ListMasTrue1;

    public static int ScoreGlobal1;
    public static String[][] WOW1;
    /**
     * Multiplayer board: 10 rounds of 4 question strings, with MultiOtvet holding 3 answer strings
     * per round; onCreate replaces both with empty arrays on each launch.
     */
    public static String[][] MultiMas = new String[10][4];
    public static String[][] MultiOtvet = new String[10][3];
    public static int MultiLevel;
    public static String MultiName;
    static String MultiMyName;
    public static boolean Multi = false;
    public static boolean MultiFirst = false;
    public static long PLAY_LENGTH = 9999;
    /**
     * For a joining player this is the opponent's score from the Score extra, compared with
     * M.Score in multi.
     */
    public static int Score = 0;

    /**
     * Match id from the launch extras; multi writes it to mPrefs as a true boolean once a joining
     * player's result is sent.
     */
    private static String MatchId;

    /**
     * Built by multi when a joining player gives up; in the final-screen case it is passed on as
     * other code left it.
     */
    public static String FinishText = null;

    public static int level;

    private int data;

    public static boolean Effects = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default preferences hold the options screen values (difficulty flags, sound, speed,
        // script), keyed by string resources.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        mPrefs = getSharedPreferences(PreferencesKeys.PrefsName, Context.MODE_PRIVATE);

        // context and act are static so that static helpers can show dialogs, start activities and
        // read the device id; onDestroy clears context.
        context = this;
        Music.initSoundPool(this);
        getapi = getApiClient();

        // Fresh arrays on every launch keep rounds from an earlier match out of the copy loops
        // below and out of multi.
        MultiMas = new String[10][4];
        MultiOtvet = new String[10][3];

        act = this;
        // If reading StartScreen.Guest throws, the catch keeps the current Guest value.
        try {
            Guest = StartScreen.Guest;
        } catch (NullPointerException e) {

        }
        // Copied only while still false; because the field is static, once true it stays true for
        // later Play instances.
        if (LoginCancel == false) {
            try {
                LoginCancel = StartScreen.LoginCancel;
            } catch (NullPointerException e) {
            }
        }
        KillIt = false;
        Name = mSettings.getString(APP_Name, "");
        if ((mSettings.getString("bras", "false")).equals("true"))
            bras = true;
        if ((mSettings.getString("poly2", "false")).equals("true"))
            poly2 = true;
        dif1 = prefs.getBoolean(getString(R.string.dif1), true);
        dif2 = prefs.getBoolean(getString(R.string.dif2), true);
        Sound = prefs.getBoolean(getString(R.string.dif3), true);
        dif4 = prefs.getBoolean(getString(R.string.dif4), false);

        // displayInterstitial clears this again on the ad path.
        StartScreen.IntYes = true;
        Bundle b = getIntent().getExtras();
        // Reset before reading extras, so a launch without extras is always single-player.
        Multi = false;
        MultiFirst = false;
        if (b != null) {
            Multi = b.getBoolean("Multi");
            MultiFirst = b.getBoolean("MultiFirst");
        }
        // Only a joining player receives the board, and b is non-null here because Multi can only
        // become true from b. Each string holds "//"-separated cells in row-major order, so
        // MultiMas[2][1] comes from First[9] and MultiOtvet[2][1] from Second[7]; fewer than 40 or
        // 30 cells throws.
        if (Multi && !MultiFirst) {
            String fir1 = b.getString("MultiMas");
            String fir2 = b.getString("MultiOtvet");
            String[] First = fir1.split("//");
            String[] Second = fir2.split("//");
            for (int i = 0; i < 10; i++)
                for (int j = 0; j < 4; j++)
                    MultiMas[i][j] = First[i * 4 + j];
            for (int i = 0; i < 10; i++)
                for (int j = 0; j < 3; j++)
                    MultiOtvet[i][j] = Second[i * 3 + j];
            Score = b.getInt("Score");
            GlobScore = b.getInt("MultiGlobScore");
            MultiName = b.getString("MultiName");
            MultiMyName = b.getString("MultiMyName");
            MultiLevel = b.getInt("MultiLevel");
            MatchId = b.getString("MatchId");
        }

        if (Multi)
            AskCheckNik();
        if ((mSettings.getString(APP_Start, "false")).equals("true"))
            StartStart = true;
        // speed ends up as the index of the saved option in the speed array plus one; the default
        // value is the entry at index 1, giving 2, and an unmatched value also leaves 2. Example:
        // a saved value equal to entry 3 sets speed to 4.
        speed = 2;
        if (prefs.getString(getString(R.string.speed), getResources().getStringArray(R.array.speed)[1]).equals(getResources().getStringArray(R.array.speed)[1]))
            speed = 2;
        if (prefs.getString(getString(R.string.speed), getResources().getStringArray(R.array.speed)[1]).equals(getResources().getStringArray(R.array.speed)[0]))
            speed = 1;
        if (prefs.getString(getString(R.string.speed), getResources().getStringArray(R.array.speed)[1]).equals(getResources().getStringArray(R.array.speed)[2]))
            speed = 3;
        if (prefs.getString(getString(R.string.speed), getResources().getStringArray(R.array.speed)[1]).equals(getResources().getStringArray(R.array.speed)[3]))
            speed = 4;
        if (prefs.getString(getString(R.string.speed), getResources().getStringArray(R.array.speed)[1]).equals(getResources().getStringArray(R.array.speed)[4]))
            speed = 5;
        // Starts with the ARBAT font at size rate 1; each matching script option swaps in its font
        // and scale, and an unknown stored value keeps the default.
        testSizeRate = 1;
        String script = "ARBAT";
        type = Typeface.createFromAsset(getAssets(), "ARBAT.TTF");
        script = prefs.getString(getString(R.string.script), "ARBAT");

        if (script.equals(getResources().getStringArray(R.array.script)[2])) {
            testSizeRate = 1.3;
            type = Typeface.createFromAsset(getAssets(), "Propisi.TTF");
            script = getResources().getStringArray(R.array.script)[2];
        }
        if (script.equals(getResources().getStringArray(R.array.script)[3])) {
            testSizeRate = 0.8;
            type = Typeface.createFromAsset(getAssets(), "calibri.ttf");
            script = getResources().getStringArray(R.array.script)[3];
        }
        if (script.equals(getResources().getStringArray(R.array.script)[1])) {
            testSizeRate = 1.8;
            type = Typeface.createFromAsset(getAssets(), "Liberty.ttf");
            script = getResources().getStringArray(R.array.script)[1];
        }
        BackPressed = false;
        // typeMega and typeArr are fixed fonts that do not depend on the script choice.
        typeMega = Typeface.createFromAsset(getAssets(), "Propisi.TTF");
        typeArr = Typeface.createFromAsset(getAssets(), "ARBAT.TTF");
        layout = new RelativeLayout(this);
        // Shared bottom-aligned params put the banner and the house image in the same slot, with
        // the image covering it until a banner loads.
        RelativeLayout.LayoutParams adParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The banner and house image exist only with ads on and outside multiplayer; the code
        // below guards their use with the same two flags.
        if (StartScreen.bbrek == false && Multi == false) {
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.admob));
            adView.setAdSize(AdSize.BANNER);
            adrek = false;
            rek = new ImageView(this);
        }
        // The Game flag decides which view runs; exactly one of M and M2 is created here.
        if (mSettings.getString(APP_Game, "").equals("true")) {
            M = new Memory(this);
            layout.addView(M);
        } else {
            M2 = new Memory2(this);
            layout.addView(M2);
        }
        // The house image is laid over the banner, and tapping it opens the URL chosen by randRek
        // through GoRek.
        if (StartScreen.bbrek == false) {
            if (Multi == false) {
                rek.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("", RekUrl);
                        GoRek();
                    }
                });
                // Picks the first house image and its URL before the image is added.
                randRek();
                rek.setLayoutParams(adParams);
                adView.setLayoutParams(adParams);
                layout.addView(adView);
                layout.addView(rek);
                adView.setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded() {
                        // the banner replaces the house ad image
                        if (!adrek) {
                            // adrek makes this removal happen only on the first banner load; later
                            // loads leave the layout alone.
                            if (rek != null) {
                                layout.removeView(rek);
                                rek = null;
                            }
                            adrek = true;

                        }
                        if (rek != null)
                            rek = null;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // While no banner has loaded yet, each failed load rotates to another
                        // house image.
                        if (!adrek) {
                            randRek();
                        }
                    }
                });

            }

        }


        if (StartScreen.bbrek == false) {
            try {
                // Every ad request from this app is tagged as child-directed, set before
                // initialization and before any load.
                MobileAds.setRequestConfiguration(
                        MobileAds.getRequestConfiguration().toBuilder()
                                .setTagForChildDirectedTreatment(
                                        RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                                .build());
                MobileAds.initialize(this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });
                // In multiplayer adView is null, so loadAd throws and the catch below also skips
                // the interstitial load.
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
                // The same request is reused for the interstitial; once it arrives, both dismissal
                // and show failure clear the reference and continue to Next if next is set, so the
                // game flow resumes however the ad ends.
                InterstitialAd.load(this,getString(R.string.admob_full), adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                interstitial = ad;
                                Log.i("BaseGameActivity", "onAdLoaded");

                                interstitial.setFullScreenContentCallback(new FullScreenContentCallback(){
                                    @Override
                                    public void onAdClicked() {
                                        // Called when a click is recorded for an ad.
                                        Log.d("BaseGameActivity", "Ad was clicked.");
                                    }

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when ad is dismissed.
                                        // Set the ad reference to null so you don't show the ad a second time.
                                        Log.d("BaseGameActivity", "Ad dismissed fullscreen content.");
                                        interstitial = null;
                                        if(next)Next();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        Log.e("BaseGameActivity", "Ad failed to show fullscreen content.");
                                        interstitial = null;
                                        if(next)Next();
                                    }

                                    @Override
                                    public void onAdImpression() {
                                        // Called when an impression is recorded for an ad.
                                        Log.d("BaseGameActivity", "Ad recorded an impression.");
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        Log.d("BaseGameActivity", "Ad showed fullscreen content.");
                                    }
                                });

                            }
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                Log.d("BaseGameActivity", loadAdError.toString());
                                // With the reference null, displayInterstitial falls back to Unity
                                // Ads or the Ads activity.
                                interstitial = null;
                            }
                        });
            } catch (NullPointerException | NoClassDefFoundError e) {

            }
            try {
                // The finish banner is loaded in advance; nothing in this class attaches it to a
                // layout.
                adViewF = new AdView(this);
                adViewF.setAdUnitId(getString(R.string.admob_finish));
                adViewF.setAdSize(AdSize.BANNER);
                AdRequest adRequest = new AdRequest.Builder().build();
                adViewF.loadAd(adRequest);
            } catch (NullPointerException | NoClassDefFoundError e) {

            }
        }


        setContentView(layout);

    }

    /**
     * Static so that ad callbacks and dialogs can call it after act has finished. With
     * nextOpenLevel set it advances the saved position pos in mPrefs and derives level at five
     * positions per level; otherwise it restarts Play with the current settings. Every step is
     * wrapped, so a failure at most ends the activity.
     */
    public static void Next() {
        try {
            if (nextOpenLevel) {
                try {
                    // Example: stored pos 6 becomes 7 and is saved, and level uses the old value
                    // 6, giving (6-1)/5+1 = 2; stored 0 gives pos 1 and level 1. Once the
                    // increment reaches 30 nothing is saved and the purchase offer appears
                    // instead, so this method never saves more than 29.
                    int pos = mPrefs.getInt("pos", 0);
                    pos += 1;
                    if (pos < 30) {
                        SharedPreferences.Editor editor = mPrefs.edit();
                        editor.putInt("pos", pos);
                        pos--;
                        editor.putInt("level", ((pos - pos % 5) / 5) + 1);
                        editor.commit();
                        // The current activity finishes before the new Play starts, so only one
                        // game screen stays in the back stack.
                        act.finish();
                        Intent intent0 = new Intent(act, Play.class);
                        act.startActivity(intent0);
                    } else {
                        BuyGame();
                    }
                } catch (Exception e) {
                    try {
                        act.finish();
                    } catch (Exception ee) {
                    }
                }
            } else {
                try {
                    act.finish();
                } catch (Exception e) {
                }
                try {
                    Intent intent0 = new Intent(act, Play.class);
                    act.startActivity(intent0);
                } catch (Exception e) {
                }
            }
        } catch (Exception ee) {
        }


    }

    /**
     * Offers the paid version in a dialog built on the static context; the negative button does
     * nothing beyond closing it.
     */
    private static void BuyGame() {
        alertbox = new AlertDialog.Builder(context, R.style.MyDialogTheme);
        alertbox.setTitle("Купить полную версию игры?");
        alertbox.setMessage("В полной версии доступно:\nбольше уровней,\nбольше слов," +
                "\nотключена реклама");
        alertbox.setPositiveButton("Да, Купить",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        GoBuyGame();
                    }
                });
        alertbox.setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        alertbox.show();
    }

    /**
     * Opens the store page for the package named by the gopaid resource; if no app can handle the
     * link, the exception is swallowed and nothing happens.
     */
    private static void GoBuyGame() {
        try {
            Uri pageURI = Uri.parse("market://details?id=" + context.getString(R.string.gopaid));
            Intent intent = new Intent(Intent.ACTION_VIEW, pageURI).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception x) {
        }
    }

    /**
     * Asks whether other players may see the nickname, skipped once CheckBoxNik is true. The
     * one-time flag is cleared before the dialog is built, so declining or a failed show still
     * keeps the question from coming back. Only Yes stores CheckBoxNik; No changes nothing.
     */
    public void AskCheckNik() {
        if (mPrefs.getBoolean("", true) && mPrefs.getBoolean("CheckBoxNik", false) == false) {
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putBoolean("", false);
            editor.commit();
            try {
                alertbox2 = new AlertDialog.Builder(this, R.style.MyDialogTheme);
                alertbox2.setMessage("Хотите, чтобы Ваш ник видели другие игроки в сетевой игре?\n\n(Эту опцию можно изменить на экране сетевой игры)");
                // Not cancelable, so the player has to pick an answer.
                alertbox2.setCancelable(false);
                alertbox2.setPositiveButton(getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                SharedPreferences.Editor editor = mPrefs.edit();
                                editor.putBoolean("CheckBoxNik", true);
                                editor.commit();
                                arg0.cancel();
                            }
                        });
                alertbox2.setNegativeButton(getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                arg0.cancel();
                            }
                        });

                // If the window token is gone or a builder call throws, the game exits instead of
                // running without an answer.
                try {
                    alertbox2.show();
                } catch (WindowManager.BadTokenException e) {
                    exit(false);
                }
            } catch (NullPointerException e) {
                exit(false);
            }
        }
    }

    /**
     * Always returns false.
     */
    public boolean displayRec() {
        return false;
    }


    /**
     * rand1 is uniform over 1 to RekUrlMas.length: Math.random() in [0,1) times the length, plus
     * one, truncated. For a length of 9, a random value of 0.5 gives 5.5, so rand1 is 5, image r6
     * is shown, and RekUrl takes entry 4. Callers run it only while rek exists: onAdFailedToLoad
     * calls it only while adrek is false, and rek is nulled only when adrek turns true.
     */
    public void randRek() {
        int rand1 = (int) (1.0 + Math.random() * (PK.RekUrlMas.length));
        if (rand1 == 1) rek.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.r1));
        if (rand1 == 2) rek.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.r2));
        if (rand1 == 3) rek.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.r3));
        if (rand1 == 4) rek.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.r4));
        if (rand1 == 5) rek.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.r6));
        if (rand1 == 6) rek.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.r7));
        if (rand1 == 7) rek.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.r11));
        if (rand1 == 8) rek.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.r14));
        if (rand1 == 9) rek.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.r15));

        RekUrl = PK.RekUrlMas[rand1 - 1];
    }

    /**
     * Opens the chosen house-ad URL; an empty URL does nothing, and launch failures are swallowed.
     */
    public void GoRek() {
        if (!RekUrl.equals("")) {
            try {
                Uri pageURI = Uri.parse(RekUrl);
                startActivity(new Intent(Intent.ACTION_VIEW, pageURI).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Exception x) {
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // adView is static and stays null in multiplayer or with ads off.
        if (adView != null) {
            adView.resume();
        }
        Music.Resume();
        // StartScreen.mIsGameSatred is true only between this screen's onResume and onPause.
        StartScreen.mIsGameSatred = true;
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
        Music.Pause();

        // Saves every word index that the active view marked as an error as a boolean key
        // APP_LISTOSH + level + space + index; for example, level 3 and index 17 give "LISTOSH3
        // 17". This code only ever writes true, so marks build up across sessions.
        mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSettings.edit();
        // Each view class keeps two parallel static lists, ListRabNadOsh and ListRabNadOshLevel,
        // read together by index, so they must stay the same length.
        if (mSettings.getString(APP_Game, "").equals("true") ) {
            for (int i = 0; i < Memory.ListRabNadOsh.size(); i++)
                editor.putBoolean(APP_LISTOSH + Memory.ListRabNadOshLevel.get(i) + " " + Memory.ListRabNadOsh.get(i), true);
        } else
            for (int i = 0; i < Memory2.ListRabNadOsh.size(); i++)
                editor.putBoolean(APP_LISTOSH + Memory2.ListRabNadOshLevel.get(i) + " " + Memory2.ListRabNadOsh.get(i), true);
        editor.commit();
        StartScreen.mIsGameSatred = false;
    }

    /**
     * Finishes the activity first, then tries the loaded AdMob interstitial, then Unity Ads if
     * StartScreen reports it loaded, and finally the Ads activity. Each route reaches Next through
     * its callbacks when next is set, and with ads off the method goes straight to Next. IntYes is
     * cleared only on the ad path.
     */
    public static void displayInterstitial() {
        if (StartScreen.bbrek == false) {
            StartScreen.IntYes = false;
            act.finish();
            if (interstitial != null) {
                // Shown over the finishing activity; the callback set in onCreate continues the
                // flow after dismissal.
                interstitial.show((Activity) context);
            } else if (StartScreen.unityIsLoaded) {
                // Both failure and completion continue to Next, so a bad ad does not stall the
                // game.
                UnityAds.show(act, "Interstitial_Android", new UnityAdsShowOptions(), new IUnityAdsShowListener() {
                    @Override
                    public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String s1) {
System.out.println("Unity onUnityAdsShowFailure "+unityAdsShowError.toString());
                        if(next)Next();
                    }

                    @Override
                    public void onUnityAdsShowStart(String s) {
                    System.out.println("Unity onUnityAdsShowStart");
                    }

                    @Override
                    public void onUnityAdsShowClick(String s) {
                    System.out.println("Unity onUnityAdsShowClick");
                    }

                    @Override
                    public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
                        System.out.println("Unity onUnityAdsShowComplete");
                        if(next)Next();
                    }
                });
            } else {
                GoAd();
            }
        } else {
            if (next) {
                Next();
            }
        }
    }

    /**
     * Next runs before the Ads activity is launched, so the next game has already started when the
     * ad screen opens.
     */
    public static void GoAd() {
        if (next) {
            Next();
        }
        Intent intent = new Intent(act, Ads.class);
        act.startActivity(intent);
    }

    /**
     * Shows an ad only once either view's round counter has reached 5 (RoundNow-1 at least 4); an
     * earlier exit skips the ad and goes straight to Next if next is set. Example: leaving at
     * RoundNow 3 gives 2, so no ad. The catch covers displayInterstitial's use of act and context.
     */
    public static void kolinter() {
        try {
            if (((M != null && (M.RoundNow - 1) >= 4)) || (M2 != null && (M2.RoundNow - 1) >= 4)) {
                displayInterstitial();
            } else {
                if (next) Next();
            }
        } catch (NullPointerException e) {
        }

    }

    /**
     * On the final screen (MegaFinal), confirming drops any next step. Otherwise confirming also
     * adds this game's results to the stats and, in multiplayer, warns that quitting counts as a
     * loss. The dialogs are built on FinalContext; if it is null or the window is gone, the game
     * exits at once.
     */
    @Override
    public void onBackPressed() {
        if (MegaFinal) {
            try {
                alertbox2 = new AlertDialog.Builder(FinalContext, R.style.MyDialogTheme);
                alertbox2.setTitle(getString(R.string.realy_quit));
                alertbox2.setPositiveButton(getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // Clearing next and nextOpenLevel first means the ad callbacks
                                // will not start another game.
                                nextOpenLevel = false;
                                next = false;
                                displayInterstitial();
                                exit(false);
                                Play.this.overridePendingTransition(R.anim.diagonaltranslate,
                                        R.anim.alpha);
                            }
                        });
                alertbox2.setNegativeButton(getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                arg0.cancel();
                            }
                        });

                try {
                    alertbox2.show();
                } catch (WindowManager.BadTokenException e) {
                    exit(false);
                }
            } catch (NullPointerException e) {
                exit(false);
            }
        } else {
            try {
                alertbox2 = new AlertDialog.Builder(FinalContext, R.style.MyDialogTheme);
                if (Multi) {
                    alertbox2.setTitle(getString(R.string.realy_quit));
                    alertbox2.setMessage("Тогда этот матч будет считаться проигранным, и ваш рейтинг понизится");
                } else {
                    alertbox2.setTitle(getString(R.string.realy_quit));
                }

                alertbox2.setPositiveButton(getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // Runs only for the Memory game while signed in: True grows by
                                // M.Score and False by the completed rounds that did not score.
                                // Example: Round 6 and Score 3 add 3 to True and 6-1-3 = 2 to
                                // False.
                                if (mSettings.getString(APP_Game, "").equals("true") && in) {
                                    data = Get("True");
                                    data = data + M.Score;
                                    Put("True", data);
                                    data = Get("False");
                                    data = data + (M.Round - 1) - M.Score;
                                    Put("False", data);
                                    Ach();
                                }
                                next = false;
                                nextOpenLevel = false;
                                // With next cleared, kolinter may show an ad from round 5 on but
                                // never starts a new game.
                                kolinter();
                                // multi runs before exit tears down the views.
                                if (Multi) {
                                    multi();
                                }
                                arg0.cancel();
                                exit(false);
                                Play.this.overridePendingTransition(R.anim.diagonaltranslate,
                                        R.anim.alpha);
                            }
                        });
                alertbox2.setNegativeButton(getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                arg0.cancel();
                            }
                        });

                try {
                    alertbox2.show();
                } catch (WindowManager.BadTokenException e) {
                    exit(false);
                }
            } catch (NullPointerException e) {
                exit(false);
            }

        }
    }

    /**
     * Reports a multiplayer result to MultiActivity and does nothing unless the game is
     * multiplayer and signed in. It handles three cases: the starting player (MultiFirst), a
     * joining player who reached the final screen, and a joining player who leaves early, whose
     * loss is sent with factor 1.0.
     */
    public static void multi() {
        System.out.println("multi");
        if (Multi && in) {
            if (MultiFirst) {
                if (MegaFinal) {
                    // find a round that already has answers and copy it into the empty rounds
                    int answered = 0;
                    boolean found = false;
                    for (; answered < MultiMas.length; answered++) {
                        if (MultiOtvet[answered][2] != null) {
                            found = true;
                            break;
                        }
                    }
                    // Example: with rounds 0 to 6 played and rows 7 to 9 still null in column 0,
                    // those three rows receive copies of the first row whose third MultiOtvet cell
                    // is set. A row counts as empty only by MultiMas[i][0], and its answers are
                    // overwritten along with it.
                    if (found) {
                        for (int i = 0; i < MultiMas.length; i++) {
                            if (MultiMas[i][0] == null) {
                                MultiMas[i][0] = MultiMas[answered][0];
                                MultiMas[i][1] = MultiMas[answered][1];
                                MultiMas[i][2] = MultiMas[answered][2];
                                MultiMas[i][3] = MultiMas[answered][3];
                                MultiOtvet[i][0] = MultiOtvet[answered][0];
                                MultiOtvet[i][1] = MultiOtvet[answered][1];
                                MultiOtvet[i][2] = MultiOtvet[answered][2];
                            }
                        }
                        System.out.println("передаем данные");
                        MultiActivity.RevenueFromPlay(MultiMas, MultiOtvet, M.Score, MultiLevel);
                        // The turn data is cleared once the board has been handed over.
                        MultiActivity.mTurnData = null;
                        return;
                    }
                    // With no answered round the board is not sent, and the match is cancelled
                    // instead.
                    MultiActivity.CancelGame = true;
                    return;
                }
                // A starting player who leaves before the final screen submits the current
                // multirait value and cancels the match.
                try {
                    Games.Leaderboards.submitScore(getapi, "", Get("multirait"));
                } catch (Exception e) {
                }
                MultiActivity.CancelGame = true;
            } else if (MegaFinal) {
                // For a joining player at the end, the factor is 1.5 when M.Score does not exceed
                // the opponent's Score and 0.0 otherwise, while multireit gets 1.5 when M.Score is
                // at least Score, so equal scores pass both tests. Example: 7 against 7 sends 1.5
                // and calls multireit; 8 against 7 sends 0.0 and calls multireit; 6 against 7
                // sends 1.5 only. The rating is submitted in every case.
                MultiActivity.showSpinner();
                if (M.Score <= Score) {
                    MultiActivity.RevenueFromFinish(FinishText, Get("multirait"), 1.5, MultiLevel, MatchId, MultiName);
                } else {
                    MultiActivity.RevenueFromFinish(FinishText, Get("multirait"), 0.0, MultiLevel, MatchId, MultiName);
                }
                // When the match id is known, it is saved as a true flag in mPrefs.
                if (MatchId != null) {
                    SharedPreferences.Editor editor = mPrefs.edit();
                    editor.putBoolean(MatchId, true);
                    editor.commit();
                }
                if (M.Score >= Score) {
                    MultiActivity.multireit(GlobScore, 1.5, MultiLevel);
                    try {
                        Games.Leaderboards.submitScore(getapi, "", Get("multirait"));
                    } catch (Exception e) {
                    }
                }
                if (M.Score < Score) {
                    try {
                        Games.Leaderboards.submitScore(getapi, "", Get("multirait"));
                    } catch (Exception e) {
                    }
                }
                MultiActivity.isDoingTurn = false;
                MultiActivity.setViewVisibility();
            } else {
                // A joining player gives up here: their own nickname goes into the finish text
                // only if CheckBoxNik allows it, and a generic player label is used otherwise.
                MultiActivity.ScoreLooser = M.Score;
                MultiActivity.showSpinner();
                if (mPrefs.getBoolean("CheckBoxNik", false)) {
                    FinishText = MultiMyName + " сдался.\n" + MultiName + " победил!";
                } else {
                    FinishText = "Игрок 2 сдался.\n" + MultiName + " победил!";
                }
                MultiActivity.RevenueFromFinish(FinishText, Get("multirait"), 1.0, MultiLevel, MatchId, MultiName);
                if (MatchId != null) {
                    SharedPreferences.Editor editor = mPrefs.edit();
                    editor.putBoolean(MatchId, true);
                    editor.commit();
                }
                try {
                    Games.Leaderboards.submitScore(getapi, "", Get("multirait"));
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Updates per-level progress while signed in. It rebuilds the level's ListTrue mask, counts
     * its '1' entries, and sums all slots into the global leaderboard score. For levels -1 and 0
     * it also adds to running totals and may submit an accuracy score. An
     * ArrayIndexOutOfBoundsException ends the update early.
     */
    public void Ach() {
        if (in) {
            try {
                Level1 = M.Level;
                WOW1 = M.WOW;
                ListTrue1 = Memory.ListTrue;
                ListRabNadOsh1 = Memory.ListRabNadOsh;
                Score1 = M.Score;
                Round1 = M.Round;
                T1 = M.T;
                F1 = M.F;

                String MasTrue = Play.GetString("ListMasTrue");
                // A stored list shorter than 20 characters is replaced by thirteen zero entries.
                if (MasTrue.length() < 20) MasTrue = "0 0 0 0 0 0 0 0 0 0 0 0 0";
                ListMasTrue1 = MasTrue.split(" ");
                ScoreGlobal1 = 0;

                // Level -1 maps to slot 0, so both levels share one mask and one count.
                if (Level1 >= 0) LevelPos1 = Level1;
                else LevelPos1 = 0;
                String ListTrueStr = Play.GetString("ListTrue" + LevelPos1);
                // The mask holds one character per WOW1 row; a missing or short string is padded
                // with '0' up to that length.
                if (ListTrueStr.length() == 0) {
                    for (int j = 0; j < WOW1.length; j++) ListTrueStr = ListTrueStr + "0";
                }

                if (ListTrueStr.length() < WOW1.length)
                    for (int j = ListTrueStr.length(); j < WOW1.length; j++) {
                        ListTrueStr = ListTrueStr + "0";
                    }

                try {
                    if (ListTrueStr.length() < WOW1.length)
                        for (int j = ListTrueStr.length(); j < WOW1.length; j++) {
                            ListTrueStr = ListTrueStr + "0";
                        }

                    // Indices in ListTrue1 are set to '1' first and those in ListRabNadOsh1 to '0'
                    // after, so a word in both lists ends as '0'. Example: mask "0100" with
                    // ListTrue1 [0, 2] and ListRabNadOsh1 [1] gives "1010", a count of 2.
                    char[] ListTrueChar = ListTrueStr.toCharArray();
                    for (int i = 0; i < ListTrue1.size(); i++) {
                        ListTrueChar[ListTrue1.get(i)] = '1';
                    }
                    for (int i = 0; i < ListRabNadOsh1.size(); i++) {
                        ListTrueChar[ListRabNadOsh1.get(i)] = '0';
                    }
                    int ListTrueSize = 0;
                    for (int i = 0; i < ListTrueChar.length; i++) {
                        if (ListTrueChar[i] == '1') ListTrueSize++;
                    }

                    // The level's count replaces its slot and then every slot is summed; a
                    // non-numeric slot throws, and the catch then skips the leaderboard submit and
                    // both writes.
                    ListMasTrue1[LevelPos1] = Integer.toString(ListTrueSize);
                    for (int i = 0; i < ListMasTrue1.length; i++)
                        ScoreGlobal1 = ScoreGlobal1 + Integer.parseInt(ListMasTrue1[i]);
                    Games.Leaderboards.submitScore(getapi, "",
                            (ScoreGlobal1));
                    ListTrueStr = "";
                    for (int j = 0; j < ListTrueChar.length; j++) {
                        ListTrueStr = ListTrueStr + Character.toString(ListTrueChar[j]);
                    }
                    Put("ListTrue" + LevelPos1, ListTrueStr);
                    MasTrue = "";
                    for (int i = 0; i < ListMasTrue1.length; i++) MasTrue = MasTrue + ListMasTrue1[i] + " ";
                    Put("ListMasTrue", MasTrue);
                } catch (Exception e) {
                }


                // The counter is compared before it is incremented, so AchPoS1 turns on from the
                // ninth call when counting starts at 0. True and False grow by Score1 and
                // Round1-Score1, and T1 and F1 take the new totals. Example: T1 30 and F1 10
                // submit round(30/40*100*1000) = 75000.
                if (Level1 == -1 || Level1 == 0) {
                    if (Get("") >= 8) {

                        AchPoS1 = true;
                    }
                    int kol = Get("");
                    kol++;
                    Put("", kol);
                    data = Get("True");
                    data = data + Score1;
                    Put("True", data);
                    T1 = data;
                    data = Get("False");
                    Put("False", data + Round1 - Score1);
                    F1 = Round1 + data - Score1;
                    if (AchPoS1) {
                        try {
                            Games.Leaderboards.submitScore(Play.getapi, "",
                                    (Math.round((T1 / ((float) T1 + F1)) * 100 * 1000)));

                        } catch (Exception x) {
                        }
                    }
                }
                // TruePodriad is reset to 0 on every signed-in update that gets this far.
                Put("TruePodriad", 0);
            } catch (ArrayIndexOutOfBoundsException e) {
            }
        }
    }

    public static int Round1;
    public static int Score1;

    /**
     * Reads an int stored by Put. The stored value is unscrambled with GetS and must begin with
     * the device id; the id plus key prefix is then cut off and the digits up to the next
     * occurrence of the id are parsed. Example: id abc, key True and value 5 are stored scrambled
     * as abcTrue5abc and read back as 5. A value that does not start with this device's id, or a
     * null context, returns 0.
     */
    public static int Get(String Pref) {
        int X = 0;
        try {
            String str;
            str = GetS(mSettings.getString(Pref + "", "0"));
            if (str.indexOf(Settings.Secure.getString(Play.context.getContentResolver(),
                    Settings.Secure.ANDROID_ID)) == 0) {
                String X1;
                str = str.substring((Settings.Secure.getString(Play.context.getContentResolver(),
                        Settings.Secure.ANDROID_ID) + Pref).length());
                X1 = str.substring(0, str.indexOf(Settings.Secure.getString(Play.context.getContentResolver(),
                        Settings.Secure.ANDROID_ID)));
                X = Integer.parseInt(X1);

            }
        } catch (NullPointerException e) {
        }
        return X;
    }

    /**
     * Stores X as id + key + value + id, scrambled by GetS and committed at once; a null mSettings
     * or context drops the write silently.
     */
    public static void Put(String Pref, int X) {
        try {
            SharedPreferences.Editor editor = mSettings.edit();
            editor.putString(Pref + "", GetS(Settings.Secure.getString(Play.context.getContentResolver(),
                    Settings.Secure.ANDROID_ID) + Pref + X + Settings.Secure.getString(Play.context.getContentResolver(),
                    Settings.Secure.ANDROID_ID) + ""));
            editor.commit();

        } catch (NullPointerException e) {
        }
    }

    /**
     * Uses the same format as Get but returns the text between the key and the closing id, or an
     * empty string if the value does not match.
     */
    public static String GetString(String Pref) {
        String X1 = "";
        try {
            String str;
            str = GetS(mSettings.getString(Pref + "", "0"));
            if (str.indexOf(Settings.Secure.getString(Play.context.getContentResolver(),
                    Settings.Secure.ANDROID_ID)) == 0) {
                str = str.substring((Settings.Secure.getString(Play.context.getContentResolver(),
                        Settings.Secure.ANDROID_ID) + Pref).length());
                X1 = str.substring(0, str.indexOf(Settings.Secure.getString(Play.context.getContentResolver(),
                        Settings.Secure.ANDROID_ID)));
            }
        } catch (NullPointerException e) {
        }
        return X1;
    }

    /**
     * String twin of Put; GetString stops at the first occurrence of the device id, so a value
     * must not contain it.
     */
    public static void Put(String Pref, String X) {
        try {
            SharedPreferences.Editor editor = mSettings.edit();
            editor.putString(Pref + "", GetS(Settings.Secure.getString(Play.context.getContentResolver(),
                    Settings.Secure.ANDROID_ID) + Pref + X + Settings.Secure.getString(Play.context.getContentResolver(),
                    Settings.Secure.ANDROID_ID) + ""));
            editor.commit();

        } catch (NullPointerException e) {
        }
    }

    // XOR-scrambles stored values; applying it twice restores the original
    private static String GetS(String p) {
        try {
            // getBytes and new String both use the platform default charset.
            byte[] str = p.getBytes();
            byte[] str2 = new byte[str.length];
            for (int i = 0; i < str.length; i++)
                str2[i] = (byte) (str[i] ^ 0x12);
            String newStr = new String(str2);
            return newStr;
        } catch (ArrayIndexOutOfBoundsException e) {
            System.out.println("Exeption. Вышло за пределы массива");
            return "";
        }
    }

    /**
     * Tears down the running game from static code. It resets both views' round counters to 1,
     * raises KillIt and BackPressed, stops M's timer, frees the view bitmaps, detaches the views,
     * clears MegaFinal and finishes act. Each teardown step has its own catch, so a null view or
     * bitmap only skips that step.
     */
    public static void exit(boolean x) {
        try {
            if(M!=null)M.RoundNow = 1;
        } catch (Exception e) {
        }
        try {
            if(M2!=null)M2.RoundNow = 1;
        } catch (Exception e) {
        }
        KillIt = true;
        BackPressed = true;
        try {
            if (M.timer != null) {
                M.dif = false;
                M.timer.cancel();
            }
        } catch (NullPointerException e) {
        }
        dif1 = false;
        // A starting player who leaves before the final screen tells MultiActivity to stop the
        // match.
        if (Multi && MultiFirst && MegaFinal == false)
            MultiActivity.StopGame = true;
        try {
            M.bitmap.recycle();
            M.bitmap = null;
            M.bitmap2.recycle();
            M.bitmap2 = null;
            M.bitmap3.recycle();
            M.bitmap3 = null;
            M.bitmap4.recycle();
            M.bitmap4 = null;
        } catch (NullPointerException e) {
        }
        try {
            M.destroyDrawingCache();
            ((ViewManager) M.getParent()).removeView(M);
        } catch (NullPointerException e) {
        }

        try {
            M2.bitmap.recycle();
            M2.bitmap = null;
            M2.bitmap3.recycle();
            M2.bitmap3 = null;
            M2.bitmap4.recycle();
            M2.bitmap4 = null;
        } catch (NullPointerException e) {
        }
        try {
            M2.destroyDrawingCache();
            ((ViewManager) M2.getParent()).removeView(M2);
        } catch (NullPointerException e) {
        }
        MegaFinal = false;
        act.finish();
        System.gc();
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled here as well, because the activity can be destroyed without exit
        // running.
        try {
            if (M.timer != null) {
                M.dif = false;
                M.timer.cancel();
            }
        } catch (NullPointerException e) {
        }
        dif1 = false;
        // The banners are static: a new Play started by Next() has made its own by now.
        if (adView != null && adView.getContext() == this) {
            if (layout != null) {
                layout.removeAllViews();
            }
            adView.destroy();
        }
        if(adViewF!=null && adViewF.getContext() == this){
            adViewF.destroy();
        }
        super.onDestroy();
        // context and FinalContext are cleared last so these static fields do not keep the
        // destroyed activity.
        FinalContext = null;
        context = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        // Only the final screen is saved: its word list, final strings and Str1 to Str4 go into
        // the bundle, and onRestoreInstanceState rebuilds the view from them.
        if (mSettings.getString(APP_Game, "").equals("true")) {
            if (Memory.MegaFinishFlag) {
                String[] str1 = new String[M.List.size()];
                for (int i = 0; i < M.List.size(); i++)
                    str1[i] = M.List.get(i);
                outState.putStringArray("ListString", str1);
                outState.putString("finalStr", M.finalStr);
                outState.putString("name", M.Name);
                outState.putBoolean("MegaFinishFlag", true);
                outState.putString("Str1", M.Str1);
                outState.putString("Str2", M.Str2);
                outState.putString("Str3", M.Str3);
                outState.putString("Str4", M.Str4);
            }
        } else {
            if (Memory2.MegaFinishFlag) {
                String[] str1 = new String[M2.List.size()];
                for (int i = 0; i < M2.List.size(); i++)
                    str1[i] = M2.List.get(i);
                outState.putStringArray("ListString", str1);
                outState.putString("finalStr1", M2.finalStr1);
                outState.putString("finalStr2", M2.finalStr2);
                outState.putBoolean("MegaFinishFlag", true);
                outState.putString("Str1", M2.Str1);
                outState.putString("Str2", M2.Str2);
                outState.putString("Str3", M2.Str3);
                outState.putString("Str4", M2.Str4);
                // For Memory2, APP_Start is set to "true" while the state is saved and back to
                // "false" on restore; onCreate turns a "true" value into StartStart.
                SharedPreferences.Editor editor = mSettings.edit();
                editor.putString(APP_Start, "true");
                editor.commit();
            }
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle outState) {
        // Runs after onCreate, so M or M2 is the newly created view; the saved list is appended to
        // its List, and the view is put into its finished state with RoundNow 21 before Okno is
        // called.
        super.onRestoreInstanceState(outState);
        mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        if (mSettings.getString(APP_Game, "").equals("true")) {
            if (outState.getBoolean("MegaFinishFlag", false)) {
                M.Str1 = (outState.getString("Str1"));
                M.Str2 = (outState.getString("Str2"));
                M.Str3 = (outState.getString("Str3"));
                M.Str4 = (outState.getString("Str4"));
                MegaFinal = true;
                Memory.MegaFinishFlag = true;
                M.StartFlag = false;
                M.Finish = true;
                M.RoundNow = 21;
                M.Name = outState.getString("name");
                M.finalStr = outState.getString("finalStr");

                String[] str3 = outState.getStringArray("ListString");
                for (int i = 0; i < str3.length; i++)
                    M.List.add(str3[i]);
                M.Okno();
            }
        } else {
            if (outState.getBoolean("MegaFinishFlag", false)) {
                M2.Str1 = (outState.getString("Str1"));
                M2.Str2 = (outState.getString("Str2"));
                M2.Str3 = (outState.getString("Str3"));
                M2.Str4 = (outState.getString("Str4"));
                MegaFinal = true;
                Memory2.MegaFinishFlag = true;
                M2.StartFlag = false;
                M2.Finish = true;
                M2.RoundNow = 21;
                M2.finalStr1 = outState.getString("finalStr1");
                M2.finalStr2 = outState.getString("finalStr2");
                String[] str3 = outState.getStringArray("ListString");
                for (int i = 0; i < str3.length; i++)
                    M2.List.add(str3[i]);
                M2.Okno();
                SharedPreferences.Editor editor = mSettings.edit();
                editor.putString(APP_Start, "false");
                editor.commit();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The sign-in result reported by BaseGameActivity sets in, which gates Ach, multi and the
     * stats update.
     */
    @Override
    public void onSignInFailed() {
        in = false;
    }

    @Override
    public void onSignInSucceeded() {
        in = true;
    }

}
