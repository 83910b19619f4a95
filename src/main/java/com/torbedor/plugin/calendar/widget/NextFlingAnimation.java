/*
 * On each frame, hands the interpolated time, running from 0 to 1, to
 * VerticalFlingLayout.applyNextProgress; the Transformation argument is not used.
 */
package com.torbedor.plugin.calendar.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class NextFlingAnimation extends Animation
{
    final VerticalFlingLayout layout;

    NextFlingAnimation(VerticalFlingLayout layout)
    {
        super();
        this.layout = layout;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t)
    {
        layout.applyNextProgress(interpolatedTime);
    }
}
