/*
 * Turns vertical flings of the month list into month changes: a fling to the previous page calls
 * showPrevMonth, and a fling to the next page calls showNextMonth.
 */
package com.torbedor.plugin.calendar.helper;

import com.torbedor.plugin.calendar.widget.VerticalFlingLayout;

class FlingListener implements VerticalFlingLayout.OnFlingListener {

    final CalendarListHelper helper;

    FlingListener(CalendarListHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onFing2Pre() {
        helper.showPrevMonth();
    }

    @Override
    public void onFing2Next() {
        helper.showNextMonth();
    }
}
