/*
 * Plays a page layer's short sound through a SoundPool that is built anew on each load.
 * loadFromLocal loads the sample from a bundled asset. loadFromRemote starts a DownloadAudioFile
 * task, and its completion callback audioDownloaded loads the sample from the cached file. The
 * load-complete listener sets loaded, which playSound waits for. The plays flag and the stream id
 * returned by play tie pauseSound and stopSound to the last started stream, and stopSound frees
 * the pool, so a new load is needed before playing again.
 */
package com.velrinor.general.model.entities.content_type.audio;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;

import com.velrinor.general.gui.scroll.OverscrollView;
import com.velrinor.general.model.entities.content_type.Layer;
import com.velrinor.general.model.entities.layer.LayerJson;
import com.velrinor.general.util.DiskCacheUtil;
import com.velrinor.general.util.LoggingUtil;
import com.velrinor.general.util.StringHelper;
import com.velrinor.general.util.play_apk_expansion.LocalFile;
import com.velrinor.hp1112.R;

import java.io.File;

public class AudioEffect extends Layer implements AudioController {

	public static final int CONTENT_TYPE_ID = 50;

	private static final int PLAY_PRIORITY = 0;

	private static final int LOAD_PRIORITY = 1;

	private static final int SOUNDPOOL_MAX_STREAMS = 10;

	private static final int SOUNDPOOL_SRC_QUALITY = 0;
	
	private static final int PLAY_VOLUME = 1;
	
	private static final float PLAY_RATE = 1.0f ;

	private String content;

	private SoundPool soundPool;

	private int contentAnimationRepeatCount;

	private int soundId;

	private int streamId;

	/**
	 * Set by the pool's load-complete listener. stopSound does not clear it, so playSound also
	 * checks that soundPool exists.
	 */
	boolean loaded = false;

	/**
	 * True between a play and the next pause or stop; pausing or stopping while it is false leaves
	 * the pool untouched.
	 */
	private boolean plays = false;

	private File remoteFile;

	public AudioEffect(final Context context, final OverscrollView scrollCanvas, final RelativeLayout dummyParent, final RelativeLayout.LayoutParams contentViewLayoutParams, final LayerJson layerJson) {
		super(context, scrollCanvas, dummyParent, layerJson, contentViewLayoutParams);
		content = getPageLayer().getContent();
		contentAnimationRepeatCount = getPageLayer().getContentAnimationRepeatCount();
		// The context is cast to Activity, so it must be one or construction throws
		// ClassCastException.
		setVolumeControlSystem(context);
	}

	@Override
	public void audioDownloaded() {
		// Needs the pool built by initSound in loadFromRemote to still exist. The returned id is
		// what playSound and stopSound use.
		soundId = soundPool.load(remoteFile.getPath(), LOAD_PRIORITY);
	}

	@Override
	public void audioFailed() {
		LoggingUtil.logError(AudioEffect.class, context.getResources().getString(R.string.log_error_audio_downloading_failed));
	}

	@Override
	public View display() {
		return new View(context);
	}

	/**
	 * Initializes sound.
	 */
	private void initSound() {
		initSoundPoolByBuildVersionDependency();
		soundPool.setOnLoadCompleteListener(new OnLoadCompleteListener() {

			@Override
			public void onLoadComplete(final SoundPool sound, final int sampleId, final int status) {
				loaded = true;
			}
		});
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void initSoundPoolByBuildVersionDependency() {
		// Lollipop and later build the pool with game-usage sonification attributes. Older
		// versions use the constructor with 10 streams on the music stream.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			final AudioAttributes attr = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
			soundPool = new SoundPool.Builder().setAudioAttributes(attr).build();
		} else {
			soundPool = new SoundPool(SOUNDPOOL_MAX_STREAMS, AudioManager.STREAM_MUSIC, SOUNDPOOL_SRC_QUALITY);
		}
	}

	@Override
	public void loadFromLocal(final String layerTag) {
		// Each load builds a fresh pool and load listener, then loads the sample into that pool.
		initSound();
		final LocalFile file = new LocalFile(context, content);
		soundId = soundPool.load(file.getAssetFileDescriptor(), LOAD_PRIORITY);
	}

	@Override
	public void loadFromRemote(final String layerTag) {
		initSound();
		remoteFile = DiskCacheUtil.getCachedFile(context, content);
		new DownloadAudioFile(context, this).execute(content);
	}

	@Override
	public void pauseSound() {
		if (plays) {
			// The stream id is kept after pausing, but the next playSound starts a new stream
			// rather than resuming this one.
			soundPool.pause(streamId);
			plays = false;
		}
	}

	@Override
	public void playSound() {
		if (soundPool != null && loaded) {
			// The loop argument is the repeat count: 0 plays once and -1 loops without end.
			// play returns the id of the stream it starts, which pause and stop take.
			streamId = soundPool.play(soundId, PLAY_VOLUME, PLAY_VOLUME, PLAY_PRIORITY, contentAnimationRepeatCount, PLAY_RATE);
			plays = true;
		}
	}

	@Override
	public void release() {
		stopSound();
	}

	@Override
	public boolean shouldBeVisible() {
		return !StringHelper.isEmpty(content);
	}

	@Override
	public void start() {
		playSound();
	}

	@Override
	public void stop() {
		pauseSound();
	}

	@Override
	public void stopSound() {
		if (soundPool != null) {
			if (plays) {
				soundPool.stop(streamId);
				plays = false;
			}
			// The sample is unloaded, the pool released and the field set to null, so playSound
			// does nothing until another load builds a pool.
			soundPool.unload(soundId);
			soundPool.release();
			soundPool = null;
		}
	}

	/**
	 * Will switch the volume handle to the media system.
	 * Thus all sound effects will be handled by the media system.
	 * @param context Given context.
	 */
	private void setVolumeControlSystem(Context context) {
		((Activity) context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	public void transitionIn() {
		start();
	}

	@Override
	public void transitionOut() {
		stop();
	}
}
