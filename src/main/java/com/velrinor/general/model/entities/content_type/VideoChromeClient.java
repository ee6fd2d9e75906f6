/*
 * Swaps an activity's content between its main layout and a fullscreen container when a web page
 * asks to show video fullscreen. onShowCustomView wraps the supplied view in an inflated black
 * container with a close button, hides the main layout and makes the container the activity's
 * content. onHideCustomView runs when the web view calls it or the close button is pressed; it
 * removes the video, notifies the saved callback and restores the main layout. The fullscreen flag
 * and the stored view make a second show request get refused and make a hide with no prior show do
 * nothing.
 */
package com.velrinor.general.model.entities.content_type;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.velrinor.hp1112.R;

public class VideoChromeClient extends WebChromeClient {

    private Activity activity;
    private View mCustomView;
    private boolean isVideoFullscreen;
    private CustomViewCallback mCustomViewCallback;
    private RelativeLayout mContentView;
    private RelativeLayout mCustomViewContainer;

    public VideoChromeClient(Activity activity) {
        this.activity = activity;
        this.isVideoFullscreen = false;
    }

    private void hideContentView() {
        // The main layout is found here and kept in mContentView, so showContentView can set it
        // back as content after setContentView has replaced it with the container.
        mContentView = activity.findViewById(R.id.main_activity);
        mContentView.setVisibility(View.GONE);
    }

    private void hideCustomView() {
        if (mCustomView != null) {
            mCustomView.setVisibility(View.GONE);
            mCustomViewContainer.removeView(mCustomView);
        }
        mCustomView = null;
        mCustomViewContainer.setVisibility(View.GONE);
        // Tells the web view the custom view is gone, using the callback that initCustomView
        // saved.
        mCustomViewCallback.onCustomViewHidden();
    }

    private void initCloseBtn() {
        View closeBtn = mCustomViewContainer.findViewById(R.id.close_video);
        closeBtn.bringToFront();

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHideCustomView();
            }
        });
    }

    private void initCustomView(View view, CustomViewCallback callback) {
        LayoutInflater inflater = activity.getLayoutInflater();
        mCustomViewContainer = (RelativeLayout) inflater.inflate(R.layout.content_type_video_fullscreen, null);
        mCustomViewContainer.setBackgroundResource(android.R.color.black);

        // Add the video to the fullscreen container
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mCustomViewContainer.setLayoutParams(frameLayoutParams);
        view.setLayoutParams(frameLayoutParams);
        mCustomViewContainer.addView(view);

        mCustomView = view;
        mCustomViewCallback = callback;
    }

    private void showContentView() {
        mContentView.setVisibility(View.VISIBLE);
        activity.setContentView(mContentView);
    }

    public boolean isVideoFullscreen() {
        return isVideoFullscreen;
    }

    @Override
    public void onHideCustomView() {
        if (isVideoFullscreen || mCustomView != null) {
            hideCustomView();
            showContentView();
            isVideoFullscreen = false;
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Only one fullscreen view is shown at a time. A second request is declined at once by
        // calling its own callback's onCustomViewHidden.
        if(mCustomView != null) {
            callback.onCustomViewHidden();
            return;
        }

        isVideoFullscreen = true;
        initCustomView(view, callback);
        initCloseBtn();
        hideContentView();

        mCustomViewContainer.setVisibility(View.VISIBLE);
        mCustomViewContainer.bringToFront();

        activity.setContentView(mCustomViewContainer);


    }
}
