/*
 * Tests the home-screen word widget through Robolectric's AppWidgetManager shadow. A widget is
 * created and its text is polled until a word from the PK.world table shows; then its tap, the
 * five-row menu that tap opens, and the config screen are driven in turn. Widget builds its views
 * on a thread of its own, so an update is detected by waiting for the host to hold a different
 * view object, which setUp makes happen on every update. The second test checks that the config
 * screen ends cancelled when it has no widget id or is left with back.
 */
package ru.torvetra.gramoteikids;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(app);
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    @Before
    public void setUp() {
        // Right is static and still holds the word from an earlier test, so it is cleared before
        // each test.
        Widget.Right = null;
        // each update gives the host a new view, so an update can be waited for
        shadowOf(manager).setAlwaysRecreateViewsDuringUpdate(true);
    }

    /** The word on the widget once an update has replaced the host's view {@code old}. */
    private String shown(int id, View old) throws InterruptedException {
        // Widget.onUpdate builds the views on a thread of its own
        Board.waitFor(() -> shadowOf(manager).getViewFor(id) != old);
        // The wait ends only when the host holds a view other than old, so old must be read before
        // the update is set off; otherwise the wait could end at once on a view that is already
        // new.
        return name(id).getText().toString();
    }

    private TextView name(int id) {
        // The host's current view is looked up on every call, because each update replaces it and
        // a TextView kept from before would show the old text.
        return shadowOf(manager).getViewFor(id).findViewById(R.id.name);
    }

    /** Taps the widget and returns the menu it started. */
    private Intent tapWidget(int id) {
        shadowOf(manager).getViewFor(id).findViewById(R.id.main_layout).performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue, so each tap is read
        // exactly once.
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(Widgetact.class.getName(), tap.getComponent().getClassName());
        return tap;
    }

    /** Opens the widget's menu as its tap does, picks a row and returns what it started. */
    private Intent pick(Intent tap, int row) {
        // Each pick builds a new Widgetact from the same tap intent, so one tap, with its widget
        // id, serves every row chosen below.
        Widgetact menu = Robolectric.buildActivity(Widgetact.class, tap).setup().get();
        ListView rows = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // The rows used below are 0 search, 1 new word, 2 the app, 3 settings and 4 the link from
        // R.string.govk.
        assertEquals(5, rows.getAdapter().getCount());
        shadowOf(rows).performItemClick(row);
        assertTrue(menu.isFinishing());
        // This is null when the row started no activity, as row 1 does.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void widgetShowsWordAndItsMenuAndConfigWork() throws Exception {
        int id = shadowOf(manager).createWidget(Widget.class, R.layout.widget);
        String word = "";
        // Polls for at most 250 × 20 ms, about five seconds, because the first word is set on the
        // widget's own thread.
        for (int i = 0; i < 250 && word.isEmpty(); i++) { // the initial layout has no word
            Thread.sleep(20);
            word = name(id).getText().toString();
        }
        List<String> words = new ArrayList<>();
        for (int i = 0; i < PK.world.length; i++) {
            words.add(Widget.GetString(i, 1));
        }
        assertTrue(words.contains(word));
        // Widget.Right keeps the word that is shown, which the later checks compare against.
        assertEquals(Widget.Right, word);

        Intent tap = tapWidget(id);
        assertEquals(id, tap.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

        Widget.Right = null; // as after a restart: the search still takes the widget's word
        assertEquals("https://google.ru/search?q=" + word + " значение", pick(tap, 0).getDataString());
        View old = shadowOf(manager).getViewFor(id);
        // Row 1 starts nothing and instead sets off an update with a new word, which shown reads
        // once the view has changed.
        assertNull(pick(tap, 1));
        assertEquals(Widget.Right, shown(id, old));
        // The refreshed view must still carry the click that opens the menu; the returned intent
        // is dropped and the first tap is reused.
        tapWidget(id);
        assertEquals(StartScreen.class.getName(), pick(tap, 2).getComponent().getClassName());
        assertEquals(app.getString(R.string.govk), pick(tap, 4).getDataString());
        Intent settings = pick(tap, 3);
        assertEquals(WidgetConfig.class.getName(), settings.getComponent().getClassName());

        WidgetConfig config = Robolectric.buildActivity(WidgetConfig.class, settings).setup().get();
        config.findViewById(R.id.color).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(config.getMainLooper()).idle();
        assertEquals(-16631403, name(id).getCurrentTextColor()); // the picker's colour
        // Changing the colour keeps the same word on the widget.
        assertEquals(Widget.Right, name(id).getText().toString());
        tapWidget(id);

        config.findViewById(R.id.submit).performClick();
        // Submitting with a widget id returns OK, gives that id back, and schedules a repeating
        // update alarm.
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        Intent result = shadowOf(config).getResultIntent();
        assertEquals(id, result.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        ShadowAlarmManager.ScheduledAlarm update = shadowOf(alarms).peekNextScheduledAlarm();
        // 60 * 60 * 1000 ms is one hour between updates.
        assertEquals(60 * 60 * 1000, update.getIntervalMs());
        old = shadowOf(manager).getViewFor(id);
        // Sending the alarm's PendingIntent runs a widget update, and idling the main looper
        // delivers it.
        update.operation.send();
        shadowOf(config.getMainLooper()).idle();
        word = shown(id, old); // Right is set on that thread too, so read it after
        assertEquals(Widget.Right, word);
        // The picked colour survives a scheduled update.
        assertEquals(-16631403, name(id).getCurrentTextColor());
    }

    @Test
    public void configWithoutIdOrSubmitIsCancelled() {
        // This screen is built without an intent extra, so it has no widget id.
        WidgetConfig noId = Robolectric.buildActivity(WidgetConfig.class).setup().get();
        noId.findViewById(R.id.submit).performClick();
        assertTrue(noId.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(noId).getResultCode());
        // A cancelled config schedules no update.
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());

        Intent configure = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        WidgetConfig left = Robolectric.buildActivity(WidgetConfig.class, configure).setup().get();
        // Even with an id present, leaving with back still gives RESULT_CANCELED.
        left.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(left).getResultCode());
    }
}
