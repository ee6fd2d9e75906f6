/*
 * Shared base for video layers shown inside a WebView. display builds the WebView with a
 * VideoChromeClient, JavaScript enabled and a transparent background, and stores it as
 * contentView; subclasses supply loadWebMovieContent. Each transitionIn loads the content and each
 * transitionOut releases it. The back button is claimed only while the chrome client reports
 * fullscreen video.
 */
package com.velrinor.general.model.entities.content_type.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.velrinor.general.gui.scroll.OverscrollView;
import com.velrinor.general.model.entities.content_type.Layer;
import com.velrinor.general.model.entities.content_type.VideoChromeClient;
import com.velrinor.general.model.entities.layer.LayerJson;

/**
 * Web movies viewer.
 */
public abstract class WebMovie extends Layer {

	// Variables ///////////////////////////////////////////////////////////////////////

	protected final Activity activity;
	/**
	 * Created in display and null before that, which onBackButtonOverriden checks.
	 */
	protected VideoChromeClient webChromeClient;
	protected WebView webMovieView;

	// Constructor /////////////////////////////////////////////////////////////////////

	public WebMovie(Activity activity, Context context, OverscrollView pageOverlayScroller,
			RelativeLayout pageOverlayContainer, RelativeLayout.LayoutParams contentViewLayoutParams,
			LayerJson layerJson) {
		super(context, pageOverlayScroller, pageOverlayContainer, layerJson, contentViewLayoutParams);

		this.activity = activity;
	}

	// Methods /////////////////////////////////////////////////////////////////////////

	@Override
	public View display() {
		webMovieView = new RedrawWebView(context);
		contentView = webMovieView;
		webChromeClient = new VideoChromeClient(activity);
		webMovieView.setWebChromeClient(webChromeClient);
		webMovieView.setWebViewClient(new WebViewClient());
		webMovieView.getSettings().setJavaScriptEnabled(true);

		webMovieView.setBackgroundColor(Color.TRANSPARENT);
		// Sets the initial zoom to 100 percent.
		webMovieView.setInitialScale(100);

		dummyParent.addView(webMovieView, contentViewLayoutParams);
		webMovieView.setTag(layerJson);
		return webMovieView;
	}

	/**
	 * Loads the movie content into the WebView.
	 */
	public abstract void loadWebMovieContent();

	// Overriden from Layer.
	@Override
	public boolean onBackButtonOverriden() {
		// Returns false before display has run or when no video is fullscreen.
		return webChromeClient != null && webChromeClient.isVideoFullscreen();
	}

	// Overriden from Layer.
	@Override
	public void release() {
		super.release();
		if (webMovieView != null) {
			// Loading about:blank unloads the page, which stops any video still playing in it.
			webMovieView.clearView();
			webMovieView.loadUrl("about:blank");
		}
	}

	// Overriden from Layer.
	@Override
	public void transitionIn() {
		super.transitionIn();
		loadWebMovieContent();
	}

	// Overriden from Layer.
	@Override
	public void transitionOut() {
		super.transitionOut();
		// Releasing on exit means the next transitionIn loads the content afresh.
		release();
	}
}
