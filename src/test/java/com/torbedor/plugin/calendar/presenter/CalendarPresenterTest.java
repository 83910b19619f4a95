/*
 * Checks CalendarPresenter's month fetching, its joining of cached months, and its search for a
 * day. serverDate fixes March 2026 with months 1 to 3 in range, and info wraps days with that date
 * so that cached JSON looks like the service's answer. requests counts the getSignUrl lines logged
 * under calendar2, so a test can tell whether a fetch went out.
 */
package com.torbedor.plugin.calendar.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.torbedor.plugin.calendar.CalendarTestBase;
import com.torbedor.plugin.calendar.model.Calendar;
import com.torbedor.plugin.calendar.model.CalendarInfo;
import com.torbedor.plugin.calendar.model.ServerDate;
import com.torbedor.plugin.calendar.sp.PluginSpStore;
import com.torbedor.plugin.calendar.ui.fragment.CalendarFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

public class CalendarPresenterTest extends CalendarTestBase {

    static ServerDate serverDate() {
        ServerDate date = new ServerDate();
        date.mYear = 2026;
        date.mMonth = 3;
        date.mMinMonth = 1;
        date.mMaxMonth = 3;
        return date;
    }

    static CalendarInfo info(List<Calendar> days) {
        CalendarInfo info = new CalendarInfo();
        info.mServerDate = serverDate();
        info.mCalendarList = days;
        return info;
    }

    static int requests() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("calendar2")) {
            count += item.msg.startsWith("getSignUrl") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void fetchesOneMonthAtATimeWithinTheServiceRange() {
        CalendarFragment fragment = openCalendar();
        CalendarPresenter presenter = new CalendarPresenter(fragment);
        presenter.onCreate(null);
        int before = requests();
        // With no server date set, and then for months 0 and 4, outside the range 1 to 3,
        // fetchMonthData sends nothing.
        presenter.fetchMonthData(2);
        presenter.setServerDate(serverDate());
        presenter.fetchMonthData(0);
        presenter.fetchMonthData(4);
        assertEquals(before, requests());

        // A second fetch while one is still requesting is dropped, so the count rises by only one.
        presenter.fetchMonthData(2);
        assertTrue(presenter.requesting);
        presenter.fetchMonthData(1);
        assertEquals(before + 1, requests());
        waitUntil(() -> !presenter.requesting);
        assertEquals(28, presenter.getCalendarListMap().get(2).mCalendarList.size());
        // February is in the month map now, so it is not fetched again.
        presenter.fetchMonthData(2);
        assertFalse(presenter.requesting);
        assertEquals(before + 1, requests());
    }

    @Test
    public void allCalendarListJoinsCachedMonthsBackToTheFirstGap() {
        openHost();
        PluginSpStore store = PluginSpStore.getInstance();
        // February holds 27 and 28, January holds 31.
        store.put("202602", JSON.toJSONString(info(days(2026, 2, 27, 28))));
        store.put("202601", JSON.toJSONString(info(days(2026, 1, 31))));
        CalendarPresenter presenter = new CalendarPresenter(null);
        // March's 2 days are joined after the cached February and January: 1 + 2 + 2 = 5, oldest
        // first; February also enters the month map under key 2.
        List<Calendar> all = presenter.getAllCalendarList(info(days(2026, 3, 1, 2)));
        assertEquals(5, all.size());
        assertEquals("20260131", all.get(0).mDate);
        assertEquals("20260302", all.get(4).mDate);
        assertEquals(2, presenter.getCalendarListMap().get(2).mCalendarList.size());

        // Without February the chain stops at the gap and January is never reached, leaving
        // March's 2 days.
        store.clear("202602");
        assertEquals(2, new CalendarPresenter(null).getAllCalendarList(info(days(2026, 3, 1, 2))).size());
    }

    @Test
    public void findCalendarIndexGivesTheLastDayWithTheDate() {
        CalendarPresenter presenter = new CalendarPresenter(null);
        List<Calendar> list = days(2026, 3, 1, 2, 1, 3);
        // 1 March appears at indexes 0 and 2, and the last, 2, is returned; a missing day or a
        // null list gives -1.
        assertEquals(2, presenter.findCalendarIndex(list, days(2026, 3, 1).get(0)));
        assertEquals(-1, presenter.findCalendarIndex(list, days(2026, 3, 9).get(0)));
        assertEquals(-1, presenter.findCalendarIndex(null, list.get(0)));
    }
}
