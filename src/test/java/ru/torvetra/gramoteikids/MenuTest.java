package ru.torvetra.gramoteikids;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    static StartScreen launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), StartScreen.class);
        return Robolectric.buildActivity(StartScreen.class, launch).setup().get();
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
            assertEquals(StartScreen.mTypeFace, button.getTypeface());
        }
    }
}
