/*
 * Builds a colour picker dialog with three seek bars for red, green and blue, a preview of the
 * colour they form, a row of thirteen preset colours, and a row of thirteen shades from black
 * through a chosen colour to white. Each swatch stores its colour as decimal text, so onClick
 * reads the colour back from the text and animates the bars to it. Clicking a preset also refills
 * the shade row, where each overlay cell cross-fades from the old shade to the new one. Ids tell
 * the cells apart: presets 987 to 999, shades 1000 to 1012, overlays 2000 to 2012.
 */
package app.clock.settings;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velnelin.alarmdigitalclock_7.R;

public class ColorPickerDialog implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

	public AlertDialog.Builder dialogBuilder;
	public View dialogView;

    public SeekBar redSeekBar;
    public SeekBar greenSeekBar;
    public SeekBar blueSeekBar;
 
    public TextView previewText;

	/**
	 * Thirteen hues without an alpha byte; the alpha is added where they are painted as
	 * backgrounds.
	 */
	public static final int PRESET_COLORS[] = { 0xFF0000, 0xFF8000, 0xFFFF00, 0x80FF00, 0x00FF00, 0x00FF80, 0x00FFFF, 0x0080FF, 0x0000FF, 0x8000FF, 0xFF00FF, 0xFF0080, 0x808080 };

    /**
     * Generate transition gradient
     */
    public void fillSwatchColors( View v, int fillColor ) {

    	// Forcing alpha to 255 lets preset values without alpha still give an opaque gradient.
    	fillColor |= 0xFF000000; // opaque

    	// A bitmap one pixel high, with one pixel per cell, is painted with the gradient and
    	// sampled, so cell i takes pixel i.
    	Bitmap swatch = Bitmap.createBitmap( PRESET_COLORS.length, 1, Bitmap.Config.ARGB_8888 );

	    Canvas canvas = new Canvas( swatch );
	    Paint paint = new Paint( Paint.ANTI_ALIAS_FLAG );

	    Shader pixelGradient = new LinearGradient( 0, 0, 
	    		  swatch.getWidth(), 0,
	              new int[] { 0xFF000000, fillColor, 0xFFFFFFFF },
	              null, Shader.TileMode.CLAMP );
	    paint.setShader( pixelGradient );
	    // fill with horizontal gradient
	    canvas.drawPaint( paint ); 
	    for( int i = 0; i < PRESET_COLORS.length; i++ ) {
	    	int color = swatch.getPixel( i, 0 );
	    	// grey colors keep pure black and white at the ends
	    	if( Color.blue( fillColor ) == Color.red( fillColor ) && Color.blue( fillColor ) == Color.green( fillColor ) ) {
	    		if( i == 0 ) {
	    			color = 0xFF000000;
	    		} else if( i == PRESET_COLORS.length - 1 ) {
	    			color = 0xFFFFFFFF;
	    		}
	    	}
	    	TextView tv = (TextView)v.findViewById( i + 1000 );
	    	// The previous shade is read from the cell's text before it is overwritten. On the
	    	// first fill the text is empty and counts as 0.
	    	int oldcolor = Integer.parseInt( tv.getText().toString().length() == 0 ? "0" : tv.getText().toString() );
	        tv.setBackgroundColor( color );
	        tv.setTextColor( color );
	        tv.setText( "" + color );
	        // The overlay starts with the old shade and fades out over 500 ms above the new one,
	        // which gives the cross-fade.
	        TextView tv2 = (TextView)v.findViewById( i + 2000 );
	        tv2.setBackgroundColor( oldcolor );
		    Animation hideAnimation = new AlphaAnimation( 1.0f, 0.0f );
			hideAnimation.setInterpolator( new LinearInterpolator() );
			hideAnimation.setDuration( 500 );

			SwatchFadeListener listener = new SwatchFadeListener();
			listener.target = tv2;
			hideAnimation.setAnimationListener( listener );
			tv2.startAnimation( hideAnimation );
	    }
    }

    @Override
	public void onProgressChanged( SeekBar widget, int progress, boolean fromUser ) {
		// Every bar move, whether from the user or from animateToColor, refreshes the preview.
		previewText.setBackgroundColor( getSelectedColor() );
	}

    @Override
	public void onStartTrackingTouch( SeekBar seekBar ) {
	}

    @Override
	public void onStopTrackingTouch( SeekBar seekBar ) {
	}

    public ColorPickerDialog( Activity act, int initialColor, String title ) {

		dialogBuilder = new AlertDialog.Builder( act );

		LayoutInflater inflater = (LayoutInflater)act.getSystemService( Activity.LAYOUT_INFLATER_SERVICE );
		dialogView = inflater.inflate( R.layout.pref_color, null );

        this.redSeekBar = (SeekBar)dialogView.findViewById( R.id.seekBarR );
        this.greenSeekBar = (SeekBar)dialogView.findViewById( R.id.seekBarG );
        this.blueSeekBar = (SeekBar)dialogView.findViewById( R.id.seekBarB );
        this.previewText = (TextView)dialogView.findViewById( R.id.textView );
        
        animateToColor( initialColor );
        
        redSeekBar.setOnSeekBarChangeListener( this );
        greenSeekBar.setOnSeekBarChangeListener( this );
        blueSeekBar.setOnSeekBarChangeListener( this );

		DisplayMetrics metrics = dialogView.getResources().getDisplayMetrics();
		// Cells are a fifteenth of the smaller screen side tall; zero width with weight 1 splits
		// each row evenly.
		int size = Math.min( metrics.widthPixels, metrics.heightPixels ) / 15;
        LinearLayout ll1 = (LinearLayout)dialogView.findViewById( R.id.preset );
        LinearLayout ll2 = (LinearLayout)dialogView.findViewById( R.id.gradient );
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1 );
        FrameLayout.LayoutParams pparams = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT );
        lparams.setMargins( 1, 0, 0, 0 );
        for( int i = 0; i < PRESET_COLORS.length; i++ ) {
        	TextView tv = new TextView( dialogView.getContext() );
	        tv.setHeight( size );
	        tv.setWidth( 0 );
	        tv.setBackgroundColor( 0xFF000000 | PRESET_COLORS[i] );
	        tv.setTextColor( PRESET_COLORS[i] );
	        tv.setText( "" + PRESET_COLORS[i] );
	        // Preset ids count down from 999 and stay below 1000, which is how onClick tells a
	        // preset from a shade.
	        tv.setId( 1000 - i - 1 );
	        tv.setOnClickListener( this );
			ll1.addView( tv, lparams );
			// Each shade cell is stacked under its hidden overlay in one FrameLayout.
			FrameLayout fl = new FrameLayout( dialogView.getContext() );
        	tv = new TextView( dialogView.getContext() );
	        tv.setHeight( size * 2 / 3 );
	        tv.setWidth( 0 );
	        tv.setId( 1000 + i );
	        tv.setOnClickListener( this );
	        TextView tv2 = new TextView( dialogView.getContext() );
	        tv2.setHeight( size * 2 / 3 );
	        tv2.setWidth( 0 );
	        tv2.setId( 2000 + i );
	        tv2.setVisibility( View.INVISIBLE );
			fl.addView( tv, pparams );
			fl.addView( tv2, pparams );
			ll2.addView( fl, lparams );
        }
        fillSwatchColors( dialogView, PRESET_COLORS[0] );

        dialogBuilder.setView( dialogView )
       .setTitle( title )
       .setCancelable( true )
       .setNegativeButton( android.R.string.cancel, new DialogInterface.OnClickListener() {
           public void onClick( DialogInterface dialog, int id ) {
           }
       } );
        
        dialogBuilder.create();

	}

    public int getSelectedColor() {
    	// Always opaque; each bar's progress is used as one channel value.
    	return Color.argb( 255, redSeekBar.getProgress(), greenSeekBar.getProgress(), blueSeekBar.getProgress() );
    }

    /**
     * Three 500 ms animators run together, one per bar, each moving its bar from the current
     * progress to the matching channel of newColor. Alpha is ignored, so values with and without
     * an alpha byte both work.
     */
    public void animateToColor( int newColor ) {
    	ValueAnimator anim = ValueAnimator.ofInt( redSeekBar.getProgress(), Color.red( newColor ) );
       	anim.setDuration( 500 );
       	anim.addUpdateListener( new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate( ValueAnimator animation ) {
				int val = (Integer)animation.getAnimatedValue();
				redSeekBar.setProgress( val );
			}
    	} );
        anim.start();
       	anim = ValueAnimator.ofInt( greenSeekBar.getProgress(), Color.green( newColor ) );
       	anim.setDuration( 500 );
       	anim.addUpdateListener( new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate( ValueAnimator animation ) {
				int val = (Integer)animation.getAnimatedValue();
				greenSeekBar.setProgress( val );
			}
    	} );
        anim.start();
       	anim = ValueAnimator.ofInt( blueSeekBar.getProgress(), Color.blue( newColor ) );
       	anim.setDuration( 500 );
       	anim.addUpdateListener( new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate( ValueAnimator animation ) {
				int val = (Integer)animation.getAnimatedValue();
				blueSeekBar.setProgress( val );
			}
    	} );
        anim.start();
    }

    @Override
	public void onClick( View v ) {

		TextView tv = (TextView)v;
        // Shade texts hold signed ARGB values and preset texts plain RGB values; both parse,
        // because only the channels are used.
        int newColor = Integer.parseInt( tv.getText().toString() );
        animateToColor( newColor );

    	if( v.getId() < 1000 ) {
    		fillSwatchColors( dialogView, newColor );
    	}

	}

    /**
     * Shows its target while the fade runs and hides it afterwards, so the overlay no longer
     * covers the new shade.
     */
    public class SwatchFadeListener implements Animation.AnimationListener {

    	public View target;

		@Override
		public void onAnimationEnd( Animation animation ) {
			target.setVisibility( View.INVISIBLE );
		}

		@Override
		public void onAnimationRepeat( Animation animation ) {
		}

		@Override
		public void onAnimationStart( Animation animation ) {
			target.setVisibility( View.VISIBLE );
		}

    }


}
