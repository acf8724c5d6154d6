/*
 * Robolectric tests of the three settings screens reached from Main's menu. Each opens a screen,
 * checks that saved preferences show in its widgets, changes widgets and presses OK. It then
 * checks the keys written to the default shared preferences and, for the font, that a paused Main
 * picks the change up on resume.
 */
package com.velnelin.alarmdigitalclock7pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import app.clock.settings.ClockConfig;

import com.velnelin.alarmdigitalclock_7.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

/** The font (J5), show (J6) and spoken time (J7) settings screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    Context app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Test
    public void setFontOffersTheAssetFontRedrawsWithThePickAndOkSavesItForMain() {
        // Main is created then paused, so the later resume plays the return from the font screen.
        ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
        main.pause();

        SetFont font = Robolectric.buildActivity(SetFont.class).setup().get();
        RadioGroup rg = font.findViewById(R.id.rg);
        // The group holds six fonts. The sixth is drawn in a face other than SANS_SERIF.
        assertEquals(6, rg.getChildCount());
        assertNotSame(Typeface.SANS_SERIF, ((RadioButton) rg.getChildAt(5)).getTypeface());

        Typeface before = font.clockView.clock.typeface;
        ((RadioButton) rg.getChildAt(5)).setChecked(true);
        // Checking a button alone changes the clock's font index and typeface, starts an animation
        // and redraws, before any save.
        assertEquals(5, font.clockView.clock.fontIndex);
        assertNotSame(before, font.clockView.clock.typeface);
        assertNotNull(font.anim.getAnimation());
        assertTrue(shadowOf(font.clockView).wasInvalidated());

        font.findViewById(R.id.ok).performClick();
        // OK saves the index under font_index and finishes the screen; Main's resume then reads 5.
        assertEquals(5, prefs.getInt("font_index", 0));
        assertTrue(font.isFinishing());

        main.resume();
        assertEquals(5, main.get().clockView.clock.fontIndex);
    }

    @Test
    public void setShowShowsTheSavedFlagsGlowDisables3dAndOkSavesAllSeven() {
        // Only show_seconds and show_date are saved false. show_day_of_week was never saved, yet
        // it shows ticked.
        prefs.edit().putBoolean("show_seconds", false).putBoolean("show_date", false).apply();
        SetShow show = Robolectric.buildActivity(SetShow.class).setup().get();
        assertFalse(((CheckBox) show.findViewById(R.id.show_seconds)).isChecked());
        assertTrue(((CheckBox) show.findViewById(R.id.show_day_of_week)).isChecked());
        assertTrue(show.findViewById(R.id.threeD).isEnabled());

        ((CheckBox) show.findViewById(R.id.show_glow)).setChecked(true);
        // Ticking the glow box disables the 3D box.
        assertFalse(show.findViewById(R.id.threeD).isEnabled());
        ((CheckBox) show.findViewById(R.id.show_date)).setChecked(true);
        ((CheckBox) show.findViewById(R.id.show_battery)).setChecked(false);

        show.findViewById(R.id.ok).performClick();
        // getAll is used so each check also proves the key was written; a missing key would give
        // null. Keys never touched, such as show_day_of_week and flash_delimiter, are saved as
        // true.
        assertEquals(false, prefs.getAll().get("show_seconds"));
        assertEquals(true, prefs.getAll().get("show_glow"));
        assertEquals(false, prefs.getAll().get("threeD"));
        assertEquals(true, prefs.getAll().get("show_date"));
        assertEquals(true, prefs.getAll().get("show_day_of_week"));
        assertEquals(false, prefs.getAll().get("show_battery"));
        assertEquals(true, prefs.getAll().get("flash_delimiter"));
    }

    @Test
    public void setTimeToSpeechLabelsSelectsSavesAndItsTestItemSpeaks() {
        prefs.edit().putInt("tts_by_interval", 15).apply();
        SetTimeToSpeech speech = Robolectric.buildActivity(SetTimeToSpeech.class).setup().get();
        Spinner interval = speech.findViewById(R.id.interval);
        // Position 0 reads off. A saved 15 selects the item labelled 15 m.
        assertEquals("off", interval.getItemAtPosition(0));
        assertEquals("15 m.", interval.getSelectedItem());
        assertTrue(((CheckBox) speech.findViewById(R.id.by_double_tap)).isChecked());

        interval.setSelection(2);
        ((CheckBox) speech.findViewById(R.id.by_double_tap)).setChecked(false);
        speech.findViewById(R.id.ok).performClick();
        // Selecting position 2 and pressing OK saves an interval of 5 minutes.
        assertEquals(5, prefs.getInt("tts_by_interval", 0));
        assertFalse(prefs.getBoolean("tts_double_tap", true));
        // A new screen must show the saved double-tap setting, unticked.
        speech = Robolectric.buildActivity(SetTimeToSpeech.class).setup().get();
        assertFalse(((CheckBox) speech.findViewById(R.id.by_double_tap)).isChecked());

        // The engine is marked ready first, so the test menu item speaks at once instead of
        // queuing.
        shadowOf(ClockConfig.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        speech.onOptionsItemSelected(new RoboMenuItem(R.id.test));
        assertTrue(shadowOf(ClockConfig.tts).getLastSpokenText().matches("\\d+:\\d\\d.*"));
    }
}
