/*
 * Robolectric tests of the alarm path. They cover the Alarm screen scheduling, cancelling and
 * saving a ringtone pick, and AlarmBroadcastReceiver starting ServiceAlarm and scheduling again.
 * They also cover ServiceAlarm playing and vibrating until destroyed, and Main stopping it on a
 * tap. State passes through the shadowed AlarmManager, the default shared preferences and the
 * static ServiceAlarm.running flag.
 */
package com.velnelin.alarmdigitalclock7pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import com.velnelin.alarmdigitalclock_7.R;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Setting the alarm (J3) and its ringing (J4). */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    Context app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * The shadow of the system AlarmManager, through which the tests read and fire what the code
     * scheduled.
     */
    ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    @Before
    public void reset() {
        // running is static, so a value set by one test, such as the hand-set true in
        // whileItRingsMainBlinksAndATapOnTheClockStopsIt, would otherwise carry into the next.
        ServiceAlarm.running = false;
    }

    /** Opens the alarm screen, switched on or off, with only the given week box (1 = Sunday) ticked. */
    Alarm alarmScreen(boolean on, int onlyDay) {
        Alarm alarm = Robolectric.buildActivity(Alarm.class).setup().get();
        ((CheckBox) alarm.findViewById(R.id.alarmOn)).setChecked(on);
        // The boxes week_1 to week_7 are found by resource name. With onlyDay 0 no index matches,
        // so every day is left unticked.
        for (int i = 1; i <= 7; i++)
            ((CheckBox) alarm.findViewById(alarm.getResources().getIdentifier("week_" + i, "id", alarm.getPackageName())))
                    .setChecked(i == onlyDay);
        return alarm;
    }

    @Test
    public void okSchedulesOneExactAlarmAtTheNextTickedDayAndToastsTheCountdown() {
        // expected is two days from now at 07:30:00.000. Ticking only that date's weekday makes it
        // the next ticked day. For example, on a Monday only the Wednesday box (4) is ticked, and
        // the trigger must be Wednesday 07:30.
        Calendar expected = Calendar.getInstance();
        expected.add(Calendar.DATE, 2);
        expected.set(Calendar.HOUR_OF_DAY, 7);
        expected.set(Calendar.MINUTE, 30);
        expected.set(Calendar.SECOND, 0);
        expected.set(Calendar.MILLISECOND, 0);
        Alarm alarm = alarmScreen(true, expected.get(Calendar.DAY_OF_WEEK));
        // Calls the screen's time-picker listener directly as if 7:30 were picked; no picker view
        // is passed.
        alarm.timeSetListener.onTimeSet(null, 7, 30);
        alarm.findViewById(R.id.ok).performClick();

        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm scheduled = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, scheduled.getType());
        assertEquals(expected.getTimeInMillis(), scheduled.getTriggerAtMs());
        assertEquals(AlarmBroadcastReceiver.class.getName(),
                shadowOf(scheduled.operation).getSavedIntent().getComponent().getClassName());
        // The day count may be 1 or 2. Before 07:30 today, the alarm two dates ahead is over 48
        // hours away, so it reads 2 d. After 07:30 it is between 24 and 48 hours away, so it reads
        // 1 d.
        assertTrue(ShadowToast.getTextOfLatestToast(),
                ShadowToast.getTextOfLatestToast().matches("The alarm will start in: [12] d\\. \\d+ h\\. \\d+ m\\."));
        assertTrue(alarm.isFinishing());
    }

    @Test
    public void alarmOffCancelsAnEarlierAlarmAndNoTickedDaySchedulesNothing() {
        // The alarm is scheduled straight through the receiver with alarmOn true, so the OK below
        // has an earlier alarm to cancel.
        prefs.edit().putBoolean("alarmOn", true).apply();
        AlarmBroadcastReceiver.scheduleAlarm(app);
        assertEquals(1, alarms.getScheduledAlarms().size());

        // Alarm switched off: OK must remove the alarm scheduled above.
        alarmScreen(false, 1).findViewById(R.id.ok).performClick();
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // Switched on but with no day ticked: nothing is scheduled and no countdown toast appears.
        alarmScreen(true, 0).findViewById(R.id.ok).performClick();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void theRingtoneButtonOpensThePickerAndOkSavesThePick() {
        Alarm alarm = alarmScreen(true, 1);
        alarm.findViewById(R.id.ringtone).performClick();
        Intent picker = shadowOf(alarm).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());

        // The picked URI is fed back as the picker's result; OK then stores its string under
        // ringtone.
        shadowOf(alarm).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse("content://media/internal/audio/media/7")));
        alarm.findViewById(R.id.ok).performClick();
        assertEquals("content://media/internal/audio/media/7", prefs.getString("ringtone", ""));
    }

    @Test
    public void firingTheAlarmStartsServiceAlarmAndSchedulesTheNextOne() {
        prefs.edit().putBoolean("alarmOn", true).apply();
        AlarmBroadcastReceiver.scheduleAlarm(app);
        // Firing sends the alarm's broadcast. Idling the main looper lets the receiver run before
        // the checks.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ServiceAlarm.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService().getComponent().getClassName());
        // Exactly one alarm is expected after firing: the next occurrence.
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    /**
     * Stores the ringtone and vibration settings, then registers media info (1000 ms long, no
     * preparation delay) for the URI the service should play, so the shadow player can prepare it.
     * Finally it creates ServiceAlarm, which runs its onCreate.
     */
    ServiceController<ServiceAlarm> ring(String ringtone, boolean vibration, Uri played) {
        prefs.edit().putString("ringtone", ringtone).putBoolean("vibration", vibration).apply();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, played), new ShadowMediaPlayer.MediaInfo(1000, 0));
        return Robolectric.buildService(ServiceAlarm.class).create();
    }

    @Test
    public void serviceAlarmPlaysThePickedRingtoneAndVibratesUntilDestroyed() {
        Uri picked = Uri.parse("content://media/internal/audio/media/7");
        ServiceController<ServiceAlarm> controller = ring(picked.toString(), true, picked);
        ServiceAlarm service = controller.get();
        Vibrator vibrator = (Vibrator) service.getSystemService(Context.VIBRATOR_SERVICE);

        assertTrue(ServiceAlarm.running);
        // Only a nonzero id is checked; the service starts its foreground notification with id 2.
        assertTrue(shadowOf(service).getLastForegroundNotificationId() != 0);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(service.player).getState());
        assertEquals(DataSource.toDataSource(app, picked), shadowOf(service.player).getDataSource());
        assertTrue(service.player.isLooping());
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(Main.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // Destroying the service must release the player into END, cancel the vibration and clear
        // running.
        controller.destroy();
        assertFalse(ServiceAlarm.running);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(service.player).getState());
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void withNothingPickedItPlaysTheDefaultAlarmSoundAndVibratesOnlyWhenSet() {
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        // An empty ringtone string selects the default alarm URI. With vibration false the service
        // never asks for the vibrator.
        ServiceAlarm service = ring("", false, alarmSound).get();
        assertEquals(DataSource.toDataSource(app, alarmSound), shadowOf(service.player).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(service.player).getState());
        assertFalse(shadowOf((Vibrator) service.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void whileItRingsMainBlinksAndATapOnTheClockStopsIt() {
        // running is set with no service behind it, so Main sees an alarm ringing and the clock's
        // alarmRinging is expected to be 1.
        ServiceAlarm.running = true;
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, main.clockView.clock.alarmRinging);

        // A tap on the ringing clock must request ServiceAlarm to stop.
        main.clockView.performClick();
        assertEquals(ServiceAlarm.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStoppedService().getComponent().getClassName());
    }
}
