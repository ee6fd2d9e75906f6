package com.velrinor.general.model.entities.content_type;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velrinor.general.gui.scroll.OverscrollView;
import com.velrinor.general.model.CustomerAppConstants;
import com.velrinor.general.model.entities.CustomerApp;
import com.velrinor.general.model.entities.json.LayerTransition;
import com.velrinor.general.model.entities.json.PageLayer;
import com.velrinor.general.model.entities.layer.LayerJson;
import com.velrinor.general.model.factory.TransitionFactory;
import com.velrinor.general.model.factory.TransitionInFactory;
import com.velrinor.general.model.factory.TransitionOutFactory;
import com.velrinor.general.model.listener.SimpleAnimationListener;
import com.velrinor.hp1112.R;

import java.util.Map;

/**
 * Base for one page layer: an optional OverscrollView wrapping a dummy parent that holds the
 * content view. The content view is created lazily by getContentView(), so callers that read
 * contentView directly need it to have been fetched first.
 */
public  abstract class Layer {

    public static final String LOCAL_CONTENT = "localContent";

    // The Overscroll view
    private final OverscrollView scrollCanvas;

    // The Dummy parent view
    protected final RelativeLayout dummyParent;

    // The Content view
    protected View contentView;

    // Context for te system resources
    public final Context context;

    // The Content view's layout parameters
    protected final RelativeLayout.LayoutParams contentViewLayoutParams;

    // The rect of the dummy parent in initial position
    protected Rect dummyParentRectInitials;

    // The rect of the dummy parent
    protected Rect dummyParentRect;

    // The Layer JSON
    public final LayerJson layerJson;

    public void addRefererHeaderToUrl(Map<String, String> headers) { }

    /**
     * Constructor
     *
     * @param context
     * @param contentViewLayoutParams
     * @param layerJson
     */
    public Layer(Context context,
                 OverscrollView scrollCanvas,
                 RelativeLayout dummyParent,
                 LayerJson layerJson,
                 RelativeLayout.LayoutParams contentViewLayoutParams) {
        this.context = context;
        this.scrollCanvas = scrollCanvas;
        this.dummyParent = dummyParent;
        this.layerJson = layerJson;
        this.contentViewLayoutParams = contentViewLayoutParams;
        // getView() is read here, before any layout pass, so the bounds are usually all zero. The
        // rect taken from it is a snapshot; getDummyParentRect() reads live bounds instead.
        this.dummyParentRect = new Rect(this.getView().getLeft(),
                this.getView().getTop(),
                this.getView().getRight(),
                this.getView().getBottom());
    }

    /**
     * Returns true if the ScrollView
     * or the ContentView are visible
     *
     * @return boolean
     */
    public boolean areVisible() {
        // True if either the wrapper or the content view is visible. Calling this also creates and
        // attaches the content view if it does not yet exist.
        return getView().getVisibility() == View.VISIBLE ||
                getContentView().getVisibility() == View.VISIBLE;
    }

    /**
     * Abstract function for creating
     * the specific ContentView
     *
     * @return View
     */
    public abstract View display();

    /**
     * Returns the bottom edge of the ScrollView
     *
     * @return int
     */
    public int getBottomEdge() {
        // Edges are computed from the layout params, not from measured bounds. For example,
        // topMargin 100 and height 50 give a bottom edge of 150. A MATCH_PARENT or WRAP_CONTENT
        // height is negative and would give a wrong result.
        return contentViewLayoutParams.topMargin + contentViewLayoutParams.height;
    }

    /**
     * Returns the Content View
     *
     * @return View
     */
    public View getContentView() {
        if (contentView == null) {
            // display() adds the view to dummyParent, so it must run only once per layer. This
            // cache keeps that rule.
            contentView = display();
        }

        return contentView;
    }

    /**
     * Returns the Content View's layout parameters
     *
     * @return
     */
    public RelativeLayout.LayoutParams getContentViewLayoutParams() {
        return contentViewLayoutParams;
    }

    /**
     * Returns the Dummy Parent of the Layer Scroll View
     *
     * @return
     */
    public RelativeLayout getDummyParent() {
        return dummyParent;
    }

    /**
     * Returns the layer dummy parent's rect
     *
     * @return Rect
     */
    public Rect getDummyParentRect() {
        // A new Rect is built on every call from the current bounds. The stored dummyParentRect
        // field is never returned.
        return new Rect(this.getView().getLeft(),
                this.getView().getTop(),
                this.getView().getRight(),
                this.getView().getBottom());
    }

    /**
     * Returns the dummy parent rect's initial
     * position and size
     *
     * @return Rect
     */
    public Rect getDummyParentRectInitials() {
        // Null until setDummyParentRectInitials is called. resetLayerPosition dereferences it.
        return dummyParentRectInitials;
    }

    /**
     * Returns the ImageView content's height
     *
     * @return int
     */
    public int getHeight() {
        return contentViewLayoutParams.height;
    }

    /**
     * Returns the ImageView content
     *
     * @return ImageView
     */
    public ImageView getImageView() {
        return null;
    }

    /**
     * Returns the left edge of the ScrollView
     *
     * @return int
     */
    public int getLeftEdge() {
        return contentViewLayoutParams.leftMargin;
    }

    /**
     * Returns the PageLayer entity from the LayerJSON object
     *
     * @return PageLayer
     */
    public PageLayer getPageLayer() { return layerJson.getPageLayer(); }

    /**
     * Returns the right edge of the ScrollView
     *
     * @return int
     */
    public int getRightEdge() {
        return contentViewLayoutParams.leftMargin + contentViewLayoutParams.width;
    }

    /**
     * Returns the scroll canvas
     *
     * @return OverscrollView
     */
    public OverscrollView getScrollCanvas() {
        return scrollCanvas;
    }

    /**
     * Returns the top edge of the ScrollView
     *
     * @return int
     */
    public int getTopEdge() {
        return contentViewLayoutParams.topMargin;
    }

    /**
     * Returns the view of the layer
     *
     * @return View
     */
    public View getView() {
        // The scroll canvas is the outermost view when there is one; otherwise the dummy parent
        // is.
        return scrollCanvas != null ? scrollCanvas : getDummyParent();
    }

    /**
     * Returns the ImageView content's width
     *
     * @return int
     */
    public int getWidth() {
        return contentViewLayoutParams.width;
    }

    /**
     * Returns true if the layer has a scroll canvas
     *
     * @return
     */
    public boolean hasScrollCanvas() {
        return getScrollCanvas() != null;
    }

    /**
     * Returns true the Appowr brand logo is visible
     * on the screen
     *
     * @return boolean
     */
    public boolean isAppowrBrandingLayerVisible() {
        return getPageLayer().isAppowrBrandingLayer() &&
                getContentView().getVisibility() == View.VISIBLE;
    }

    /**
     * Returns true if the layer is hidden and visible
     *
     * @return boolean
     */
    public boolean isHiddenLayerVisible()
    {
        return getPageLayer().isHidden() && isVisible();
    }

    /**
     * Returns true if the layer is visible
     *
     * @return boolean
     */
	public boolean isVisible() {
        return getContentView().getVisibility() == View.VISIBLE;
    }

    /**
     * Override for loading the Layer
     *
     * @param layerTag tag
     */
    public void load(String layerTag) {
        loadFromLocal(layerTag);
    }

    /**
     * Override for loading from local; a layer whose content is not read from the expansion file
     * (frames and gallery images by URL, embeds, inline HTML, content URIs) loads it as from remote
     *
     * @param layerTag tag
     */
    public void loadFromLocal(String layerTag) { loadFromRemote(layerTag); }

    /**
     * Override for loading from remote
     *
     * @param layerTag tag
     */
    public void loadFromRemote(String layerTag) { }

    /**
     * Override for stopping the player or page flipping
     *
     * @return boolean
     */
    public boolean onBackButtonOverriden() {
        return false;
    }

    /**
     * Override for releasing resources
     */
    public void release() { }

    /**
     * Resets the layer position
     */
    public void resetLayerPosition() {
        View layer                                  = getView();
        // The cast assumes the outer view's parent is a RelativeLayout. Only the margins are
        // restored, not the width or height.
        RelativeLayout.LayoutParams layerLayoutParams       = (RelativeLayout.LayoutParams)layer.getLayoutParams();
        Rect layerRectInitials                      = getDummyParentRectInitials();
        layerLayoutParams.leftMargin                = layerRectInitials.left;
        layerLayoutParams.topMargin                 = layerRectInitials.top;
        layer.setLayoutParams(layerLayoutParams);
    }

    /**
     * Sets the dummy parent rect
     *
     * @param dummyParentRect rect to be set
     */
    public void setDummyParentRect(Rect dummyParentRect) {
        this.dummyParentRect = dummyParentRect;
    }

    /**
     * Sets the dummy parent rect initials
     *
     * @param dummyParentRectInitials rect to be set
     */
    public void setDummyParentRectInitials(Rect dummyParentRectInitials) {
        this.dummyParentRectInitials = dummyParentRectInitials;
    }

    /**
     * Override for setting the visibility of overscroll and layer canvas
     *
     * @param visibility
     */
    public void setVisibility(Animation animation, int visibility) {
        // The scroll position is reset only when the canvas changes to VISIBLE, so a layer shows
        // from its origin each time it appears.
        if(scrollCanvas != null && scrollCanvas.getVisibility() != visibility) {
            if(visibility == View.VISIBLE) {
                scrollCanvas.scrollTo(0, 0);
            }

            scrollCanvas.setVisibility(visibility);

            if(animation != null) {
                scrollCanvas.startAnimation(animation);
            }
        }

        if(dummyParent.getVisibility() != visibility){
            dummyParent.setVisibility(visibility);

            if(animation != null) {
                dummyParent.startAnimation(animation);
            }
        }

        // contentView is used directly and is not created lazily here. This throws if
        // getContentView() has not run yet.
        if(contentView.getVisibility() != visibility) {
            contentView.setVisibility(visibility);

            if(animation != null) {
                contentView.startAnimation(animation);
            }
        }
    }

    /**
     * Returns true
     *
     * @return boolean
     */
    public boolean shouldBeVisible() {
        return true;
    }

    /**
     * Override for starting the player
     */
    public void start() { }

    /**
     * Starts the fade in animation
     */
    public void startFadeInAnimation(LayerTransition layerTransition) {
        // Each view gets its own fade instance built from the same duration and delay.
        if(scrollCanvas != null) {
            scrollCanvas.startAnimation(TransitionInFactory.getFadeIn(context,
                    layerTransition.getDurationInMilliSeconds(),
                    layerTransition.getDelayInMilliSeconds()));
        }
        dummyParent.startAnimation(TransitionInFactory.getFadeIn(context,
                layerTransition.getDurationInMilliSeconds(),
                layerTransition.getDelayInMilliSeconds()));
        contentView.startAnimation(TransitionInFactory.getFadeIn(context,
                layerTransition.getDurationInMilliSeconds(),
                layerTransition.getDelayInMilliSeconds()));
    }

    /**
     * Starts the fade out animations
     */
    public void startFadeOutAnimation(LayerTransition layerTransition) {
        if(scrollCanvas != null) {
            scrollCanvas.startAnimation(TransitionOutFactory.getFadeOut(context,
                    layerTransition.getDurationInMilliSeconds(),
                    layerTransition.getDelayInMilliSeconds()));
        }
        dummyParent.startAnimation(TransitionOutFactory.getFadeOut(context,
                layerTransition.getDurationInMilliSeconds(),
                layerTransition.getDelayInMilliSeconds()));
        contentView.startAnimation(TransitionOutFactory.getFadeOut(context,
                layerTransition.getDurationInMilliSeconds(),
                layerTransition.getDelayInMilliSeconds()));
    }

    /**
     * Calls the startAnimation method of the ScrollView, DummyParent
     * and ContentView for the specified Animation
     *
     * @param animation
     */
    public void startOutAnimations(Animation animation) {
        if(scrollCanvas != null) {
            scrollCanvas.startAnimation(animation);
        }
        // The same Animation instance is shared across up to three views. Its listener can
        // therefore fire once per view.
        dummyParent.startAnimation(animation);
        contentView.startAnimation(animation);
    }

    /**
     * Override for stopping the player
     */
    public void stop() { }

    /**
     * Returns the simple name of the class and the layer id of the layer JSON
     *
     * @return String
     */
    @Override
    public String toString() {
        return getClass().getSimpleName() + " " + getPageLayer().getId();
    }

    /**
     * Toggles the visibility of the scrollCanvas, dummyParent and contentView
     *
     * @param visibility
     */
    public void toggleVisibility(int visibility) {
        if(scrollCanvas != null) {
            scrollCanvas.setVisibility(visibility);
        }

        dummyParent.setVisibility(visibility);
        contentView.setVisibility(visibility);
    }

    /**
     * Transition in layer
     */
    public void transitionIn(){

        LayerTransition layerTransitionIn = LayerTransition.parseLayerTransitionIn(layerJson.getPageLayer());

        // Handle fading animation
        if (layerTransitionIn.fades() && !this.areVisible()) {
            startFadeInAnimation(layerTransitionIn);
        }

        // Create transition animation from layer transition in
        Animation animation = TransitionInFactory.createAnimationFromType(context, layerTransitionIn);

        // Animate the layer
        if(animation != null) {
            // Flip types get no infinite repeat, because their animators are handled further
            // below. A loop delay of 0 or more means the transition repeats forever.
            if(layerTransitionIn.getType() != TransitionFactory.FLIP_LEFT &&
               layerTransitionIn.getType() != TransitionFactory.FLIP_RIGHT) {
                // Enable loop on animation
                if (layerTransitionIn.getLoopDelay() >= 0) {
                    animation.setRepeatMode(ObjectAnimator.RESTART);
                    animation.setRepeatCount(ObjectAnimator.INFINITE);
                }
            }
            setVisibility(animation, View.VISIBLE);
        } else {
            toggleVisibility(View.VISIBLE);
        }

        // Flipping animation for IN transition
        if(layerTransitionIn.getType() == TransitionFactory.FLIP_LEFT) {
            contentView.clearAnimation();
            ObjectAnimator animateIn = (ObjectAnimator) AnimatorInflater.loadAnimator(context, R.animator.in_flip_left);
            animateIn.setTarget(contentView);
            // The flip uses half the configured duration and starts after delay plus that half.
            // For example, duration 1000 and delay 200 give a 500 ms flip starting at 700 ms. The
            // delay is set before start(), which reads it.
            long animateInHalfDuration = layerTransitionIn.getDurationInMilliSeconds() / 2;
            animateIn.setDuration(animateInHalfDuration);
            animateIn.setStartDelay(layerTransitionIn.getDelayInMilliSeconds() + animateInHalfDuration);
            animateIn.start();
        }
        if(layerTransitionIn.getType() == TransitionFactory.FLIP_RIGHT) {
            contentView.clearAnimation();
            ObjectAnimator animateIn = (ObjectAnimator) AnimatorInflater.loadAnimator(context, R.animator.in_flip_right);
            animateIn.setTarget(contentView);
            long animateInHalfDuration = layerTransitionIn.getDurationInMilliSeconds() / 2;
            animateIn.setDuration(animateInHalfDuration);
            animateIn.setStartDelay(animateInHalfDuration+layerTransitionIn.getDelayInMilliSeconds());
            animateIn.start();
        }
    }

    /**
     * Transition out layer
     */
    public void transitionOut(){

        LayerTransition layerTransitionOut = LayerTransition.parseLayerTransitionOut(layerJson.getPageLayer());

        // The fade-out runs only if the layer is currently visible.
        if (layerTransitionOut.fades() && this.areVisible()) {

            startFadeOutAnimation(layerTransitionOut);
        }

        Animation outAnimation = TransitionOutFactory.createAnimationFromType(context, layerTransitionOut);

        // Flipping animation for OUT transition
        long animateOutHalfDuration = layerTransitionOut.getDurationInMilliSeconds() / 2;
        // The flip-out branches leave the views visible. Nothing here sets GONE for them.
        if(layerTransitionOut.getType() == TransitionFactory.FLIP_LEFT){
            contentView.clearAnimation();
            ObjectAnimator animateOut = (ObjectAnimator)AnimatorInflater.loadAnimator(context,R.animator.out_flip_left);
            animateOut.setTarget(contentView);
            animateOut.setDuration(animateOutHalfDuration);
            animateOut.setStartDelay(layerTransitionOut.getDelayInMilliSeconds());
            animateOut.start();
        } else if(layerTransitionOut.getType() == TransitionFactory.FLIP_RIGHT) {
            contentView.clearAnimation();
            ObjectAnimator animateOut = (ObjectAnimator)AnimatorInflater.loadAnimator(context,R.animator.out_flip_right);
            animateOut.setTarget(contentView);
            animateOut.setDuration(animateOutHalfDuration);
            animateOut.setStartDelay(layerTransitionOut.getDelayInMilliSeconds());
            animateOut.start();
        } else if(outAnimation != null) {
            // The out animation plays once, whatever loop delay its parameter gives: the layer is
            // hidden only after it ends, so it can play fully.
            outAnimation.setAnimationListener(new SimpleAnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    toggleVisibility(View.GONE);
                }
            });
            startOutAnimations(outAnimation);
        } else if(CustomerAppConstants.CUSTOMER_APP != CustomerApp.LAC02890AcdaMunnik) {
            toggleVisibility(View.GONE);
        }
    }
}
