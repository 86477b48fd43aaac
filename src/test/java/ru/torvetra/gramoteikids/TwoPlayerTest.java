/*
 * Drives the two-player memory game: it is started from the menu grid, and each round waits for
 * the worker thread to open the next word before one row is tapped for each player, rightly or
 * not. Over ten rounds each player answers two rightly, player 1 in the first and third and player
 * 2 in the second and third. So the result dialog must read 2 of 10 for both. The nine words that
 * someone missed end up in ListRabNadOsh and, after a pause, in the saved settings, but the word
 * both players answered does not.
 */
package ru.torvetra.gramoteikids;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TwoPlayerTest {

    @Before
    public void fastestSpeed() {
        new QuizTest().fastestSpeed();
    }

    /** Waits for the next word: the worker has cleared the players' rows and opened the round. */
    static void nextRound(Memory2 m) {
        // Finish being false together with where1 being 0 marks a round that is open and not yet
        // answered by anyone.
        Board.waitFor(() -> !m.Finish && Memory2.where1 == 0);
    }

    /** Player 1 and then player 2 answer the round, each rightly or not. */
    static void round(Memory2 m, boolean first, boolean second) {
        nextRound(m);
        Board.draw(m);
        // A wrong row is the next row after the right one, wrapping from 4 back to 1: right row 4
        // gives 4 % 4 + 1 = 1, and right row 2 gives 3.
        int wrong = m.RightAns % 4 + 1;
        Board.tapRow(m, m.size, first ? m.RightAns : wrong);
        Board.tapRow(m, m.size, second ? m.RightAns : wrong);
    }

    @Test
    public void bothPlayersAnswerEachRoundAndAreScoredApart() {
        StartScreen start = MenuTest.launch();
        MenuTest.tapCell(MenuTest.openGrid(start, R.id.memory), 1);
        ActivityController<Play> game = Robolectric.buildActivity(Play.class, MenuTest.nextStarted()).setup();
        Memory2 m = Play.M2;
        round(m, true, false);
        round(m, false, true);
        nextRound(m);
        // q is read after nextRound, so it is the word of the third round, the only round both
        // players answer rightly.
        int bothRight = m.q;
        round(m, true, true);
        for (int i = 0; i < 7; i++) round(m, false, false);
        Board.waitFor(() -> { Board.draw(m); return Memory2.MegaFinishFlag; });

        Dialog results = ShadowDialog.getLatestDialog();
        assertEquals("Первый игрок: правильных ответов 2 из 10\nВторой игрок: правильных ответов 2 из 10",
                ((TextView) results.findViewById(R.id.message)).getText().toString());
        assertEquals(View.VISIBLE, results.findViewById(R.id.button3).getVisibility());
        // One entry for each round except the third, in which both players were right.
        assertEquals(9, Memory2.ListRabNadOsh.size());
        assertFalse(Memory2.ListRabNadOsh.contains(bothRight));

        // Pausing is what writes the missed words to the settings as LISTOSH1 keys, checked just
        // below.
        game.pause();
        int missed = Memory2.ListRabNadOsh.get(0);
        assertTrue(Play.mSettings.getBoolean("LISTOSH1 " + missed, false));
        assertFalse(Play.mSettings.getBoolean("LISTOSH1 " + bothRight, false));
    }
}
