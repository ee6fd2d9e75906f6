/*
 * Shows a YouTube video by loading the embed URL for the id in the layer content into the WebView,
 * together with any referer header passed in through addRefererHeaderToUrl. display swaps the base
 * WebViewClient for one that sends "youtube.com/watch" links to another app through an intent
 * instead of loading them in the page. Loading happens on loadFromRemote unless the layer is
 * hidden, and again on each transitionIn.
 */
package com.velrinor.general.model.entities.content_type.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.velrinor.general.gui.scroll.OverscrollView;
import com.velrinor.general.model.entities.layer.LayerJson;
import com.velrinor.general.util.StringHelper;

import java.util.Map;

/**
 * YouTube movies viewer.
 */
public class YoutubeMovie extends WebMovie {

    public static final int CONTENT_TYPE_ID = 30;
    /**
     * Any URL containing this text is handed off to an external viewer.
     */
    public static final String YOUTUBE_URL = "youtube.com/watch";
    /**
     * Stored by addRefererHeaderToUrl and sent with each embed load; null if that method was never
     * called.
     */
    private Map<String, String> refererHeader;

    // Constructor /////////////////////////////////////////////////////////////////////

    public YoutubeMovie(Activity activity, Context context, OverscrollView pageOverlayScroller,
                        RelativeLayout pageOverlayContainer, RelativeLayout.LayoutParams contentViewLayoutParams,
                        LayerJson layerJson) {
        super(activity, context, pageOverlayScroller, pageOverlayContainer, contentViewLayoutParams, layerJson);
    }

    private String getYoutubeUrl() {
        return "http://www.youtube.com/embed/" + getPageLayer().getContent() + "?rel=0&title=0";
    }

    final void startYoutubeIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK starts the viewer as a separate task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    public void addRefererHeaderToUrl(Map<String, String> header) {
        super.addRefererHeaderToUrl(header);
        refererHeader = header;
    }

    @Override
    public View display() {
        super.display();
        // Replaces the plain WebViewClient set by super.display.
        webMovieView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean startedFromIntent = false;
                if (url.contains(YOUTUBE_URL)) {
                    startedFromIntent = true;
                    startYoutubeIntent(url);
                } else {
                    // The default client returns false, so all other URLs load inside the WebView.
                    startedFromIntent = super.shouldOverrideUrlLoading(view, url);
                }
                return startedFromIntent;
            }

        });
        return webMovieView;
    }

    // Overriden from Layer.
    @Override
    public void loadFromRemote(String layerTag) {
        // Hidden layers skip loading here.
        if (!layerJson.getPageLayer().isHidden()) {
            loadWebMovieContent();
        }
    }

    @Override
    public void loadWebMovieContent() {
        String youtubePath = getYoutubeUrl();
        webMovieView.loadUrl(youtubePath, refererHeader);
    }

    // Overriden from Layer.
    @Override
    public boolean shouldBeVisible() {
        // A YouTube layer with null or empty content is not shown.
        return !StringHelper.isEmptyOrNull(getPageLayer().getContent());
    }
}
