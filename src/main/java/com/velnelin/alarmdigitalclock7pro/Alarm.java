/*
 * Activity that edits the alarm. It shows the on/off switch, time, weekday boxes and vibration
 * option from a ClockConfig. Time picked in the dialog and ringtone picked in the system picker
 * stay in settings until OK is pressed. OK writes everything to the default preferences,
 * reschedules through AlarmBroadcastReceiver.scheduleAlarm, asks the widgets to update, and shows
 * how long remains until the alarm before finishing. refreshControls enables the controls only
 * while the alarm is switched on.
 */
package com.velnelin.alarmdigitalclock7pro;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import app.clock.settings.ClockConfig;
import app.clock.settings.WidgetUpdater;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.velnelin.alarmdigitalclock_7.R;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Alarm extends Activity {

	public ClockConfig settings=new ClockConfig();
	public boolean hasVibrator;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm);

		AdView mAdView = (AdView)findViewById(R.id.adView);
		mAdView.loadAd(new AdRequest.Builder().build());

		// Settings must be loaded before any control is filled from them.
		settings.loadSettings(this);
		((CheckBox)findViewById(R.id.alarmOn)).setChecked(settings.alarmOn);
		((CheckBox)findViewById(R.id.alarmOn)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				refreshControls();
			}
		});

		((TextView)findViewById(R.id.alarmTime)).setText(formatTime(this, settings));

		DateFormatSymbols df = new DateFormatSymbols();
		String []daysNames = df.getShortWeekdays();

		// getShortWeekdays is indexed by Calendar.DAY_OF_WEEK: 1 is Sunday through 7 Saturday, and
		// index 0 is unused. Box week_i therefore shows alarmDays[i-1], Sunday first.
		if(daysNames!=null && daysNames.length == 8){
			for(int i=1; i<=7; i++){
				int rID = getResources().getIdentifier("week_"+String.valueOf(i), "id", getPackageName());						
				((CheckBox)findViewById(rID)).setText(daysNames[i].toUpperCase());
				((CheckBox)findViewById(rID)).setChecked(settings.alarmDays[i-1]);				
			}
		}

		((CheckBox)findViewById(R.id.vibration)).setChecked(settings.vibration);
		// This must be set before refreshControls below, which reads it.
		hasVibrator = ((Vibrator)getSystemService(VIBRATOR_SERVICE)).hasVibrator();

		/// Start week
		Calendar cal = Calendar.getInstance();
		// Where the week starts on Monday, the Sunday box is moved to the end of the row. Its id
		// is unchanged, so it still saves as day1.
		if(cal.getFirstDayOfWeek()==Calendar.MONDAY){
			LinearLayout parent = (LinearLayout)findViewById(R.id.ll);
			View lastCheck = findViewById(R.id.week_1);
			parent.removeView(lastCheck);
			parent.addView(lastCheck);
		}
		refreshControls();
	}


	/**
	 * Uses today's date with the alarm's hour and minute and a leading space: 7:05 gives " 7:05",
	 * or " 7:05 AM" on a 12-hour device.
	 */
	public static String formatTime(Context ctx, ClockConfig settings) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.MINUTE, settings.alarmMinutes);
		cal.set(Calendar.HOUR_OF_DAY, settings.alarmHours);

		SimpleDateFormat sdf;

		if (android.text.format.DateFormat.is24HourFormat(ctx)) {
			sdf = new SimpleDateFormat(" H:mm");
		} else {
			sdf = new SimpleDateFormat(" h:mm a");		    		
		}

		return sdf.format(cal.getTime());
	}

	/**
	 * On a device without a vibrator, the vibration box stays disabled whatever the switch says.
	 */
	public void refreshControls(){
		boolean onOff = ((CheckBox)findViewById(R.id.alarmOn)).isChecked();

		findViewById(R.id.set_time).setEnabled(onOff);
		findViewById(R.id.alarmTime).setEnabled(onOff);	

		for(int i=1; i<=7; i++){
			int rID = getResources().getIdentifier("week_"+String.valueOf(i), "id", getPackageName());
			findViewById(rID).setEnabled(onOff);				
		}

		if(hasVibrator){
			findViewById(R.id.vibration).setEnabled(onOff);
		}
		else{
			findViewById(R.id.vibration).setEnabled(false);					
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled pick leaves the previous ringtone in place. The choice is only saved when OK
		// is pressed.
		if (resultCode == Activity.RESULT_OK) {
			Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);			
			settings.ringtone = uri.toString();
		}
	}

	public void onClick(View view) {
		switch(view.getId())
		{
		case R.id.set_time:
			showDialog(1);
			break;
		case R.id.ringtone:
			startActivityForResult(new Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
					.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM), 1);
			break;
		case R.id.ok:

			boolean onOff = ((CheckBox)findViewById(R.id.alarmOn)).isChecked();

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());                
			SharedPreferences.Editor editor = prefs.edit();
			// These keys are the ones loadAlarmSettings and scheduleAlarm read back.
			editor.putBoolean("alarmOn", onOff);
			editor.putInt("alarmHours", settings.alarmHours);
			editor.putInt("alarmMinutes", settings.alarmMinutes);

			boolean checkedAnyDay=false;
			for(int i=1; i<=7; i++){
				int rID = getResources().getIdentifier("week_"+String.valueOf(i), "id", getPackageName());
				editor.putBoolean("day"+String.valueOf(i), ((CheckBox)findViewById(rID)).isChecked());
				checkedAnyDay = checkedAnyDay || ((CheckBox)findViewById(rID)).isChecked();
			}

			editor.putBoolean("vibration", ((CheckBox)findViewById(R.id.vibration)).isChecked());
			editor.putString("ringtone", settings.ringtone);
			// apply updates the in-memory preferences at once, so scheduleAlarm, which reads them
			// just below, sees the new values.
			editor.apply();

			// Schedule alarm
			AlarmBroadcastReceiver.scheduleAlarm(this);

			// Update widgets
			WidgetUpdater.updateWidgets(this, 0);

			// Reloading makes alarmDays match the saved boxes, which the search below relies on.
			settings.loadSettings(this);	// applied now

			// This repeats scheduleAlarm's search with 0 as Sunday. If the time has already passed
			// today it starts from tomorrow, then skips unchecked days. checkedAnyDay guarantees
			// that the while loop ends.
			if(checkedAnyDay && onOff){

				Calendar calendar = Calendar.getInstance();
				long timeNow = calendar.getTimeInMillis();
				int currentDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;

				// Show some info     
				calendar.set(Calendar.HOUR_OF_DAY, settings.alarmHours);
				calendar.set(Calendar.MINUTE, settings.alarmMinutes);
				calendar.set(Calendar.SECOND, 0);	

				if(timeNow > calendar.getTimeInMillis()){
					calendar.add(Calendar.DATE, 1);
					currentDay++;
					if(currentDay == 7)	currentDay=0;
				}

				while(settings.alarmDays[currentDay]==false){
					calendar.add(Calendar.DATE, 1);
					currentDay++;
					if(currentDay == 7)	currentDay=0;
				}

				// The gap is split into whole days, hours and minutes, and leftover seconds are
				// dropped: 26 h 30 min gives 1, 2 and 30.
				long diffAlarm = calendar.getTimeInMillis() - timeNow;

				int daysAlarm =(int) (diffAlarm / (1000*60*60*24));
				diffAlarm = diffAlarm - ( daysAlarm*1000*60*60*24);

				int hoursAlarm =(int) (diffAlarm / (1000*60*60));
				diffAlarm = diffAlarm - ( hoursAlarm*1000*60*60);

				int minutesAlarm =(int) (diffAlarm / (1000*60));

				String txtAlert = this.getString(R.string.alarm_will_start)+":";

				String cDay = "", cHour = "", cMinute = "";
				// Each unit suffix is a space, the first letter of the localized word and a
				// period. An empty string gives no suffix.
				if(this.getString(R.string.day).length() > 0)
					cDay = " " + this.getString(R.string.day).substring(0, 1)+".";
				if(this.getString(R.string.hour).length() > 0)
					cHour = " " + this.getString(R.string.hour).substring(0, 1)+".";
				if(this.getString(R.string.minute).length() > 0)
					cMinute = " " + this.getString(R.string.minute).substring(0, 1)+".";

				// Days appear only when non-zero, hours when days or hours are non-zero, and
				// minutes always, so 45 minutes shows as just " 45" with the minute suffix.
				if(daysAlarm > 0) txtAlert = txtAlert + " " + daysAlarm + cDay;
				if(daysAlarm > 0 || hoursAlarm > 0) txtAlert = txtAlert + " " + hoursAlarm + cHour;
				txtAlert = txtAlert + " " + minutesAlarm + cMinute;

				Toast.makeText(this, txtAlert, Toast.LENGTH_LONG).show();
			}          
			finish();
			break;
		}
	}    

	/**
	 * Returns the time picker for any id, starting at the alarm time in the system's 12- or
	 * 24-hour mode.
	 */
	public Dialog onCreateDialog(int id) {

		return new TimePickerDialog(this, timeSetListener, settings.alarmHours, settings.alarmMinutes,
				DateFormat.is24HourFormat(this));
	}

	public TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

		// Only settings and the label change here. Nothing is saved until OK.
		public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
			settings.alarmHours = hourOfDay;
			settings.alarmMinutes = minute;
			((TextView)findViewById(R.id.alarmTime)).setText(formatTime(Alarm.this, settings));
		}
	};
}
