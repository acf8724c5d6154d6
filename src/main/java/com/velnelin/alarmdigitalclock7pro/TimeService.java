/*
 * Keeps the app widgets updated once per second while the screen is on. Creation starts a
 * self-rescheduling runnable on the handler, and a screen on/off receiver cancels that loop,
 * restarting it only on screen on. Each start first sets the shared WidgetUpdater.state.lastValue
 * to -1.
 */
package com.velnelin.alarmdigitalclock7pro;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import app.clock.settings.WidgetUpdater;

import com.velnelin.alarmdigitalclock_7.R;

public class TimeService extends Service {

	/**
	 * The no-argument Handler uses the looper of the creating thread, so every tick runs there.
	 */
	public Handler handler = new Handler();

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service only runs when started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Bind foreground service notification for Android 8.0 (Oreo)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String CHANNEL_ID = "widget";
			NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Widget",
					NotificationManager.IMPORTANCE_MIN);
			((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
					.createNotificationChannel(notificationChannel);
			Notification notification = new Notification.Builder(this, CHANNEL_ID)
					.setSmallIcon(R.drawable.ic_launcher_foreground)
					.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, Main.class), 0))
					.setContentTitle(getString(R.string.app_name))
					.setContentText(getString(R.string.service_description)).build();
			// Widget.onEnabled starts this service with startForegroundService on Oreo and newer,
			// which requires this startForeground call.
			startForeground(1, notification);
		}
		// Update the widget without skipping the second - every 1000 ms
		WidgetUpdater.state.lastValue = -1;
		handler.post(tickRunnable);
		// Start listening for the screen turning on and off
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(tickReceiver, filter);
	}

	@Override
	public void onDestroy() {

		// Unregister the screen on/off receiver and stop updating the widget
		unregisterReceiver(tickReceiver);
		// Dropping the queued runnable keeps ticks from running after the service is gone.
		stopTicking();
		super.onDestroy();
	}

	public BroadcastReceiver tickReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Clearing first means a repeated screen-on never leaves two loops queued.
			stopTicking();
			// See if the intent received is ACTION_SCREEN_ON, if so, restart updating
			if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				WidgetUpdater.state.lastValue = -1;
				handler.post(tickRunnable);
			}
		}
	};

	public Runnable tickRunnable = new Runnable() {

		@Override
		public void run() {
			WidgetUpdater.updateAll(getApplicationContext());
			// Removing any pending copy before re-posting keeps exactly one tick queued, even if
			// the receiver posted one meanwhile.
			stopTicking();
			handler.postDelayed(tickRunnable, 1000);
		}
	};

	public void stopTicking() {
		handler.removeCallbacks(tickRunnable);
	}
}
