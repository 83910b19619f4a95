/*
 * On each frame, hands the interpolated time, running from 0 to 1, to
 * VerticalFlingLayout.applyResetProgress; the Transformation argument is not used.
 */
package com.torbedor.plugin.calendar.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class ResetFlingAnimation extends Animation
{
    final VerticalFlingLayout layout;

    ResetFlingAnimation(VerticalFlingLayout layout)
    {
        super();
        this.layout = layout;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t)
    {
        layout.applyResetProgress(interpolatedTime);
    }
}
