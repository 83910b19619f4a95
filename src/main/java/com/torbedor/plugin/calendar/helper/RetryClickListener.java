/*
 * Retry handler for a month whose request failed: it puts the layout back into loading and
 * requests the same month again for the helper's current year. The response is then stored and
 * drawn through the helper's normal callback path.
 */
package com.torbedor.plugin.calendar.helper;

import android.view.View;

import com.torbedor.plugin.calendar.widget.CalendarMonthListLayout;

class RetryClickListener implements View.OnClickListener {

    final CalendarListHelper helper;
    final CalendarMonthListLayout layout;
    final int month;

    RetryClickListener(CalendarListHelper helper, CalendarMonthListLayout calendarLayout, int month) {
        this.helper = helper;
        this.layout = calendarLayout;
        this.month = month;
    }


    @Override
    public void onClick(View v) {
        layout.showLoading();
        helper.fetchMonthData(helper.year, month);
    }
}
