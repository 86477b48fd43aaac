/*
 * Tests the RabNadOsh replay screen opened from the game menu. Words saved under LISTOSH keys are
 * replayed as rounds, and a right answer clears its key on pause; with nothing saved, no round
 * runs.
 */
package ru.torvetra.gramoteikids;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MistakesTest {

    @Before
    public void fastestSpeed() {
        // Reuses QuizTest's setup: fastest speed, a fixed device id, and cleared achievement and
        // leaderboard records.
        new QuizTest().fastestSpeed();
    }

    static ActivityController<RabNadOsh> openFromGameMenu() {
        StartScreen start = MenuTest.launch();
        start.findViewById(R.id.butStart).performClick();
        start.findViewById(R.id.butOsh).performClick();
        return Robolectric.buildActivity(RabNadOsh.class, MenuTest.nextStarted()).setup();
    }

    static void answer(RabNadOshView v, boolean right) {
        // Waits until a round is ready and Wrong is back to 0 before drawing and tapping.
        Board.waitFor(() -> !v.Finish && v.Wrong == 0);
        Board.draw(v);
        // A wrong tap uses RightAns % 4 + 1, the next row with 4 wrapping to 1, so a right answer
        // in row 4 gives a tap on row 1.
        Board.tapRow(v, v.size, right ? RabNadOshView.RightAns : RabNadOshView.RightAns % 4 + 1);
    }

    @Test
    public void savedMistakesReplayAndRightOnesAreCleared() {
        // as Play.onPause keeps missed words: "LISTOSH" + level + " " + word
        SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("mysettings", 0);
        // Three saved words, one at level -1 and two at level 1, give three rounds.
        saved.edit().putBoolean("LISTOSH-1 2", true).putBoolean("LISTOSH1 3", true)
                .putBoolean("LISTOSH1 5", true).commit();
        ActivityController<RabNadOsh> screen = openFromGameMenu();
        RabNadOshView v = RabNadOsh.RV;
        assertEquals(3, v.Round);
        answer(v, true);
        answer(v, false);
        answer(v, false);
        Board.waitFor(() -> { Board.draw(v); return RabNadOshView.MegaFinishFlag; });
        Dialog results = ShadowDialog.getLatestDialog();
        assertEquals("Правильных ответов: 1 из 3",
                ((TextView) results.findViewById(R.id.message)).getText().toString());

        // Pausing saves the outcome: the key answered right is set false, while the two missed
        // keys stay true.
        screen.pause();
        assertFalse(saved.getBoolean("LISTOSH-1 2", true));
        assertTrue(saved.getBoolean("LISTOSH1 3", false));
        assertTrue(saved.getBoolean("LISTOSH1 5", false));
    }

    @Test
    public void withNothingSavedThereIsNoRound() {
        openFromGameMenu();
        RabNadOshView v = RabNadOsh.RV;
        assertEquals(0, v.Round);
        Board.draw(v);
        // With no saved words, a tap only moves RoundNow to 1; no finish flag is set and no result
        // dialog opens.
        Board.tapRow(v, v.size, 1);
        assertEquals(1, v.RoundNow);
        assertFalse(RabNadOshView.MegaFinishFlag);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
