/*
 * When a fling to the next view ends, clears the layout's animating flag, swaps curView with
 * nextView and notifies the fling listener.
 */
package com.torbedor.plugin.calendar.widget;

import android.view.View;
import android.view.animation.Animation;

class FlingNextAnimationListener implements Animation.AnimationListener
{
    final VerticalFlingLayout layout;

    FlingNextAnimationListener(VerticalFlingLayout layout)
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
        View tmp = layout.curView;
        layout.curView = layout.nextView;
        layout.nextView = tmp;
        // This runs after the swap, so the listener already sees the new curView.
        if (layout.flingListener != null)
        {
            layout.flingListener.onFing2Next();
        }
        // The former current view, now held in nextView, is hidden, and the new one is shown and
        // raised above its siblings.
        layout.nextView.setVisibility(View.INVISIBLE);
        layout.curView.setVisibility(View.VISIBLE);
        layout.curView.bringToFront();
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }
}
