/*
 * Shows a page layer's content in an Android WebView. display builds and attaches the view, and
 * loadFromRemote or transitionIn then give it either a URL or inline HTML and install a
 * WebViewClient. That client sends clicked links, by the layer's open-links setting, to the web
 * view itself, an in-app browser or an external browser. It uses the shared loadingFinished and
 * redirect flags so content is scaled only when a non-redirect load finishes. For the
 * LAC02638SRGUpdate app, the first viewport meta tag is stripped before loading and a fixed
 * initial scale is applied once. transitionOut releases the view, so the next transitionIn loads
 * the content again.
 */
package com.velrinor.general.model.entities.content_type;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.velrinor.general.gui.scroll.OverscrollView;
import com.velrinor.general.model.CustomerAppConstants;
import com.velrinor.general.model.async.DownloadFileTask;
import com.velrinor.general.model.entities.CustomerApp;
import com.velrinor.general.model.entities.layer.LayerJson;
import com.velrinor.general.model.listener.LayerCallback;
import com.velrinor.general.util.LoggingUtil;
import com.velrinor.general.util.StringHelper;
import com.velrinor.general.util.WebViewCreator;

public class WebView extends Layer {

	public static final int CONTENT_TYPE_ID = 60;

	public static final String FACEBOOK_WIDGET_URL = "https://www.facebook.com/plugins/likebox.php?href=";

	public static final String TWITTER_WIDGET_URL = "https://twitter.com";

	final Activity activity;

	private final LayerCallback callback;

	private android.webkit.WebView webView;

	/**
	 * Set false when a page starts or a link is intercepted, and true when a non-redirect load
	 * finishes. It starts true so the first intercepted link is not taken as a redirect.
	 */
	boolean loadingFinished = true;

	/**
	 * Set when a link is intercepted while a load is still running. This marks the next
	 * onPageFinished as an intermediate page, which is then not scaled.
	 */
	boolean redirect = false;
	
	/**
	 * Limits the LAC02638SRGUpdate initial scale to one application per instance; nothing resets
	 * it.
	 */
	private boolean scaled = false;

	public WebView(Activity activity, Context context, OverscrollView scrollCanvas, RelativeLayout dummyParent, RelativeLayout.LayoutParams contentViewLayoutParams, final LayerJson layerJson, final LayerCallback callback) {
		super(context, scrollCanvas, dummyParent, layerJson, contentViewLayoutParams);
		this.activity = activity;
		this.callback = callback;
	}

	@SuppressLint("NewApi")
	@Override
	public View display() {
		webView = new android.webkit.WebView(context);
		WebViewCreator.initWebSettings(webView.getSettings());
		final String backgroundColor = layerJson.getPageLayer().getBackgroundColor();
		// The stored color is hex without '#', so "FF0000" becomes "#FF0000". An empty value gives
		// a transparent background, and a malformed one makes parseColor throw.
		final int backgroundColorValue = StringHelper.isEmpty(backgroundColor) ? Color.TRANSPARENT : Color.parseColor("#" + backgroundColor);
		webView.setBackgroundColor(backgroundColorValue);
		final VideoChromeClient webChromeClient = new VideoChromeClient(activity);
		webView.setWebChromeClient(webChromeClient);
		// Any download the page starts is handed to DownloadFileTask on the shared thread pool
		// rather than shown in the view.
		webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimetype, final long contentLength) {
				new DownloadFileTask(activity, url).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});

		webView.setLayoutParams(contentViewLayoutParams);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		// Content is loaded later by loadFromRemote or transitionIn, which pass the webView field
		// set here, so display must run first.
		dummyParent.addView(webView, contentViewLayoutParams);
		webView.setTag(layerJson);
		return webView;
	}

	private ContentOpenLinksType getContentOpenLinksType() {
		// The numeric setting is matched as text against the enum ids. For example, 3 gives "3"
		// and EXTERNAL_BROWSER, while an unknown value such as 7 falls back to INSIDE_WEB_VIEW.
		return ContentOpenLinksType.getType(Integer.toString(layerJson.getPageLayer().getContentOpenLinks()));
	}

	/**
	 * Returning true tells the WebView the link was opened elsewhere and must not be loaded here;
	 * false leaves the load to the WebView itself.
	 */
	final boolean handleUrlCall(final String url, final ContentOpenLinksType openLinksType) {
		boolean handled = false;
		switch (openLinksType) {
		case INSIDE_WEB_VIEW:
			break;
		case IN_APP_BROWSER:
			showInAppBrowser(url);
			handled = true;
			break;
		case EXTERNAL_BROWSER:
			openUrlExternally(url);
			handled = true;
			break;
		default:
			break;
		}
		return handled;
	}

	private boolean isSRGUpdate() {
		return CustomerAppConstants.CUSTOMER_APP == CustomerApp.LAC02638SRGUpdate;
	}

	private void loadContent(final android.webkit.WebView webView, final String content) {
		// Only the layer's stored content is checked for emptiness; the content argument may be a
		// stripped copy of it.
		if (webView != null && !StringHelper.isEmpty(getPageLayer().getContent())) {
			if (content.startsWith("http://") || content.startsWith("https://") || content.startsWith("://")) {
				// Absolute URLs, including those starting with "://", are loaded after a
				// one-second delay through a Handler on the calling thread.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						webView.loadUrl(content);
					}
				}, 1000);
			} else {
				// HTML that contains the Twitter URL is loaded with that URL as its base, so
				// relative references in it resolve against it.
				if (content.contains(TWITTER_WIDGET_URL)) {
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							webView.loadDataWithBaseURL(TWITTER_WIDGET_URL, content, "text/html", "utf-8", TWITTER_WIDGET_URL);
						}
					}, 1000);
				} else {
					// The data is read URL-encoded, so the HTML is encoded first: a '#' or '%' in it
					// then neither ends the page nor is decoded.
					webView.loadData(Uri.encode(content), "text/html", "utf-8");
				}
			}
			// Each call installs a new client, built with the open-links setting as it is read
			// now.
			setWebViewClient(webView);
		}
	}

	private void openUrlExternally(final String url) {
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		activity.startActivity(intent);
	}

	final void scaleContent(final android.webkit.WebView view, final String url) {
		// For LAC02638SRGUpdate, only the first finished load removes padding and sets a fixed
		// initial scale. Later loads for that app, and all loads for other apps, take the
		// wide-viewport branch.
		if (isSRGUpdate() && !scaled) {
			view.setPadding(0, 0, 0, 0);
			WebViewCreator.setInitialScale(this, view, 527);
			scaled = true;
		} else {
			// Fitting needs either a network URL or a page that mentions a viewport; other content
			// stays unscaled and is only logged.
			if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("://") && !url.contains("viewport")) {
				LoggingUtil.logError(WebView.class, "WebView cannot be scaled");
			} else {
				view.getSettings().setUseWideViewPort(true);
				view.getSettings().setLoadWithOverviewMode(true);
			}
		}
	}

	private void setWebViewClient(final android.webkit.WebView view) {
		final ContentOpenLinksType contentOpenLinksType = getContentOpenLinksType();
		view.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(android.webkit.WebView view, String url) {
				super.onPageFinished(view, url);
				// Trace: a link is intercepted while a page loads, so redirect becomes true. The
				// intermediate page's finish then skips scaling and clears redirect, and the final
				// page's finish scales it.
				if (!redirect) {
					loadingFinished = true;
					if (layerJson.getPageLayer().isContentScalePageToFit()) {
						scaleContent(view, url);
					}
				}
				if (!loadingFinished || redirect) {
					redirect = false;
				}
			}

			@Override
			public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				loadingFinished = false;
			}

			@Override
			public void onScaleChanged(android.webkit.WebView view, float oldScale, float newScale) {
				if (view != null) {
					view.invalidate();
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(android.webkit.WebView webView, String url) {
				boolean returnValue = false;
				// A link that arrives before the current load has finished is treated as a
				// redirect of that load.
				if (!loadingFinished) {
					redirect = true;
				}

				loadingFinished = false;
				// Facebook like-box URLs always return false, so they stay in this web view
				// whatever the open-links setting.
				if (!url.contains(FACEBOOK_WIDGET_URL)) {
					returnValue = handleUrlCall(url, contentOpenLinksType);
				}
				return returnValue;
			}
		});
	}

	private void showInAppBrowser(final String url) {
		WebViewCreator.createAndShowWebView(activity, callback.getPageViewer(), url, "0.0", "0.0", "0.0", "0.0");
	}

	private void stripViewportTagFromHTML() {
		final String html = getPageLayer().getContent();
		// Removes the first viewport meta tag, up to the first ">" after its start. HTML without
		// one is loaded as it is.
		final int startIndexOfViewportMetaHTML = html.indexOf("<meta name=\"viewport\"");

		// Every exact copy of the found tag text is removed by replace. Example: "<meta
		// name=\"viewport\" content=\"x\"><p>" is cut up to and including the first ">", which
		// leaves "<p>".
		final int endIndexOfViewportMetaHtml = html.indexOf(">", startIndexOfViewportMetaHTML);
		final String viewportMetaHtml = startIndexOfViewportMetaHTML < 0 ? "" : html.substring(startIndexOfViewportMetaHTML, endIndexOfViewportMetaHtml + 1);
		final String htmlWithoutViewportHTML = html.replace(viewportMetaHtml, "");
		loadContent(webView, htmlWithoutViewportHTML);
	}

	@Override
	public void loadFromRemote(String layerTag) {
		// Hidden layers load nothing here; transitionIn loads without this check.
		if (!layerJson.getPageLayer().isHidden()) {
			if (isSRGUpdate()) {
				stripViewportTagFromHTML();
			} else {
				loadContent(webView, getPageLayer().getContent());
			}
		}
	}

	@Override
	public void release() {
		super.release();
		if (webView != null) {
			webView.clearView();
			// Loading about:blank replaces the current page, while the view stays attached to
			// dummyParent.
			webView.loadUrl("about:blank");
		}
	}

	@Override
	public boolean shouldBeVisible() {
		return !StringHelper.isEmptyOrNull(getPageLayer().getContent());
	}

	@Override
	public void transitionIn() {
		super.transitionIn();
		if (isSRGUpdate()) {
			stripViewportTagFromHTML();
		} else {
			loadContent(webView, getPageLayer().getContent());
		}
	}

	@Override
	public void transitionOut() {
		super.transitionOut();
		// Because every transition out releases the view, each transitionIn loads the content
		// again from the layer.
		release();
	}

	public enum ContentOpenLinksType {

		/**
		 * insideWebViewID
		 */
		INSIDE_WEB_VIEW("1"),

		/**
		 * inAppBrowserID
		 */
		IN_APP_BROWSER("2"),

		/**
		 * externalBrowserID
		 */
		EXTERNAL_BROWSER("3");

		private final String id;

		ContentOpenLinksType(final String id) {
			this.id = id;
		}

		static ContentOpenLinksType getType(final String id) {
			final ContentOpenLinksType[] values = ContentOpenLinksType.values();
			for (final ContentOpenLinksType type : values) {
				if (type.getId().equals(id)) {
					return type;
				}
			}
			return INSIDE_WEB_VIEW;
		}

		public String getId() {
			return id;
		}
	}
}
