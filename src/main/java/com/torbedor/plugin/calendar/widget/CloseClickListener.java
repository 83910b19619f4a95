/*
 * On any click, starts the close animation of the SideGestureWindow this listener was built with.
 */
package com.torbedor.plugin.calendar.widget;

import android.view.View;

class CloseClickListener implements View.OnClickListener
{
    final SideGestureWindow window;

    CloseClickListener(SideGestureWindow window)
    {
        super();
        this.window = window;
    }

    @Override
    public void onClick(View v)
    {
        window.onCloseAnimation();
    }
}
