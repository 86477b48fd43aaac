/*
 * Plays the online mode end to end on the in-memory Firebase database. A player signs in through
 * MultiActivity, starts a quick match and answers ten rounds in Play; the test then reads back the
 * room nodes and the stored rating. The second player signs in after the settings are cleared, as
 * on another device, and must get the same words. The first player then signs in again to read the
 * finished game and the rating for the win. Two smaller tests check the rating step for each level
 * and that a Turn reads back from its bytes.
 */
package ru.torvetra.multi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import ru.torvetra.gramoteikids.Board;
import ru.torvetra.gramoteikids.Memory;
import ru.torvetra.gramoteikids.Play;
import ru.torvetra.gramoteikids.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The online game: two players one after the other through the in-memory database.
 * Short names, because MultiActivity cuts the date out of a room name at index 9.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void device() {
        // Clearing the whole database keeps rooms from earlier tests out of the checks.
        FirebaseDatabase.getInstance().getReference("/").removeValue();
        // a device has an ANDROID_ID, which Play.Get and Put need
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c");
        app.getSharedPreferences("GameHelper", Context.MODE_PRIVATE).edit().putBoolean("signedIn", true).commit();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("speed", app.getResources().getStringArray(R.array.speed)[0]).commit();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Object value(String path) {
        // The listener writes into an array, and the value is returned right after the listener is
        // added. So the path's value is returned only if the callback runs before that return;
        // otherwise the result is null.
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            public void onCancelled(DatabaseError error) {
            }
        });
        return value[0];
    }

    MultiActivity signIn(String name) {
        Intent start = new Intent(app, MultiActivity.class).putExtra("fromstart", false);
        MultiActivity multi = Robolectric.buildActivity(MultiActivity.class, start).setup().get();
        // The sign-in screen is answered with the player's display name, as the result of a
        // successful sign-in.
        Intent signIn = shadowOf(multi).getNextStartedActivityForResult().intent;
        shadowOf(multi).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("displayName", name));
        idle();
        // The match-up layout shows only once the sign-in result has been handled.
        assertEquals(View.VISIBLE, multi.findViewById(R.id.matchup_layout).getVisibility());
        return multi;
    }

    static String rating(MultiActivity multi) {
        return ((TextView) multi.findViewById(R.id.name_field)).getText().toString();
    }

    // Quick match, then ten rounds: the right row each time, or always a wrong one. Gives the
    // words shown.
    static String play(MultiActivity multi, boolean right) {
        multi.onQuickMatchClicked(null);
        Robolectric.buildActivity(Play.class, shadowOf(multi).getNextStartedActivity()).setup();
        Memory m = Play.M;
        Board.draw(m);
        // Row height for a 720 px wide screen at 75 per 800: 720 × 75 / 800 = 67 in integer
        // division.
        int size = 720 * 75 / 800;
        StringBuilder words = new StringBuilder();
        for (int round = 1; round <= 10; round++) {
            // the next word, and from round 2 its countdown, come from a worker thread
            int r = round;
            // Finish and timerStr are read by reflection. From round 2 on, the wait also needs the
            // countdown to have started.
            Board.waitFor(() -> !(boolean) ReflectionHelpers.getField(m, "Finish")
                    && (r == 1 || (int) ReflectionHelpers.getField(m, "timerStr") >= 0));
            // Each new round's countdown starts at 9.
            if (round > 1) assertEquals(9, (int) ReflectionHelpers.getField(m, "timerStr"));
            for (String str : new String[] {"Str1", "Str2", "Str3", "Str4"}) {
                words.append(ReflectionHelpers.getField(m, str).toString()).append(' ');
            }
            int row = ReflectionHelpers.getStaticField(Memory.class, "RightAns");
            // A wrong row is the next one, wrapping: right row 4 gives 1.
            if (!right) row = row % 4 + 1;
            Board.tapRow(m, size, row);
        }
        // The board is drawn on each check until MegaFinishFlag is set.
        Board.waitFor(() -> { Board.draw(m); return Memory.MegaFinishFlag; });
        idle();
        return words.toString();
    }

    @Test
    public void roomGoesFromFirstPlayerThroughSecondToFirstPlayersResult() {
        MultiActivity masha = signIn("Маша");
        assertEquals("Ваш счет он-лайн рекордов: 1000", rating(masha));
        masha.onPrefClicked(null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        String words = play(masha, true);
        // The database was cleared before the test, so the only room is the one just created.
        String room = ((Map<String, ?>) value("rooms")).keySet().iterator().next();
        assertEquals("Маша", value("rooms/" + room + "/player1"));
        assertNotNull(value("players/Маша/rooms/" + room));
        assertEquals(980, MultiActivity.Get("multirait")); // 1000 - 0.5 * 40 for level 1

        // Петя plays on a device of his own
        SharedPreferences settings = app.getSharedPreferences("mysettings", Context.MODE_PRIVATE);
        // Маша's rating is kept so that it can be put back for her second sign-in.
        String mashaRating = settings.getString("multirait", null);
        settings.edit().clear().commit();
        MultiActivity petya = signIn("Петя");
        // Петя must see the same four words in every round as Маша did.
        assertEquals(words, play(petya, false));
        assertEquals("Петя", value("roomsfin/" + room + "/player2"));
        // Once the second player has finished, the room is no longer among the rooms in play.
        assertNull(value("roomsplay"));
        assertNull(value("players/Петя/roomsplay"));
        assertEquals("Ваш счет он-лайн рекордов: 980", rating(petya)); // lost: only the 0.5 * 40 on joining

        settings.edit().clear().putString("multirait", mashaRating).commit();
        masha = signIn("Маша");
        masha.onCheckGamesClicked(null);
        assertEquals("Игра закончена.", masha.roomsListName.get(0));
        assertNotNull(value("players/Маша/token"));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Результаты игры", shadowOf(result).getTitle());
        assertTrue(shadowOf(result).getMessage().toString().endsWith("Победил Маша!"));
        assertEquals("Ваш счет он-лайн рекордов: 1040", rating(masha)); // won: + 1.5 * 40
        // After the result has been read, the finished room is removed, both globally and from
        // Маша's list.
        assertNull(value("roomsfin"));
        assertNull(value("players/Маша/roomsfin"));

        masha.onRecClicked(null);
        idle();
        assertEquals("com.google.android.gms.games.SHOW_LEADERBOARD",
                shadowOf(masha).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void ratingStepsByLevel() {
        Robolectric.buildActivity(MultiActivity.class, new Intent(app, MultiActivity.class).putExtra("fromstart", false)).setup();
        // At level 0 the step is 60, so −0.5 × 60 takes a new player from 1000 to 970.
        MultiActivity.multireit(-1, -0.5, 0);
        assertEquals(970, MultiActivity.Get("multirait")); // a new player counts from 1000
        int[] steps = {60, 40, 60, 80, 100, 60};
        for (int level = 0; level < steps.length; level++) {
            MultiActivity.Put("multirait", 1000);
            MultiActivity.multireit(0, 1.5, level);
            // For example, level 1 has a step of 40: 1000 + 40 × 3 / 2 = 1060.
            assertEquals(1000 + steps[level] * 3 / 2, MultiActivity.Get("multirait"));
        }
    }

    @Test
    public void turnDataReadsBackAsWritten() {
        Turn turn = new Turn();
        turn.MultiMas = "кот//кат//коот//котт";
        turn.MultiOtvet = "Маша получил 5.\nПетя получил 3.";
        turn.Name = "Маша";
        turn.MatchId = "Маша1700000000000";
        turn.Score = 7;
        turn.GlobScore = 1040;
        turn.MultiLevel = 3;
        turn.zn = 1.5;
        // The bytes go through a String and back, so the data must also survive as text.
        Turn read = Turn.unpersist(new String(turn.persist()).getBytes());
        assertEquals(turn.MultiMas, read.MultiMas);
        assertEquals(turn.MultiOtvet, read.MultiOtvet);
        assertEquals(turn.Name, read.Name);
        assertEquals(turn.MatchId, read.MatchId);
        assertEquals(7, read.Score);
        assertEquals(1040, read.GlobScore);
        assertEquals(3, read.MultiLevel);
        assertEquals(1.5, read.zn, 0);
        turn.MultiMas = null; // the finished game's data, which GoPlay must not take for a first turn
        assertNull(Turn.unpersist(turn.persist()).MultiMas);
    }
}
