/*
 * Keeps exactly one alarm broadcast pending, computed from the saved preferences. When it fires,
 * onReceive starts ServiceAlarm and schedules the next occurrence, so alarms chain one at a time.
 * alarmPendingIntent builds the same request code and intent each time, which lets cancel remove
 * whatever was scheduled before.
 */
package com.velnelin.alarmdigitalclock7pro;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Calendar;

public class AlarmBroadcastReceiver extends BroadcastReceiver {

	/**
	 * The pending alarm is always cancelled first, so if the alarm is off or no day is checked,
	 * nothing remains scheduled.
	 */
	public static void scheduleAlarm(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		boolean alarmDays[] = {true,true,true,true,true,true,true};
		boolean alarmOn = prefs.getBoolean("alarmOn", false);
		int alarmHours = prefs.getInt("alarmHours", 7);
		int alarmMinutes = prefs.getInt("alarmMinutes", 0);
		for(Integer i=1; i<=7; i++)
			alarmDays[i-1] = prefs.getBoolean("day" + i.toString(), true);

		((AlarmManager)context.getSystemService(Context.ALARM_SERVICE)).cancel(alarmPendingIntent(context));

		if(alarmOn)
		{
			AlarmManager am = ((AlarmManager)context.getSystemService(Context.ALARM_SERVICE));
			Calendar calendar = Calendar.getInstance();
			long timeNow = System.currentTimeMillis();
			calendar.setTimeInMillis(timeNow);
			calendar.set(Calendar.HOUR_OF_DAY, alarmHours);
			calendar.set(Calendar.MINUTE, alarmMinutes);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			
			// A time already past today moves the search to tomorrow; a time equal to now is kept.
			if(timeNow > calendar.getTimeInMillis())
			{
				calendar.add(Calendar.DATE, 1);
			}
			
			boolean found=false;
			// DAY_OF_WEEK minus 1 gives 0 for Sunday, matching keys day1 to day7. For example, a
			// 07:00 alarm set on a Friday after 07:00 with only Monday checked starts on Saturday,
			// skips Saturday and Sunday, and lands on Monday.
			int currentDay=calendar.get(Calendar.DAY_OF_WEEK)-1;
			for(int i=0; i<7; i++){
				if(alarmDays[currentDay]){
					found=true;					
					break;
				}
				currentDay++;
				if(currentDay == 7)	currentDay=0;
				calendar.add(Calendar.DATE, 1);
			}

			if(found)
			{
				// Uses exact timing that also fires in idle mode from API 23, exact timing from
				// API 19, and plain set before that.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
					am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmPendingIntent(context));
				else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
					am.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmPendingIntent(context));
				else
					am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmPendingIntent(context));
			}
		}		
	}

	public static PendingIntent alarmPendingIntent(Context context)
	{
		return PendingIntent.getBroadcast(context, 1, new Intent(context, AlarmBroadcastReceiver.class),
				PendingIntent.FLAG_IMMUTABLE);
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			context.startForegroundService(new Intent(context, ServiceAlarm.class));
		else
			context.startService(new Intent(context, ServiceAlarm.class));
		// Scheduling again from the current time arms the next checked day.
		scheduleAlarm(context); // schedule the next alarm
	}
}
