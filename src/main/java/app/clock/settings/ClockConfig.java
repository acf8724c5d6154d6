/*
 * Holds one clock's display, alarm and speech settings as public fields and builds the drawing
 * resources that follow from them. loadSettings fills the fields from the default shared
 * preferences and resolves the typeface through getTypeface. measureClock then sizes the text from
 * that typeface and from textSize, which loadSettings does not set. createBackground draws a
 * patterned bitmap and keeps it until the size, color or backIndex changes. Speech goes through
 * one static TextToSpeech that all instances share: speakTime speaks when the engine is ready and
 * otherwise sets ApplicationMy.speakPending.
 */
package app.clock.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.format.DateFormat;

import com.velnelin.alarmdigitalclock7pro.ApplicationMy;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ClockConfig {
	
	public boolean ttsDoubleTap = false;
	public int ttsInterval = 0;
	public int sizePref;
	public int color;
	public int alarmHours = 8, alarmMinutes = 0;
	public boolean alarmOn = false;
	public boolean[] alarmDays = {true,true,true,true,true,true,true};
	public String ringtone = "";
	public boolean vibration = false;
	public boolean showDate, showDayOfWeek, showSeconds;
	public boolean showBattery;
	public int fontIndex, backIndex;
	/**
	 * Static, so every instance speaks through the same engine; speakTime uses it only when it is
	 * non-null and ApplicationMy.ttsReady is set.
	 */
	public static TextToSpeech tts;
	public boolean keepScreenOn;
	public boolean flashDelimiter;
	public int offsetX = 0, offsetY = 0;
	public float textSize;
	public Typeface typeface;
	public Bitmap background;
	public int alarmRinging;
	/**
	 * cachedColor and cachedBackIndex record the color and pattern the current background bitmap
	 * was drawn with, so createBackground can tell whether it must redraw.
	 */
	public int cachedColor;
	public int cachedBackIndex;    
	public boolean showGlow;
	public boolean threeD;

	public EmbossMaskFilter embossFilter;
	public EmbossMaskFilter embossFilterAlt;
	public int lastDrawnMinute = -1;
	public long lastSpeakTime = 0;

	/**
	 * Speaks only when two calls come less than 300 ms apart and ttsDoubleTap is on. For example,
	 * calls at 0 ms and 250 ms speak on the second call. lastSpeakTime is updated on every call,
	 * so a third call at 400 ms also speaks.
	 */
	public void speakTimeThrottled(Context context) {
		if(System.currentTimeMillis() - lastSpeakTime < 300) {
			if(ttsDoubleTap) ClockConfig.speakTime(context);
		}
		
		lastSpeakTime = System.currentTimeMillis();
	}
	
	/**
	 * Formats the current time as "H:mm" in 24-hour mode, or as "h:mm" with the AM/PM marker
	 * appended straight after the minutes, so 14:05 becomes "2:05PM". QUEUE_FLUSH drops anything
	 * the engine still has queued.
	 */
	public static void speakTime(Context context)
	{
		Calendar cal = Calendar.getInstance();

		String strTimeFormat;
		boolean is24HourClock = DateFormat.is24HourFormat(context);
		if(is24HourClock)
			strTimeFormat = "H:mm";
		else
			strTimeFormat = "h:mm"; 

		SimpleDateFormat sdf = new SimpleDateFormat(strTimeFormat);
		String strTime = sdf.format(cal.getTime());

		if(!is24HourClock) {
			SimpleDateFormat sdf1 = new SimpleDateFormat("a");
			strTime += sdf1.format(cal.getTime()); 
		}

		// If the engine is missing or not ready, nothing is spoken now and only the pending flag
		// is set.
		if (tts != null && ApplicationMy.ttsReady)
			try {
				tts.speak(strTime, TextToSpeech.QUEUE_FLUSH, null);
			} catch (IllegalArgumentException ex) {
			}
		else ApplicationMy.speakPending = true;
	}

	/**
	 * Width is the bounds of "00:000" at the current textSize and typeface, and height is two and
	 * two-thirds glyph heights: a bound height of 60 gives 160. textSize must be set before this
	 * is called.
	 */
	public PointF measureClock() {
		// measure text bounds
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setTextSize(textSize);
		p.setTypeface(this.typeface);

		Rect numBounds = new Rect();
		p.getTextBounds("00:000", 0, 6, numBounds);
		float numWidth = numBounds.width();
		float numHeight = numBounds.height() * 2.0f + numBounds.height() * 2 / 3.0f;

		return new PointF(numWidth, numHeight);
	}

	/**
	 * Indexes 0 to 4 pick built-in families. Index 5 and above pick a font from the assets "fonts"
	 * folder by its position in am.list order, with 5 as the first. An index past the end, or an
	 * IOException, falls back to SANS_SERIF.
	 */
	public Typeface getTypeface(int index, Context context) {
		switch (index) {
			case 0:
				return Typeface.SANS_SERIF;
			case 1:
				return Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
			case 2:
				return Typeface.SERIF;
			case 3:
				return Typeface.create(Typeface.SERIF, Typeface.BOLD);
			case 4:
				return Typeface.MONOSPACE;
			default: {
				try {
					AssetManager am = context.getAssets();

					String[] fonts = am.list("fonts");

					if (fonts.length > index - 5)
						return Typeface.createFromAsset(am, "fonts/" + fonts[ index - 5 ] );

				} catch (IOException e) {
					e.printStackTrace();
				}

				return Typeface.SANS_SERIF;
			}
		}
	}

	/**
	 * Passing 0 for both width and height rebuilds at the current bitmap's size, for example after
	 * a color change. Any other non-positive size leaves the bitmap as it is. An existing bitmap
	 * with the same size, color and backIndex is kept and the method returns early. backIndex 0
	 * gives plain black.
	 */
	public void createBackground(int width, int height) {

		if (background != null && width == 0 && height == 0) {
			width = background.getWidth();
			height = background.getHeight();
		}

		if (width <= 0 || height <= 0)
			return;

		// check if existing background bitmap is the right size
		if (background != null)
			if (background.getHeight() != height || background.getWidth() != width || cachedColor != this.color || cachedBackIndex != this.backIndex) {
				// The old bitmap's pixels are freed here, so nothing may draw it after this point.
				background.recycle();
				background = null;
			} else
				return;

		// These are recorded before drawing so that the next call with the same values returns
		// early.
		cachedColor = this.color;
		cachedBackIndex = backIndex;

		background = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		Canvas c = new Canvas(background);
		c.drawColor(0xff000000);

		if (backIndex != 0) {
			Paint p = new Paint();
			// The |= makes the field itself opaque. setAlpha(128) then draws the pattern at half
			// opacity.
			p.setColor(this.color |= 0xff000000);
			p.setAlpha(128);

			// choose pattern spacing
			int spacing = Math.max(16, Math.min(width, height) / 32);

			// spacing is at least 16 and otherwise a 32nd of the shorter side, rounded down to an
			// even number: a 1080x1920 screen gives 33, which becomes 32.
			if ((spacing & 1) == 1)
				spacing = spacing - 1;

			// backIndex 2 and 3 draw 2 px and 4 px dashes; 4 and 5 draw dashes of half the
			// spacing, with 4 shifted by half a dash. Every other value draws solid lines.
			switch (backIndex) {
				case 2:
					p.setPathEffect(new DashPathEffect(new float[] { 2, 2 }, 0));
					break;
				case 3:
					p.setPathEffect(new DashPathEffect(new float[] { 4, 4 }, 0));
					break;
				case 4:
					p.setPathEffect(new DashPathEffect(new float[] {(float) spacing / 2, (float) spacing / 2 }, (float) spacing / 2));
					break;
				case 5:
					p.setPathEffect(new DashPathEffect(new float[] {(float) spacing / 2, (float) spacing / 2 }, 0));
					break;
			}

			// radial gradient from the clock color in the center to black
			Shader shader = new RadialGradient(width / 2, height / 2, Math.max(width, height) / 2, color, 0xff000000, Shader.TileMode.CLAMP);
			// The shader fades the lines from the clock color at the centre to black at half the
			// longer side, and clamps to black beyond that.
			p.setShader(shader);

			// set line width
			p.setStrokeWidth(Math.max(1.0f, Math.min(width, height) / 512.0f));

			// draw pattern
			if (backIndex == 6) {
				// draw diagonal lines
				for (int i = spacing; i - height < width; i += spacing * 2)
					c.drawLine(i - height, 0, i, height, p);

				// For backIndex 6, the first loop draws lines running down to the right and this
				// loop draws their mirror images, making a diagonal crosshatch with a step of
				// twice the spacing.
				for (int i = spacing; i < width + height; i += spacing * 2)
					c.drawLine(i, 0, i - height, height, p);
			} else {
				// draw vertical lines
				for (int i = spacing / 2; i < width; i += spacing) {
					// The grid lines start half a step in: spacing 32 puts them at 16, 48, 80 and
					// so on.
					c.drawLine(i, 0, i, height, p);
				}

				// draw horizontal lines
				for (int i = spacing / 2; i < height; i += spacing) {
					c.drawLine(0, i, width, i, p);
				}
			}
		}
	}

	/**
	 * Speaks at second 0 of every minute divisible by ttsInterval, so an interval of 15 speaks at
	 * :00, :15, :30 and :45. A value of 0 or less turns it off. Each call made during that second
	 * speaks again.
	 */
	public void	speakOnInterval(Context context, Calendar calNow) {
		if (this.ttsInterval > 0)
			if (calNow.get(Calendar.SECOND) == 0)
				if (calNow.get(Calendar.MINUTE) % this.ttsInterval == 0)
					ClockConfig.speakTime(context);
	}

	/**
	 * Keys day1 to day7 fill alarmDays[0] to alarmDays[6]. A missing alarmHours key gives 7, not
	 * the field's initial 8.
	 */
	public void loadAlarmSettings(SharedPreferences prefs) {
		this.alarmOn = prefs.getBoolean("alarmOn", false);
		this.alarmHours = prefs.getInt("alarmHours", 7);
		this.alarmMinutes = prefs.getInt("alarmMinutes", 0);
		for(Integer i=1; i<=7; i++)
			this.alarmDays[i-1] = prefs.getBoolean("day" + i.toString(), true);
	}

	public void loadSettings(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		ttsDoubleTap = prefs.getBoolean("tts_double_tap", true);

		this.ttsInterval = prefs.getInt("tts_by_interval", 0);

		this.showBattery = prefs.getBoolean("show_battery", true);
		this.showDate = prefs.getBoolean("show_date", true);
		this.showDayOfWeek = prefs.getBoolean("show_day_of_week", true);
		this.showSeconds = prefs.getBoolean("show_seconds", true);
		this.sizePref = prefs.getInt("size", 98);
		// The stored color carries no alpha, so OR-ing in 0xff000000 forces it opaque; the default
		// is green.
		this.color = 0xff000000 | prefs.getInt("color", 0x00ff00);
		this.showGlow = prefs.getBoolean("show_glow", false);
		this.vibration = prefs.getBoolean("vibration", false);
		this.ringtone = prefs.getString("ringtone", "");
		this.fontIndex = prefs.getInt("font_index", 3);
		this.backIndex = prefs.getInt("back_index", 3);
		this.typeface = getTypeface(this.fontIndex, context);
		this.threeD = prefs.getBoolean("threeD", false);
		this.flashDelimiter = prefs.getBoolean("flash_delimiter", true);
		loadAlarmSettings(prefs);
		this.offsetX = prefs.getInt("dx", 0);
		this.offsetY = prefs.getInt("dy", 0);
		this.keepScreenOn = prefs.getBoolean("keep_screen_on", true);
	}
}
