/*
 * Robolectric tests of Main and the shared clock behaviour: drawing, ticking, settings reload on
 * resume, the menu, speaking the time by double tap, by interval and after a late engine start,
 * settings kept across recreation, and the interstitial. Static state in ApplicationMy,
 * ServiceAlarm and InterstitialAdHolder is cleared before each test. The speech engine is marked
 * ready by calling the TextToSpeech init listener by hand.
 */
package com.velnelin.alarmdigitalclock7pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.clock.ads.InterstitialAdHolder;
import app.clock.settings.ClockConfig;

import com.velnelin.alarmdigitalclock_7.R;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Main's clock (J1), speaking the time (J2, J8), recreation (J13) and the interstitial (J12). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockScreenTest {

    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        // These statics live across tests, so a test that sets the engine ready, queues speech,
        // fakes a ringing alarm or loads an ad would otherwise change the next test.
        ApplicationMy.ttsReady = false;
        ApplicationMy.speakPending = false;
        ServiceAlarm.running = false;
        InterstitialAdHolder.interstitialAd = null;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Counts the pixels of the clock drawn in exactly this colour. */
    static int pixelsOf(View clock, int color) {
        // Lays the view out at 720 by 720 and draws it into a bitmap. Only every second pixel in
        // each direction is sampled, so a count is roughly a quarter of the real pixel area.
        clock.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        clock.layout(0, 0, 720, 720);
        Bitmap bitmap = Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888);
        clock.draw(new Canvas(bitmap));
        int count = 0;
        for (int y = 0; y < 720; y += 2)
            for (int x = 0; x < 720; x += 2)
                if (bitmap.getPixel(x, y) == color) count++;
        return count;
    }

    static void engineReady() {
        // Plays the engine's start-up by calling ApplicationMy's init listener with SUCCESS. This
        // sets ttsReady and speaks any pending request.
        shadowOf(ClockConfig.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    @Test
    public void mainDrawsTheClockTicksAndShowsSettingsSavedElsewhereOnResume() {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        ViewClock clock = controller.get().findViewById(R.id.clock);
        // Opaque green is the colour expected when nothing is saved.
        assertTrue(pixelsOf(clock, 0xFF00FF00) > 100);

        shadowOf(clock).clearWasInvalidated();
        // A second on the main looper must bring a redraw, showing the clock ticks.
        idle(1000);
        assertTrue(shadowOf(clock).wasInvalidated());

        controller.pause();
        // The colour is saved without an alpha byte, yet the test looks for opaque red after
        // resume.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("color", 0xFF0000).apply();
        controller.resume();
        assertEquals(0, pixelsOf(clock, 0xFF00FF00));
        assertTrue(pixelsOf(clock, 0xFFFF0000) > 100);

        // After pause and stop, two seconds pass with no redraw, so ticking has stopped.
        controller.pause().stop();
        shadowOf(clock).clearWasInvalidated();
        idle(2000);
        assertFalse(shadowOf(clock).wasInvalidated());
    }

    @Test
    public void mainsMenuOpensTheOtherScreens() {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        Menu menu = shadowOf(controller.get()).getOptionsMenu();
        Class<?>[] screens = { Alarm.class, SetFont.class, SetShow.class, SetTimeToSpeech.class };
        // The menu holds exactly these four items, in this order.
        assertEquals(screens.length, menu.size());
        for (int i = 0; i < screens.length; i++) {
            controller.get().onOptionsItemSelected(menu.getItem(i));
            assertEquals(screens[i].getName(),
                    shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void twoQuickTapsSpeakTheTimeUnlessDoubleTapIsOff() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        engineReady();
        View clock = main.findViewById(R.id.clock);
        clock.performClick();
        // A single tap speaks nothing; only a second tap 100 ms later does, in the form hours,
        // colon, two-digit minutes.
        assertNull(shadowOf(ClockConfig.tts).getLastSpokenText());
        idle(100);
        clock.performClick();
        assertTrue(shadowOf(ClockConfig.tts).getLastSpokenText().matches("\\d+:\\d\\d.*"));

        shadowOf(ClockConfig.tts).clearLastSpokenText();
        // With tts_double_tap false, a freshly created Main ignores two taps.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("tts_double_tap", false).apply();
        main = Robolectric.buildActivity(Main.class).setup().get();
        clock = main.findViewById(R.id.clock);
        clock.performClick();
        clock.performClick();
        assertNull(shadowOf(ClockConfig.tts).getLastSpokenText());
    }

    @Test
    public void intervalSpeechOnlyAtSecondZeroOfADividedMinute() {
        engineReady();
        ClockConfig clock = new ClockConfig();
        clock.ttsInterval = 15;
        Calendar cal = Calendar.getInstance();
        // With a 15-minute interval, minute 31 at second 0 is not a multiple of 15, and minute 30
        // at second 1 is not second 0, so neither speaks. Minute 30 at second 0 speaks once.
        cal.set(Calendar.MINUTE, 31);
        cal.set(Calendar.SECOND, 0);
        clock.speakOnInterval(app, cal);
        cal.set(Calendar.MINUTE, 30);
        cal.set(Calendar.SECOND, 1);
        clock.speakOnInterval(app, cal);
        assertTrue(shadowOf(ClockConfig.tts).getSpokenTextList().isEmpty());
        cal.set(Calendar.SECOND, 0);
        clock.speakOnInterval(app, cal);
        assertEquals(1, shadowOf(ClockConfig.tts).getSpokenTextList().size());

        // An interval of 0 turns interval speech off, even at a matching moment.
        clock.ttsInterval = 0;
        clock.speakOnInterval(app, cal);
        assertEquals(1, shadowOf(ClockConfig.tts).getSpokenTextList().size());
    }

    @Test
    public void aRequestBeforeTheEngineIsReadyIsSpokenOnceItIs() {
        // Before the engine is ready the request is only queued by setting speakPending. The init
        // listener then speaks it once and clears the flag.
        ClockConfig.speakTime(app);
        assertTrue(ApplicationMy.speakPending);
        assertNull(shadowOf(ClockConfig.tts).getLastSpokenText());
        engineReady();
        assertEquals(1, shadowOf(ClockConfig.tts).getSpokenTextList().size());
        assertFalse(ApplicationMy.speakPending);
    }

    @Test
    public void recreatingAClockScreenKeepsEditedSettings() {
        ActivityController<SetShow> show = Robolectric.buildActivity(SetShow.class).setup();
        ((CheckBox) show.get().findViewById(R.id.show_seconds)).setChecked(false);
        show.recreate();
        assertFalse(show.get().clockView.clock.showSeconds);

        ActivityController<SetFont> font = Robolectric.buildActivity(SetFont.class).setup();
        RadioGroup rg = font.get().findViewById(R.id.rg);
        ((RadioButton) rg.getChildAt(2)).setChecked(true);
        font.recreate();
        assertEquals(2, font.get().clockView.clock.fontIndex);
        assertSame(Typeface.SERIF, font.get().clockView.clock.typeface);
        rg = font.get().findViewById(R.id.rg);
        assertTrue(((RadioButton) rg.getChildAt(2)).isChecked());
    }

    @Test
    public void mainLoadsTheInterstitialAndOkOnASettingsScreenShowsIt() {
        Robolectric.buildActivity(Main.class).setup();
        // After Main's setup the holder's interstitial carries the app's ad unit id and is loaded.
        assertEquals(app.getString(R.string.adUnitId_interstitial), InterstitialAdHolder.interstitialAd.adUnitId);
        assertTrue(InterstitialAdHolder.interstitialAd.isLoaded());

        SetShow show = Robolectric.buildActivity(SetShow.class).setup().get();
        show.findViewById(R.id.ok).performClick();
        // shows counts show calls. OK on a settings screen shows the ad once and finishes that
        // screen.
        assertEquals(1, InterstitialAdHolder.interstitialAd.shows);
        assertTrue(show.isFinishing());
        // Closing the shown ad loads the next one.
        assertTrue(InterstitialAdHolder.interstitialAd.isLoaded());
    }
}
