package com.velrinor.general.model.entities.content_type.audio;

/**
 * Callbacks for audio layers, used by the download task and by page transitions.
 */
public interface AudioController {

	/**
	 * Will be called on completed download.
	 */
	void audioDownloaded();

	/**
	 * Will be called on failed download.
	 */
	void audioFailed();

	/**
	 * Will be called on pause.
	 */
	void pauseSound();

	/**
	 * Will be called on play.
	 */
	void playSound();

	/**
	 * Will be called on stop.
	 */
	void stopSound();

}
