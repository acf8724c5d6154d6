/*
 * Builds a radio list of clock fonts, previews each choice live on the shared clock view, and
 * saves the chosen index on OK. Selecting a button writes the font index and its typeface straight
 * into clockView.clock and resets the text size. Nothing reaches preferences until the ok button
 * is clicked, which stores font_index, shows an interstitial and finishes.
 */
package com.velnelin.alarmdigitalclock7pro;

import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.clock.ads.InterstitialAdHolder;

import app.clock.settings.ClockActivity;

import com.velnelin.alarmdigitalclock_7.R;

import java.io.IOException;

public class SetFont extends ClockActivity{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base-class onCreate, so the inherited setup runs against an
        // already inflated view tree; keep that order.
        setContentView(R.layout.set_font);
        super.onCreate(savedInstanceState);
        RadioGroup rg = (RadioGroup) findViewById(R.id.rg);

        for (int i = 0; ; ++i) {
            // Five built-in fonts plus those bundled in assets/fonts.
            String[] fonts = null;
            AssetManager assets = getAssets();
            try {
                fonts = assets.list("fonts");
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The button count is five plus the files listed under assets/fonts. For example,
            // three bundled files give eight buttons labelled 1 to 8, while a failed or null
            // listing leaves just five. Button i previews getTypeface(i), so each position must
            // match the index the clock uses.
            int fontCount = 5;
            if (fonts != null) {
                fontCount = 5 + fonts.length;
            }
            if (i >= fontCount) {
                break;
            }
            RadioButton rb = new RadioButton(this);
            rb.setText(""+(i+1));
            rb.setTypeface(clockView.clock.getTypeface(i, this));
            rg.addView(rb);
        }
        ((RadioButton)rg.getChildAt(clockView.clock.fontIndex)).setChecked(true);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                captureSnapshot();
                View rb = group.findViewById(checkedId);
                // The font index is the child position, not the view id; this works because
                // buttons are added in index order.
                clockView.clock.fontIndex = group.indexOfChild(rb);
                clockView.clock.typeface = clockView.clock.getTypeface(clockView.clock.fontIndex, SetFont.this);
                clockView.clock.textSize = 0;
                hideOverlay();
            }
        });
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok:
                SharedPreferences prefs =
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("font_index", clockView.clock.fontIndex);
                editor.apply();
                InterstitialAdHolder.showAd();
                super.finish();
                break;
        }
    }
}
