/*
 * Handler for the next arrow; it asks the helper to jump one month forward, and jumpToMonth
 * ignores targets past maxMonth.
 */
package com.torbedor.plugin.calendar.helper;

import android.view.View;

class NextClickListener implements View.OnClickListener {

    final CalendarListHelper helper;

    NextClickListener(CalendarListHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(View v) {
        helper.jumpToMonth(helper.month + 1);
    }
}
