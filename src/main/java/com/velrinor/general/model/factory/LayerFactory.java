/*
 * Builds the on-page layer object for a numeric content type. A caller packs every value any layer
 * might need into one LayerParameters holder and passes it to createLayer with the type id.
 * createLayer's switch picks the matching layer class and hands its constructor only the subset of
 * fields that class takes. The holder's fields are final, so it is read but never changed after
 * construction.
 */
package com.velrinor.general.model.factory;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.velrinor.general.gui.scroll.OverscrollView;
import com.velrinor.general.model.entities.content_type.Hotspot;
import com.velrinor.general.model.entities.content_type.Layer;
import com.velrinor.general.model.entities.content_type.SolidColor;
import com.velrinor.general.model.entities.content_type.WebView;
import com.velrinor.general.model.entities.content_type.audio.AudioBackground;
import com.velrinor.general.model.entities.content_type.audio.AudioEffect;
import com.velrinor.general.model.entities.content_type.drawing_layer.DrawingLayer;
import com.velrinor.general.model.entities.content_type.image.Image;
import com.velrinor.general.model.entities.content_type.image.ImageAnimation;
import com.velrinor.general.model.entities.content_type.image.ImageGallery;
import com.velrinor.general.model.entities.content_type.text.FormTextBox;
import com.velrinor.general.model.entities.content_type.text.Text;
import com.velrinor.general.model.entities.content_type.video.MovieFile;
import com.velrinor.general.model.entities.content_type.video.VimeoMovie;
import com.velrinor.general.model.entities.content_type.video.YoutubeMovie;
import com.velrinor.general.model.entities.layer.LayerJson;
import com.velrinor.general.model.entities.layer_collection.Collection;
import com.velrinor.general.model.listener.EditionActivityCallback;
import com.velrinor.general.model.listener.LayerCallback;
import com.velrinor.general.model.listener.PageFragmentCallback;

public class LayerFactory
{
    /**
     * Public content-type ids offered to callers; createLayer's case labels come from the layer
     * classes' own constants, not from this list.
     */
    public static final int CONTENT_TYPE_360_VIEW = 27;
    public static final int CONTENT_TYPE_ATTACHMENT = 70;
    public static final int CONTENT_TYPE_CUSTOM_VIEW_CLASS = 110;
    public static final int CONTENT_TYPE_MAP = 150;
    public static final int CONTENT_TYPE_MAP_ANNOTATION = 155;
    public static final int CONTENT_TYPE_WIDGET_FACEBOOK = 210;
    public static final int CONTENT_TYPE_WIDGET_GOOGLE_PLAY = 230;
    public static final int CONTENT_TYPE_WIDGET_RSS = 200;
    public static final int CONTENT_TYPE_WIDGET_TWITTER = 220;

    /**
     * Private constructor, so no instance can be created from outside; all members are static.
     */
    private LayerFactory()
    {
    }

    // Returns null for content types without a layer implementation
    public static Layer createLayer(Integer contentType, LayerParameters layerParameters)
    {
        Layer layer = null;
        // contentType is an Integer auto-unboxed here, so a null id throws NullPointerException
        // before any layer is built. layerParameters is only dereferenced inside a matching case.
        // Case labels must be distinct compile-time constants, so each id maps to exactly one
        // constructor.
        switch (contentType)
        {
            // Hotspot, SolidColor and Image share one argument shape: context, scroll canvas,
            // parent view, layout params, JSON and the touch listener.
            case Hotspot.CONTENT_TYPE_ID:
                layer = new Hotspot(layerParameters.context, layerParameters.scrollCanvas, layerParameters.parentView, layerParameters.layoutParams, layerParameters.json, layerParameters.gestureListener);
                break;
            case SolidColor.CONTENT_TYPE_ID:
                layer = new SolidColor(layerParameters.context, layerParameters.scrollCanvas, layerParameters.parentView, layerParameters.layoutParams, layerParameters.json, layerParameters.gestureListener);
                break;
            case Text.CONTENT_TYPE_ID:
                // Text and FormTextBox take the same arguments, including the scale and
                // both callbacks, and no gesture listener.
                layer = new Text(layerParameters.context, layerParameters.scrollCanvas, layerParameters.parentView, layerParameters.layoutParams, layerParameters.json, layerParameters.scale, layerParameters.editionActivityCallback, layerParameters.layerCallback);
                break;
            case Image.CONTENT_TYPE_ID:
                layer = new Image(layerParameters.context, layerParameters.scrollCanvas, layerParameters.parentView, layerParameters.layoutParams, layerParameters.json, layerParameters.gestureListener);
                break;
            // ImageAnimation takes the same values as Image, but its constructor lists json before
            // layoutParams.
            case ImageAnimation.CONTENT_TYPE_ID:
                layer = new ImageAnimation(layerParameters.context, layerParameters.scrollCanvas, layerParameters.parentView, layerParameters.json, layerParameters.layoutParams, layerParameters.gestureListener);
                break;
            // ImageGallery is the only layer given the FragmentManager, and it gets no touch
            // listener.
            case ImageGallery.CONTENT_TYPE_ID:
                layer = new ImageGallery(layerParameters.context, layerParameters.fragmentManager, layerParameters.scrollCanvas, layerParameters.parentView, layerParameters.layoutParams, layerParameters.json);
                break;
            // DrawingLayer gets the page fragment callback in place of the touch listener.
            case DrawingLayer.CONTENT_TYPE_ID:
                layer = new DrawingLayer(layerParameters.context, layerParameters.scrollCanvas, layerParameters.parentView, layerParameters.layoutParams, layerParameters.json, layerParameters.pageFragmentCallback);
                break;
            case YoutubeMovie.CONTENT_TYPE_ID:
                // The YouTube, Vimeo and WebView layers also take the Activity
                // as well as the Context.
                layer = new YoutubeMovie(layerParameters.activity, layerParameters.context, layerParameters.scrollCanvas, layerParameters.parentView, layerParameters.layoutParams, layerParameters.json);
                break;
            case VimeoMovie.CONTENT_TYPE_ID:
                layer = new VimeoMovie(layerParameters.activity, layerParameters.context, layerParameters.scrollCanvas, layerParameters.parentView, layerParameters.layoutParams, layerParameters.json);
                break;
            // MovieFile, AudioEffect, AudioBackground and Collection take only the five base
            // values, with no listener or callback.
            case MovieFile.CONTENT_TYPE_ID:
                layer = new MovieFile(layerParameters.context, layerParameters.scrollCanvas, layerParameters.parentView, layerParameters.layoutParams, layerParameters.json);
                break;
            case AudioEffect.CONTENT_TYPE_ID:
                layer = new AudioEffect(layerParameters.context, layerParameters.scrollCanvas, layerParameters.parentView, layerParameters.layoutParams, layerParameters.json);
                break;
            case AudioBackground.CONTENT_TYPE_ID:
                layer = new AudioBackground(layerParameters.context, layerParameters.scrollCanvas, layerParameters.parentView, layerParameters.layoutParams, layerParameters.json);
                break;
            // WebView gets the Activity and the layer callback, but not the scale or edition
            // callback that Text takes.
            case WebView.CONTENT_TYPE_ID:
                layer = new WebView(layerParameters.activity, layerParameters.context, layerParameters.scrollCanvas, layerParameters.parentView, layerParameters.layoutParams, layerParameters.json, layerParameters.layerCallback);
                break;
            // The collection is matched on its own CONTENT_TYPE_LAYER_COLLECTION constant rather
            // than a CONTENT_TYPE_ID.
            case Collection.CONTENT_TYPE_LAYER_COLLECTION:
                layer = new Collection(layerParameters.context, layerParameters.scrollCanvas, layerParameters.parentView, layerParameters.layoutParams, layerParameters.json);
                break;
            case FormTextBox.CONTENT_TYPE_ID:
                layer = new FormTextBox(layerParameters.context, layerParameters.scrollCanvas, layerParameters.parentView, layerParameters.layoutParams, layerParameters.json, layerParameters.scale, layerParameters.editionActivityCallback, layerParameters.layerCallback);
                break;
        }
        return layer;
    }

    /**
     * Holds every argument read by any layer constructor in createLayer, so a caller builds one
     * object whatever the type. Each field is set once by the constructor, and fields the chosen
     * type does not take are ignored for that type.
     */
    public static class LayerParameters
    {
        public final Activity activity;
        public final Context context;
        public final FragmentManager fragmentManager;
        public final RelativeLayout parentView;
        public final RelativeLayout.LayoutParams layoutParams;
        public final LayerJson json;
        public final View.OnTouchListener gestureListener;
        /**
         * Read only by the Text and FormTextBox branches.
         */
        public final double scale;
        public final EditionActivityCallback editionActivityCallback;
        public final LayerCallback layerCallback;
        public final PageFragmentCallback pageFragmentCallback;
        /**
         * Package-private, unlike the other fields: code outside this package can pass the scroll
         * canvas in but cannot read it back.
         */
        final OverscrollView scrollCanvas;

        /**
         * Twelve positional parameters in a fixed order that callers must match. scrollCanvas
         * comes fourth here, although it is the last field declared.
         */
        public LayerParameters(Activity activity, Context context, FragmentManager fragmentManager, OverscrollView scrollCanvas, RelativeLayout parentView, RelativeLayout.LayoutParams layoutParams, LayerJson json, View.OnTouchListener gestureListener, double scale, EditionActivityCallback editionActivityCallback, LayerCallback layerCallback, PageFragmentCallback pageFragmentCallback)
        {
            this.activity = activity;
            this.context = context;
            this.fragmentManager = fragmentManager;
            this.scrollCanvas = scrollCanvas;
            this.parentView = parentView;
            this.layoutParams = layoutParams;
            this.json = json;
            this.gestureListener = gestureListener;
            this.scale = scale;
            this.editionActivityCallback = editionActivityCallback;
            this.layerCallback = layerCallback;
            this.pageFragmentCallback = pageFragmentCallback;
        }

    }
}
