/*
 * Handler for the previous arrow; it asks the helper to jump one month back, and jumpToMonth
 * ignores targets before minMonth.
 */
package com.torbedor.plugin.calendar.helper;

import android.view.View;

class PrevClickListener implements View.OnClickListener {

    final CalendarListHelper helper;

    PrevClickListener(CalendarListHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(View v) {
        helper.jumpToMonth(helper.month - 1);
    }
}
