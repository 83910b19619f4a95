/*
 * Click handler for one list row, created at each bind with that row's Calendar and position; it
 * reads the adapter's itemClickCallback at click time and forwards both values to it when it is
 * set.
 */
package com.torbedor.plugin.calendar.adapter;

import android.view.View;

import com.torbedor.plugin.calendar.model.Calendar;

class ItemClickListener implements View.OnClickListener {

    final CalendarListAdapter listAdapter;
    final Calendar calendar;
    final int position;

    ItemClickListener(CalendarListAdapter adapter, Calendar calendar, int pos) {
        this.listAdapter = adapter;
        this.calendar = calendar;
        this.position = pos;
    }

    @Override
    public void onClick(View v) {
        if (listAdapter.itemClickCallback != null) {
            listAdapter.itemClickCallback.onItemClick(calendar, position);
        }
    }
}
