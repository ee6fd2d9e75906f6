package com.velrinor.general.model.async;

import com.velrinor.general.model.entities.content_type.image.ImageAnimation;

import java.lang.ref.WeakReference;

/**
 * Image updater that has a weak reference to parent
 * in order to avoid memory leak
 *
 */
public class ImageUpdater implements Runnable {

	/**
	 * A weak reference, so a pending Runnable does not keep the animation from being garbage
	 * collected.
	 */
	private final WeakReference<ImageAnimation> parentReference;
	
	
	public ImageUpdater(ImageAnimation editionImageAnimation) {
		this.parentReference = new WeakReference<ImageAnimation>(editionImageAnimation);
	}
	
	
	@Override
	public void run() {
		// the parent may already have been garbage collected
		if (parentReference != null) {
			ImageAnimation animation = parentReference.get();
			// Does nothing once the animation has been collected.
			if(animation != null){
				runWithParent(animation);
			}
		}
	}

	
	/**
	 * Override to implement the run logic
	 * 
	 * @param animation
	 */
	public void runWithParent(ImageAnimation animation) {
		
	}
}
