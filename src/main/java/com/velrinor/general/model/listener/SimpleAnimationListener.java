package com.velrinor.general.model.listener;

import android.view.animation.Animation;

/**
 * An AnimationListener that does nothing by default, so listeners override only the callbacks
 * they need, usually onAnimationEnd.
 */
public class SimpleAnimationListener implements Animation.AnimationListener {

	/**
	 * These do nothing, so overriding methods need not call super.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
