/*
 * When its animation ends, clears VerticalFlingLayout's animating flag and leaves the layout's
 * current, next and previous views as they are.
 */
package com.torbedor.plugin.calendar.widget;

import android.view.animation.Animation;

class FlingEndAnimationListener implements Animation.AnimationListener
{
    final VerticalFlingLayout layout;

    FlingEndAnimationListener(VerticalFlingLayout layout)
    {
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        layout.animating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }
}
