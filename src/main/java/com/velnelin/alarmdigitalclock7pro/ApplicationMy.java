package com.velnelin.alarmdigitalclock7pro;

import android.app.Application;
import android.speech.tts.TextToSpeech;

import app.clock.settings.ClockConfig;

/**
 * Creates the one TextToSpeech that every screen shares. A request made before the engine is ready
 * is spoken once, as soon as it is.
 */
public class ApplicationMy extends Application {

	public static boolean ttsReady = false;
	public static boolean speakPending = false;

	@Override
	public void onCreate() {
		super.onCreate();

		ClockConfig.tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
			public void onInit(int status) {
				if (status == TextToSpeech.SUCCESS) {
					ttsReady = true;
					if (speakPending) {
						speakPending = false;
						ClockConfig.speakTime(ApplicationMy.this);
					}
				}
			}
		});
	}
}
