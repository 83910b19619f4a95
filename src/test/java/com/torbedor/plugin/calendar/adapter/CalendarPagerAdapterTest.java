/*
 * Checks that CalendarPagerAdapter tells the pager to rebuild a page once days prepended before it
 * change which day that page's slot holds.
 */
package com.torbedor.plugin.calendar.adapter;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.PagerAdapter;
import android.widget.FrameLayout;

import com.torbedor.plugin.calendar.CalendarTestBase;

import org.junit.Test;

public class CalendarPagerAdapterTest extends CalendarTestBase {

    @Test
    public void prependingRebuildsThePagesWhoseSlotHoldsAnotherDay() {
        openHost();
        CalendarPagerAdapter adapter = new CalendarPagerAdapter(activity, null);
        adapter.setData(days(2026, 3, 1, 2, 3));
        // Slot 1 holds 2 March; after 27 and 28 February are prepended, slot 1 holds 28 February,
        // so the page reports POSITION_NONE.
        Object page = adapter.instantiateItem(new FrameLayout(activity), 1);
        assertEquals(PagerAdapter.POSITION_UNCHANGED, adapter.getItemPosition(page));
        adapter.addPreData(days(2026, 2, 27, 28));
        assertEquals(PagerAdapter.POSITION_NONE, adapter.getItemPosition(page));
    }
}
