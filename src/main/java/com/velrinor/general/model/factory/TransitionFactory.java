/*
 * Holds the numeric transition-type ids read from layer transition data. It also builds the
 * animations that both TransitionInFactory and TransitionOutFactory use, plus two standalone slide
 * animations. Each builder returns a new Animation, and the caller starts it.
 */
package com.velrinor.general.model.factory;

import android.content.Context;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.velrinor.hp1112.R;

public class TransitionFactory
{
    /**
     * Transition type ids. The in and out factories have cases for only some of them; the others
     * yield a null animation there.
     */
    public static final int CURL = 90;
    public static final int DIS_APPEAR = 30;
    public static final int DOUP_BOUNCE = 24;
    @Deprecated
    public static final int FADE = 10;
    public static final int FLIP_LEFT = 130;
    public static final int FLIP_RIGHT = 131;
    public static final int GROW = 40;
    public static final int MOVE_DOWN = 23;
    public static final int MOVE_LEFT = 20;
    public static final int MOVE_RIGHT = 21;
    public static final int MOVE_TO = 70;
    public static final int MOVE_UP = 22;
    public static final int POP = 80;
    public static final int ROTATE = 60;
    public static final int SCROLL_DOWN = 123;
    public static final int SCROLL_LEFT = 120;
    public static final int SCROLL_RIGHT = 121;
    public static final int SCROLL_UP = 122;
    public static final int SHRINK = 50;

    private TransitionFactory()
    {
    }

    public static Animation getMoveTo(int originX, int originY, long duration, long delay)
    {
        // Translates in absolute pixels from the view's own position to an offset of (originX,
        // originY) at constant speed. For 100 and -50 it slides 100 px right and 50 px up.
        Animation moveTo = new TranslateAnimation(0, originX, 0, originY);
        moveTo.setInterpolator(new LinearInterpolator());
        moveTo.setDuration(duration);
        moveTo.setStartOffset(delay);
        return moveTo;
    }

    public static Animation getPop(Context context, long duration, long delay)
    {
        // The pop's shape comes from the in_pop resource; only its length and start offset are
        // overridden.
        Animation pop = AnimationUtils.loadAnimation(context, R.anim.in_pop);
        pop.setDuration(duration);
        pop.setStartOffset(delay);
        return pop;
    }

    public static Animation getScrollLeft(Context context, long duration, long delay)
    {
        // Slides left by one full own width, then restarts from the original spot, repeating until
        // the animation is cleared.
        Animation scroll = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        // Each pass lasts half the given duration, using long integer division: 1000 gives 500,
        // and 1001 also gives 500.
        scroll.setDuration(duration / 2);
        scroll.setStartOffset(delay);
        scroll.setRepeatMode(Animation.RESTART);
        scroll.setRepeatCount(Animation.INFINITE);
        return scroll;
    }

    public static Animation inFromBottomIndex()
    {
        // Rises from one own height below into place, speeding up; no duration or delay is set
        // here.
        Animation inFromBottom = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, +1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        inFromBottom.setInterpolator(new AccelerateInterpolator());
        return inFromBottom;
    }

    public static Animation outToBottomIndex()
    {
        // Moves down from rest by half its own height, slowing toward the end.
        Animation outToBottom = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, +0.5f);
        outToBottom.setInterpolator(new DecelerateInterpolator());
        return outToBottom;
    }
}
