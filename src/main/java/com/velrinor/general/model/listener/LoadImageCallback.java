/*
 * Signals whether an image load succeeded or failed, carrying no payload.
 */
package com.velrinor.general.model.listener;

public interface LoadImageCallback {
	public void imageLoadedSuccess();
	public void imageLoadedFail();
}
