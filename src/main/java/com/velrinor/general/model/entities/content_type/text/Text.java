/*
 * Turns a text layer's HTML content into a styled TextView placed on a page. createView parses the
 * HTML, rewrites its links, applies font, size, colour, alignment and background from the layer's
 * page settings, and wraps the result in an OverscrollView when vertical scrolling is set. display
 * then stores that view in contentView and adds it to dummyParent. Rewritten links send taps to
 * getTouchActions, which opens a web view for "http" actions or asks the edition to jump to a
 * page. formatTextView, getGravity and parseFontFamilyId are static, so other content types can
 * reuse the same styling.
 */
package com.velrinor.general.model.entities.content_type.text;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrinor.general.gui.scroll.OverscrollView;
import com.velrinor.general.gui.scroll.PagingScroll;
import com.velrinor.general.model.entities.CustomLinkMovementMethod;
import com.velrinor.general.model.entities.TypefaceManager;
import com.velrinor.general.model.entities.content_type.Layer;
import com.velrinor.general.model.entities.content_type.ViewCreator;
import com.velrinor.general.model.entities.layer.LayerJson;
import com.velrinor.general.model.listener.EditionActivityCallback;
import com.velrinor.general.model.listener.LayerCallback;
import com.velrinor.general.util.ColorUtils;
import com.velrinor.general.util.LoggingUtil;
import com.velrinor.general.util.StringHelper;
import com.velrinor.general.util.WebViewCreator;

/**
 * An representation of a text layer in a page.
 *
 */
public class Text extends Layer implements ViewCreator {

    // Variables ///////////////////////////////////////////////////////////////////////

    public static final int CONTENT_TYPE_ID = 10;
    /**
     * Multiplier applied to the layer's font size and line spacing before they are set in pixels.
     */
    protected final double scale;

    /**
     * Holds the TextView built by createView, even when the view returned is the scroll container
     * around it.
     */
    TextView textView;

    /**
     * Used by getTouchActions to jump to another page when a "page" link is tapped.
     */
    private final EditionActivityCallback editionActivityCallback;
    /**
     * Used by getTouchActions to get the page viewer that hosts a web view for "http" links.
     */
    private final LayerCallback layerCallback;

    // Constructor /////////////////////////////////////////////////////////////////////

    public Text(Context context, OverscrollView pageOverlayScroller,
                RelativeLayout pageOverlayContainer, RelativeLayout.LayoutParams contentViewLayoutParams,
                LayerJson layerJson, double scale, EditionActivityCallback editionActivityCallback,
                LayerCallback layerCallback) {
        super(context, pageOverlayScroller, pageOverlayContainer, layerJson, contentViewLayoutParams);
        this.scale = scale;
        this.editionActivityCallback = editionActivityCallback;
        this.layerCallback = layerCallback;
    }

    // Static class ////////////////////////////////////////////////////////////////////

    public static void formatTextView(TextView textView, String fontFamily, float fontSize, int textColor, int textType, float lineSpacing) {
        // fontFamily must not be null, since parseFontFamilyId calls replaceAll on it.
        String fontFamilyParsed = parseFontFamilyId(fontFamily);
        Typeface typeface = TypefaceManager.getInstance().getTypeface(fontFamilyParsed);

        // When TypefaceManager has no typeface for the parsed id, the view keeps its current
        // typeface.
        if (typeface != null) {
            textView.setTypeface(typeface);
        }
        // Size is taken as raw pixels, so callers pass a value already multiplied by scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        // Flags are OR'd onto the existing ones so earlier paint flags are kept.
        textView.setPaintFlags(textView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        textView.setPaintFlags(textView.getPaintFlags() | Paint.LINEAR_TEXT_FLAG);

        textView.setTextColor(textColor);
        textView.setGravity(getGravity(textType));
        // lineSpacing is extra pixels added per line, and the multiplier stays at 1.0.
        textView.setLineSpacing(lineSpacing, 1.0f);
        // Link colour is derived from the text colour through ColorUtils, with 127 passed as the
        // alpha.
        textView.setLinkTextColor(ColorUtils.convertHexToRGBWithAlpha(Integer.toHexString(textColor), 127));
    }

    /**
     * Maps the layer's numeric alignment to a Gravity value: 2 gives END, 3 gives
     * CENTER_HORIZONTAL, 4 gives the literal 8, and any other value gives START.
     */
    public static int getGravity(int textAlignmentHTML) {
        int gravity;
        switch (textAlignmentHTML) {
            case 2:
                gravity = Gravity.END;
                break;
            case 3:
                gravity = Gravity.CENTER_HORIZONTAL;
                break;
            case 4:
                gravity = 8;
                break;
            default:
                gravity = Gravity.START;
        }
        return gravity;
    }

    /**
     * Removes every "*** " (three asterisks and one whitespace character) and passes the rest to
     * StringHelper.removeWhiteSpacesFromString; for example "*** Open Sans" becomes "Open Sans"
     * before that call.
     */
    public static String parseFontFamilyId(String fontFamily) {
        LoggingUtil.logDebug("fonts", fontFamily);
        return StringHelper.removeWhiteSpacesFromString(fontFamily.replaceAll("(\\*{3}\\s)", ""));
    }

    // Methods /////////////////////////////////////////////////////////////////////////

    private String getJsonFontStyle() {
        // Prefers the layer's font style as the typeface id and falls back to the font family when
        // the style is null or empty.
        String fontStyle = layerJson.getPageLayer().getFontStyle();
        if (StringHelper.isEmptyOrNull(fontStyle)) {
            fontStyle = layerJson.getPageLayer().getFontFamily();
        }
        return fontStyle;
    }

    @Override
    public View createView() {
        // Text is selectable only when the layer's touch-disable-menu value is exactly "0"; a null
        // value there would throw here.
        boolean selectableText = layerJson.getPageLayer().getTouchDisableTextMenu().equals("0");
        // A link is detected when the content contains both "<a" and "href=", and this turns on
        // the link movement method below.
        boolean hasTextHyperlink = getPageLayer().getContent().contains("<a") && getPageLayer().getContent().contains("href=");

        if (selectableText)
            textView = new SelectableTextView(context);
        else
            textView = new TextView(context);

        setTextViewHTML(textView, getPageLayer().getContent());
        // Font size is reduced by one before scaling; for example, size 14 at scale 2.0 gives (14
        // - 1) * 2 = 26 pixels.
        formatTextView(textView, getJsonFontStyle(), (float) ((layerJson.getPageLayer().getFontSize() - 1.0f)*scale),
                       ColorUtils.getHexColor(context, layerJson.getPageLayer().getFontColor()),
                       Integer.valueOf(layerJson.getPageLayer().getFontAlignment()), (float) (layerJson.getPageLayer().getTextLineSpacing()*scale));

        // Grows the layout height to at least one line height, so a box smaller than a single line
        // still shows the text.
        if (contentViewLayoutParams.height < textView.getLineHeight()) {
            contentViewLayoutParams.height = textView.getLineHeight();
        }

        String bgColor = layerJson.getPageLayer().getBackgroundColor();
        // Without a background colour the view keeps its default background; the value is a hex
        // string without the leading "#".
        if (!StringHelper.isEmptyOrNull(bgColor)) {
            textView.setBackgroundColor(Color.parseColor("#" + bgColor));
        }

        if (selectableText) {
            textView.setTextIsSelectable(true);
        }

        if (hasTextHyperlink) {
            // Needed so the ClickableSpans set by makeLinkClickable receive taps.
            textView.setMovementMethod(new CustomLinkMovementMethod(context));
            textView.setLinksClickable(true);
        }

        // Add to a scroll
        View view;
        if (layerJson.getPageLayer().isScrollVertically()) {
            final OverscrollView scrollContainer = new OverscrollView(context);
            view = scrollContainer;
            scrollContainer.setTag(layerJson);
            // Stretches the text to fill the scroll viewport when it is shorter than the
            // container.
            scrollContainer.setFillViewport(true);
            // Add paging
            if (layerJson.getPageLayer().isScrollPaging()) {
                // Paging mode drops all layout margins and lets PagingScroll handle touches on the
                // container.
                contentViewLayoutParams.setMargins(0, 0, 0, 0);
                scrollContainer.setOnTouchListener(new PagingScroll(scrollContainer, textView));
                // Deferred with post so the scroll runs later on the UI thread, after the text
                // view has been added to the container below; it starts the scroll at the text's
                // top padding.
                scrollContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollContainer.scrollTo(0, textView.getPaddingTop());
                    }
                });
            }
            scrollContainer.addView(textView);
        } else {
            view = textView;
        }

        return view;
    }

    @Override
    public View display() {
        // Create a text view
        contentView = createView();
        // contentView may be the scroll container rather than the TextView, and the layer JSON tag
        // is set on whichever was returned.
        dummyParent.addView(contentView, contentViewLayoutParams);
        contentView.setTag(layerJson);
        return contentView;
    }

    final void getTouchActions(String action) {
        if (action.startsWith("http")) {
            // Open Webview
            WebViewCreator.createAndShowWebView((Activity) this.context, layerCallback.getPageViewer(), action);
        } else if (action.startsWith("page")) {
            int pageNumber = Integer.parseInt(action.substring(action.indexOf("/") + 2,
                                                               action.length()));
            editionActivityCallback.jumpToPage(pageNumber - 1);
        }
    }

    /**
     * Replaces a URLSpan with a ClickableSpan over the same range and flags, so taps go to
     * getTouchActions with the span's URL instead of the default link handling. Start, end and
     * flags are read before removeSpan, because a removed span no longer has a position.
     */
    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                getTouchActions(span.getURL());
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    protected void setTextViewHTML(TextView textView, String html) {
        // Parses the HTML into styled text, trims trailing whitespace, then swaps every URLSpan
        // for a ClickableSpan before setting the text.
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(trimTrailingWhitespace(sequence));
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
        textView.setText(strBuilder);
    }

    /**
     * Returns source up to its last non-whitespace character, or "" for null. For "ab  " the loop
     * moves i from 4 to 3 and 2 (spaces) and stops at 1 ('b'), giving subSequence(0, 2) = "ab". An
     * all-whitespace input ends with i = -1 and yields an empty sequence.
     */
    private CharSequence trimTrailingWhitespace(CharSequence source) {

        if (source == null)
            return "";

        int i = source.length();

        // loop back to the first non-whitespace character
        while (--i >= 0 && Character.isWhitespace(source.charAt(i)));

        return source.subSequence(0, i + 1);
    }

    // Overriden from Layer.
    @Override
    public boolean shouldBeVisible() {
        // A text layer with null or empty content is not shown.
        return !StringHelper.isEmptyOrNull(getPageLayer().getContent());
    }
}
