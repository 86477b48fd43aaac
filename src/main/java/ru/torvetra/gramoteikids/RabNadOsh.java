/*
 * Runs one game screen. onCreate reads player settings from two preference stores into static
 * fields and picks the speed and font. It builds a RelativeLayout holding the RabNadOshView game
 * view and, unless StartScreen.bbrek is set, a bottom banner with a house-ad image in the same
 * slot. Static state (RV, act, next, interstitial) lets the view and the ad callbacks drive the
 * activity: kolinter decides after a round whether a full-screen ad appears, and Next finishes the
 * current instance and starts a fresh one. exit and the back dialog free the view's bitmaps on the
 * way out, onPause writes false for the listed LISTOSH keys, and the instance-state pair keeps the
 * final screen across recreation.
 */
package ru.torvetra.gramoteikids;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewManager;
import android.view.Window;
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
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

import java.util.HashMap;
import java.util.Map;

public class RabNadOsh extends Activity {
	/**
	 * The single game view, held statically so that kolinter, exit and the instance-state methods
	 * can reach it; each onCreate replaces it.
	 */
	public static RabNadOshView RV;
	/**
	 * dif1 and dif2 come from the default preferences and default to true; bras and poly2 become
	 * true only when the "mysettings" store holds the string "true", and onCreate never sets them
	 * back to false.
	 */
	public static  boolean dif1,dif2,bras,poly2;
	/**
	 * Ranges from 1 to 5 and is chosen in onCreate from the speed list setting; it stays 2 when
	 * the stored value matches no entry.
	 */
	public static int speed;
	public static int who;
	public static String Name;
	public static boolean Sound;
	public static boolean StartStart = false;
	public static boolean Guest =true;
	public static boolean dif4;
	public static boolean BackPressed;

	/**
	 * The latest RabNadOsh instance. Static helpers such as Next, exit and displayInterstitial
	 * finish and start activities through it.
	 */
	public static Activity act;
	public static boolean MegaFinal;

	public static AlertDialog.Builder alertbox1, alertbox2;
	public static SharedPreferences mSettings;

	public static final String APP_PREFERENCES = "mysettings";
	public static final String APP_PREFERENCES_Score = "Score";
	public static final String APP_PREFERENCES_Mark = "Mark";
	public static final String APP_PREFERENCES_TIME = "Time";
	public static final String APP_PREFERENCES_NAME = "Nickname";
	public static final String APP_Game = "Game";
	public static final String APP_Start = "Start";
	public static final String APP_LIST = "LIST";
	public static final String APP_LISTOSH = "LISTOSH";
	public static final String APP_Name = "Name";
	public static Typeface type;
	/**
	 * Text size multiplier paired with the chosen font: 1 for the default font, and 1.3, 0.8 or
	 * 1.8 for the other three.
	 */
	public static double testSizeRate = 1;
	public static AdView adView;
	public static AdView adViewF;
	/**
	 * When true, closing or skipping a full-screen ad calls Next to replay the screen; the back
	 * dialog sets it to false so that leaving doesn't restart the game.
	 */
	public static Boolean next = false;
	/**
	 * Assigned outside this class; the quit dialog in onBackPressed is built on it.
	 */
	public static Context FinalContext;
	private static final String MY_SPACE_ID = "128";
	public static boolean Effects = false;
	/**
	 * Becomes true on the first banner load; after that the house image is gone and no new one is
	 * picked.
	 */
	private boolean adrek;
	/**
	 * House-ad image in the banner's slot, shown until a real banner loads.
	 */
	private ImageView rek;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// StartScreen's guest flag is copied when it can be read; a NullPointerException keeps the
		// current value.
		try
		{
			Guest =StartScreen.Guest;
		}
		catch(NullPointerException e)
		{}
		act = this;
		StartScreen.IntYes = true;
		Music.initSoundPool(this);
		// This call works only because setContentView runs at the very end of onCreate; requesting
		// a window feature after the content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 

		
		mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
		Name = mSettings.getString(APP_Name, "");

		if(mSettings.getString("bras", "false").equals("true"))
			bras = true;
		if(mSettings.getString("poly2", "false").equals("true"))
			poly2 = true;

		dif1 = sp.getBoolean(getString(R.string.dif1), true);
		dif2 = sp.getBoolean(getString(R.string.dif2), true);
		Sound = sp.getBoolean(getString(R.string.dif3), true);
		dif4 = sp.getBoolean(getString(R.string.dif4), false);
		if(mSettings.getString(APP_Start, "false").equals("true"))
			StartStart = true;
		// Speed 2 matches the second list entry. Each check below compares the stored value, which
		// defaults to entry 1, against one entry: a stored value equal to entry 3 gives speed 4,
		// and a value matching no entry leaves speed at 2.
		speed = 2;
		if(sp.getString(getString(R.string.speed), getResources().getStringArray(R.array.speed)[1]).equals(getResources().getStringArray(R.array.speed)[1]))
			speed = 2;
		if(sp.getString(getString(R.string.speed), getResources().getStringArray(R.array.speed)[1]).equals(getResources().getStringArray(R.array.speed)[0]))
			speed = 1;
		if(sp.getString(getString(R.string.speed), getResources().getStringArray(R.array.speed)[1]).equals(getResources().getStringArray(R.array.speed)[2]))
			speed = 3;
		if(sp.getString(getString(R.string.speed), getResources().getStringArray(R.array.speed)[1]).equals(getResources().getStringArray(R.array.speed)[3]))
			speed = 4;
		if(sp.getString(getString(R.string.speed), getResources().getStringArray(R.array.speed)[1]).equals(getResources().getStringArray(R.array.speed)[4]))
			speed = 5;

		// ARBAT.TTF at rate 1 stays in use unless the script setting equals entry 1, 2 or 3 of the
		// script array; for example, entry 2 loads Propisi.TTF and scales text by 1.3.
		testSizeRate =1;
		type = Typeface.createFromAsset(getAssets(), "ARBAT.TTF");
		String scp = sp.getString(getString(R.string.script), "ARBAT");	

		if(scp.equals(getResources().getStringArray(R.array.script)[2])){
			testSizeRate =1.3;
			type = Typeface.createFromAsset(getAssets(), "Propisi.TTF");
		}
		if(scp.equals(getResources().getStringArray(R.array.script)[3])){
			testSizeRate =0.8;
			type = Typeface.createFromAsset(getAssets(), "calibri.ttf");
		}
		if(scp.equals(getResources().getStringArray(R.array.script)[1])){
			testSizeRate =1.8;
			type = Typeface.createFromAsset(getAssets(), "Liberty.ttf");
		}
		// Cleared so that a new screen is not treated as quitting; exit sets it.
		BackPressed = false;
		RelativeLayout relativeLayout = new RelativeLayout(this);
		// One full-width slot at the bottom, shared by the banner and the house image.
		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT); 
		adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		if (!StartScreen.bbrek)
		{
		adView = new AdView(this);
		adView.setAdUnitId(getString(R.string.admob));
		adView.setAdSize(AdSize.BANNER);
		}
		
		// The game view is added first, so the ad views added after it draw over its bottom edge.
		RV = new RabNadOshView (this);
		relativeLayout.addView(RV);

		if (!StartScreen.bbrek)
		{
		adrek = false;
		rek = new ImageView(this);
		// A tap opens the link chosen by the latest randRek call.
		rek.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> eventParams = new HashMap<String, String>();
				eventParams.put("RekGo", RekUrl);
				GoRek();
			}
		});
		// Picks the first house image. rek is added after adView, so it covers the banner slot
		// until onAdLoaded removes it.
		randRek();
		adView.setLayoutParams(adParams);
		relativeLayout.addView(adView);
		rek.setLayoutParams(adParams);
		relativeLayout.addView(rek);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// Only the first successful load removes the house image; after that adrek stops
				// any further swap.
				if(adrek == false){
					if (rek != null) {
						relativeLayout.removeView(rek);
						rek = null;
					}
					adrek = true;
				}

				if (rek != null) {
					rek = null;
				}
			}

			@Override
			public void onAdFailedToLoad(LoadAdError errorCode) {
				// Each failure before any banner has loaded shows a new random house image and
				// link.
				if(adrek == false){
					randRek();
				}
			}
		});
		
		}

		if (!StartScreen.bbrek)
		{
		// A NullPointerException or NoClassDefFoundError during ad setup is swallowed, so the
		// screen still opens without ads.
		try {
			// The child-directed tag is set before initialize and before any request, so the
			// banner, interstitial and finish-banner requests all carry it.
			MobileAds.setRequestConfiguration(MobileAds.getRequestConfiguration()
					.toBuilder()
					.setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
					.build());

			MobileAds.initialize(this, new OnInitializationCompleteListener() {
				@Override
				public void onInitializationComplete(InitializationStatus initializationStatus) {
				}
			});

			// The same request object is reused for the interstitial load below.
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);

			InterstitialAd.load(this, getString(R.string.admob_full), adRequest,
					new InterstitialAdLoadCallback() {
						@Override
						public void onAdLoaded(InterstitialAd interstitialAdd) {
							// Stored in the static field that displayInterstitial checks. Both
							// show callbacks null it so a used ad is never shown twice, then
							// replay the screen through Next when next is set.
							interstitial = interstitialAdd;
							Log.i("ContentValues", "onAdLoaded");
							interstitial.setFullScreenContentCallback(new FullScreenContentCallback(){
								@Override
								public void onAdClicked() {
									Log.d("ContentValues", "Ad was clicked.");
								}

								@Override
								public void onAdDismissedFullScreenContent() {
									Log.d("ContentValues", "Ad dismissed fullscreen content.");
									interstitial = null;
									if (next){
										Next();
									}
								}

								@Override
								public void onAdFailedToShowFullScreenContent(AdError adError) {
									Log.e("ContentValues", "Ad failed to show fullscreen content.");
									interstitial = null;
									if (next){
										Next();
									}
								}

								@Override
								public void onAdImpression() {
									Log.d("ContentValues", "Ad recorded an impression.");
								}

								@Override
								public void onAdShowedFullScreenContent() {
									Log.d("ContentValues", "Ad showed fullscreen content.");
								}
							});

						}
						@Override
						public void onAdFailedToLoad(LoadAdError loadAdError) {
							Log.d("ContentValues", loadAdError.toString());
							interstitial = null;
						}
					});

			// A second banner, for the finish screen, loads here; onDestroy frees it.
			adViewF = new AdView(this);
			adViewF.setAdUnitId(getString(R.string.admob_finish));
			adViewF.setAdSize(AdSize.BANNER);
			AdRequest adRequestF = new AdRequest.Builder()
					.build();
			adViewF.loadAd(adRequestF);	
		}
		catch(NullPointerException e){}
		catch(NoClassDefFoundError e){}

		}
		setContentView(relativeLayout);
	}


	/**
	 * Finishes the current instance and launches a new RabNadOsh from it. Each step has its own
	 * try, so a failed finish still starts the next screen; callers only call it when next is set.
	 */
	public static void Next()
	{
		try{
			act.finish();
		}
		catch(Exception e) {}
		try
		{
			Intent intent = new Intent(act,RabNadOsh.class);
			act.startActivity(intent);
		}
		catch(Exception e) {}
	}
	/** вложение рекламы*/
	public void randRek()
	{
		// rrn lies between 1 and RekUrlMas.length. With nine URLs, rr = 0.5 gives (int)(5.5) = 5,
		// which shows r6 and picks RekUrlMas[4]. Images are mapped only for values 1 to 9.
		double rr = Math.random();
		int rrn = (int) (rr * PK.RekUrlMas.length + 1);
		if(rrn ==1)
			rek.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.r1));
		if(rrn ==2)
			rek.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.r2));
		if(rrn ==3)
			rek.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.r3));
		if(rrn ==4)
			rek.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.r4));
		if(rrn ==5)
			rek.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.r6));
		if(rrn ==6)
			rek.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.r7));
		if(rrn ==7)
			rek.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.r11));
		if(rrn ==8)
			rek.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.r14));
		if(rrn ==9)
			rek.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.r15));

		// Keeps the link matched to the image just shown, for GoRek.
		RekUrl = PK.RekUrlMas[rrn - 1];
	}

	protected String RekUrl = "";
	public void  GoRek() {
		// An empty link, as before any randRek call, does nothing; a parse failure or a failed
		// start, such as no app able to open the link, is swallowed.
		if(!RekUrl.equals(""))
		{
			try{
				Uri adressUri = Uri.parse(RekUrl);
				Intent openLinkIntent = new Intent(Intent.ACTION_VIEW, adressUri);
				startActivity(openLinkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
			catch(Exception e){
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// adView is null when ads are turned off by StartScreen.bbrek.
		if (adView != null) {
			adView.resume();
		}
		Music.Resume();
	}

	@Override
	protected void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
		Music.Pause();
		// Each word in the view's list gets its level-prefixed LISTOSH key set to false; level 2
		// and word w give "LISTOSH2 w". commit writes synchronously, so the flags are stored
		// before the process can be killed.
		mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSettings.edit();
		for(int i = 0; i < RabNadOshView.ListRabNadOsh.size(); i++)
			editor.putBoolean(APP_LISTOSH + RabNadOshView.ListRabNadOshLevel.get(i) + " " +  RabNadOshView.ListRabNadOsh.get(i), false);	   
		editor.commit();
	}
	private static InterstitialAd interstitial;
	/**
	 * With ads enabled, the game screen finishes first. Then the loaded AdMob interstitial is
	 * shown; failing that, a loaded Unity placement; failing that, the Ads activity through GoAd.
	 * The ad callbacks call Next when next is set; with ads disabled, Next is called here
	 * directly.
	 */
	public static void displayInterstitial() {
		if (!StartScreen.bbrek)
		{
		StartScreen.IntYes = false;
		act.finish();

		if (interstitial != null) {
			interstitial.show(act);}
		else
			if(StartScreen.unityIsLoaded)
			{
			UnityAds.show(act, "Interstitial_Android", new UnityAdsShowOptions(),new IUnityAdsShowListener() {
			    @Override
			    public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
			        System.out.println("Unity onUnityAdsShowFailure " + error.toString());
					if (next){
						Next();
					}
			    }

			    @Override
			    public void onUnityAdsShowStart(String placementId) {
			        System.out.println("Unity onUnityAdsShowStart");
			    }

			    @Override
			    public void onUnityAdsShowClick(String placementId) {
			        System.out.println("Unity onUnityAdsShowClick");
			    }

			    @Override
			    public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
			        System.out.println("Unity onUnityAdsShowComplete");
					if (next){
						Next();
					}
			    }
			});
				
			}
			else
				GoAd();
		}else{
			if (next){
				Next();
			}
		}
	}
	
	/**
	 * Starts the Ads activity. When next is set, a new game screen is launched first, so Ads opens
	 * on top of it.
	 */
	public static void GoAd()
	{
		if (next){
			Next();
		}
		Intent intent = new Intent(act,Ads.class);
		act.startActivity(intent);
	}
	
	/**
	 * Ads appear only after at least four finished rounds: RoundNow 5 gives finishedRounds 4 and an ad,
	 * while RoundNow 4 only restarts when next is set. A null RV skips both.
	 */
	public static void  kolinter(){
		int finishedRounds = 0;
		try{
			finishedRounds = RV.RoundNow-1;
			if(finishedRounds >= 4){
				displayInterstitial();
			}else{
				if (next){
					Next();
				}
			}
		}catch(NullPointerException e){

		}
	}
	
	/**
	 * Asks for confirmation before leaving. "Yes" clears next so kolinter can show an ad without
	 * replaying, then exits. If the dialog can't be built or shown (a null context or a dead
	 * window token), the screen exits at once.
	 */
	public void onBackPressed() {
		mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
		try{
			alertbox2 = new AlertDialog.Builder(FinalContext ,R.style.MyDialogTheme);
			alertbox2.setTitle(getString(R.string.realy_quit));
			alertbox2.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener()
			{  
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					RabNadOsh.next=false;
					kolinter();
					exit();
				}
			});

			alertbox2.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) 
				{dialog.cancel();}});
			try{
				alertbox2.show();
			}
			catch(WindowManager.BadTokenException e){
				exit();
			}
		}
		catch(NullPointerException e){
			exit();
		}
	}
	/**
	 * This is the shared quit path. It sets BackPressed, clears MegaFinal, releases and drops the
	 * view's four bitmaps, detaches the view, then finishes act with a custom transition. A null
	 * bitmap throws and ends the release step at that point, but the detach and finish still run.
	 */
	public static void exit(){
		BackPressed = true;
		MegaFinal = false;
		try{
			RV.bitmap.recycle();
			RV.bitmap = null;
			RV.bitmap2.recycle();
			RV.bitmap2 = null;
			RV.bitmap3.recycle();
			RV.bitmap3 = null;
			RV.bitmap4.recycle();
			RV.bitmap4 = null;}
		catch(NullPointerException e){}
		try{
			RV.destroyDrawingCache();
			((ViewManager)RV.getParent()).removeView(RV); }
		catch(NullPointerException e){}
		act.finish();
		act.overridePendingTransition(R.anim.diagonaltranslate, R.anim.alpha);
		System.gc();
	}

	/**
	 * Both banners are destroyed here, because they live in static fields beyond this activity,
	 * unless a new screen started by Next() has already made its own.
	 */
	public void onDestroy() {
		if (adView != null && adView.getContext() == this) {
			adView.destroy();
		}
		if (adViewF != null && adViewF.getContext() == this) {
			adViewF.destroy();
		}
		super.onDestroy();
	}
	/**     Сохранение экрана    */
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Only the final screen is saved: the word list, the four strings and the round.
		if(RabNadOshView.MegaFinishFlag){
			String[] List =  new String[RV.List.size()];
			for(int i = 0;i<RV.List.size() ;i++)
				List[i] = RV.List.get(i);		  
			savedInstanceState.putStringArray("ListString",  List);
			savedInstanceState.putBoolean("MegaFinishFlag", true);
			savedInstanceState.putString("Str1", RV.Str1);
			savedInstanceState.putString("Str2", RV.Str2);
			savedInstanceState.putString("Str3", RV.Str3);
			savedInstanceState.putString("Str4", RV.Str4);
			savedInstanceState.putInt("round", RV.Round);
		}
		super.onSaveInstanceState(savedInstanceState);
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores into the RV built by onCreate, which runs before this method. RoundNow is set
		// one past the saved round, so round 3 gives RoundNow 4, and Okno is called last.
		if(savedInstanceState.getBoolean("MegaFinishFlag", false)){
			RV.Round = savedInstanceState.getInt("round");
			RV.Str1 = savedInstanceState.getString("Str1");
			RV.Str2 =savedInstanceState.getString("Str2");
			RV.Str3 =savedInstanceState.getString("Str3");
			RV.Str4 =savedInstanceState.getString("Str4");
			MegaFinal = true;
			RabNadOshView.MegaFinishFlag = true;
			RV.StartFlag = false;
			RV.Finish = true;
			RV.RoundNow = RV.Round+1;
			String[] List = savedInstanceState.getStringArray("ListString");	   
			// Saved words are appended to RV.List after any words it already holds.
			for( int i = 0; i < List.length ; i++)
				RV.List.add(List[i]);
			RV.Okno();
		}
	}
}
