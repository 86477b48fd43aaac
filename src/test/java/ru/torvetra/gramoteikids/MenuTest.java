/*
 * Robolectric tests of the start screen and the screens reached from it: the menus, the level
 * grid, the rate and buy prompts, settings read by Play, the mail, help, share and store links,
 * the house ad and the help text. The helpers launch StartScreen as the launcher does, read the
 * next started activity, run queued main-looper work and press dialog buttons. Some tests read
 * static state such as StartScreen.mUserSharedPrefs, which is available only after a launch.
 */
package ru.torvetra.gramoteikids;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * setup() runs create, start, resume and visible, so the menu buttons are ready to click.
     */
    static StartScreen launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), StartScreen.class);
        return Robolectric.buildActivity(StartScreen.class, launch).setup().get();
    }

    /**
     * Takes the oldest started intent not yet read; returns null when nothing was started since
     * the last call.
     */
    static Intent nextStarted() {
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Dialog button listeners arrive through a handler message, so the looper must run before
        // the click takes effect.
        idle();
    }

    static AlertDialog latestAlert() {
        // Throws ClassCastException if the latest dialog is not an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Opens the level grid with the given mode button, from the first screen or the game menu. */
    static GridView openGrid(StartScreen start, int mode) {
        // From the first screen, butStart must be pressed to reveal the mode buttons; from the
        // game menu it is absent, and the click is skipped.
        if (start.findViewById(R.id.butStart) != null) start.findViewById(R.id.butStart).performClick();
        start.findViewById(mode).performClick();
        return ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
    }

    static void tapCell(GridView grid, int position) {
        // Simulates a tap on the cell with no child view, using the position as the row id.
        grid.performItemClick(null, position, position);
    }

    @Test
    public void mainMenuOpensWithTitleAndButtons() {
        StartScreen start = launch();
        TextView title = start.findViewById(R.id.textView1);
        assertEquals("ТЕТРАДЬ", title.getText().toString());
        int[] buttons = {R.id.butStart, R.id.prefs, R.id.butHelp, R.id.butExit, R.id.butBuy, R.id.butMail};
        for (int id : buttons) {
            Button button = start.findViewById(id);
            assertTrue(button.getText().length() > 0);
            // Every menu button must use the typeface that StartScreen keeps in its static field.
            assertEquals(StartScreen.mTypeFace, button.getTypeface());
        }
    }

    @Test
    public void backAsksAndYesExitsThroughHouseAd() {
        StartScreen start = launch();
        // Calling onKeyDown directly tests only the activity's own back handling, not key
        // dispatch.
        start.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = latestAlert();
        assertEquals("Выйти из игры?", shadowOf(ask).getMessage().toString());
        press(ask, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Ads.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void exitButtonOpensHouseAd() {
        StartScreen start = launch();
        start.findViewById(R.id.butExit).performClick();
        assertEquals(Ads.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void gameMenuAndLevelGrid() {
        StartScreen start = launch();
        SharedPreferences prefs = StartScreen.mUserSharedPrefs;
        start.findViewById(R.id.butStart).performClick();
        assertNotNull(start.findViewById(R.id.classic));
        // Back from the game menu restores the first screen, which is checked by finding butExit
        // again.
        start.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNotNull(start.findViewById(R.id.butExit));

        GridView grid = openGrid(start, R.id.classic);
        // Classic mode stores the string "true" under PrefsGame; memory mode, below, stores
        // "false".
        assertEquals("true", prefs.getString(PreferencesKeys.PrefsGame, ""));
        // 31 cells, positions 0 to 30; position 30 is used below as the cell that raises the buy
        // offer.
        assertEquals(31, grid.getAdapter().getCount());
        tapCell(grid, 0);
        assertEquals(Play.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(0, prefs.getInt("pos", -1));
        assertEquals(0, prefs.getInt("level", -1));

        start.findViewById(R.id.memory).performClick();
        assertEquals("false", prefs.getString(PreferencesKeys.PrefsGame, ""));
        grid = ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
        tapCell(grid, 7);
        // Cell 7 stays locked until Kuz7 reads "true": the first tap only shows the txt_five toast
        // and starts nothing. After that, cell 7 opens level 2.
        assertEquals(start.getString(R.string.txt_five), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        prefs.edit().putString("Kuz7", "true").commit();
        tapCell(grid, 7);
        assertEquals(Play.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(2, prefs.getInt("level", -1));

        tapCell(grid, 30);
        // Cell 30 offers the full version instead of starting a game.
        assertEquals("Купить полную версию игры?", shadowOf(latestAlert()).getTitle().toString());
        assertNull(nextStarted());
    }

    @Test
    public void appRaterPromptsComeInOrder() {
        StartScreen start = launch();
        SharedPreferences rater = start.getSharedPreferences("apprater", 0);
        String[] titles = {"Оцените Тетрадь", "Купить полную версию игры?", "Поделиться приложением"};
        for (String title : titles) {
            // Backdating the first launch by 13 hours makes the next butStart press show a prompt.
            // The loop checks that the prompts come in the order rate, buy, share.
            rater.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 13 * 3600 * 1000L).commit();
            start.findViewById(R.id.butStart).performClick();
            AlertDialog prompt = latestAlert();
            assertEquals(title, shadowOf(prompt).getTitle().toString());
            // The negative button declines the prompt, and back returns to the first screen so
            // that butStart can be found again.
            press(prompt, AlertDialog.BUTTON_NEGATIVE);
            start.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
        // A first-launch date of 0 lies far in the past; after all three declines, the prompt
        // shown is the share one again.
        rater.edit().putLong("date_firstlaunch", 0).commit();
        start.findViewById(R.id.butStart).performClick();
        assertEquals("Поделиться приложением", shadowOf(latestAlert()).getTitle().toString());
    }

    @Test
    public void settingsChosenInPrefsAreWhatPlayReads() {
        StartScreen start = launch();
        start.findViewById(R.id.prefs).performClick();
        Intent prefsIntent = nextStarted();
        assertEquals(Prefs.class.getName(), prefsIntent.getComponent().getClassName());
        Prefs prefs = Robolectric.buildActivity(Prefs.class, prefsIntent).setup().get();
        // The fifth speed entry and the second script entry are set through the ListPreferences,
        // so they are saved where Play reads them.
        String[] speeds = start.getResources().getStringArray(R.array.speed);
        String[] scripts = start.getResources().getStringArray(R.array.script);
        ((ListPreference) prefs.findPreference(start.getString(R.string.speed))).setValue(speeds[4]);
        ((ListPreference) prefs.findPreference(start.getString(R.string.script))).setValue(scripts[1]);

        // Play reads PrefsGame from StartScreen's static prefs, and "true" selects classic mode.
        StartScreen.mUserSharedPrefs.edit().putString(PreferencesKeys.PrefsGame, "true").commit();
        Robolectric.buildActivity(Play.class).setup();
        // speeds[4] reads back as speed 5, and scripts[1] as a text size rate of 1.8.
        assertEquals(5, Play.speed);
        assertEquals(1.8, Play.testSizeRate, 0);
    }

    @Test
    public void buyOffersTheFullVersionInTheStore() {
        StartScreen start = launch();
        start.findViewById(R.id.butBuy).performClick();
        AlertDialog offer = latestAlert();
        assertEquals("Купить полную версию игры?", shadowOf(offer).getTitle().toString());
        press(offer, AlertDialog.BUTTON_POSITIVE);
        // Confirming opens the market details intent for the gopaid package name and leaves the
        // static bbrek flag false.
        assertEquals("market://details?id=" + start.getString(R.string.gopaid), nextStarted().getDataString());
        assertFalse(StartScreen.bbrek);
    }

    @Test
    public void mailHelpAndPrivacyLinks() {
        StartScreen start = launch();
        start.findViewById(R.id.butMail).performClick();
        Intent chooser = nextStarted();
        // The mail button wraps its mail intent in a chooser; the real intent is the EXTRA_INTENT
        // inside it.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The recipient is the scheme-specific part of the data URI.
        assertEquals(start.getString(R.string.mail), mail.getData().getSchemeSpecificPart());
        assertEquals(start.getString(R.string.mail_z), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        start.findViewById(R.id.butHelp).performClick();
        press(latestAlert(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=ru.torvetra.dictkids", nextStarted().getDataString());

        start.OknoWebView(Uri.parse("http://www.studio.example/privacy.html"));
        Dialog web = ShadowDialog.getLatestDialog();
        WebView page = findView(web.getWindow().getDecorView(), WebView.class);
        TextView loading = findView(web.getWindow().getDecorView(), TextView.class, "Loading...");
        assertEquals("http://www.studio.example/privacy.html", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, loading.getVisibility());
        // The page never really loads here, so onPageFinished is called by hand to check that it
        // hides the label.
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://www.studio.example/privacy.html");
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void houseAdShowsOneEntryAndOpensItsLink() {
        // Whichever entry Ads shows, the test finds its row in PK.RekName by the name column and
        // checks the text and link columns against the screen.
        Ads ads = Robolectric.buildActivity(Ads.class).setup().get();
        String name = ((TextView) ads.findViewById(R.id.name)).getText().toString();
        String[] entry = null;
        for (String[] row : PK.RekName) if (row[0].equals(name)) entry = row;
        assertEquals(entry[1], ((TextView) ads.findViewById(R.id.text)).getText().toString());
        ads.findViewById(R.id.down).performClick();
        assertEquals(entry[2], nextStarted().getDataString());
        // Taking the link finishes the ad screen; the exit button below finishes it without
        // starting anything.
        assertTrue(ads.isFinishing());

        ads = Robolectric.buildActivity(Ads.class).setup().get();
        ads.findViewById(R.id.exit).performClick();
        assertTrue(ads.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void gameScreensShowAHouseAdImageThatOpensItsLink() {
        // Writing PrefsGame "true" to the prefs file selects classic mode before Play is built
        // without an intent.
        RuntimeEnvironment.getApplication().getSharedPreferences(PreferencesKeys.PrefsName, 0).edit()
                .putString(PreferencesKeys.PrefsGame, "true").commit();
        Play play = Robolectric.buildActivity(Play.class).setup().get();
        RabNadOsh mistakes = Robolectric.buildActivity(RabNadOsh.class).setup().get();
        for (android.app.Activity screen : new android.app.Activity[] {play, mistakes}) {
            // findView returns the first ImageView in depth-first order; in both screens, that is
            // the ad image.
            ImageView rek = findView(screen.getWindow().getDecorView(), ImageView.class);
            assertNotNull(rek.getDrawable());
            rek.performClick();
            assertTrue(java.util.Arrays.asList(PK.RekUrlMas).contains(nextStarted().getDataString()));
        }
    }

    @Test
    public void publicLinkHelpers() {
        StartScreen start = launch();
        // Share wraps its send intent in a chooser, and each helper below starts one intent, read
        // back in order.
        start.Share();
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(start.getString(R.string.share_txt_game), share.getStringExtra(Intent.EXTRA_TEXT));
        start.Gofb();
        assertEquals("market://details?id=" + start.getString(R.string.gosite), nextStarted().getDataString());
        start.GoWLP();
        assertEquals("market://details?id=" + start.getString(R.string.url_wp), nextStarted().getDataString());
        start.Govk();
        assertEquals(start.getString(R.string.govk), nextStarted().getDataString());
        StartScreen.Gosite();
        assertEquals("market://details?id=" + start.getString(R.string.gomds), nextStarted().getDataString());
    }

    @Test
    public void helpShowsItsText() {
        Help help = Robolectric.buildActivity(Help.class).setup().get();
        TextView text = findView(help.getWindow().getDecorView(), TextView.class);
        assertTrue(text.getText().toString().startsWith("Как играть"));
    }

    @Test
    public void customAlertShowsWhereTheLayoutHasNoTitleDivider() {
        CustomAlert alert = new CustomAlert(launch());
        alert.setTitle("?");
        alert.show();
        assertTrue(alert.isShowing());
    }

    /**
     * Depth-first search that returns the first view of the given type, or, when a text is given,
     * the first such view with exactly that text. The text check casts to TextView, and the method
     * returns null when nothing matches.
     */
    static <T extends View> T findView(View root, Class<T> type, String... text) {
        if (type.isInstance(root) && (text.length == 0 || ((TextView) root).getText().toString().equals(text[0]))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = findView(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
