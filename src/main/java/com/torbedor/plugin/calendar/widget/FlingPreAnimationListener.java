/*
 * When a fling to the previous view ends, clears the layout's animating flag, swaps curView with
 * preView and notifies the fling listener.
 */
package com.torbedor.plugin.calendar.widget;

import android.view.View;
import android.view.animation.Animation;

class FlingPreAnimationListener implements Animation.AnimationListener
{
    final VerticalFlingLayout layout;

    FlingPreAnimationListener(VerticalFlingLayout layout)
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
        layout.curView = layout.preView;
        layout.preView = tmp;
        // This runs after the swap, so the listener already sees the new curView.
        if (layout.flingListener != null)
        {
            layout.flingListener.onFing2Pre();
        }
        // The former current view, now held in preView, is hidden, and the new one is shown and
        // raised above its siblings.
        layout.preView.setVisibility(View.INVISIBLE);
        layout.curView.setVisibility(View.VISIBLE);
        layout.curView.bringToFront();
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }
}
