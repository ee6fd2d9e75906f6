/*
 * Shows a Vimeo video by loading a small HTML page whose iframe points at the Vimeo player for the
 * id in the layer content. The iframe is sized to the layer's layout width and height. Loading
 * happens on loadFromRemote unless the layer is hidden, and again on each transitionIn.
 */
package com.velrinor.general.model.entities.content_type.video;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.velrinor.general.gui.scroll.OverscrollView;
import com.velrinor.general.model.entities.layer.LayerJson;

/**
 * Vimeo movies viewer.
 */
public class VimeoMovie extends WebMovie {
	public static final int CONTENT_TYPE_ID = 31;

	// Constructor /////////////////////////////////////////////////////////////////////

	public VimeoMovie(Activity activity, Context context, OverscrollView pageOverlayScroller,
			RelativeLayout pageOverlayContainer, RelativeLayout.LayoutParams contentViewLayoutParams,
			LayerJson layerJson) {
		super(activity, context, pageOverlayScroller, pageOverlayContainer, contentViewLayoutParams, layerJson);
	}

	@Override
	public View display() {
		super.display();
		webMovieView.setWebChromeClient(webChromeClient);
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

		// contentView must already be set by display, or this throws.
		int width = contentView.getLayoutParams().width;
		int height = contentView.getLayoutParams().height;

		String vimeoURL = "https://player.vimeo.com/video/" + getPageLayer().getContent();
		String embededVideo = "<iframe width=" + width + " height=" + height + " "
							+ "src='" + vimeoURL + "' "
							+ "frameborder='0' allowfullscreen></iframe>";

		String html = "<html><head>\n"
					+ "<meta name=\"viewport\" content=\"initial-scale=1.0,user-scalable=no\"/>\n"
					+ "</head>\n"
					+ "<style>body,iframe {margin: 0; padding: 0;}</style>\n"
					+ "<body>" + embededVideo + "</body></html>";

		// The base URL loads the page under the player's origin instead of a blank one.
		webMovieView.loadDataWithBaseURL("https://player.vimeo.com", html, "text/html", "utf-8", null);
	}
}
