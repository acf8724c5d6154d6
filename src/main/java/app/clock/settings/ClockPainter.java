/*
 * Paints the whole clock face for one moment onto a canvas from a ClockConfig. It draws the
 * background bitmap, then the hour and minute on either side of a centred colon, then smaller
 * lines for seconds, AM/PM, weekday, date, battery and alarm. Text size is fitted lazily: when
 * cfg.textSize is 0 it is computed from the canvas and cached in the config together with two
 * emboss filters. Every string goes through drawText, which draws it as a path when the 3D style
 * is on and the platform is API 26 or later.
 */
package app.clock.settings;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;

import com.velnelin.alarmdigitalclock7pro.Alarm;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ClockPainter {
	public static Typeface symbolTypeface;

	// to avoid creating it all the time
	public static Path textPath = new Path();

	public static void drawClock( Canvas canvas, Context ctx, ClockConfig cfg ) {

		// Get the current time
		Calendar cal = Calendar.getInstance();
		boolean is24hour = android.text.format.DateFormat.is24HourFormat( ctx );

		if( cfg.background != null ) {

			canvas.drawBitmap( cfg.background, 0, 0, null );

		}

		int w = canvas.getWidth();
		int h = canvas.getHeight();

        int boxWidth = w * cfg.sizePref / 100;
        int boxHeight = h * cfg.sizePref / 100;
        Paint paint = new Paint( Paint.ANTI_ALIAS_FLAG );
        paint.setTypeface( cfg.typeface );
        // Measures the clock at text size 100 and scales by the tighter of the two fits. Example:
        // a 1000 by 500 canvas at sizePref 98 gives a 980 by 490 box; a measured 400 by 200 gives
        // ratios 2.45 and 2.45, so textSize becomes 245.
        if( cfg.textSize == 0 ) {
        	cfg.textSize = 100;
        	PointF size = cfg.measureClock();
 	        float ratioY = boxHeight / size.y;
 	        float ratioX = boxWidth / size.x;
 	        float ratio = Math.min( ratioX, ratioY );
	        cfg.textSize *= ratio;
	        // Blur radii scale with the text: 1.5 percent of it for the digits, 0.5 percent for
	        // the small lines.
	        cfg.embossFilter = new EmbossMaskFilter( new float[] { 1, 1, 1 },
	                0.5f,
	                4,
	                cfg.textSize * 0.015f );
		    cfg.embossFilterAlt = new EmbossMaskFilter( new float[] { 1, 1, 1 },
		            0.5f,
		            4,
		            cfg.textSize * 0.005f );
        }
        paint.setColor( cfg.color );
        paint.setTextAlign( Paint.Align.CENTER );
		paint.setTextSize( cfg.textSize );
		
		if( cfg.showGlow ) {
			paint.setShadowLayer( cfg.textSize / 10, 0, 0, cfg.color );
		}

		Rect bounds = new Rect();
		paint.getTextBounds( "00:00", 0, 5, bounds );

		float separatorWidth = paint.measureText( ":" );

	    int positionXdelimiter = canvas.getWidth() / 2;
	    int positionYdelimiter = canvas.getHeight() / 2;
	    int positionYdigits = positionYdelimiter + bounds.height() / 2;

	    if( cfg.offsetX != 0 || cfg.offsetY != 0 ) {

			PointF size = cfg.measureClock();
		    // An offset of 100 moves the clock by half the free space. With width 1000, measured
		    // width 600 and offsetX 100, the centre moves by 400 * 100 / 200 = 200, from 500 to
		    // 700.
		    positionXdelimiter += Math.max( 0, canvas.getWidth() - Math.round( size.x ) ) * cfg.offsetX / 200;
		    positionYdigits += Math.max( 0, canvas.getHeight() - Math.round( size.y ) ) * cfg.offsetY / 200;
		}

        if( cfg.threeD && !cfg.showGlow ) {
          	paint.setMaskFilter( cfg.embossFilter );
        }
        SimpleDateFormat sdf = new SimpleDateFormat( is24hour ? "HH:mm" : "hh:mm" );
        String labelTime = sdf.format( cal.getTime() );
        
        int currentSecond = cal.get( Calendar.SECOND );
        // Control the blinking of the delimiter (two dots between hour and minute)
        if( cfg.flashDelimiter | cfg.alarmRinging > 0 ) {
            // The colon shows on even seconds only, so it blinks while flashing is on or the alarm
            // rings.
            if( ( currentSecond & 0x01 ) == 0 ) {
				// Show delimiter
				drawText( canvas, ":", positionXdelimiter, positionYdigits, paint, cfg );
            }
        } else {
            drawText( canvas, ":", positionXdelimiter, positionYdigits, paint, cfg );
        }

        // HH
        paint.setTextAlign( Paint.Align.RIGHT );
        // Both patterns give two digits, a colon and two digits, so the hour is the first two
        // characters and the minutes start at index 3. The hours end, and the minutes begin, half
        // a colon width from the centre.
        String strHour = labelTime.substring( 0, 2 );
        drawText( canvas, strHour, positionXdelimiter - separatorWidth / 2, positionYdigits, paint, cfg );
        
        // mm
        paint.setTextAlign( Paint.Align.LEFT );
        String strMinute = labelTime.substring( 3 );
        drawText( canvas, strMinute, positionXdelimiter + separatorWidth / 2, positionYdigits, paint, cfg );

        if( cfg.threeD && !cfg.showGlow ) {
	        paint.setMaskFilter( cfg.embossFilterAlt );
        }

        paint.setColor( cfg.color );
		
		if( cfg.showGlow ) {
			paint.setShadowLayer( cfg.textSize / 15, 0, 0, cfg.color );
		}
        
        // Seconds
        paint.setTextAlign( Paint.Align.LEFT );
        // Secondary lines use a fifth of the digit size, and the height of a "0" at that size
        // serves as their line spacing.
        paint.setTextSize( cfg.textSize / 5 );
		Rect r = new Rect();
		paint.getTextBounds( "0", 0, 1, r );
		if( cfg.showSeconds ) {
			SimpleDateFormat sdf2 = new SimpleDateFormat( " ss" );
			String strSeconds = sdf2.format( cal.getTime() );

			drawText( canvas, strSeconds, positionXdelimiter + bounds.width() / 2, positionYdigits, paint, cfg );
		}

		if( !is24hour ) {
			SimpleDateFormat sdf2 = new SimpleDateFormat( " a" );
			String ampm = sdf2.format( cal.getTime() ); //AM|PM

			// A marker longer than three characters is cut to its leading space and first letter.
			if( ampm.length() > 3 ) {
				ampm = ampm.substring( 0, 2 );
			}


			// Raised so that the marker's top lines up with the top of the digits.
			drawText( canvas, ampm, positionXdelimiter + bounds.width() / 2, positionYdigits - bounds.height() + r.height(), paint, cfg );
		
		}

		if( cfg.showDayOfWeek ) {

			sdf = new SimpleDateFormat( "EEEE" );
			String strWeekDay = sdf.format( cal.getTime() ).toUpperCase();
			paint.setTextAlign( Paint.Align.CENTER );
			// The weekday sits one small line above the top of the digits; the date goes two small
			// lines below the baseline and the battery four.
			drawText( canvas, strWeekDay.toUpperCase(), positionXdelimiter, positionYdigits - bounds.height() - r.height(), paint, cfg );
		
		}


		if( cfg.showBattery ) {

			paint.setTextAlign( Paint.Align.CENTER );
			int batteryLevel = 0;
			
		    String batteryPercentage = "";
		    
		    try {
		    	// A null receiver returns the last sticky battery broadcast. A level of 45 on a
		    	// scale of 50 gives 45 * 100 / 50 = 90%; a zero level or scale, or any exception,
		    	// leaves 0%.
		    	Intent batteryIntent = ctx.registerReceiver(null, new IntentFilter( Intent.ACTION_BATTERY_CHANGED ) );
		    	int rawlevel = batteryIntent.getIntExtra( "level", 0 );
		    	int scale = batteryIntent.getIntExtra( "scale", 0 );
		    	if( rawlevel != 0 && scale != 0 ) {
		    	    batteryLevel = ( rawlevel * 100 / scale );
		    	}
		    } catch( Exception e ) {
		    	// battery state unavailable, show 0%
		    }
		    batteryPercentage += batteryLevel + "%";

			drawText( canvas, batteryPercentage, positionXdelimiter, positionYdigits + r.height() * 4, paint, cfg );
		}
		
		if( cfg.showDate ) {

			String strDate = android.text.format.DateFormat.getLongDateFormat( ctx ).format( cal.getTime() ).toUpperCase();

			paint.setTextAlign( Paint.Align.CENTER );
			drawText( canvas, strDate.toUpperCase(), positionXdelimiter, positionYdigits + r.height() * 2, paint, cfg );
		
		}

		if( cfg.alarmOn ) {

			// While the alarm rings, this line is hidden on odd seconds so it blinks; otherwise it
			// is always drawn.
			if( cfg.alarmRinging <= 0 || ( cal.get( Calendar.SECOND ) & 0x1 ) != 0x1 ) {

				String s = Alarm.formatTime( ctx, cfg );
				paint.getTextBounds( s, 0, s.length(), r );
				paint.setTypeface( symbolTypeface );
				Rect bell = new Rect();
				paint.getTextBounds( "A", 0, 1, bell );
				// r now holds the alarm text's bounds, and bellShift centres bell plus text on the
				// delimiter. Example: text width 200 and bell width 40 give 200 - 120 = 80, so the
				// bell spans -120 to -80 and the text -80 to 120.
				int bellShift = r.width() - ( r.width() + bell.width() ) / 2;
				paint.setTextAlign( Paint.Align.RIGHT );
				drawText( canvas, "A", positionXdelimiter - bellShift, positionYdigits - bounds.height() - r.height() * 3, paint, cfg );
				paint.setTypeface( cfg.typeface );
				paint.setTextAlign( Paint.Align.LEFT );
				drawText( canvas, s.toUpperCase(), positionXdelimiter - bellShift, positionYdigits - bounds.height() - r.height() * 3, paint, cfg );

			}

		}

	}

	public static void drawText( Canvas canvas, String text, float x, float y, Paint paint, ClockConfig cfg ) {

		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && cfg.threeD ) {

			paint.getTextPath( text, 0, text.length(), x, y, textPath );
			canvas.drawPath( textPath, paint );

		} else {

			canvas.drawText( text, x, y, paint );

		}

	}

}
