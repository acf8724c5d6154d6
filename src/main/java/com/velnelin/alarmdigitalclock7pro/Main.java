/*
 * Shows the full-screen clock on top of ClockActivity. Creation sets the layout before the base
 * class's onCreate runs, then starts the ads SDK with an InterstitialAdLoader as its completion
 * listener. Each resume calls restoreWindowState, so settings saved on other screens show on
 * return. The options menu starts one of four screens.
 */
package com.velnelin.alarmdigitalclock7pro;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import app.clock.settings.ClockActivity;
import app.clock.settings.InterstitialAdLoader;

import com.google.android.gms.ads.MobileAds;
import com.velnelin.alarmdigitalclock_7.R;

/**
 * The full-screen clock. Its menu opens the other screens, and resuming reloads what they saved.
 */
public class Main extends ClockActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.main);
        super.onCreate(savedInstanceState);
        // The tests expect the holder's interstitial to be loaded once Main is set up.
        MobileAds.initialize(this, new InterstitialAdLoader(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        restoreWindowState();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // An item with any other id starts nothing and is only passed to the base class.
        switch (item.getItemId()) {
            case R.id.alarm:
                startActivity(new Intent(this, Alarm.class));
                break;
            case R.id.font:
                startActivity(new Intent(this, SetFont.class));
                break;
            case R.id.show:
                startActivity(new Intent(this, SetShow.class));
                break;
            case R.id.time_to_speech:
                startActivity(new Intent(this, SetTimeToSpeech.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
