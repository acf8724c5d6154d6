package com.velnelin.alarmdigitalclock7pro;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.clock.settings.WidgetUpdater;

public class Widget extends AppWidgetProvider {

	@Override
	public void onDisabled(Context context) {

		// Stop the update service on Android 5.0 (Lollipop) and newer, otherwise cancel the repeating alarm
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) context.stopService(new Intent(context, TimeService.class));
		else {
			AlarmManager m = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(context, Widget.class);
			intent.setAction("update_all_widgets");
			// The intent must match the one from onEnabled in action, target and request code 0,
			// or cancel finds no alarm.
			m.cancel(PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
		}
		super.onDisabled(context);
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);

		// Update the widget without skipping the second - start a foreground service (Oreo),
		// a plain service on Android 5.0 (Lollipop) and newer, or a repeating alarm on older versions
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) context.startForegroundService(new Intent(context, TimeService.class));
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) context.startService(new Intent(context, TimeService.class));
		else {
			// Update widget every second starting now
			AlarmManager m = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			long t = System.currentTimeMillis();
			Intent intent = new Intent(context, Widget.class);
			intent.setAction("update_all_widgets");
			// RTC does not wake the device, so ticks stop while it sleeps. Some Android versions
			// may also space these alarms out.
			m.setRepeating(AlarmManager.RTC, t, 1000, PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);

		// Refresh all widgets when the repeating alarm fires
		if (intent.getAction().equalsIgnoreCase("update_all_widgets")) {
			WidgetUpdater.updateAll(context.getApplicationContext());
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
}
