/*
 * Shows an in-app browser window on top of the current activity and fades it in. The window holds
 * a WebView, back, forward and close buttons, a URL field and a loading indicator. It sits centred
 * in a full-screen overlay that is added to the main activity view and swallows touches. A
 * WebViewClient keeps the field, buttons and indicator in step as pages load, and downloads go to
 * a background task. Public helpers also apply the shared web settings and the initial scale to
 * other web views.
 */
package com.velrinor.general.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrinor.general.model.CustomerAppConstants;
import com.velrinor.general.model.async.DownloadFileTask;
import com.velrinor.general.model.entities.CustomFunctionsManager;
import com.velrinor.general.model.entities.content_type.Layer;
import com.velrinor.general.model.entities.content_type.VideoChromeClient;
import com.velrinor.hp1112.R;

public class WebViewCreator {

    /**
     * Drawable alpha values for the navigation icons: 255 is opaque, and 100 dims an icon whose
     * button is disabled.
     */
    public static final int FULLY_VISIBLE = 255;
    public static final int DIMMED = 100;

    public static void createAndShowWebView(final Activity activity, RelativeLayout rootView, String url) {
        // Zero-second strings give no delay and zero-length fades, so the window appears at once.
        createAndShowWebView(activity, rootView, url, "0.0", "0.0", "0.0", "0.0");
    }

    public static void createAndShowWebView(final Activity activity, final RelativeLayout rootView, String url,
                                            final String transitionInTime, String transitionInDelay, String transitionOutTime, String transitionOutDelay) {

        // Conditional content check
        if (CustomFunctionsManager.hasConditionalContent(CustomerAppConstants.CUSTOMER_APP.getAppId()) && AndroidUtils.isKindleFire()) {
            // On a Kindle Fire with conditional content, the URL is rewritten before it is loaded
            // and before it is shown in the URL field.
            url = ConditionalContentUtils.replaceItunesUrlsForAmazon(url);
        }

        // Timings arrive as seconds in strings, so "0.5" becomes 500 ms and the cast drops any
        // fraction of a millisecond. A non-numeric string throws NumberFormatException before any
        // view is created.
        final long transitionInDelayLong  = (long) (Double.parseDouble(transitionInDelay)  * 1000);
        final long transitionInTimeLong   = (long) (Double.parseDouble(transitionInTime)   * 1000);
        final long transitionOutDelayLong = (long) (Double.parseDouble(transitionOutDelay) * 1000);
        final long transitionOutTimeLong  = (long) (Double.parseDouble(transitionOutTime)  * 1000);

        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with no parent; its layout params are supplied when it is added to the overlay
        // at the end.
        final View webViewWindow = inflater.inflate(R.layout.window_webview, null);
        final WebView webView = (WebView) webViewWindow.findViewById(R.id.main_web_view);

        final ImageView backButton = (ImageView) webViewWindow.findViewById(R.id.webview_window_btn_back);
        // A freshly inflated web view has no history, so this starts the button dimmed and
        // disabled. onPageFinished re-evaluates it after each load.
        updateButton(backButton, webView.canGoBack());
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });

        final ImageView forwardButton = (ImageView) webViewWindow.findViewById(R.id.webview_window_btn_next);
        updateButton(forwardButton, webView.canGoForward());
        forwardButton.setEnabled(webView.canGoForward());
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView.canGoForward()) {
                    webView.goForward();
                }
            }
        });

        // Created before the close listener so that the listener can capture it and remove it
        // later.
        final RelativeLayout overlayLayout = new RelativeLayout(activity);

        View closeButton = webViewWindow.findViewById(R.id.webview_window_btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the current page before the view is taken down and destroyed.
                webView.loadUrl("about:blank");
                Animation outfade = getOutFadeAnimation(activity, transitionOutTimeLong, transitionOutDelayLong);
                webViewWindow.startAnimation(outfade);
                // The overlay is set to GONE as soon as the fade starts, so closing hides it at
                // once rather than after the fade; it is then taken off the activity and its web
                // view destroyed.
                overlayLayout.setVisibility(View.GONE);
                AndroidUtils.removeView(overlayLayout);
                webView.destroy();
            }
        });

        final View loadingIndicator = webViewWindow.findViewById(R.id.loading_indicator);

        final TextView urlField = (TextView) webViewWindow.findViewById(R.id.webview_window_url_field);
        // Shows the requested URL until the first page finishes. After that, onPageFinished
        // replaces it with the URL the web view reports.
        urlField.setText(url);
        urlField.setTextColor(Color.GRAY);
        urlField.setSingleLine();

        // Settings and clients must be installed before loadUrl, so the first page runs with these
        // settings and its completion updates the field and the buttons.
        initWebView(activity, webView, urlField, backButton, forwardButton, loadingIndicator);
        webView.loadUrl(url);

        // The in-fade helper takes the delay first and the duration second, which is the reverse
        // of the out-fade helper's order.
        Animation infade = getInfadeAnimation(activity, transitionInDelayLong, transitionInTimeLong);
        webViewWindow.startAnimation(infade);

        // Sizes come from rootView's current size, so rootView must already be laid out. For
        // example, 1080x1920 gives a 1040x1880 window.
        RelativeLayout.LayoutParams lParams = getWebViewLayoutParams(rootView);

        // Returning true consumes every touch on the overlay, so taps cannot reach views beneath
        // it while the window is open.
        overlayLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        // The overlay is attached to the main activity view, not to rootView; rootView only
        // supplies the window size.
        RelativeLayout.LayoutParams overlayLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ((RelativeLayout)activity.findViewById(R.id.main_activity)).addView(overlayLayout, overlayLayoutParams);
        overlayLayout.addView(webViewWindow, lParams);
    }

    /**
     * Loads the in_fade resource and overrides its duration, interpolator and start offset with
     * the given values.
     */
    private static Animation getInfadeAnimation(Context context, long startOffset, long duration) {
        Animation webViewWindowInAnimation = AnimationUtils.loadAnimation(context, R.anim.in_fade);
        webViewWindowInAnimation.setDuration(duration);
        webViewWindowInAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        webViewWindowInAnimation.setStartOffset(startOffset);
        return webViewWindowInAnimation;
    }

    /**
     * Takes the duration first and the delay second, unlike getInfadeAnimation.
     */
    static Animation getOutFadeAnimation(Context context, long transitionOutTimeLong, long transitionOutDelayLong) {
        Animation webViewWindowOutAnimation = AnimationUtils.loadAnimation(context, R.anim.out_fade);
        webViewWindowOutAnimation.setDuration(transitionOutTimeLong);
        webViewWindowOutAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        webViewWindowOutAnimation.setStartOffset(transitionOutDelayLong);
        return webViewWindowOutAnimation;
    }

    /**
     * URLs of 26 characters or more are cut to their first 26 characters plus "...", so a
     * 26-character URL becomes 29 characters. Shorter URLs are returned unchanged, and a null URL
     * throws.
     */
    public static String getShortUrl(String fullUrl) {
        int maxLength = 26;
        if (fullUrl.length() >= maxLength) {
            String shortUrl = fullUrl.substring(0, maxLength);
            shortUrl += "...";
            return shortUrl;
        } else {
            return fullUrl;
        }
    }

    private static RelativeLayout.LayoutParams getWebViewLayoutParams(RelativeLayout rootView) {
        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Subtracting 40 pixels per dimension leaves a 20-pixel margin on each side once the
        // window is centred.
        lParams.height = rootView.getHeight() - 40;
        lParams.width = rootView.getWidth() - 40;
        lParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        return lParams;
    }

    /**
     * Enables JavaScript (including opening windows), file access, DOM storage and app cache. Zoom
     * is supported, but the built-in zoom controls are off.
     */
    public static void initWebSettings(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(false);
    }

    private static void initWebView(final Activity activity, final WebView webView, final TextView urlField,
                                    final ImageView backButton, final ImageView forwardButton, final View loadingIndicator) {
        setWebSettings(webView);
        webView.setWebChromeClient(new VideoChromeClient(activity));
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hidden here once a page finishes; shouldOverrideUrlLoading shows it again when a
                // link is followed.
                loadingIndicator.setVisibility(View.GONE);

                urlField.setText(webView.getUrl());
                updateButton(backButton, view.canGoBack());
                updateButton(forwardButton, view.canGoForward());

            }

            // Returning false lets this WebView load the link itself; the method is used only to
            // show the indicator.
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Show loading indicator
                loadingIndicator.setVisibility(View.VISIBLE);

                return false;
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Each download gets its own DownloadFileTask on the shared thread pool, so
                // several downloads can run at once instead of queuing serially.
                new DownloadFileTask(activity, url).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    /**
     * The scale is the layer height as a whole percentage of mainHeight, for example 540 of 1080
     * gives 50. Integer division truncates, and a mainHeight of 0 throws ArithmeticException.
     */
    public static void setInitialScale(Layer layer, WebView webView, int mainHeight) {
        int currentHeight = layer.getHeight();
        int percentage = (currentHeight * 100) / mainHeight;
        webView.setInitialScale(percentage);
    }

    /**
     * Uses the smaller of the width and height percentages so the content fits both dimensions.
     * For example, 600/1200 gives 50 and 540/900 gives 60, so the scale is 50.
     */
    public static void setInitialScale(Layer layer, WebView webView, int mainHeight, int mainWidth) {
        int currentWidth  = layer.getWidth();
        int currentHeight = layer.getHeight();
        int percentageWidth = (currentWidth * 100) / mainWidth;
        int percentageHeight = (currentHeight * 100) / mainHeight;

        // The three branches amount to taking the minimum; when the two percentages are equal,
        // either value works.
        if (percentageWidth < percentageHeight) {
            webView.setInitialScale(percentageWidth);
        } else if (percentageWidth > percentageHeight) {
            webView.setInitialScale(percentageHeight);
        } else {
            webView.setInitialScale(percentageWidth);
        }
    }

    public static void setWebSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        initWebSettings(settings);
    }

    /**
     * Dims the icon and disables the view together. If there is no drawable, only the enabled
     * state changes.
     */
    public static void updateButton(ImageView imageView, boolean isEnabled) {
        Drawable buttonIcon = imageView.getDrawable();

        if (buttonIcon != null) {
            buttonIcon.setAlpha(isEnabled ? FULLY_VISIBLE : DIMMED);
        }

        imageView.setEnabled(isEnabled);
    }

}
