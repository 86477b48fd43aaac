/*
 * Runs the start menu of a word game and the exits from it. onCreate sets up the Google Mobile Ads
 * interstitial and Unity Ads only when bbrek is false, stores the context and preference handles
 * in static fields, and then draws the first menu through setFirstContent. The start button swaps
 * in a second menu (startGame) whose buttons open the level grid, the Play Games screens,
 * RabNadOsh and multiplayer, and the goBack flag lets the back key return from it. Every exit runs
 * through displayInterstitial, which shows whichever ad is ready and finishes the activity from
 * the ad's callbacks, or hands off to the Ads activity. The static fields, such as mContext,
 * alertbox and the bb* flags, are shared with the static helpers and the nested AppRater, which
 * steps through a rate, buy and share sequence of prompts.
 */
package ru.torvetra.gramoteikids;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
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
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.twotoasters.jazzylistview.JazzyGridView;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import ru.torvetra.multi.MultiActivity;

/**
 * Extends BaseGameActivity, which supplies getApiClient, isSignedIn, beginUserInitiatedSignIn,
 * mHelper and the onSignInSucceeded and onSignInFailed callbacks that this class overrides and
 * calls.
 */
public class StartScreen extends BaseGameActivity {
    public static final String APP_Start = "Start";
    /**
     * a and act both point at the most recently created instance; act is the activity that
     * UnityAds.show draws over in displayInterstitial.
     */
    public static Activity a;
    private static Activity act;
    /**
     * The same placement id goes to UnityAds.load in onCreate and to UnityAds.show in
     * displayInterstitial, so the ad that was loaded is the one shown.
     */
    public static final String adUnitId = "Interstitial_Android";
    /**
     * A single builder is shared by every dialog method, including AppRater's static ones. Each
     * method assigns a fresh builder before configuring it, so no title or buttons carry over from
     * an earlier dialog.
     */
    private static AlertDialog.Builder alertbox;
    public static boolean bdop;
    public static boolean bdop2;
    public static boolean bpoly;
    public static boolean bpoly2;
    public static boolean brek;
    public static boolean btest;
    /**
     * A copy of the game API client, taken in onCreate so that the static AppRater can unlock an
     * achievement without holding an activity reference.
     */
    public static GoogleApiClient getapi;
    /**
     * Signed-in state: onSignInSucceeded sets it and onSignInFailed clears it. It gates the
     * achievement unlock in showRateDialog and the copy of Play.LoginCancel in onCreate.
     */
    public static boolean in;
    /**
     * Also the length of each row of ach, so ShareAch's loop reads indices 0 to 55 of both rows.
     */
    public static final int kolach = 56;
    /**
     * Set in onCreate and nulled in onDestroy. GoGramo2, GoBuyGame, Gosite, Gogogo and Get all
     * reach the system through it, so they need a live StartScreen.
     */
    static Context mContext;
    public static SharedPreferences mDefaultSharedPrefs;
    /**
     * Loaded from the assets in setFirstContent and reused by startGame for its buttons, so
     * setFirstContent must run first.
     */
    public static Typeface mTypeFace;
    /**
     * The named preferences file, opened in private mode (0) in onCreate. It holds the level
     * unlock keys, the chosen mode, the launch data for Play and the values read by Get.
     */
    public static SharedPreferences mUserSharedPrefs;
    /**
     * Must be non-null by the time ShareRec or ShareAch passes its gate, because both dismiss it
     * without a check.
     */
    public static ProgressDialog progressDialog;
    public static int rank0;
    public static int rank1;
    public static int rank2;
    public static int score0;
    public static int score1;
    public static float score2;
    /**
     * bbdop enables the RabNadOsh button and makes grid position 0 start at level 0 instead of -1.
     * bbrek skips all ad setup and opens grid positions 30 and above. bbdop2 and bbpoly2 are
     * written as the strings "bras" and "poly2" in Gogogo.
     */
    public static boolean bbdop = true;
    public static boolean bbrek = false;
    public static boolean bbpoly = false;
    public static boolean bbpoly2 = false;
    public static boolean bbdop2 = false;
    /**
     * Set only in onAdLoaded, and reset to null after a dismissal, a failed show or a failed load.
     * displayInterstitial treats a non-null value as an ad that is ready.
     */
    private InterstitialAd interstitial;
    private static final String unityGameID = "UNITY_GAME_ID";
    /**
     * testMode is false, so unityIsLoaded and adrek both start false and Unity Ads is initialized
     * with test mode off.
     */
    private static final Boolean testMode = false;
    /**
     * Written by the Unity load callbacks and read by displayInterstitial to decide whether a
     * Unity ad can be shown.
     */
    public static Boolean unityIsLoaded = testMode;
    private int data;
    private int particlspersec;
    private Timer timer;
    /**
     * True while the mode menu from startGame is on screen; onKeyDown uses it to send back presses
     * to setFirstContent instead of the exit dialog.
     */
    boolean goBack = false;

    @Override
    protected void onResume() {
        super.onResume();
        // The null check skips the call when no banner has been created; onPause and onDestroy
        // guard the banner the same way.
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onPause() {
        // The banner is paused before super.onPause, the reverse of onResume, which resumes it
        // after super.onResume.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    private AdView adView;

    @Override
    public void onDestroy() {
        // Tears down the ad state: it destroys the banner, drops the interstitial and clears
        // adrek, so a new instance shows no Unity ad until its start button is pressed again.
        if (adView != null) {
            adView.destroy();
        }

        if (interstitial != null) {
            interstitial = null;
        }
        adrek = false;
        super.onDestroy();
        // Cleared after super.onDestroy so the static helpers stop reaching this destroyed
        // activity. Later calls through mContext then throw NullPointerException, which GoGramo2
        // and GoBuyGame catch.
        mContext = null;
    }

    /**
     * Set true by Gogogo once a level is launched; nothing in this class resets it.
     */
    public static boolean mIsGameSatred = false;
    /**
     * Set by PrefsGame just before it pauses the music and opens Prefs.
     */
    public boolean mIsMusicPaused = false;

    /**
     * Handles only the first event of a back press (repeat count 0), so holding the key does not
     * stack dialogs. With goBack true the mode menu is replaced by the first menu; otherwise the
     * exit dialog opens. Both paths return true, so the default back handling does not finish the
     * activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0 && goBack){
            setFirstContent();
            return true;
        }

        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0){
            finishDialog();
            return true;
        }


        // All other keys, and repeated back events, fall through to the base class.
        return super.onKeyDown(keyCode, event);
    }

    private ImageView rek;


    /**
     * Asks for confirmation before exiting. Yes leaves through displayInterstitial, which ends in
     * finish either through the ad callbacks or through GoAd; No only closes the dialog.
     */
    public void finishDialog() {
        alertbox = new AlertDialog.Builder(this,R.style.MyDialogTheme);
        alertbox.setMessage("Выйти из игры?");
        alertbox.setPositiveButton("Да", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
                displayInterstitial();
                // Sets the diagonal slide and fade for the next activity transition, the one the
                // ad path starts.
                overridePendingTransition(R.anim.diagonaltranslate,
                        R.anim.alpha);
            }
        });

        alertbox.setNegativeButton("Нет", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {

            }
        });

        alertbox.show();
    }

    public static boolean mPrefsSound = false;

    public static Boolean adrek = testMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order of steps matters: ad setup first, then the static context and preferences,
        // then setFirstContent, which reads mDefaultSharedPrefs directly.
        super.onCreate(savedInstanceState);
        // Stored statically for the achievement unlock in AppRater.showRateDialog.
        getapi=getApiClient();
        a = this;
        act = this;
        // Copies Play's cancel flag only while not signed in and not already cancelled, so a
        // sign-in cancelled in the game screen carries over here. The catch keeps startup going if
        // reading it throws NullPointerException.
        if (!in && !LoginCancel) {
            try {
                LoginCancel = Play.LoginCancel;
           }catch (NullPointerException e){
           }
        }
        // All ad setup runs only when bbrek is false. With bbrek true neither network is
        // initialized, so displayInterstitial finds nothing loaded and goes to GoAd.
        if (!bbrek) {
            Video = true;
            IntYes = true;
            try {
                // Marks every ad request as child-directed before MobileAds is initialized, so the
                // setting also covers the interstitial requested below.
                RequestConfiguration requestConfiguration
                        = MobileAds.getRequestConfiguration()
                        .toBuilder()
                        .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                        .build();
                MobileAds.setRequestConfiguration(requestConfiguration);
                // The completion callback is empty, and the interstitial load below does not wait
                // for it.
                MobileAds.initialize(this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });

                AdRequest adRequest = new AdRequest.Builder().build();

                // The ad unit id comes from a string resource. On success the callback stores the
                // ad and attaches its full-screen callbacks; on failure it leaves interstitial
                // null.
                InterstitialAd.load(this,getString(R.string.admob_full), adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                // The interstitial reference stays null until
                                // an ad is loaded.
                                interstitial = interstitialAd;
                                Log.i("BaseGameActivity", "onAdLoaded");
                                // A dismissal and a failed show both go to GoSplash, which
                                // finishes this activity and opens Splash, so the exit completes
                                // whether or not the ad played.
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
                                        GoSplash();
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when ad fails to show.
                                        Log.e("BaseGameActivity", "Ad failed to show fullscreen content.");
                                        interstitial = null;
                                        GoSplash();
                                    }

                                    @Override
                                    public void onAdImpression() {
                                        // Called when an impression is recorded for an ad.
                                        Log.d("BaseGameActivity", "Ad recorded an impression.");
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when ad is shown.
                                        Log.d("BaseGameActivity", "Ad showed fullscreen content.");
                                    }
                                });
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                // Handle the error
                                Log.d("BaseGameActivity", loadAdError.toString());
                                // With no interstitial, displayInterstitial moves on to the Unity
                                // check and then to GoAd.
                                interstitial = null;
                            }
                        });

            }catch (NullPointerException | NoClassDefFoundError e){}

            // Reset before initializing because the field is static, so a true value left by an
            // earlier instance cannot claim that an ad is ready.
            unityIsLoaded = false;
            try {
                // UnityAds.load is issued only after initialization completes. If initialization
                // fails, the empty callback leaves unityIsLoaded false and this instance never
                // shows a Unity ad.
                UnityAds.initialize(getApplicationContext(), unityGameID, testMode,
                        new IUnityAdsInitializationListener() {

                            @Override
                            public void onInitializationComplete() {
                                UnityAds.load(adUnitId, new IUnityAdsLoadListener() {
                                    @Override
                                    public void onUnityAdsAdLoaded(String s) {
                                        // Set once an ad for adUnitId has loaded.
                                        // displayInterstitial also requires adrek to be true
                                        // before it shows the ad.
                                        unityIsLoaded = true;
                                    }

                                    @Override
                                    public void onUnityAdsFailedToLoad(String s, UnityAds.UnityAdsLoadError unityAdsLoadError, String s1) {
                                        unityIsLoaded = false;
                                    }
                                });
                            }

                            @Override
                            public void onInitializationFailed(UnityAds.UnityAdsInitializationError e, String s){
                            }
                        });
            }catch (NullPointerException|NoClassDefFoundError e){
            }
        }
        // mContext and both preference handles are assigned only here, after ad setup, so nothing
        // earlier in onCreate may use them.
        mContext = this;
        mDefaultSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        mUserSharedPrefs = getSharedPreferences(PreferencesKeys.PrefsName, 0);

        setFirstContent();

    }
    /**
     * Chooses one exit path in priority order: a loaded AdMob interstitial, then a loaded Unity ad
     * if adrek is true, otherwise GoAd. AdMob finishes through GoSplash, Unity through finishAct
     * when the ad completes or fails, and GoAd finishes at once. For example, after Start was
     * pressed, with no AdMob fill but a Unity ad loaded, exiting shows the Unity ad.
     */
    public void displayInterstitial() {

        if (interstitial != null) {
            // Casts mContext back to an Activity; while this instance is alive it is the same
            // object as this.
            interstitial.show((Activity) mContext);
        } else if (unityIsLoaded && adrek) {
            UnityAds.show(act, adUnitId, new UnityAdsShowOptions(), new IUnityAdsShowListener() {
                @Override
                public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String s1) {
                    System.out.println("Unity onUnityAdsShowFailure " + unityAdsShowError.toString());
                    finishAct();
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
                    finishAct();
                }
            });
        } else
            GoAd();
    }


    /**
     * Finishes first and then starts Ads. The launch is wrapped, so a failed start still leaves
     * the activity finished.
     */
    public void GoAd() {
        finish();
        Intent intent = new Intent(this, Ads.class);
        try {
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Reached from the interstitial callbacks. finish is called before starting Splash, so
     * StartScreen does not stay on the back stack behind it.
     */
    public void GoSplash() {
        finish();
        Intent intent = new Intent(this, Splash.class);
        try {
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    public void finishAct() {
        finish();
    }

    public static boolean[][] ach = new boolean[2][kolach];

    /**
     * Builds the first menu: it reads the sound setting, inflates and animates the start layout,
     * applies the fonts and wires each button. goBack is cleared so that back from here asks to
     * quit. The whole body sits in one try, so a missing view or font prints a stack trace and
     * leaves the menu partly wired rather than crashing.
     */
    void setFirstContent() {
        try {
            goBack = false;
            // mPrefsSound mirrors the default-preferences boolean whose key is the dif3 string
            // resource, and is false when the key is unset.
            mPrefsSound = mDefaultSharedPrefs
                    .getBoolean(getString(R.string.dif3), false);
            View submenuLayout = getLayoutInflater()
                    .inflate(R.layout.start, null, false);
            Animation mAnimation = AnimationUtils.loadAnimation(this,
                    R.anim.diagonaltranslate2);
            // The animation starts on the detached view and plays once setContentView attaches it.
            submenuLayout.startAnimation(mAnimation);
            setContentView(submenuLayout);

            // найти шрифт

            AssetManager am = getAssets();
            // The font is loaded again on every call and kept in the static field for startGame's
            // buttons.
            mTypeFace = Typeface.createFromAsset(am, "ARBAT.TTF");

            Button butStart = (Button) findViewById(R.id.butStart);
            butStart.setTypeface(mTypeFace);

            Button butPref = (Button) findViewById(R.id.prefs);
            butPref.setTypeface(mTypeFace);

            Button butHelp = (Button) findViewById(R.id.butHelp);
            butHelp.setTypeface(mTypeFace);

            Button butExit = (Button) findViewById(R.id.butExit);
            butExit.setTypeface(mTypeFace);

            Button butBuy = (Button) findViewById(R.id.butBuy);
            butBuy.setTypeface(mTypeFace);

            Button butMail = (Button) findViewById(R.id.butMail);
            butMail.setTypeface(mTypeFace);

            TextView textView = (TextView) findViewById(R.id.textView1);
            // Each letter of the title gets its own font color through HTML spans;
            // BufferType.SPANNABLE keeps the spans when the text is set.
            Spanned text = Html
                    .fromHtml("<font color='red'>Т</font>"
                            + "<font color='blue'>Е</font>"
                            + "<font color='red'>Т</font>"
                            + "<font color='lime'>Р</font>"
                            + "<font color='purple'>А</font>"
                            + "<font color='yellow'>Д</font>"
                            + "<font color='magenta'>Ь</font>");
            textView.setText(text, BufferType.SPANNABLE);
            Typeface type = Typeface.createFromAsset(am, "simfangsmall.ttf");
            textView.setTypeface(type);

            ImageView vk = (ImageView) findViewById(R.id.vk);
            // The vk image is still wired to Govk below but hidden, so it cannot be tapped.
            vk.setVisibility(View.INVISIBLE);

            // The year is read once, when the menu is built, and captured by the start button's
            // listener.
            Calendar c = Calendar.getInstance();
            final int year = c.get(Calendar.YEAR);

            butStart.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The one-time download offer runs only while beginGramo2 is still 0 and the
                    // device year is before 2020; from 2020 on, the start button always calls
                    // AppRater instead. The offer also stamps date_firstlaunch in the apprater
                    // file with the current time, which restarts AppRater's wait.
                    if (mUserSharedPrefs.getInt("beginGramo2", 0) == 0 && year<2020) {
                        Gramo2Dialog();
                        SharedPreferences pmPrefs = mContext
                                .getSharedPreferences("apprater", 0);
                        SharedPreferences.Editor editorun = pmPrefs.edit();
                        editorun.putLong("date_firstlaunch",
                                System.currentTimeMillis());
                        editorun.commit();
                    } else
                        AppRater.app_launched(StartScreen.this);
                    // adrek is set before startGame so that a later exit may show a Unity ad;
                    // onDestroy clears it again.
                    adrek=true;
                    startGame();
                }
            });

            butBuy.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    BuyGame();
                }
            });

            butPref.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntYes = true;
                    PrefsGame();
                }
            });

            // The help button shows the download offer dialog rather than HelpGame, and the dialog
            // writes beginGramo2 as 1 again.
            butHelp.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Gramo2Dialog();
                    IntYes = true;
                }
            });

            butMail.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntYes = true;
                    MailGame();
                }
            });

            // Exit skips the confirmation dialog and goes straight to the ad-and-finish path.
            butExit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    displayInterstitial();
                }
            });

            vk.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntYes = true;
                    Govk();
                }
            });

            TextView textb = (TextView) findViewById(R.id.policy);
            // GONE removes the policy link from the layout, so its click handler runs only if the
            // view is made visible again.
            textb.setVisibility(View.GONE);
            textb.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Uri uri = Uri
                            .parse("http://www.studio.example/privacy.html");
                    OknoWebView(uri);
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Marks the offer as seen and commits before showing it, so the start button does not raise it
     * again even if the dialog is dismissed without a choice.
     */
    private void Gramo2Dialog() {
        mUserSharedPrefs.edit().putInt("beginGramo2", 1).commit();
        alertbox = new AlertDialog.Builder(this,R.style.MyDialogTheme);
        alertbox.setTitle("Скачать \"Грамотей 2\"?");
        alertbox.setMessage("Хотите поиграть в продолжение игры \"Грамотей для детей\" в виде диктантов по мультикам и песням?");
        alertbox.setPositiveButton("Да, Скачать", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
                GoGramo2();
            }
        });
        alertbox.setNegativeButton("Нет", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {

            }
        });
        alertbox.show();
    }

    /**
     * Static and routed through mContext, so it needs a live StartScreen; FLAG_ACTIVITY_NEW_TASK
     * lets the store intent start from that context. A null mContext or a missing store handler is
     * swallowed by the catch.
     */
    private static void GoGramo2() {

        try {
            Uri uri = Uri
                    .parse("market://details?id=ru.torvetra.dictkids");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
        }
    }

    private AlertDialog.Builder OshibkiDialog1;

    /**
     * Shows a web page in a dialog that cannot be cancelled, holding a WebView above a Loading
     * label; the label is handed to AppWebViewClients. Because setCancelable(false) stops back
     * from closing the dialog, the key listener cancels it on back key-down, and the Close button
     * does the same.
     */
    public void OknoWebView(Uri uri) {
        OshibkiDialog1 = new AlertDialog.Builder(mContext, R.style.MyDialogThemeWeb);
        OshibkiDialog1.setTitle("Privacy Policy");
        OshibkiDialog1.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    arg0.cancel();
                }
                // Returning false passes the key event on to the default handling after the
                // cancel.
                return false;
            }
        });

        LinearLayout wv = new LinearLayout(mContext);
        wv.setOrientation(LinearLayout.VERTICAL);
        TextView wvt = new TextView(mContext);
        wvt.setGravity(Gravity.CENTER);
        wvt.setText("Loading...");
        WebView myWebView = new WebView(mContext);
        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        myWebView.loadUrl(uri.toString());
        myWebView
                .setWebViewClient(new AppWebViewClients(wvt));
        wv.addView(myWebView);
        wv.addView(wvt);
        OshibkiDialog1.setView(wv);
        OshibkiDialog1.setNeutralButton("Close",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        dialog.cancel();
                    }
                });
        OshibkiDialog1.setCancelable(false);
        OshibkiDialog1.show();
    }

    /**
     * Replaces the first menu with the mode menu and sets goBack, so back returns to
     * setFirstContent. It reuses mTypeFace, which setFirstContent must already have loaded.
     */
    private void startGame() {
        goBack=true;
        View submenuLayout = getLayoutInflater()
                .inflate(R.layout.main, null, false);
        Animation mAnimation = AnimationUtils.loadAnimation(this,
                R.anim.diagonaltranslate2);
        submenuLayout.startAnimation(mAnimation);
        setContentView(submenuLayout);

        Button name = (Button) findViewById(R.id.name);
        name.setTypeface(mTypeFace);

        Button classic = (Button) findViewById(R.id.classic);
        classic.setTypeface(mTypeFace);

        Button memory = (Button) findViewById(R.id.memory);
        memory.setTypeface(mTypeFace);

        Button record = (Button) findViewById(R.id.butRecord);
        record.setTypeface(mTypeFace);

        Button osh = (Button) findViewById(R.id.butOsh);
        osh.setTypeface(mTypeFace);

        Button sharetext = (Button) findViewById(R.id.sharetext);
        sharetext.setTypeface(mTypeFace);

        TextView textView = (TextView) findViewById(R.id.textView1);
        Spanned text = Html
                .fromHtml("<font color='red'>Т</font>"
                        + "<font color='blue'>Е</font>"
                        + "<font color='red'>Т</font>"
                        + "<font color='lime'>Р</font>"
                        + "<font color='purple'>А</font>"
                        + "<font color='yellow'>Д</font>"
                        + "<font color='magenta'>Ь</font>");
        textView.setText(text, BufferType.SPANNABLE);

        AssetManager am = getAssets();
        Typeface type = Typeface.createFromAsset(am, "simfangsmall.ttf");
        textView.setTypeface(type);

        name.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Signed-in users open the Play Games achievements screen; others start sign-in,
                // and this tap does nothing more until they tap again.
                if (isSignedIn()) {
                    try {
                        startActivityForResult(
                                Games.Achievements
                                        .getAchievementsIntent(getApiClient()),
                                REQUEST_ACHIEVEMENTS);
                        overridePendingTransition(R.anim.diagonaltranslate,
                                R.anim.alpha);
                    } catch (Exception e) {
                    }
                } else
                    beginUserInitiatedSignIn();
            }
        });

        // Both mode buttons store the mode as the string "true" or "false" under PrefsGame and
        // commit it before Ques opens the level grid.
        classic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor mEditor = mUserSharedPrefs.edit();
                mEditor.putString(PreferencesKeys.PrefsGame, "true");
                mEditor.commit();
                Ques();
            }
        });

        memory.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor mEditor = mUserSharedPrefs.edit();
                mEditor.putString(PreferencesKeys.PrefsGame, "false");
                mEditor.commit();
                Ques();
            }
        });

        record.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSignedIn()) {
                    IntYes = true;
                    try {
                        startActivityForResult(
                                Games.Leaderboards
                                        .getAllLeaderboardsIntent(getApiClient()),
                                REQUEST_LEADERBOARD);
                        overridePendingTransition(R.anim.diagonaltranslate,
                                R.anim.alpha);
                    } catch (Exception e) {
                    }
                } else
                    beginUserInitiatedSignIn();
            }
        });

        osh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // RabNadOsh opens only when bbdop is true; otherwise the txt_dop string is shown
                // as a short toast.
                if (bbdop) {
                    IntYes = true;
                    StartRabNadOsh();
                } else
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.txt_dop), Toast.LENGTH_SHORT)
                            .show();
            }
        });

        sharetext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Multiplayer needs sign-in, as the achievements and leaderboards buttons do.
                if (isSignedIn()) {
                    IntYes = true;
                    Multi();
                } else
                    beginUserInitiatedSignIn();
            }
        });

    }

    /**
     * Passes fromstart as false, whereas ToMulti passes true when sign-in delivers a turn-based
     * match.
     */
    public void Multi(){
        Intent intent = new Intent(this, MultiActivity.class);
        intent.putExtra("fromstart", false);
        try {
            startActivity(intent);
            overridePendingTransition(R.anim.diagonaltranslate,
                    R.anim.alpha);
        } catch (Exception e) {
        }
    }

    private String RekUrl = "";

    public void GoRek() {
        if (!RekUrl.equals("")) {
            Uri uri = Uri.parse(RekUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sends the share text both as EXTRA_TEXT and as sms_body, the extra that SMS apps read,
     * through a chooser titled with the share_url string.
     */
    public void Share() {
        Intent sendIntent = new Intent();
        sendIntent.setType("text/plain");
        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT,getString(R.string.share_txt_game));
        sendIntent.putExtra("sms_body",
                getString(R.string.share_txt_game));
        try {
            startActivity(Intent.createChooser(sendIntent,
                    getString(R.string.share_url)));
            overridePendingTransition(R.anim.diagonaltranslate,
                    R.anim.alpha);
        } catch (Exception e) {
        }
    }

    /**
     * ShareRec needs all five flags set, ShareAch needs rec11 and recfirst, and both clear
     * recfirst. So at most one of these dialogs appears until recfirst is set again.
     */
    public boolean rec0;
    public boolean rec1;
    public boolean rec2;
    public boolean rec11;
    public boolean recfirst;

    /**
     * Can be called repeatedly and acts only once every flag is true; clearing recfirst then makes
     * later calls do nothing. It dismisses progressDialog before building the list of the three
     * scores with their ranks.
     */
    private void ShareRec(final int sc0, final int sc1, final float sc2,
                          final int ra0, final int ra1, final int ra2) {

        if (rec0 && rec1 && rec2 && rec11 && recfirst) {
            recfirst = false;
            progressDialog.dismiss();
            final AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.MyDialogTheme);
            builder.setTitle(getString(R.string.what_rek));
            builder.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if ((event.getAction() == KeyEvent.ACTION_DOWN)
                            && (keyCode == KeyEvent.KEYCODE_BACK)) {
                        dialog.cancel();
                    }
                    return false;
                }
            });

            // res and schet are index-aligned: tapping row which shares schet[which] with
            // res[which]. For example, with sc2 = 12.5 and which = 2, the message uses the
            // kol_prot label and the text "12.5".
            final String[] res = {sc0 + "", sc1 + "", sc2 + ""};
            String[] descr = new String[3];
            descr[0] = ra0+"";
            descr[1] = ra1+"";
            // A third rank of 0 is shown as the non string instead of the digit 0.
            if (ra2==0)
                descr[2] = getString(R.string.non);
            else
                descr[2] = ra2+"";

            String[] schet = {getString(R.string.kol_otv),
                    getString(R.string.kol_word), getString(R.string.kol_prot)};
            MySimpleArrayAdapter2 adapter = new MySimpleArrayAdapter2(this, res,
                    descr);

            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent sendIntent = new Intent();
                    sendIntent.setType("text/plain");
                    sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                            Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    sendIntent.setAction(Intent.ACTION_SEND);
                    // The same message is built twice, once for EXTRA_TEXT and once for sms_body,
                    // with the label closed by a quote mark and followed by the score.
                    sendIntent
                            .putExtra(
                                    Intent.EXTRA_TEXT,
                                    getString(R.string.rec1)
                                            + " "
                                            + getString(R.string.rec2)
                                            + schet[which]
                                            + "\" "
                                            + getString(R.string.rec3)
                                            + " "
                                            + res[which]
                                            + " "
                                            + getString(R.string.rec4)
                                            + getString(R.string.rec5));
                    sendIntent
                            .putExtra(
                                    "sms_body",
                                    getString(R.string.rec1)
                                            + " "
                                            + getString(R.string.rec2)
                                            + schet[which]
                                            + "\" "
                                            + getString(R.string.rec3)
                                            + " "
                                            + res[which]
                                            + " "
                                            + getString(R.string.rec4)
                                            + getString(R.string.rec5));
                    startActivity(Intent.createChooser(sendIntent,
                            getString(R.string.rec_share)));
                }
            });
            builder.show();
        }
    }

    /**
     * Offers the row-1 indices of ach for sharing, but only when every entry of row 0 is true and
     * rec11 and recfirst hold. Like ShareRec, it clears recfirst and dismisses progressDialog, so
     * it acts only once.
     */
    public void ShareAch() {
        List<String> val = new ArrayList<String>();
        ArrayList<Integer> valt = new ArrayList<Integer>();
        boolean ch = true;
        // kolach is the column count of ach. ch stays true only if every entry
        // in row 0 is true. Row 1 supplies the indices offered for sharing.
        for (int i = 0; i < kolach; i++) {
            if (ach[0][i] == false)
                ch = false;
            if (ach[1][i] == true)
                valt.add(i);
        }
        if (ch && rec11 && recfirst) {
            recfirst = false;
            progressDialog.dismiss();
            // The indices become strings for the adapter and are parsed back on click. For
            // example, if only ach[1][3] and ach[1][10] are true, res is {"3","10"}, and tapping
            // the second row reads PK2.names[10] and PK2.desc[10].
            String[] res = new String[valt.size()];
            for (int i = 0; i < valt.size(); i++) {
                res[i] = valt.get(i)+"";
            }
            final AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.MyDialogTheme);
            builder.setTitle(getString(R.string.what_dos));
            builder.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if ((event.getAction() == KeyEvent.ACTION_DOWN)
                            && (keyCode == KeyEvent.KEYCODE_BACK)) {
                        dialog.cancel();
                    }
                    return false;
                }
            });
            // null is passed as the description array, unlike ShareRec, which passes the ranks.
            MySimpleArrayAdapter2 adapter = new MySimpleArrayAdapter2(this, res,
                    null);
            final String[] dns = PK2.names;
            final String[] dds = PK2.desc;

            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent sendIntent = new Intent();
                    sendIntent.setType("text/plain");
                    sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                            Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.dos1) + " " + dns[Integer.valueOf(res[which])] + " (" + dds[Integer.valueOf(res[which])] + ")" + getString(R.string.rec5));
                    sendIntent.putExtra("sms_body", getString(R.string.dos1) + " " + dns[Integer.valueOf(res[which])] + " (" + dds[Integer.valueOf(res[which])] + ")" + getString(R.string.rec5));
                    startActivity(Intent.createChooser(sendIntent, getString(R.string.dos_share)));
                }
            });
            builder.show();
        }
    }

    private Dialog dialog;

    /**
     * Opens the level grid in an untitled dialog kept in the dialog field, so the item listener
     * can cancel it after a level starts. Each call builds a new dialog and adapter.
     */
    private void Ques() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.play1level);

        // Getting the reference to You view first
        gridview = (JazzyGridView) dialog.findViewById(R.id.gridview);
        gridview.setTransitionEffect(1);
        gridview.setAdapter(new MySimpleGridAdapter(this));

        gridview.setOnItemClickListener(gridviewOnItemClickListener);
        gridview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }

        });
        dialog.show();
    }

    /**
     * When bbrek is false, positions 30 and above open the buy dialog. Positions 0 and 1 always
     * start. Other positions start only when the preference "Kuz" + position holds "true" (for
     * position 7, the key Kuz7) and otherwise show the txt_five toast. Any exception is swallowed,
     * leaving the dialog open.
     */
    private AdapterView.OnItemClickListener gridviewOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(final AdapterView<?> parent, final View v,
                                final int position, final long id) {
            try {
                if (bbrek||position<30) {
                    if (position <= 1) {
                        Gogogo(position);
                        dialog.cancel();
                    } else if (mUserSharedPrefs.getString(
                            "Kuz" + position,
                            "").equals("true")) {
                        Gogogo(position);
                        dialog.cancel();
                    } else
                        Toast.makeText(mContext, getString(R.string.txt_five),
                                Toast.LENGTH_SHORT).show();
                }else
                    BuyGame();
            } catch (Exception e) {
            }
        }
    };
    private JazzyGridView gridview;

    private int width = 0;
    private int height = 0;

    /**
     * Writes the launch parameters into mUserSharedPrefs and commits them synchronously before
     * starting Play, so they are already stored when the new activity reads its preferences.
     */
    public void Gogogo(final int position) {
        SharedPreferences.Editor mEditor = mUserSharedPrefs.edit();
        mEditor.putInt("pos", position);
        // Groups positions in fives from level 1: positions 1 to 5 give level 1 and 6 to 10 give
        // level 2. For position 7: (6 - 6 % 5) / 5 + 1 = 5 / 5 + 1 = 2.
        mEditor.putInt("level", ((position-1) - (position-1)%5)/5+1);
        // For position 0 the formula gives (-1 - (-1)) / 5 + 1 = 1, which is overwritten with 0
        // when bbdop is true and -1 when it is false.
        if (position==0) {
            if (!bbdop)
                mEditor.putInt("level", -1);
            else
                mEditor.putInt("level", 0);
        }
        if (bbdop2)
            mEditor.putString("bras", "true");
        else
            mEditor.putString("bras", "false");
        if (bbpoly2)
            mEditor.putString("poly2", "true");
        else
            mEditor.putString("poly2", "false");
        mEditor.putString(APP_Start, "false");
        mEditor.commit();
        mIsGameSatred = true;

        try {
            Intent intent;
            // Play starts only while mContext is set, but the transition is requested in both
            // cases, and any launch failure is swallowed.
            if (mContext != null) {
                intent = new Intent(mContext, Play.class);
                startActivity(intent);
            }
            overridePendingTransition(R.anim.diagonaltranslate, R.anim.alpha);
        } catch (Exception e) {
        }
        Map<String, String> event = new HashMap<>();
        event.put("level", ((position-1) - (position-1)%5)/5+1+"");
        event.put("pos", position+"");
    }

    public void StartRabNadOsh() {
        try {
            Intent intent = new Intent(mContext, RabNadOsh.class);
            startActivity(intent);
            overridePendingTransition(R.anim.diagonaltranslate,
                    R.anim.alpha);
        } catch (Exception e) {
        }
    }

    /**
     * Shows the txt_fb toast, then opens the URI from the govk string resource in a new task; a
     * missing handler is swallowed.
     */
    public void Govk() {
        try {
            Toast.makeText(mContext, getString(R.string.txt_fb),
                    Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse(getString(R.string.govk));
            Intent like = new Intent(Intent.ACTION_VIEW, uri)
                    .addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(like);
            overridePendingTransition(R.anim.diagonaltranslate,
                    R.anim.alpha);
        } catch (Exception e) {
        }
    }

    /**
     * Opens the store page for the package id in the gosite resource. The launch has no try, so an
     * ActivityNotFoundException goes back to the caller.
     */
    public void Gofb() {
        Toast.makeText(mContext, getString(R.string.gosite_txt),
                Toast.LENGTH_LONG).show();
        Uri uri = Uri.parse("market://details?id=" + getString(R.string.gosite));
        Intent like = new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(like);
    }

    /**
     * Delegates to the static Gosite, so it has the same needs: a set mContext and a market
     * handler.
     */
    public void GoWidget() {
        Gosite();
    }

    /**
     * Treats the url_wp resource as a package name: it launches that app when the package manager
     * returns a launch intent for it, and otherwise opens its store page.
     */
    public void GoWLP() {
        String url = getString(R.string.url_wp);
        Intent goWL = this.getPackageManager().getLaunchIntentForPackage(url);
        if (goWL == null) {
            Uri uri = Uri.parse("market://details?id=" + getString(R.string.url_wp));
            Intent like = new Intent(Intent.ACTION_VIEW, uri).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(like);
        } else {
            startActivity(goWL);
        }
    }

    public void Go() {
        Toast.makeText(mContext, getString(R.string.txt_poly),
                Toast.LENGTH_LONG).show();
    }

    /**
     * Records that the music was paused here and calls Music.Pause before opening Prefs.
     */
    private void PrefsGame() {
        mIsMusicPaused = true;
        Music.Pause();
        Intent intent = new Intent(this, Prefs.class);
        try {
            startActivity(intent);
            overridePendingTransition(R.anim.diagonaltranslate,
                    R.anim.alpha);
        } catch (Exception e) {
        }
    }

    static public boolean IntYes = true;
    static public boolean Video = true;
    static public boolean Effects = false;


    /**
     * Offers the full version; only Yes does anything, through the static GoBuyGame.
     */
    private void BuyGame() {
        alertbox = new AlertDialog.Builder(this,R.style.MyDialogTheme);
        alertbox.setTitle("Купить полную версию игры?");
        alertbox.setMessage("В полной версии доступно:\nбольше уровней,\nбольше слов,\nотключена реклама");

        alertbox.setPositiveButton("Да, Купить",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                        GoBuyGame();

                    }
                });

        alertbox.setNegativeButton("Нет", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
            }
        });
        alertbox.show();
    }

    /**
     * Static so that AppRater.showFullDialog can reuse it. It reads the gopaid package id through
     * mContext, and the catch swallows both a null mContext and a missing store handler.
     */
    private static void GoBuyGame() {
        try {
            Uri uri = Uri.parse("market://details?id="
                    + mContext.getString(R.string.gopaid));
            Intent like = new Intent(Intent.ACTION_VIEW, uri)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(like);
        } catch (Exception e) {
        }
    }

    /**
     * Opens a store search results page in a new task; a missing handler is swallowed.
     */
    private void GoTorveTra() {
        Uri uri = Uri.parse("market://search?q=pub:Ally+team");
        Intent like = new Intent(Intent.ACTION_VIEW, uri)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(like);
            overridePendingTransition(R.anim.diagonaltranslate,
                    R.anim.alpha);
        } catch (Exception e) {
        }
    }

    private void HelpGame() {
        Intent intent = new Intent(this, Help.class);
        try {
            startActivity(intent);
            overridePendingTransition(R.anim.diagonaltranslate,
                    R.anim.alpha);
        } catch (Exception e) {
        }
    }

    /**
     * Request codes passed with the achievements and leaderboards intents in
     * startActivityForResult.
     */
    protected static final int REQUEST_ACHIEVEMENTS = 1000;
    protected static final int REQUEST_LEADERBOARD = 1001;
    public static boolean Guest = true;
    /**
     * Copied from Play.LoginCancel in onCreate while not signed in; once true, later instances
     * stop copying it.
     */
    public static boolean LoginCancel = false;

    /**
     * Static and not wrapped in a try: it needs mContext to be set and a market handler to exist,
     * otherwise the exception reaches the caller.
     */
    public static void Gosite() {
        Uri uri = Uri.parse("market://details?id=" + mContext.getString(R.string.gomds));
        Intent like = new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(like);
    }

    /**
     * ACTION_SENDTO with a mailto URI narrows the chooser to email apps; the address and subject
     * come from string resources.
     */
    private void MailGame() {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO,
                Uri.fromParts(
                        "mailto", getString(R.string.mail), null));
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                getString(R.string.mail_z));
        try {
            startActivity(Intent.createChooser(emailIntent,
                    getString(R.string.mail_txt)));
            overridePendingTransition(R.anim.diagonaltranslate,
                    R.anim.alpha);
        } catch (Exception e) {
        }
    }

    /**
     * Clearing in also stops showRateDialog from trying the achievement unlock.
     */
    @Override
    public void onSignInFailed() {
        in=false;
        System.out.println("out");
    }

    /**
     * Records the sign-in. When the helper holds a turn-based match, it moves it into the static
     * mTurnBasedMatch and clears it from the helper, so a later sign-in callback cannot hand it
     * over twice, and then opens MultiActivity.
     */
    @Override
    public void onSignInSucceeded() {
        in=true;
        System.out.println("onSignInSucceeded");
        if (mHelper.hasTurnBasedMatch()) {
            System.out.println("hasTurnBasedMatch");
            mTurnBasedMatch = mHelper.getTurnBasedMatch();
            mHelper.clearTurnBasedMatch();
            ToMulti();
        }
    }
    /**
     * Static hand-off slot for the match taken from mHelper before MultiActivity starts.
     */
    public static TurnBasedMatch mTurnBasedMatch = null;
    private void ToMulti() {
        Intent intent = new Intent(this, MultiActivity.class);
        intent.putExtra("fromstart", true);
        startActivity(intent);
    }

    /**
     * Steps through three prompts kept in the "apprater" preferences: the rate dialog until
     * dontshowagain is set, the full-version dialog until dontshowagain1 is set, then the share
     * dialog until dontshowagain3 is set, after which app_launched returns at once. Each dialog
     * stamps date_firstlaunch when it is shown, so the next prompt waits another interval.
     */
    public static class AppRater {
        /**
         * The wait is DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 500 ms; with the value 1 that is
         * 43,200,000 ms, or twelve hours, which fits in an int.
         */
        private final static int DAYS_UNTIL_PROMPT = 1;

        /**
         * Called from the start button. The editor for these preferences is handed to whichever
         * dialog is shown, and that dialog's buttons commit the stage flag through it.
         */
        public static void app_launched(Context mContext) {
            SharedPreferences prefs = mContext.getSharedPreferences(
                    "apprater", 0);
            SharedPreferences.Editor editor = prefs.edit();

            // Check if rating dialog is blocked by user
            boolean isBlocked = prefs.getBoolean("dontshowagain", false);

            // The flags are checked in stage order. For example, dontshowagain true and
            // dontshowagain1 false selects the buy stage, whatever dontshowagain3 holds.
            if (isBlocked) {
                boolean isBlocked1 = prefs.getBoolean("dontshowagain1", false);
                if (isBlocked1) {
                    boolean isBlocked3 = prefs.getBoolean("dontshowagain3",
                            false);
                    if (isBlocked3) {
                        return;
                    } else {
                        Long date_firstLaunch = prefs.getLong(
                                "date_firstlaunch", 0);

                        if (System.currentTimeMillis() >= date_firstLaunch
                                + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 500))
                            showShareDialog(mContext, editor);
                    }
                } else {
                    Long date_firstLaunch = prefs.getLong(
                            "date_firstlaunch", 0);

                    if (System.currentTimeMillis() >= date_firstLaunch
                            + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 500))
                        showFullDialog(mContext, editor);
                }

            } else {
                // A missing timestamp (0) is replaced by the current time, so on the very first
                // call now is compared with now + 43,200,000 and no dialog appears. The rate
                // dialog can appear on a call at least twelve hours later.
                Long date_firstLaunch = prefs.getLong(
                        "date_firstlaunch", 0);
                if (date_firstLaunch == 0) {
                    date_firstLaunch = System.currentTimeMillis();
                    editor.putLong("date_firstlaunch", date_firstLaunch);
                }
                if (System.currentTimeMillis() >= date_firstLaunch
                        + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 500))
                    showRateDialog(mContext, editor);
                // Commits the timestamp recorded above. The other two branches write nothing here;
                // their dialogs commit through the editor.
                editor.commit();
            }
        }

        /**
         * Yes and No both set dontshowagain3, which ends the sequence. The neutral button only
         * closes the dialog, and because the timestamp was reset on show, the share prompt returns
         * after the next wait.
         */
        public static void showShareDialog(final Context mContext,
                                           final SharedPreferences.Editor editor) {
            alertbox = new AlertDialog.Builder(mContext,R.style.MyDialogTheme);
            alertbox.setTitle("Поделиться приложением");
            alertbox.setMessage("Пожалуйста, поделитесь ссылкой на приложение в соц.сетях или со своими друзьями.\n");

            alertbox.setPositiveButton("Да, поделиться", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            Intent sendIntent = new Intent();
                            sendIntent.setType("text/plain");
                            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
                                    Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent
                                    .putExtra(
                                            Intent.EXTRA_TEXT,
                                            mContext.getString(R.string.share_txt_game));
                            sendIntent
                                    .putExtra(
                                            "sms_body",
                                            mContext.getString(R.string.share_txt_game));
                            // The share launch is wrapped, so a missing handler still lets the
                            // flag below be saved.
                            try {
                                mContext.startActivity(Intent.createChooser(
                                        sendIntent,
                                        mContext.getString(R.string.share_url)));
                            } catch (Exception e) {
                            }
                            if (editor != null) {
                                editor.putBoolean("dontshowagain3", true);
                                editor.commit();
                            }
                        }
                    });
            alertbox.setNegativeButton("Нет, не хочу", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            if (editor != null) {
                                editor.putBoolean("dontshowagain3", true);
                                editor.commit();
                            }
                        }
                    });
            alertbox.setNeutralButton(mContext.getResources()
                            .getString(R.string.like_after),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {


                        }
                    });
            alertbox.show();
            // Runs right after show, before any button is pressed, so the timestamp moves even if
            // the user leaves without choosing.
            if (editor != null) {
                editor.putLong("date_firstlaunch",
                        System.currentTimeMillis());
                editor.commit();
            }


        }

        /**
         * Yes opens the paid store page through GoBuyGame and, like No, sets dontshowagain1, which
         * moves app_launched on to the share stage.
         */
        public static void showFullDialog(final Context mContext,
                                          final SharedPreferences.Editor editor) {
            alertbox = new AlertDialog.Builder(mContext,R.style.MyDialogTheme);
            alertbox.setTitle("Купить полную версию игры?");
            alertbox.setMessage(
                    "В полной версии доступно:\n" +
                            "больше уровней,\n" +
                            "больше слов,\n" +
                            "отключена реклама");
            alertbox.setPositiveButton("Да, Купить", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            GoBuyGame();
                            if (editor != null) {
                                editor.putBoolean("dontshowagain1", true);
                                editor.commit();
                            }
                        }
                    });
            alertbox.setNegativeButton("Нет, не хочу", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            if (editor != null) {
                                editor.putBoolean("dontshowagain1", true);
                                editor.commit();
                            }
                        }
                    });
            alertbox.setNeutralButton(mContext.getResources()
                            .getString(R.string.like_after),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    });
            alertbox.show();
            if (editor != null) {
                editor.putLong("date_firstlaunch",
                        System.currentTimeMillis());
                editor.commit();
            }


        }

        /**
         * Yes and No both set dontshowagain, which moves app_launched on to the buy stage. Yes
         * also tries an achievement unlock and opens a store page; No opens an email chooser for
         * feedback and shows a toast asking what was disliked.
         */
        public static void showRateDialog(final Context mContext,
                                          final SharedPreferences.Editor editor) {
            alertbox = new AlertDialog.Builder(mContext,R.style.MyDialogTheme);
            alertbox.setTitle(mContext.getResources().getString(R.string.mark) + " " +
                    mContext.getResources().getString(R.string.app_title));
            alertbox.setMessage(
                    mContext.getResources().getString(R.string.like) + " " +
                            mContext.getResources().getString(R.string.app_title) + "?\n");
            alertbox.setPositiveButton(mContext.getResources().getString(R.string.like_now),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                // The unlock uses the static getapi and runs only while signed in.
                                // Any failure is ignored, so the store page still opens.
                                if (in)
                                    Games.Achievements.unlock(getapi, "CgkIjrSI5akFEAIQIg");
                            } catch (Exception e) {
                            }
                            try {
                                // The store listing depends on bbrek: the gofree package id when
                                // it is false, gopaid when it is true.
                                if (!bbrek) {
                                    mContext.startActivity(new Intent(
                                            Intent.ACTION_VIEW, Uri.parse("market://details?id="
                                                    + mContext.getResources().getString(R.string.gofree))));
                                } else {
                                    mContext.startActivity(new Intent(
                                            Intent.ACTION_VIEW, Uri.parse("market://details?id="
                                                    + mContext.getResources().getString(R.string.gopaid))));
                                }
                            } catch (Exception e) {
                            }
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.like1),
                                    Toast.LENGTH_LONG).show();
                            if (editor != null) {
                                editor.putBoolean("dontshowagain", true);
                                editor.commit();
                            }
                        }
                    });
            alertbox.setNegativeButton(mContext.getResources().getString(R.string.like_no),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // The flag is committed before the email launch, so it is saved
                            // whether or not the chooser can start.
                            if (editor != null) {
                                editor.putBoolean("dontshowagain", true);
                                editor.commit();
                            }
                            Intent emailIntent = new Intent(
                                    android.content.Intent.ACTION_SENDTO,
                                    Uri.fromParts("mailto",
                                            mContext.getString(R.string.mail), null));
                            emailIntent.putExtra(
                                    android.content.Intent.EXTRA_SUBJECT,
                                    mContext.getString(R.string.mail_z));
                            try {
                                mContext.startActivity(Intent.createChooser(emailIntent,
                                        mContext.getString(R.string.mail_txt)));
                            } catch (Exception e) {
                            }
                            Toast.makeText(
                                    mContext,
                                    "Пожалуйста, напишите нам," +
                                            " чем Вам не понравилось приложение.",
                                    Toast.LENGTH_LONG).show();
                        }
                    });
            alertbox.setNeutralButton(mContext.getResources()
                            .getString(R.string.like_after),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    });
            alertbox.show();
            if (editor != null) {
                editor.putLong("date_firstlaunch",
                        System.currentTimeMillis());
                editor.commit();
            }


        }
    }

    // Reads a number stored under "LI" + Key, framed by the device's ANDROID_ID
    public static int Get(String Key) {
        // Expects the text from GetS to hold the ANDROID_ID, then Key, then the decimal value,
        // then the ANDROID_ID again. For example, with id abc and key X, the text abcX42abc loses
        // its 4-character prefix, leaving 42abc; abc is found at index 2, so 42 is returned.
        int ki;
        try {
            SharedPreferences mDLSharedPrefsAlarm = mUserSharedPrefs;
            String keyk = mDLSharedPrefsAlarm.getString("LI" + Key, "0");
            String token = GetS(keyk);
            String al = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            // indexOf(al) == 0 is a prefix test; a value stored under a different ANDROID_ID fails
            // it and the method returns 0.
            if (token.indexOf(al) == 0) {
                // Skips the id plus the key. The id is fetched again instead of reusing al, which
                // gives the same value.
                token = token.substring((Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID) + Key).length());
                ki = token.indexOf(Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
                // Only NullPointerException is turned into 0, for example when mUserSharedPrefs or
                // mContext is null. A value without the closing id, or with non-digit text, throws
                // from substring or parseInt to the caller.
                return Integer.parseInt(token.substring(0, ki));
            }
        } catch (NullPointerException e) {
        }
        return 0;
    }

    // XORs every byte of the stored value with 18
    private static String GetS(String key) {
        // XOR with a fixed value is its own inverse, so the same routine turns stored text back
        // and forth. Bytes pass through the platform default charset in getBytes and new String.
        try {
            byte[] bkey = key.getBytes();
            byte[] b = new byte[bkey.length];
            for(int i=0;i<b.length;i++)
                b[i]=(byte)(bkey[i]^18);
            String sk = new String(b);
            return sk;
        }catch (ArrayIndexOutOfBoundsException e){
            System.out.println("Exeption. Вышло за пределы массива");
        }
        return "";
    }
}
