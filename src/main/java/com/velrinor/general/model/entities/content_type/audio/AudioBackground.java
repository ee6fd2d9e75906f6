/*
 * Plays a page layer's background audio through one MediaPlayer, paired with an invisible
 * placeholder view. loadFromLocal prepares the player asynchronously from a bundled asset.
 * loadFromRemote starts a DownloadAudioFile task with this object as its AudioController, and
 * audioDownloaded then prepares the player from the cached file. The prepared and completion
 * listeners apply the layer's repeat count, and readyToPlay holds playSound back until preparation
 * is done. Transitions only start and pause playback; release stops and frees the player, after
 * which a new load is needed.
 */
package com.velrinor.general.model.entities.content_type.audio;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.view.View;
import android.widget.RelativeLayout;

import com.velrinor.general.gui.scroll.OverscrollView;
import com.velrinor.general.model.CustomerAppConstants;
import com.velrinor.general.model.entities.CustomerApp;
import com.velrinor.general.model.entities.content_type.Layer;
import com.velrinor.general.model.entities.layer.LayerJson;
import com.velrinor.general.util.DiskCacheUtil;
import com.velrinor.general.util.LoggingUtil;
import com.velrinor.general.util.StringHelper;
import com.velrinor.general.util.play_apk_expansion.LocalFile;
import com.velrinor.hp1112.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class AudioBackground extends Layer implements AudioController {

	public static final int CONTENT_TYPE_ID = 52;

	private View emptyView;

	private MediaPlayer mediaPlayer;

	private String content;

	/**
	 * The layer's repeat setting: 0 plays once, -1 loops without end and starts as soon as the
	 * player is prepared, and a positive n replays n more times.
	 */
	int contentAnimationRepeatCount;

	private boolean readyToPlay = false;

	/**
	 * The cache file for the remote content, set in loadFromRemote before the download starts.
	 * audioDownloaded reads from it, and whether it exists decides if a progress dialog is shown.
	 */
	private File remoteFile;

	@SuppressLint("NewApi")
	@Override
	public void audioDownloaded() {
		FileInputStream fileInputStream = null;
		try {
			// Works on the player made by loadFromRemote, so stopSound must not have released it
			// before the download completes.
			fileInputStream = new FileInputStream(remoteFile);
			mediaPlayer.setDataSource(fileInputStream.getFD());
			setOnPreparedListener(mediaPlayer);
			mediaPlayer.prepare();
			// Set only once prepare has returned, so playSound never starts a player that is not
			// prepared.
			readyToPlay = true;

		} catch (final IOException e) {
			LoggingUtil.logError(this.getClass(), context.getResources().getString(R.string.log_error_audio_loading_failed) + e.getMessage());
		}
	}

	@Override
	public void audioFailed() {
		LoggingUtil.logError(AudioBackground.class, context.getResources().getString(R.string.log_error_audio_downloading_failed));
	}

	@Override
	public View display() {
		// playSound and pauseSound switch keep-screen-on on this view, so display must run before
		// them.
		emptyView = new View(context);
		return emptyView;
	}

	private AssetFileDescriptor getLocalFileDescriptor() {
		return new LocalFile(context, content).getAssetFileDescriptor();
	}

	private void initMediaPlayer() {
		// A new player is not prepared yet, whatever the one before it was.
		readyToPlay = false;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	}

	public AudioBackground(final Context context, final OverscrollView scrollCanvas, final RelativeLayout dummyParent, final RelativeLayout.LayoutParams contentViewLayoutParams, final LayerJson layerJson) {
		super(context, scrollCanvas, dummyParent, layerJson, contentViewLayoutParams);
		content = getPageLayer().getContent();
		contentAnimationRepeatCount = getPageLayer().getContentAnimationRepeatCount();
	}

	@SuppressLint("NewApi")
	@Override
	public void loadFromLocal(final String layerTag) {
		initMediaPlayer();
		final AssetFileDescriptor assetFileDescriptor = getLocalFileDescriptor();
		try {
			mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
			setOnPreparedListener(mediaPlayer);
			// readyToPlay is set when the asynchronous prepare completes, so playSound does not
			// start the player before it is ready.
			mediaPlayer.prepareAsync();
		} catch (final IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void loadFromRemote(final String layerTag) {
		initMediaPlayer();
		remoteFile = DiskCacheUtil.getCachedFile(context, content);
		final ProgressDialog progressDialog = new ProgressDialog(context);
		// A dialog is created for every remote load, but it is only shown for two apps when
		// nothing is cached yet; the download task receives it either way.
		showProgressDialogByCustomerDependancy(progressDialog);
		new DownloadAudioFile(context, progressDialog, this).execute(content);
	}

	@Override
	public void pauseSound() {
		// After stopSound, or before any load, there is no player to pause.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			emptyView.setKeepScreenOn(false);
			mediaPlayer.pause();
		}
	}

	@Override
	public void playSound() {
		if (mediaPlayer != null && !mediaPlayer.isPlaying() && readyToPlay) {
			emptyView.setKeepScreenOn(true);
			mediaPlayer.start();
		}
	}

	@Override
	public void release() {
		stopSound();
	}

	private void setOnPreparedListener(final MediaPlayer mediaPlayer) {
		mediaPlayer.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(final MediaPlayer player) {
				readyToPlay = true;
				// With -1, looping is turned on and playback starts at once without waiting for
				// playSound. A positive count leaves looping off, so onCompletion can do the
				// replays.
				if (contentAnimationRepeatCount == 0) {
					player.setLooping(false);
				} else if (contentAnimationRepeatCount == -1) {
					player.setLooping(true);
					player.start();
				}
			}
		});
		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

			// Counts the replays already done for this listener. With a repeat count of 2,
			// playback restarts twice after the track first ends.
			int loopCount = 0;

			@Override
			public void onCompletion(final MediaPlayer player) {
				// Each prepared player gets a new listener, so the replay count starts again at 0
				// on every load.
				if (contentAnimationRepeatCount > loopCount) {
					loopCount++;
					player.seekTo(0);
					player.start();
				}
			}
		});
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
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			// Released and set to null so the null checks in playSound and pauseSound skip it.
			// Playing again needs loadFromLocal or loadFromRemote.
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	private void showProgressDialogByCustomerDependancy(final ProgressDialog progressDialog) {
		// remoteFile must already be set, which loadFromRemote does before calling this method.
		if ((CustomerAppConstants.CUSTOMER_APP == CustomerApp.LAC02942DeHallen || CustomerAppConstants.CUSTOMER_APP == CustomerApp.LAC02941FransHals) && !remoteFile.exists()) {
			progressDialog.setMessage(context.getResources().getString(R.string.progress_dialog_audio_message));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}

	@Override
	public void transitionIn() {
		start();
	}

	@Override
	public void transitionOut() {
		// Only pauses, so the player and its position are kept for the next transitionIn.
		stop();
	}
}
