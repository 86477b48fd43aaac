/*
 * Plays the classic quiz through Play and its Memory view. It covers finishing a level, quitting
 * with back, the sound helpers, sign-in before achievements and records, the cell-to-level table
 * and the grade text. The @Before method, which MistakesTest also uses, sets the fastest speed and
 * a fixed device id and empties the recorded achievements and leaderboard scores.
 */
package ru.torvetra.gramoteikids;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    @Before
    public void fastestSpeed() {
        // Index 0 of the speed array is the fastest setting, stored under the "speed" key.
        String fastest = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.speed)[0];
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("speed", fastest).commit();
        // the device's id, which frames the game's stored totals
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // UNLOCKED and SUBMITTED are static, so entries from earlier tests are removed.
        Achievements.UNLOCKED.clear();
        Leaderboards.SUBMITTED.clear();
    }

    /** Answers the current round of the classic view: the right row, or the row below it. */
    static void answer(Memory m, boolean right) {
        Board.waitFor(() -> !m.Finish);
        Board.draw(m);
        // RightAns % 4 + 1 picks the next row, wrapping 4 to 1, so a wrong answer is still one of
        // the four options.
        int row = right ? Memory.RightAns : Memory.RightAns % 4 + 1;
        Board.tapRow(m, m.size, row);
    }

    static ActivityController<Play> startFromGrid(int cell, boolean signIn) {
        StartScreen start = MenuTest.launch();
        // Pressing name in the game menu signs in; openGrid then starts from that menu without
        // pressing butStart.
        if (signIn) {
            start.findViewById(R.id.butStart).performClick();
            start.findViewById(R.id.name).performClick();
        }
        GridView grid = MenuTest.openGrid(start, R.id.classic);
        MenuTest.tapCell(grid, cell);
        return Robolectric.buildActivity(Play.class, MenuTest.nextStarted()).setup();
    }

    @Test
    public void classicGamePlayedToItsEnd() {
        startFromGrid(1, true);
        Memory m = Play.M;
        Board.waitFor(() -> !m.Finish);
        // The word of the first round, answered wrong, must later head the mistakes list.
        String missed = m.StrRight;
        answer(m, false);
        Board.waitFor(() -> !m.Finish);
        Board.draw(m);
        // After a wrong answer, the next round's right word is again one of the four shown
        // options.
        assertTrue(m.StrRight.equals(m.Str1) || m.StrRight.equals(m.Str2)
                || m.StrRight.equals(m.Str3) || m.StrRight.equals(m.Str4));
        // One wrong and nine right answers complete the ten rounds: score 9, grade 5, and Kuz2 is
        // unlocked.
        for (int i = 0; i < 9; i++) answer(m, true);
        Board.waitFor(() -> { Board.draw(m); return Memory.MegaFinishFlag; });

        assertEquals(9, m.Score);
        assertTrue(shadowOf(Music.soundPool).wasResourcePlayed(R.raw.plus));
        assertTrue(shadowOf(Music.soundPool).wasResourcePlayed(R.raw.minus));
        Dialog results = ShadowDialog.getLatestDialog();
        assertEquals("Правильных ответов: 9 из 10.\nТвоя оценка: 5",
                ((TextView) results.findViewById(R.id.message)).getText().toString());
        assertEquals("true", Play.mSettings.getString("Kuz2", ""));
        Button mistakes = results.findViewById(R.id.button3);
        assertEquals(View.VISIBLE, mistakes.getVisibility());
        Button next = results.findViewById(R.id.button1);
        assertEquals("Играть в следующий уровень", next.getText().toString());

        // Achievements and leaderboard scores are sent by queued main-looper work, which must run
        // before the checks.
        MenuTest.idle();
        assertTrue(Achievements.UNLOCKED.contains("CgkI19fo8-cFEAIQBg"));
        assertEquals(Long.valueOf(9), Leaderboards.SUBMITTED.get("CgkI19fo8-cFEAIQAg"));
        assertEquals(9, Play.Get("rait"));
        assertEquals(9, Play.Get("True"));
        assertEquals(1, Play.Get("False"));
        assertEquals(9, Play.Get("TruePodriad"));

        mistakes.performClick();
        AlertDialog list = MenuTest.latestAlert();
        assertEquals(missed, shadowOf(list).getItems()[0].toString());
        MenuTest.press(list, AlertDialog.BUTTON_NEUTRAL);

        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.button1)).performClick();
        // The next-level button opens Ads first and then a new Play, and stores pos 2 and level 1.
        assertEquals(Ads.class.getName(), MenuTest.nextStarted().getComponent().getClassName());
        assertEquals(Play.class.getName(), MenuTest.nextStarted().getComponent().getClassName());
        assertEquals(2, Play.mPrefs.getInt("pos", -1));
        assertEquals(1, Play.mPrefs.getInt("level", -1));
    }

    @Test
    public void backQuitsKeepingMissedWordsAndTotals() {
        ActivityController<Play> game = startFromGrid(0, true);
        Memory m = Play.M;
        Board.waitFor(() -> !m.Finish);
        int missed = m.q;
        answer(m, false);
        answer(m, true);
        game.get().onBackPressed();
        AlertDialog ask = MenuTest.latestAlert();
        assertEquals(game.get().getString(R.string.realy_quit), shadowOf(ask).getTitle().toString());
        MenuTest.press(ask, AlertDialog.BUTTON_POSITIVE);
        assertTrue(game.get().isFinishing());
        // quitting counts the game: right answers and the rest of the ten as wrong, then Ach()
        // adds the game to both totals of the general levels
        assertEquals(2, Play.Get("True"));
        assertEquals(17, Play.Get("False"));

        game.pause();
        // Pausing saves the missed level-0 word under LISTOSH0, a space and the value q had in
        // that round.
        assertTrue(Play.mSettings.getBoolean("LISTOSH0 " + missed, false));

        // a level above 0, on its first game, keeps its known words and its count too
        game = startFromGrid(1, false);
        Memory first = Play.M;
        Board.waitFor(() -> !first.Finish);
        int known = first.q;
        answer(first, true);
        game.get().onBackPressed();
        MenuTest.press(MenuTest.latestAlert(), AlertDialog.BUTTON_POSITIVE);
        // Index known of ListTrue1 becomes '1' for the word answered right, and the entry at index
        // 1 of the space-separated ListMasTrue reads "1".
        assertEquals('1', Play.GetString("ListTrue1").charAt(known));
        assertEquals("1", Play.GetString("ListMasTrue").split(" ")[1]);
    }

    @Test
    public void soundsPlayAndEachPlayerIsReleasedBeforeTheNext() {
        List<ShadowMediaPlayer> created = new ArrayList<>();
        // Every source reports a 1000 ms duration and no preparation delay, so players can start
        // at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created.add(shadow));
        Music.playRes(RuntimeEnvironment.getApplication(), R.raw.plus);
        assertTrue(created.get(0).isReallyPlaying());
        Music.playNoLooping("/sdcard/a.mp3");
        // Playing a second sound releases the first player, leaving it in END state.
        assertEquals(ShadowMediaPlayer.State.END, created.get(0).getState());
        new Music.RequestTaskPlus().doInBackground(RuntimeEnvironment.getApplication());
        new Music.RequestTaskMinus().doInBackground(RuntimeEnvironment.getApplication());
        // doInBackground is called directly, without an executor; the third player created is
        // released by the time the fourth starts.
        assertEquals(ShadowMediaPlayer.State.END, created.get(2).getState());
    }

    @Test
    public void achievementsAndRecordsAskForSignInFirst() {
        StartScreen start = MenuTest.launch();
        start.findViewById(R.id.butStart).performClick();
        // Without sign-in, the first press only signs in and starts nothing; the second opens all
        // leaderboards.
        start.findViewById(R.id.butRecord).performClick();
        assertNull(MenuTest.nextStarted());
        assertTrue(start.isSignedIn());
        start.findViewById(R.id.butRecord).performClick();
        assertEquals("com.google.android.gms.games.SHOW_ALL_LEADERBOARDS", MenuTest.nextStarted().getAction());
        start.findViewById(R.id.name).performClick();
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", MenuTest.nextStarted().getAction());
    }

    @Test
    public void levelFollowsTheCellAndEndsInTheOfferAfterCell29() {
        StartScreen start = MenuTest.launch();
        // Pairs of cell and stored level: cells 1 and 5 give level 1, cell 6 gives level 2, cell
        // 11 gives level 3, and cell 29 gives level 6.
        int[][] cellLevel = {{0, 0}, {1, 1}, {5, 1}, {6, 2}, {11, 3}, {29, 6}};
        for (int[] pair : cellLevel) {
            start.Gogogo(pair[0]);
            assertEquals(pair[0], StartScreen.mUserSharedPrefs.getInt("pos", -1));
            assertEquals(pair[1], StartScreen.mUserSharedPrefs.getInt("level", -1));
        }
        Robolectric.buildActivity(Play.class).setup();
        // With the next level marked open and pos 29 stored, Next shows the buy offer and leaves
        // pos at 29.
        Play.nextOpenLevel = true;
        Play.Next();
        assertEquals("Купить полную версию игры?", shadowOf(MenuTest.latestAlert()).getTitle().toString());
        assertEquals(29, Play.mPrefs.getInt("pos", -1));
    }

    @Test
    public void gradeScale() {
        RuntimeEnvironment.getApplication().getSharedPreferences(PreferencesKeys.PrefsName, 0).edit()
                .putString(PreferencesKeys.PrefsGame, "true").commit();
        Robolectric.buildActivity(Play.class).setup();
        Memory m = Play.M;
        // Grade strings by score from 0 to 10: scores 0 to 3 share m14, and each score from 4 to
        // 10 has its own string.
        int[] grade = {R.string.m14, R.string.m14, R.string.m14, R.string.m14, R.string.m13,
                R.string.m11, R.string.m9, R.string.m7, R.string.m5, R.string.m3, R.string.m1};
        for (int score = 0; score <= 10; score++) {
            m.Score = score;
            // Resetting MegaFinishFlag and setting FinishFlag lets the next draw produce finalStr
            // for the newly set score.
            Memory.MegaFinishFlag = false;
            m.FinishFlag = true;
            Board.draw(m);
            assertEquals(m.getContext().getString(grade[score]), m.finalStr);
        }
    }
}
