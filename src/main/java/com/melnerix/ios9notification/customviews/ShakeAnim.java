package com.melnerix.ios9notification.customviews;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.melnerix.ios9notification.R;

public class ShakeAnim {
    /**
     * Shared by every view. Each shakeEternal call replaces it, so resumeAnim restarts the most
     * recent one.
     */
    static Animation shake;
    /** flag start shake animation */
    public static boolean startAnim = false;

    /**
     * Restarts the shake animation on the view, if one was created.
     * 
     * @param view
     */
    public static void resumeAnim(View view) {
	startAnim = true;
	if (shake != null)
	    view.startAnimation(shake);
    }

    /**
     * method call when show shake repeat layout
     * 
     * @param context
     * @param view
     *            layout you want to show shake anim
     */
    public static void shakeEternal(Context context, final View view) {
	// create the animation

	shake = AnimationUtils.loadAnimation(context, R.anim.shake_anim);
	shake.setAnimationListener(new Animation.AnimationListener() {
	    @Override
	    public void onAnimationStart(Animation animation) {
	    }

	    @Override
	    public void onAnimationEnd(Animation animation) {
		// Restarting on end makes the shake loop forever. Clearing startAnim lets the current
		// cycle finish and then stops.
		if (startAnim)
		    view.startAnimation(shake);
		else {
		    view.clearAnimation();
		    animation.cancel();
		    view.invalidate();
		    startAnim = false;
		}
	    }

	    @Override
	    public void onAnimationRepeat(Animation animation) {
	    }
	});

	// Must be true before starting, or the first onAnimationEnd would end the loop.
	startAnim = true;
	view.startAnimation(shake);

    }

    /**
     * stop shake layout by stop anim
     * 
     * @param view
     *            layout stop anim
     */
    public static void stopShakeAnim(View view) {
	view.clearAnimation();
	view.setAnimation(null);
	view.invalidate();
	startAnim = false;
    }
}
