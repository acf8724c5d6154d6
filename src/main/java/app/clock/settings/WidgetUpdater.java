package app.clock.settings;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;

import com.velnelin.alarmdigitalclock7pro.AppWidgetProvider12;

public class WidgetUpdater {
	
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
	 * A widgetIdOne of 0 updates every widget of AppWidgetProvider12; any other value updates only
	 * that widget.
	 */
	public static void updateWidgets(Context context, int widgetIdOne) {
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
		ComponentName widgetComponentName = new ComponentName("com.velnelin.alarmdigitalclock_7",
				AppWidgetProvider12.class.getName());

		int[] allWidgetIds = (widgetIdOne == 0 ? widgetManager.getAppWidgetIds(widgetComponentName) : new int[] { widgetIdOne });

		Intent intentUpdate = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, context, AppWidgetProvider12.class);

		intentUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
		
		context.sendBroadcast(intentUpdate);
	}	
}
