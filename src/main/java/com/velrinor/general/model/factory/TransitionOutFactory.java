/*
 * Turns a layer's transition description into the animation that takes the layer off screen, with
 * the same type dispatch as the entrance factory. createAnimationFromType reads the type,
 * parameter, origin, duration and delay from the LayerTransition and switches on the type. Each
 * builder applies the duration as the animation's length and the delay as its start offset. The
 * rotation can add a fade when the transition asks for one. DIS_APPEAR and types with no case
 * return null.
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

public class TransitionOutFactory
{
    private TransitionOutFactory()
    {
    }

    /**
     * layerTransition must be non-null, since its getters run before the switch; fades() is read
     * only for ROTATE.
     */
    public static Animation createAnimationFromType(Context context, LayerTransition layerTransition)
    {
        Animation animationOut = null;

        int transitionType = layerTransition.getType();
        int transitionParameter = layerTransition.getParameter();
        int originX = layerTransition.getOriginX();
        int originY = layerTransition.getOriginY();
        long durationTransition = layerTransition.getDurationInMilliSeconds();
        long delayTransition = layerTransition.getDelayInMilliSeconds();

        switch (transitionType)
        {
            case TransitionFactory.FADE:
                animationOut = getFadeOut(context, durationTransition, delayTransition);
                break;

            // Exit moves travel the named way: MOVE_LEFT leaves to the left and MOVE_UP leaves
            // through the top. In the entrance factory, the same types arrive from the opposite
            // side.
            case TransitionFactory.MOVE_LEFT:
                animationOut = getOutToLeft(context, durationTransition, delayTransition);
                break;

            case TransitionFactory.MOVE_RIGHT:
                animationOut = getOutToRight(context, durationTransition, delayTransition);
                break;

            case TransitionFactory.MOVE_UP:
                animationOut = getOutToTop(context, durationTransition, delayTransition);
                break;

            case TransitionFactory.MOVE_DOWN:
                animationOut = getOutToBottom(context, durationTransition, delayTransition);
                break;

            // DIS_APPEAR gives null, so there is no exit animation; types without a case also give
            // null.
            case TransitionFactory.DIS_APPEAR:
                break;

            case TransitionFactory.GROW:
                animationOut = getGrowOut(context, durationTransition, delayTransition);
                break;

            case TransitionFactory.SHRINK:
                animationOut = getShrinkOut(context, durationTransition, delayTransition);
                break;

            case TransitionFactory.ROTATE:
                animationOut = getRotateOut(context, transitionParameter, durationTransition, delayTransition, layerTransition.fades());
                break;

            // These three builders are shared with the entrance factory, so the exit looks the
            // same as the entry.
            case TransitionFactory.MOVE_TO:
                animationOut = TransitionFactory.getMoveTo(originX, originY, durationTransition, delayTransition);
                break;

            case TransitionFactory.POP:
                animationOut = TransitionFactory.getPop(context, durationTransition, delayTransition);
                break;

            case TransitionFactory.SCROLL_LEFT:
                animationOut = TransitionFactory.getScrollLeft(context, durationTransition, delayTransition);
                break;
        }

        return animationOut;
    }

    /**
     * Public, like getFadeIn; getRotateOut also uses it to build its fade.
     */
    public static Animation getFadeOut(Context context, long duration, long delay)
    {
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.out_fade);
        fadeOutAnimation.setDuration(duration);
        fadeOutAnimation.setStartOffset(delay);
        return fadeOutAnimation;
    }

    private static Animation getGrowOut(Context context, long duration, long delay)
    {
        Animation growOutAnimation = AnimationUtils.loadAnimation(context, R.anim.out_grow);
        growOutAnimation.setDuration(duration);
        growOutAnimation.setStartOffset(delay);
        return growOutAnimation;
    }

    /**
     * The directional, grow and shrink builders here differ only in the anim resource they load.
     */
    private static Animation getOutToBottom(Context context, long duration, long delay)
    {
        Animation outToBottomAnimation = AnimationUtils.loadAnimation(context, R.anim.out_to_bottom);
        outToBottomAnimation.setDuration(duration);
        outToBottomAnimation.setStartOffset(delay);
        return outToBottomAnimation;
    }

    private static Animation getOutToLeft(Context context, long duration, long delay)
    {
        Animation outToLeftAnimation = AnimationUtils.loadAnimation(context, R.anim.out_to_left);
        outToLeftAnimation.setDuration(duration);
        outToLeftAnimation.setStartOffset(delay);
        return outToLeftAnimation;
    }

    private static Animation getOutToRight(Context context, long duration, long delay)
    {
        Animation outToRightAnimation = AnimationUtils.loadAnimation(context, R.anim.out_to_right);
        outToRightAnimation.setDuration(duration);
        outToRightAnimation.setStartOffset(delay);
        return outToRightAnimation;
    }

    private static Animation getOutToTop(Context context, long duration, long delay)
    {
        Animation outToTopAnimation = AnimationUtils.loadAnimation(context, R.anim.out_to_top);
        outToTopAnimation.setDuration(duration);
        outToTopAnimation.setStartOffset(delay);
        return outToTopAnimation;
    }

    /**
     * The rotation only halves the direction, while the entrance quarters it. For example, 360
     * turns from 0 to -180 degrees, and 45 turns to -22 after truncation. The set shares its
     * linear interpolator with every child. No fill-after is set, so once the animation ends the
     * view is drawn without the turn or fade.
     */
    private static Animation getRotateOut(Context context, int direction, long duration, long delay, boolean fadeOut)
    {
        RotateAnimation rotateAnimation;
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setInterpolator(new LinearInterpolator());
        rotateAnimation = new RotateAnimation(0f, -(direction / 2), RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);

        rotateAnimation.setDuration(duration);
        rotateAnimation.setStartOffset(delay);
        animationSet.addAnimation(rotateAnimation);

        // When fades() is true, a fade-out with the same length and delay runs alongside the turn,
        // so both end together.
        if (fadeOut)
        {
            Animation fadeOutAnimation = getFadeOut(context, duration, delay);
            fadeOutAnimation.setDuration(duration);
            fadeOutAnimation.setStartOffset(delay);
            animationSet.addAnimation(fadeOutAnimation);
        }

        return animationSet;
    }

    private static Animation getShrinkOut(Context context, long duration, long delay)
    {
        Animation shrinkOutAnimation = AnimationUtils.loadAnimation(context, R.anim.out_shrink);
        shrinkOutAnimation.setDuration(duration);
        shrinkOutAnimation.setStartOffset(delay);
        return shrinkOutAnimation;
    }
}
