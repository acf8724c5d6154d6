/*
 * Base screen that shows a ViewClock and refreshes it once a second with a Runnable that reposts
 * itself; onStart starts it and onStop removes it. The view's ClockConfig survives recreation:
 * each non-static boolean, int, float and String field is copied into the Bundle under its own
 * name and read back the same way. On this screen the configured offsets are zeroed and the size
 * is forced to 98 percent, with the original values kept in the saved fields. captureSnapshot
 * freezes the current drawing into the anim view, and hideOverlay fades that view out over the
 * live clock.
 */
package app.clock.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.velnelin.alarmdigitalclock7pro.ServiceAlarm;
import com.velnelin.alarmdigitalclock7pro.ViewClock;
import com.velnelin.alarmdigitalclock_7.R;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Calendar;

public class ClockActivity extends Activity {

	public Handler handler = new Handler();
	/**
	 * Each run passes the current time to speakOnInterval, mirrors the alarm service state into
	 * the config and redraws only when needed.
	 */
	public Runnable tickRunnable = new Runnable() {

		public void run() {

			clockView.clock.speakOnInterval( getApplicationContext(), Calendar.getInstance() );

			// Removing any pending copy before reposting keeps at most one tick queued, even if
			// onStart posts again while one is waiting.
			handler.removeCallbacks( tickRunnable );
			handler.postDelayed( tickRunnable, 1000 );

			// While the alarm service runs, alarmRinging is 1. ClockPainter then blinks the
			// delimiter and the alarm line, so the screen must redraw every second.
			clockView.clock.alarmRinging = ( ServiceAlarm.running ? 1 : 0 );

			// Without seconds or a ringing alarm, the face changes only when the minute does, so
			// other ticks skip the redraw. A lastDrawnMinute of -1 never matches a real minute, so
			// it forces a redraw.
			if( clockView.clock.showSeconds || ( clockView.clock.alarmRinging > 0 ) ||
					( Calendar.getInstance().get( Calendar.MINUTE ) != clockView.clock.lastDrawnMinute ) ) { // update screen only if some info has changed on screen

				clockView.invalidate();

			}

		}

	};

	public int savedShiftX;
	public int savedShiftY;
	public int savedSizePercent;

	public ViewClock clockView;

	public ImageView anim;

	/** Called when the activity is first created. */
	@Override
	public void onCreate( Bundle savedInstanceState ) {

		super.onCreate( savedInstanceState );

		// Each subclass (Main, SetShow, SetFont) sets its content view before calling this, so the
		// clock view is found.
		clockView = (ViewClock)findViewById( R.id.clock );

		ClockConfig clock = clockView.clock;

		if( savedInstanceState != null ) {

			// Keys are the field names, the same ones onSaveInstanceState writes. Fields of other
			// types keep their values, and a missing key yields false, 0 or null.
			Field[] fields = ClockConfig.class.getDeclaredFields();
			// An inaccessible field throws out of the loop, which skips the remaining fields and
			// the typeface rebuild.
			try {
				for( Field field : fields ) {
					if( !Modifier.isStatic( field.getModifiers() ) ) {
						String fieldName = field.getName();
						if( field.getType() == boolean.class ) {
							field.setBoolean( clock, savedInstanceState.getBoolean( fieldName ) );
						} else if( field.getType() == int.class ) {
							field.setInt( clock, savedInstanceState.getInt( fieldName ) );
						} else if( field.getType() == float.class ) {
							field.setFloat( clock, savedInstanceState.getFloat( fieldName ) );
						} else if( field.getType() == String.class ) {
							field.set( clock, savedInstanceState.getString( fieldName ) );
						}
					}
        		}
				// The typeface is not one of the saved types, so it is rebuilt from the restored
				// fontIndex.
				clock.typeface = clock.getTypeface( clock.fontIndex, this );
			} catch( IllegalAccessException e ) {
				e.printStackTrace();
			}

		}

		// The values are read after any restore, then overridden so this screen draws the clock
		// centred at 98 percent of the view.
		savedShiftX = clock.offsetX;
		savedShiftY = clock.offsetY;
		clock.offsetX = clock.offsetY = 0;

		anim = (ImageView)findViewById( R.id.anim );

		savedSizePercent = clock.sizePref;
		clock.sizePref = 98;

		clockView.setOnClickListener( new View.OnClickListener() {
			public void onClick( View v ) {
				clockView.clock.speakTimeThrottled( getApplicationContext() );
				if( ServiceAlarm.running ) {
					stopService( new Intent( ClockActivity.this, ServiceAlarm.class ) );
				}
			}
		} );

	}

	@Override
	public void onSaveInstanceState( Bundle outState ) {
		super.onSaveInstanceState( outState );

		ClockConfig clock = clockView.clock;

        // Stores whatever the config holds now, so the offsets and size saved are the current
        // values, not savedShiftX, savedShiftY or savedSizePercent.
        Field[] fields = ClockConfig.class.getDeclaredFields();
        try {
        	for( Field field : fields ) {
        		if( !Modifier.isStatic( field.getModifiers() ) ) {
	
					String fieldName = field.getName();
					if( field.getType() == boolean.class ) {
						outState.putBoolean( fieldName, field.getBoolean( clock ) );
					} else if( field.getType() == int.class ) {
						outState.putInt( fieldName, field.getInt( clock ) );
					} else if( field.getType() == float.class ) {
						outState.putFloat( fieldName, field.getFloat( clock ) );
					} else if( field.getType() == String.class ) {
						outState.putString( fieldName, (String)field.get( clock ) );
					}

				}
			}
        } catch( IllegalAccessException e ) {
        	e.printStackTrace();
		}

	}

	@Override
	public void onStop() {
		super.onStop();

		handler.removeCallbacks( tickRunnable );

	}

	public Bitmap snapshot;

	/**
	 * Draws the clock view into a new ARGB bitmap the size of the view and sets it as the anim
	 * view's background. The previous snapshot is recycled first, and nothing is drawn while the
	 * view has no size yet.
	 */
	public void captureSnapshot() {
		
		if( anim != null ) {

			if( snapshot != null ) {
				snapshot.recycle();
				snapshot = null;
			}
			if( clockView.getWidth() > 0 && clockView.getHeight() > 0 ) { // this avoids an IllegalArgumentException
				snapshot = Bitmap.createBitmap( clockView.getWidth(),
											   clockView.getHeight(),
											   Bitmap.Config.ARGB_8888 );
				Canvas canvas = new Canvas( snapshot );
				clockView.draw( canvas );
				anim.setBackgroundDrawable( new BitmapDrawable( getResources(), snapshot ) );

			}

		}

	}

	/**
	 * Forces a redraw of the live clock, then fades the snapshot overlay from opaque to
	 * transparent over 750 ms.
	 */
	public void hideOverlay() {

		clockView.clock.lastDrawnMinute = -1; // the clock view needs to be redrawn

		clockView.updateLayerType();
		clockView.invalidate();

		if( anim != null ) {

			Animation fadeOutAnimation = new AlphaAnimation( 1.0f, 0.0f );
			fadeOutAnimation.setInterpolator( new LinearInterpolator() );
			fadeOutAnimation.setDuration( 750 );
			fadeOutAnimation.setAnimationListener( new OverlayFadeListener( this ) );
			anim.startAnimation( fadeOutAnimation );

		}

	}

	public void restoreWindowState() {

		ClockConfig settings = clockView.clock;
		settings.loadSettings( this );
		
		// A text size of 0 makes ClockPainter recompute the size and emboss filters from the
		// freshly loaded settings on the next draw.
		settings.textSize = 0;
		settings.offsetX = settings.offsetY = 0;
		settings.sizePref = 98;

		// The window flag follows the setting both ways, so turning the setting off also clears
		// the flag.
		if( settings.keepScreenOn ) {
			getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
		} else {
			getWindow().clearFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
		}
		clockView.updateLayerType();
		clockView.clock.createBackground( 0, 0 );

	}

	@Override
	public void onStart() {
		super.onStart();

		// Runs the first tick at once rather than a second later.
		handler.post( tickRunnable );

	}

}
