/*
 * Turns a layer's transition description into the animation that brings the layer on screen.
 * createAnimationFromType reads the type, parameter, origin, duration and delay from the
 * LayerTransition. It then dispatches on the type to a builder here or a shared one in
 * TransitionFactory. Each builder applies the duration as the animation's length and the delay as
 * its start offset. DIS_APPEAR and types without a case yield null, so callers must handle a
 * missing animation.
 */
package com.velrinor.general.model.factory;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.velrinor.general.model.entities.json.LayerTransition;
import com.velrinor.hp1112.R;

public class TransitionInFactory
{
    private TransitionInFactory()
    {
    }

    /**
     * layerTransition must be non-null, since all six getters run before the switch, even when the
     * chosen case uses none of the values.
     */
    public static Animation createAnimationFromType(Context context, LayerTransition layerTransition)
    {
        Animation animationIn = null;

        int transitionType = layerTransition.getType();
        int transitionParameter = layerTransition.getParameter();
        int originX = layerTransition.getOriginX();
        int originY = layerTransition.getOriginY();
        long durationTransition = layerTransition.getDurationInMilliSeconds();
        long delayTransition = layerTransition.getDelayInMilliSeconds();

        switch (transitionType)
        {
            // FADE is marked deprecated on its constant but is still turned into a fade-in here.
            case TransitionFactory.FADE:
                animationIn = getFadeIn(context, durationTransition, delayTransition);
                break;

            // Move types name the direction of travel: MOVE_LEFT enters from the right edge, and
            // MOVE_UP enters from below.
            case TransitionFactory.MOVE_LEFT:
                animationIn = getInFromRight(context, durationTransition, delayTransition);
                break;

            case TransitionFactory.MOVE_RIGHT:
                animationIn = getInFromLeft(context, durationTransition, delayTransition);
                break;

            case TransitionFactory.MOVE_UP:
                animationIn = getInFromBottom(context, durationTransition, delayTransition);
                break;

            case TransitionFactory.MOVE_DOWN:
                animationIn = getInFromTop(context, durationTransition, delayTransition);
                break;

            // DIS_APPEAR leaves the result null, so there is no entrance animation. CURL, both
            // flips, DOUP_BOUNCE and the other scroll types have no case and also give null.
            case TransitionFactory.DIS_APPEAR:
                break;

            case TransitionFactory.GROW:
                animationIn = getGrowIn(context, durationTransition, delayTransition);
                break;

            case TransitionFactory.SHRINK:
                animationIn = getShrinkIn(context, durationTransition, delayTransition);
                break;

            // Only the rotation reads the parameter, which getRotateIn turns into a start angle in
            // degrees.
            case TransitionFactory.ROTATE:
                animationIn = getRotateIn(transitionParameter, durationTransition, delayTransition);
                break;

            // MOVE_TO, POP and SCROLL_LEFT use the same TransitionFactory builders as the exit
            // factory, so entrance and exit animate identically.
            case TransitionFactory.MOVE_TO:
                animationIn = TransitionFactory.getMoveTo(originX, originY, durationTransition, delayTransition);
                break;

            case TransitionFactory.POP:
                animationIn = TransitionFactory.getPop(context, durationTransition, delayTransition);
                break;

            // SCROLL_LEFT repeats forever, so this entrance never finishes on its own.
            case TransitionFactory.SCROLL_LEFT:
                animationIn = TransitionFactory.getScrollLeft(context, durationTransition, delayTransition);
                break;
        }

        return animationIn;
    }

    /**
     * Public, unlike the other builders here; loads the in_fade resource and overrides its length
     * and delay.
     */
    public static Animation getFadeIn(Context context, long duration, long delay)
    {
        Animation fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.in_fade);
        fadeInAnimation.setDuration(duration);
        fadeInAnimation.setStartOffset(delay);
        return fadeInAnimation;
    }

    /**
     * The grow, shrink and directional builders below differ only in the anim resource they load.
     */
    private static Animation getGrowIn(Context context, long duration, long delay)
    {
        Animation growInAnimation = AnimationUtils.loadAnimation(context, R.anim.in_grow);
        growInAnimation.setDuration(duration);
        growInAnimation.setStartOffset(delay);
        return growInAnimation;
    }

    private static Animation getInFromBottom(Context context, long duration, long delay)
    {
        Animation inFromBottomAnimation = AnimationUtils.loadAnimation(context, R.anim.in_from_bottom);
        inFromBottomAnimation.setDuration(duration);
        inFromBottomAnimation.setStartOffset(delay);
        return inFromBottomAnimation;
    }

    private static Animation getInFromLeft(Context context, long duration, long delay)
    {
        Animation inFromLeftAnimation = AnimationUtils.loadAnimation(context, R.anim.in_from_left);
        inFromLeftAnimation.setDuration(duration);
        inFromLeftAnimation.setStartOffset(delay);
        return inFromLeftAnimation;
    }

    private static Animation getInFromRight(Context context, long duration, long delay)
    {
        Animation inFromRightAnimation = AnimationUtils.loadAnimation(context, R.anim.in_from_right);
        inFromRightAnimation.setDuration(duration);
        inFromRightAnimation.setStartOffset(delay);
        return inFromRightAnimation;
    }

    private static Animation getInFromTop(Context context, long duration, long delay)
    {
        Animation inFromTopAnimation = AnimationUtils.loadAnimation(context, R.anim.in_from_top);
        inFromTopAnimation.setDuration(duration);
        inFromTopAnimation.setStartOffset(delay);
        return inFromTopAnimation;
    }

    /**
     * The start angle negates direction/2 and halves it again, using integer division that
     * truncates toward zero. For example, 360 starts at -90 degrees and 90 starts at -22 (45
     * halved and truncated). The view then turns back to 0 about its centre.
     */
    private static Animation getRotateIn(int direction, long duration, long delay)
    {
        RotateAnimation rotateAnimation;
        // The set shares its linear interpolator with the rotation, giving constant speed.
        // Fill-after with fill enabled keeps the view at its end angle once the animation is done.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setInterpolator(new LinearInterpolator());
        animationSet.setFillAfter(true);
        animationSet.setFillEnabled(true);
        rotateAnimation = new RotateAnimation(-(direction / 2) / 2, 0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(duration);
        rotateAnimation.setStartOffset(delay);
        animationSet.addAnimation(rotateAnimation);
        return animationSet;
    }

    private static Animation getShrinkIn(Context context, long duration, long delay)
    {
        Animation shrinkInAnimation = AnimationUtils.loadAnimation(context, R.anim.in_shrink);
        shrinkInAnimation.setDuration(duration);
        shrinkInAnimation.setStartOffset(delay);
        return shrinkInAnimation;
    }
}
