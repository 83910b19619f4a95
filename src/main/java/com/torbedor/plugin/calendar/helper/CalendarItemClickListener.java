/*
 * Handles a tap on a day in the side calendar list. An entry with a non-empty mDoing is put into
 * an Intent under KEY_CALENDAR, the side window is closed, and the Intent is delivered to the
 * helper's fragment as a RESULT_OK result for the helper's requestCode.
 */
package com.torbedor.plugin.calendar.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.plugin.calendar.callback.ItemClickCallback;
import com.torbedor.plugin.calendar.model.Calendar;

class CalendarItemClickListener implements ItemClickCallback<Calendar> {

    final CalendarListHelper helper;

    CalendarItemClickListener(CalendarListHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onItemClick(Calendar data, int pos) {
        // A null entry or a day without doing text is ignored, and the window stays open.
        if (data != null && !TextUtils.isEmpty(data.mDoing)) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();

            LOG.D("calendar2", " finish cur date: " + data.mDate);

            bundle.putSerializable("KEY_CALENDAR", data);
            intent.putExtras(bundle);

            // The window is closed even when no fragment is set, in which case the result is
            // simply not delivered.
            helper.sideWindow.close(true);
            if (helper.fragment != null) {
                helper.fragment.onFragmentResult(helper.requestCode, Activity.RESULT_OK, intent);
            }
        }
    }
}
