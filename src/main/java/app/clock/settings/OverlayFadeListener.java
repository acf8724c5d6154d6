/*
 * Makes the owner's snapshot overlay visible when its fade starts and hides it when the fade ends,
 * so the faded overlay stops covering the clock.
 */
package app.clock.settings;

import android.view.View;
import android.view.animation.Animation;

public class OverlayFadeListener implements Animation.AnimationListener {

	public final ClockActivity owner;

	public OverlayFadeListener( ClockActivity owner ) {
		this.owner = owner;
    }

	@Override
	public void onAnimationEnd( Animation animation ) {
		owner.anim.setVisibility( View.INVISIBLE );
	}

	@Override
	public void onAnimationRepeat( Animation animation ) {
	}

	@Override
	public void onAnimationStart( Animation animation ) {
		owner.anim.setVisibility( View.VISIBLE );
	}

}
