/*
 * Plays a video layer whose content is a URI. display creates a VideoView and adds it to
 * dummyParent. loadFromRemote must come after display, since it anchors a MediaController to that
 * view, sets the URI, and applies the layer's controls, looping and autoplay settings. A
 * fullscreen button on the controller stops inline playback and hands the URI to another app
 * through an ACTION_VIEW intent. release stops playback and hides the controller.
 */
package com.velrinor.general.model.entities.content_type.video;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.velrinor.general.gui.scroll.OverscrollView;
import com.velrinor.general.model.entities.content_type.Layer;
import com.velrinor.general.model.entities.layer.LayerJson;
import com.velrinor.general.util.StringHelper;
import com.velrinor.hp1112.R;

/**
 * Represents a video to be played in the app.
 */
public class MovieFile extends Layer {

    // Variables ///////////////////////////////////////////////////////////////////////

    public static final int CONTENT_TYPE_ID = 40;
    /**
     * Created in loadFromRemote and null until then, which release checks for.
     */
    MediaController mediaController;
    private VideoView videoView;

    // Constructor /////////////////////////////////////////////////////////////////////

    public MovieFile(Context context, OverscrollView pageOverlayScroller, RelativeLayout pageOverlayContainer,
                     RelativeLayout.LayoutParams contentViewLayoutParams, LayerJson layerJson) {
        super(context, pageOverlayScroller, pageOverlayContainer, layerJson, contentViewLayoutParams);
    }

    // Methods /////////////////////////////////////////////////////////////////////////

    private View.OnTouchListener initOnTouchListener() {
        // Consumes only ACTION_UP events by returning true; all other actions return false and are
        // left to the view's own handling.
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                boolean result = false;
                switch (event.getAction()) {

                    case MotionEvent.ACTION_UP:
                        result = true;
                        break;
                }

                return result;
            }
        };
    }

    /**
     * Stops inline playback before the external viewer opens, and the NEW_TASK flag lets the start
     * work when context is not an Activity.
     */
    final void openFullScreen() {
        if (null != videoView) {
            videoView.stopPlayback();
        }
        Intent fullscreenIntent = new Intent(Intent.ACTION_VIEW);
        fullscreenIntent.setDataAndType(Uri.parse(getPageLayer().getContent()), "video/*");
        fullscreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(fullscreenIntent);
    }

    @Override
    public View display() {
        videoView = new VideoView(context);
        videoView.setTag(layerJson);

        View.OnTouchListener onTouchListener = initOnTouchListener();
        videoView.setOnTouchListener(onTouchListener);

        dummyParent.addView(videoView, contentViewLayoutParams);
        return videoView;
    }

    @Override
    public void loadFromRemote(String layerTag) {
        // Each setAnchorView call adds one more fullscreen button to the controller's frame; it is
        // anchored only once below.
        mediaController = new MediaController(context) {
            @Override
            public void setAnchorView(View view) {
                super.setAnchorView(view);

                ImageView fullscreenButton = new ImageView(context);
                fullscreenButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openFullScreen();
                    }
                });
                fullscreenButton.setImageResource(R.drawable.video_full_screen);
                fullscreenButton.setPadding(20, 20, 0, 0);
                FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                addView(fullscreenButton, frameParams);
            }
        };

        // The controller is anchored even when controls are off, but it is attached to the video
        // only when the layer asks for controls.
        mediaController.setAnchorView(videoView);
        if (layerJson.getPageLayer().isContentShowControls()) {
            videoView.setMediaController(mediaController);
        }
        // Places the video surface above the window so it draws over the other page layers.
        videoView.setZOrderOnTop(true);
        videoView.setZOrderMediaOverlay(true);

        Uri uri = Uri.parse(getPageLayer().getContent());
        videoView.setVideoURI(uri);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (layerJson.getPageLayer().isContentShowControls()) {
                    // show(0) keeps the controls on screen until hide is called, which release
                    // does.
                    mediaController.show(0);
                }
                // A repeat count of -1 turns on endless looping; other counts leave looping off.
                if (layerJson.getPageLayer().getContentAnimationRepeatCount() == -1) {
                    mp.setLooping(true);
                }
            }
        });

        // start may run before preparation finishes; VideoView begins playing once the media is
        // ready.
        if (layerJson.getPageLayer().isContentAutoplay()) {
            start();
        }
    }

    @Override
    public void release() {
        super.release();
        // Null checks let release run before display or loadFromRemote have created these objects.
        if (videoView != null) {
            videoView.stopPlayback();
        }
        if (mediaController != null) {
            mediaController.hide();
        }
    }

    @Override
    public void start() {
        // Requires display to have run, since videoView is created there.
        videoView.start();
    }

    // Overriden from Layer.
    @Override
    public boolean shouldBeVisible() {
        // A video layer with null or empty content is not shown.
        return !StringHelper.isEmptyOrNull(getPageLayer().getContent());
    }
}
