/*
 * Passes SideGestureWindow events on to the helper. On close it removes the window from its
 * parent, clears the attached flag and forwards the event to the external callback; on open it
 * only forwards. All of the close handling, including the forward, runs only when the helper has a
 * parent.
 */
package com.torbedor.plugin.calendar.helper;

import com.torbedor.plugin.calendar.widget.SideGestureWindow;

class SideWindowListener implements SideGestureWindow.SideWindowCallback {

    final CalendarListHelper helper;

    SideWindowListener(CalendarListHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClose(boolean close) {
        if (helper.parent != null) {
            helper.parent.removeView(helper.sideWindow);
            helper.attached = false;
            if (helper.windowCallback != null) {
                helper.windowCallback.onClose(close);
            }
        }
    }

    @Override
    public void onOpen() {
        if (helper.windowCallback != null) {
            helper.windowCallback.onOpen();
        }
    }
}
