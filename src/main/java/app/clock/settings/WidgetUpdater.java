package app.clock.settings;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.velnelin.alarmdigitalclock7pro.Widget;
import com.velnelin.alarmdigitalclock_7.R;

import java.util.Calendar;

public class WidgetUpdater {

	public static class State {
		/** The second of the day last drawn; -1 forces the next updateAll to draw. */
		public int lastValue = -1;
	}

	public static final State state = new State();

	/**
	 * Draws every widget of Widget from its own settings, the keys WidgetConfigure saves with the
	 * widget id appended. Nothing is drawn again within the second already shown.
	 */
	public static void updateAll(Context context) {
		Calendar cal = Calendar.getInstance();
		int value = cal.get(Calendar.HOUR_OF_DAY) * 3600 + cal.get(Calendar.MINUTE) * 60 + cal.get(Calendar.SECOND);
		if (value == state.lastValue)
			return;
		state.lastValue = value;

		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		for (int widgetId : widgetManager.getAppWidgetIds(new ComponentName(context, Widget.class))) {
			ClockConfig cfg = new ClockConfig();
			cfg.loadSettings(context);
			// The defaults are WidgetConfigure's.
			cfg.color = 0xff000000 | prefs.getInt("widget_color_1" + widgetId, 0xFF00FF00);
			cfg.showDate = prefs.getBoolean("widget_show_date" + widgetId, true);
			cfg.showSeconds = prefs.getBoolean("widget_show_seconds" + widgetId, true);
			cfg.typeface = fontTypeface(prefs.getInt("widget_font_index" + widgetId, 1));

			Bitmap bitmap = Bitmap.createBitmap(480, 240, Bitmap.Config.ARGB_8888);
			ClockPainter.drawClock(new Canvas(bitmap), context, cfg);
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
			views.setImageViewBitmap(R.id.widget_clock, bitmap);
			widgetManager.updateAppWidget(widgetId, views);
		}
	}
	
	/**
	 * Indexes 0-3 match ClockConfig.getTypeface. Every other index, including asset fonts, gives
	 * MONOSPACE.
	 */
	public static Typeface fontTypeface(int fontIndex) {
		switch(fontIndex)
		{
		case 0: return Typeface.SANS_SERIF;
		case 1: return Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
		case 2: return Typeface.SERIF;
		case 3: return Typeface.create(Typeface.SERIF, Typeface.BOLD);
		}

		return Typeface.MONOSPACE;
	}
	
	/**
	 * A widgetId of 0 updates every widget of Widget; any other value updates only
	 * that widget.
	 */
	public static void updateWidgets(Context context, int widgetId) {
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
		ComponentName widgetComponentName = new ComponentName("com.velnelin.alarmdigitalclock_7",
				Widget.class.getName());

		int[] allWidgetIds = (widgetId == 0 ? widgetManager.getAppWidgetIds(widgetComponentName) : new int[] { widgetId });

		Intent intentUpdate = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, context, Widget.class);

		intentUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
		
		context.sendBroadcast(intentUpdate);
	}	
}
