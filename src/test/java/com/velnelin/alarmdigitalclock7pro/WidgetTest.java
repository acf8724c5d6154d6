/*
 * Robolectric tests drive the widget settings activity through its buttons and dialogs, then check
 * what it saves and returns. They also check that WidgetUpdater draws each widget into its clock
 * image and skips redrawing within one second, that TimeService ticks only while the screen is on,
 * and that Widget starts and stops that service. The context, default preferences and shadow
 * widget manager are shared by all tests. WidgetUpdater's static lastValue persists between tests,
 * so it is reset first.
 */
package com.velnelin.alarmdigitalclock7pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import app.clock.settings.WidgetUpdater;

import com.velnelin.alarmdigitalclock_7.R;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Configuring a widget (J9) and its ticking (J10). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetTest {

    Context app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * The shadow manager creates fake widget ids and records the RemoteViews last pushed to each,
     * which shown() reads back.
     */
    ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    @Before
    public void reset() {
        // The tests treat -1 as "no update since it was set": a tick must replace it, and while
        // ticking is stopped it must stay -1.
        WidgetUpdater.state.lastValue = -1;
    }

    WidgetConfigure configure(int widgetId) {
        Intent intent = new Intent(app, WidgetConfigure.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // setup() runs create, start and resume, so the dialogs and views are ready for clicks.
        return Robolectric.buildActivity(WidgetConfigure.class, intent).setup().get();
    }

    Bitmap shown(int widgetId) {
        ImageView image = widgets.getViewFor(widgetId).findViewById(R.id.widget_clock);
        // A null drawable means nothing was drawn yet. Any other drawable is cast to
        // BitmapDrawable, so a different drawable type fails here.
        return image.getDrawable() == null ? null : ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    static void idle(long millis) {
        // Advances the main looper's clock and runs the tasks that fall due. idle(0) runs only
        // tasks already due, such as posted clicks or broadcasts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void okReturnsTheWidgetIdAndSavesItsSettings() {
        WidgetConfigure configure = configure(12);
        ((CheckBox) configure.findViewById(R.id.show_date)).setChecked(false);
        configure.findViewById(R.id.ok).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
        assertEquals(12, shadowOf(configure).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(configure.isFinishing());
        // The key is the prefix plus the id, so "widget_color_1" plus 12 gives "widget_color_112".
        // The untouched colour is kept as green.
        assertEquals(0xFF00FF00, prefs.getInt("widget_color_112", 0));
        assertFalse(prefs.getBoolean("widget_show_date12", true));
        assertTrue(prefs.getBoolean("widget_show_seconds12", false));
        assertEquals(1, prefs.getInt("widget_font_index12", 0));
        // Besides the per-id key, the show-date choice is also checked under the bare key.
        assertFalse(prefs.getBoolean("widget_show_date", true));
    }

    @Test
    public void withoutAWidgetIdItCancelsAndFinishes() {
        // Without the widget id extra, the activity must cancel and finish during setup.
        WidgetConfigure configure = Robolectric.buildActivity(WidgetConfigure.class).setup().get();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(configure).getResultCode());
        assertTrue(configure.isFinishing());
    }

    @Test
    public void theColourPickerFollowsAPresetAndOnlyOkSetsTheColour() {
        WidgetConfigure configure = configure(3);
        configure.findViewById(R.id.color_1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The view with id 1005 holds text that is compared before and after a preset is picked.
        TextView swatch = dialog.findViewById(1005);
        String redGradient = swatch.getText().toString();
        // Preset 8 is blue; its id is 1000 - 8 - 1.
        dialog.findViewById(991).performClick();
        // The 600 ms wait gives delayed work from the preset click time to update the swatch and
        // sliders.
        idle(600);
        assertNotEquals(redGradient, swatch.getText().toString());
        assertEquals(0, ((SeekBar) dialog.findViewById(R.id.seekBarG)).getProgress());
        assertEquals(255, ((SeekBar) dialog.findViewById(R.id.seekBarB)).getProgress());
        // Cancel must leave color1 at its earlier green, even though the sliders moved to blue.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertEquals(0xFF00FF00, configure.color1);

        configure.findViewById(R.id.color_1).performClick();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.findViewById(991).performClick();
        idle(600);
        // Only OK copies the picked blue into color1 and tints the button's left drawable.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(0xFF0000FF, configure.color1);
        assertNotNull(((Button) configure.findViewById(R.id.color_1)).getCompoundDrawables()[0].getColorFilter());
    }

    @Test
    public void theFontDialogSetsTheFontAndThePreview() {
        WidgetConfigure configure = configure(3);
        // The null argument shows the font handler runs without a clicked view.
        configure.onClickFont(null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        RadioGroup rg = dialog.findViewById(R.id.rg);
        // The third option, index 2, must give fontIndex 2 and a SERIF preview.
        rg.check(rg.getChildAt(2).getId());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(2, configure.fontIndex);
        assertSame(Typeface.SERIF, ((TextView) configure.findViewById(R.id.font_preview)).getTypeface());
    }

    @Test
    public void updateAllDrawsEachWidgetFromItsOwnSettingsOncePerSecond() {
        int[] ids = widgets.createWidgets(Widget.class, R.layout.widget, 2);
        // Only the second widget gets its own colour and hides the date, so its bitmap must differ
        // from the first.
        prefs.edit().putInt("widget_color_1" + ids[1], 0xFF0000).putBoolean("widget_show_date" + ids[1], false).apply();
        WidgetUpdater.updateAll(app);
        assertNotNull(shown(ids[0]));
        assertFalse(shown(ids[0]).sameAs(shown(ids[1])));

        // Two updates in the same second must leave the same Bitmap object, meaning no redraw. If
        // the clock's second changes between them, the test retries; after three failed tries it
        // ends without asserting.
        for (int tries = 0; tries < 3; tries++) {
            int second = Calendar.getInstance().get(Calendar.SECOND);
            WidgetUpdater.updateAll(app);
            Bitmap before = shown(ids[0]);
            WidgetUpdater.updateAll(app);
            if (second == Calendar.getInstance().get(Calendar.SECOND)) {
                assertSame(before, shown(ids[0]));
                return;
            }
        }
    }

    @Test
    public void timeServiceTicksWhileTheScreenIsOn() {
        int id = widgets.createWidget(Widget.class, R.layout.widget);
        // Only create() is called, and that alone must start the ticking. idle(0) then runs the
        // first draw.
        ServiceController<TimeService> service = Robolectric.buildService(TimeService.class).create();
        idle(0);
        assertNotNull(shown(id));
        WidgetUpdater.state.lastValue = -1;
        idle(1000);
        assertNotEquals(-1, WidgetUpdater.state.lastValue);

        // After screen-off, two seconds pass with lastValue still at -1, so no tick ran.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        WidgetUpdater.state.lastValue = -1;
        idle(2000);
        assertEquals(-1, WidgetUpdater.state.lastValue);

        // Screen-on must redraw at once, within idle(0), without waiting a second.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(0);
        assertNotEquals(-1, WidgetUpdater.state.lastValue);
        // Destroying the service stops its ticks from running into later tests.
        service.destroy();
    }

    @Test
    public void theFirstWidgetStartsTimeServiceAndTheLastStopsIt() {
        // The shadow application records service intents, so each check takes the next one started
        // or stopped.
        new Widget().onEnabled(app);
        assertEquals(TimeService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService().getComponent().getClassName());
        new Widget().onDisabled(app);
        assertEquals(TimeService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStoppedService().getComponent().getClassName());
    }
}
