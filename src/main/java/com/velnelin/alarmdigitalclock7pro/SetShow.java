/*
 * Toggles seven display options of the shared clock view through checkboxes and saves them on OK.
 * Each checkbox is seeded from a boolean on clockView.clock. Its listener calls captureSnapshot,
 * writes the new value to the same field and then calls hideOverlay, so the preview changes at
 * once. The glow option also decides whether the 3D checkbox can be used. The ok button writes all
 * seven fields under their preference keys in one apply, shows an interstitial and finishes.
 */
package com.velnelin.alarmdigitalclock7pro;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import app.clock.ads.InterstitialAdHolder;

import app.clock.settings.ClockActivity;

import com.velnelin.alarmdigitalclock_7.R;

public class SetShow extends ClockActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base-class onCreate, as in the other clock settings
        // screens, so the inherited setup runs after inflation.
        setContentView(R.layout.set_show);
        super.onCreate(savedInstanceState);
        CheckBox checkBox = (CheckBox) findViewById(R.id.show_seconds);
        // setChecked is called before each listener is attached, so seeding the boxes neither
        // writes back into the clock nor captures a snapshot.
        checkBox.setChecked(clockView.clock.showSeconds);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                captureSnapshot();
                clockView.clock.showSeconds = isChecked;
                hideOverlay();
            }
        });
        checkBox = (CheckBox) findViewById(R.id.show_glow);
        checkBox.setChecked(clockView.clock.showGlow);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                captureSnapshot();
                clockView.clock.showGlow = isChecked;
                hideOverlay();
                // Glow and 3D are exclusive in the UI: turning glow on disables the 3D box, but
                // the threeD value already set is left as it is.
                findViewById(R.id.threeD).setEnabled(!clockView.clock.showGlow);
            }
        });
        checkBox = (CheckBox) findViewById(R.id.threeD);
        checkBox.setChecked(clockView.clock.threeD);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                captureSnapshot();
                clockView.clock.threeD = isChecked;
                hideOverlay();
            }
        });
        checkBox = (CheckBox) findViewById(R.id.show_date);
        checkBox.setChecked(clockView.clock.showDate);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                captureSnapshot();
                clockView.clock.showDate = isChecked;
                hideOverlay();
            }
        });
        checkBox = (CheckBox) findViewById(R.id.show_day_of_week);
        checkBox.setChecked(clockView.clock.showDayOfWeek);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                captureSnapshot();
                clockView.clock.showDayOfWeek = isChecked;
                hideOverlay();
            }
        });
        checkBox = (CheckBox) findViewById(R.id.show_battery);
        checkBox.setChecked(clockView.clock.showBattery);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                captureSnapshot();
                clockView.clock.showBattery = isChecked;
                hideOverlay();
            }
        });
        checkBox = (CheckBox) findViewById(R.id.flash_delimiter);
        checkBox.setChecked(clockView.clock.flashDelimiter);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                captureSnapshot();
                clockView.clock.flashDelimiter = isChecked;
                hideOverlay();
            }
        });
        // Applies the same glow/3D rule once at start-up, because the glow listener only runs when
        // the box changes.
        findViewById(R.id.threeD).setEnabled(!clockView.clock.showGlow);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok:
                SharedPreferences prefs =
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = prefs.edit();
                // All seven keys are committed together by the single apply below. Values are
                // taken from the live clock, so the saved state is whatever the preview shows,
                // including options not touched on this visit.
                editor.putBoolean("show_seconds", clockView.clock.showSeconds);
                editor.putBoolean("show_glow", clockView.clock.showGlow);
                editor.putBoolean("threeD", clockView.clock.threeD);
                editor.putBoolean("show_date", clockView.clock.showDate);
                editor.putBoolean("show_day_of_week", clockView.clock.showDayOfWeek);
                editor.putBoolean("show_battery", clockView.clock.showBattery);
                editor.putBoolean("flash_delimiter", clockView.clock.flashDelimiter);
                editor.apply();
                InterstitialAdHolder.showAd();
                // Only the ok id persists anything; clicks on other views do nothing in this
                // method.
                super.finish();
                break;
        }
    }
}
