package com.velnelin.alarmdigitalclock7pro;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;

import app.clock.settings.ClockConfig;

import com.velnelin.alarmdigitalclock_7.R;

import java.io.IOException;

/**
 * Rings the alarm: plays the ringtone in a loop and vibrates until the service is stopped, which a
 * tap on the clock does.
 */
public class ServiceAlarm extends Service {

	public static boolean running = false;
	public MediaPlayer player;
	public Vibrator vibrator;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		Intent clockIntent = new Intent(this, Main.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Bind foreground service notification for Android 8.0 (Oreo), as TimeService does
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String CHANNEL_ID = "alarm";
			NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Alarm",
					NotificationManager.IMPORTANCE_HIGH);
			((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
					.createNotificationChannel(notificationChannel);
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, clockIntent, PendingIntent.FLAG_IMMUTABLE);
			Notification notification = new Notification.Builder(this, CHANNEL_ID)
					.setSmallIcon(R.drawable.ic_launcher_foreground)
					.setContentIntent(pendingIntent)
					.setFullScreenIntent(pendingIntent, true)
					.setContentTitle(getString(R.string.app_name))
					.setContentText(getString(R.string.alarm)).build();
			startForeground(2, notification);
		}
		running = true;

		ClockConfig settings = new ClockConfig();
		settings.loadSettings(this);

		Uri uri = settings.ringtone.length() > 0 ? Uri.parse(settings.ringtone)
				: RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
		player = new MediaPlayer();
		try {
			player.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build());
			player.setDataSource(this, uri);
			player.setLooping(true);
			player.prepare();
			player.start();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (settings.vibration) {
			vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// Buzz one second, pause one second, repeating from the start.
			vibrator.vibrate(new long[] { 0, 1000, 1000 }, 0);
		}

		// The ringing clock is brought up, so that a tap on it stops the alarm.
		startActivity(clockIntent);
	}

	@Override
	public void onDestroy() {
		player.release();
		if (vibrator != null) {
			vibrator.cancel();
		}
		running = false;
		super.onDestroy();
	}
}
