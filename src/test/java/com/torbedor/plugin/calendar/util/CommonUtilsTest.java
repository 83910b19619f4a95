/*
 * Checks two CommonUtils helpers on lists of Calendar days from days(year, month, day...). The
 * first is getFullCalendar, which pads a month's days with blank ones up to a given today; the
 * second is convert2CalendarMap, which keys days by their date.
 */
package com.torbedor.plugin.calendar.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.torbedor.plugin.calendar.CalendarTestBase;
import com.torbedor.plugin.calendar.model.Calendar;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommonUtilsTest extends CalendarTestBase {

    @Test
    public void fullCalendarFillsTheMonthUpToToday() {
        List<Calendar> february = days(2026, 2, 3, 10);
        List<Calendar> full = CommonUtils.getFullCalendar(february, 2026, 3, 15);
        assertEquals(28, full.size());
        // Each given day keeps its own object and sits at index day minus one: the 3rd at 2, the
        // 10th at 9.
        assertSame(february.get(0), full.get(2));
        assertSame(february.get(1), full.get(9));
        // The days in between are new ones, numbered but with no doing text.
        assertEquals(1, full.get(0).mSolar.mDay);
        assertNull(full.get(0).mDoing);

        // A month before today's month is filled whole, 29 days for February of the leap year
        // 2024, while today's own month stops at day 15.
        assertEquals(29, CommonUtils.getFullCalendar(days(2024, 2, 1), 2026, 3, 15).size());
        assertEquals(15, CommonUtils.getFullCalendar(days(2026, 3, 1), 2026, 3, 15).size());
    }

    @Test
    public void calendarMapSkipsDaysWithoutDateAndKeepsTheLaterOne() {
        assertNull(CommonUtils.convert2CalendarMap(null));
        assertNull(CommonUtils.convert2CalendarMap(new ArrayList<Calendar>()));
        // Days 1, 2 and 1 again, then a Calendar with no date, which the map must leave out.
        List<Calendar> list = days(2026, 3, 1, 2, 1);
        list.add(new Calendar());
        HashMap<Integer, Calendar> map = CommonUtils.convert2CalendarMap(list);
        assertEquals(2, map.size());
        // The key is the yyyyMMdd number, and of the two March 1 entries the later one, at index
        // 2, is kept.
        assertSame(list.get(2), map.get(20260301));
    }
}
