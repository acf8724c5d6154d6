/*
 * Edits the spoken-time options: an interval picked from a spinner and a double-tap switch, both
 * saved only when the ok button is clicked. onCreate reads the current values through a fresh
 * ClockConfig. It then builds the spinner from a string array whose entries after the first are
 * minute counts, and preselects the matching entry. The options menu offers the Google
 * text-to-speech store page, the system TTS settings, or speaking the time now.
 */
package com.velnelin.alarmdigitalclock7pro;

import app.clock.ads.InterstitialAdHolder;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

import app.clock.settings.ClockConfig;

import com.velnelin.alarmdigitalclock_7.R;

public class SetTimeToSpeech extends Activity{
    /**
     * A separate copy of the clock config, used here only to read the current interval and
     * double-tap setting.
     */
    public ClockConfig settings = new ClockConfig();
    public Spinner intervalSpinner;
    public CheckBox byDoubleTapBox;
    public String[] intervalLabels;
    /**
     * Parallel to intervalLabels: entry i is the minute value saved when label i is selected.
     */
    public int[] intervalValues;

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok:
                SharedPreferences prefs =
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = prefs.edit();
                // Saves the number, not the label. Index 0 always stores 0, because that slot is
                // never parsed.
                editor.putInt("tts_by_interval",
                        intervalValues[intervalSpinner.getSelectedItemPosition()]);
                editor.putBoolean("tts_double_tap", byDoubleTapBox.isChecked());
                editor.apply();
                InterstitialAdHolder.showAd();
                super.finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.set_time_to_speech);
        settings.loadSettings(this);

        intervalLabels = getResources().getStringArray(R.array.time_interval);
        intervalValues = new int[intervalLabels.length];
        String minute = getString(R.string.minutes);
        if (minute.length() > 0) {
            minute = minute.substring(0, 1);
        }

        int selectedIndex = 0;
        for (int i = 0; i < intervalLabels.length; ++i) {
            // The first entry keeps value 0 and its label unchanged, and each later label must
            // parse as an integer or parseInt throws. A label 15 becomes value 15 and text made of
            // 15, a space, the first letter of the minutes string and a period.
            if (i != 0) {
                intervalValues[i] = Integer.parseInt(intervalLabels[i]);
                intervalLabels[i] += " " + minute + ".";
            }
            // If several values match, the last one wins; if none matches, the first entry stays
            // selected.
            if (intervalValues[i] == settings.ttsInterval) {
                selectedIndex = i;
            }
        }

        intervalSpinner = (Spinner) findViewById(R.id.interval);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String> (this,
                android.R.layout.simple_spinner_item, intervalLabels);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        intervalSpinner.setAdapter(spinnerArrayAdapter);
        intervalSpinner.setSelection(selectedIndex);

        byDoubleTapBox = (CheckBox) findViewById(R.id.by_double_tap);
        byDoubleTapBox.setChecked(settings.ttsDoubleTap);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tts, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;

        switch (item.getItemId()) {
            case R.id.install:
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.google.android.tts"));
                // resolveActivity guards startActivity, so on a device with no matching handler
                // the item does nothing instead of throwing ActivityNotFoundException.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
                break;
            case R.id.settings:
                intent = new Intent();
                intent.setAction("com.android.settings.TTS_SETTINGS");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
                break;
            case R.id.test:
                ClockConfig.speakTime(SetTimeToSpeech.this);
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
