/*
 * Configuration screen shown when a clock widget is placed; it picks a color, a font, and the date
 * and seconds options for one widget id. Starting values come from unsuffixed keys that hold the
 * last choices made. The ok button writes each value twice, once under a key ending in the widget
 * id and once unsuffixed. It then asks WidgetUpdater to redraw that widget, returns RESULT_OK and
 * finishes. Color and font are kept in fields until then, while the checkboxes are read directly
 * at save time.
 */
package com.velnelin.alarmdigitalclock7pro;

import app.clock.ads.InterstitialAdHolder;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.clock.settings.ColorPickerDialog;
import app.clock.settings.WidgetUpdater;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.velnelin.alarmdigitalclock_7.R;

public class WidgetConfigure extends Activity {
    public int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Text color used when none was saved yet: opaque green.
     */
    public int color1 = 0xFF00FF00;
    /**
     * Index passed to WidgetUpdater.fontTypeface. The font dialog offers indexes 0 to 4, and the
     * default read in onCreate is 1.
     */
    public int fontIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_configure);
        // Setting CANCELED first follows the app widget rule: backing out of configuration without
        // a positive result leaves the widget unadded.
        setResult(RESULT_CANCELED);
        // Find the widget id from the intent.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // If they gave us an intent without the widget id, just bail.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
        // Banner ad.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Load settings.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        color1 = prefs.getInt("widget_color_1", color1);
        ((Button) findViewById(R.id.color_1)).setText(getString(R.string.color) + " 1");
        ((CheckBox) findViewById(R.id.show_date)).setChecked(prefs.getBoolean("widget_show_date", true));
        ((CheckBox) findViewById(R.id.show_seconds)).setChecked(prefs.getBoolean( "widget_show_seconds", true));
        fontIndex = prefs.getInt("widget_font_index", 1);
        ((TextView) findViewById(R.id.font_preview)).setTypeface(WidgetUpdater.fontTypeface(fontIndex));
        // Show font color.
        applyColorPreview();
    }

    public void applyColorPreview() {
        Button button = (Button) findViewById(R.id.color_1);
        Drawable[] drawables = button.getCompoundDrawables();
        // Set color filter to drawables in a button.
        for (Drawable drawable: drawables) {
            if (drawable != null) {
                // Alpha is forced to opaque so a translucent pick still shows fully; 0x8000FF00
                // becomes 0xFF00FF00. SRC_IN keeps each drawable's shape and replaces its color.
                drawable.setColorFilter(new PorterDuffColorFilter(0xFF000000 | color1, PorterDuff.Mode.SRC_IN));
            }
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.color_1:
                ColorPickerDialog colorPickerDialog =  new
                        ColorPickerDialog(this, color1, ((Button)view).getText().toString());
                colorPickerDialog.dialogBuilder.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Only this positive button updates color1, and the button tint is
                                // refreshed right after.
                                color1 =  colorPickerDialog.getSelectedColor();
                                applyColorPreview();
                            }
                        });
                colorPickerDialog.dialogBuilder.show();
                break;
            case R.id.ok:
                Intent resultValue = new Intent();
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                // The result intent carries the same widget id so the host knows which widget was
                // configured.
                setResult(RESULT_OK, resultValue);
                // Save parameters.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = prefs.edit();
                // Per-widget keys let each widget keep its own look, and the unsuffixed copies
                // seed the next configuration screen. For widget id 42 the color is stored in both
                // widget_color_142 and widget_color_1.
                editor.putInt("widget_color_1" + widgetId, color1);
                editor.putInt("widget_color_1", color1);
                editor.putBoolean("widget_show_date" + widgetId,
                        ((CheckBox) findViewById(R.id.show_date)).isChecked());
                editor.putBoolean("widget_show_date",
                        ((CheckBox) findViewById(R.id.show_date)).isChecked());
                editor.putBoolean("widget_show_seconds" + widgetId,
                        ((CheckBox) findViewById(R.id.show_seconds)).isChecked());
                editor.putBoolean("widget_show_seconds",
                        ((CheckBox) findViewById(R.id.show_seconds)).isChecked());
                editor.putInt("widget_font_index" + widgetId, fontIndex);
                editor.putInt("widget_font_index", fontIndex);
                editor.apply();
                // apply updates the in-memory preferences at once, so the redraw requested here
                // already sees the new values.
                WidgetUpdater.updateWidgets(this, widgetId);
                InterstitialAdHolder.showAd();
                finish();
                break;
        }
    }

    public void onClickFont(View view) {
        final View fontView = getLayoutInflater().inflate( R.layout.widget_font, null);
        RadioGroup group = (RadioGroup) fontView.findViewById(R.id.rg);

        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < 5; ++i) {
            RadioButton rb = new RadioButton(fontView.getContext());
            // Each sample uses the preview's pixel text size, so the fonts in the dialog appear at
            // the preview's size.
            rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) findViewById(R.id.font_preview)).getTextSize());
            rb.setTypeface(WidgetUpdater.fontTypeface(i));
            rb.setText("01234:56789");
            // The button is added before check because RadioGroup gives an id to a child that has
            // none when it is added; checking by id before that would not find it.
            group.addView(rb, params);
            if (i == fontIndex) {
                group.check(rb.getId());
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.font);
        builder.setCancelable(true);
        builder.setView(fontView)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        RadioGroup group = (RadioGroup) fontView.findViewById(R.id.rg);
                        int checkedId = group.getCheckedRadioButtonId();
                        View button = group.findViewById(checkedId);
                        // The chosen index is the child position, which matches the loop variable
                        // i that picked each typeface.
                        fontIndex = group.indexOfChild(button);
                        ((TextView) findViewById(R.id.font_preview)).setTypeface(WidgetUpdater.fontTypeface(fontIndex));
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener(){
                    // Cancel leaves fontIndex and the preview as they were.
                    public void onClick(DialogInterface dialog, int id) {}
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
