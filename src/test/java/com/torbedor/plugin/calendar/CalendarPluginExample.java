/*
 * Drives the calendar page and then the list page in one run, reading values off each and printing
 * them. The service URL is put in a system property before the host activity is built, so every
 * page opened afterwards reaches the loopback service. The card selected on the calendar page
 * supplies the list page's year and month arguments, so the list opens on the same month. Each
 * page is read only after waitUntil has run the main looper until that page's data has arrived.
 */
package com.torbedor.plugin.calendar;

import static com.torbedor.plugin.calendar.CalendarTestBase.waitUntil;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.torbedor.calendarservice.CalendarService;
import com.torbedor.iReader.ui.activity.HostActivity;
import com.torbedor.plugin.calendar.adapter.CalendarPagerAdapter;
import com.torbedor.plugin.calendar.model.Calendar;
import com.torbedor.plugin.calendar.model.SerializableMap;
import com.torbedor.plugin.calendar.ui.fragment.CalendarFragment;
import com.torbedor.plugin.calendar.ui.fragment.CalendarListFragment;
import com.torbedor.plugin.calendar.widget.CalendarMonthListLayout;
import com.torbedor.plugin.calendar.widget.VerticalFlingLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

/**
 * Starts the plug-in the way the reader app does, with the calendar service on loopback, and
 * prints what its pages show. Run by: mvn -B test -Dtest=CalendarPluginExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class CalendarPluginExample {

    @Test
    public void showTheCalendarPages() throws Exception {
        // The URL below is read back from the running service rather than built from the argument
        // 0.
        CalendarService service = CalendarService.start(0);
        System.setProperty("calendar.service.url", service.getUrl());
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();

        CalendarFragment calendar = CalendarFragment.newInstance(new Bundle());
        host.startFragmentForResult(calendar, -1);
        // The adapter's count stays 0 until the service's answer is handled on the main looper,
        // which waitUntil keeps running.
        waitUntil(() -> calendar.mViewPager.getAdapter().getCount() > 0);
        CalendarPagerAdapter cards = (CalendarPagerAdapter) calendar.mViewPager.getAdapter();
        // The current item is the card the page selected when it opened; its solar year and month
        // become the list page's range below.
        Calendar selected = cards.getCalendar(calendar.mViewPager.getCurrentItem());
        // Searches the whole window, from the root view, for the first text view whose text
        // contains 月, the month title such as 3月.
        TextView title = CalendarTestBase.findText(calendar.getView().getRootView(), "月");
        System.out.println("Calendar page: title " + title.getText() + ", " + cards.getCount()
                + " cards; selected " + selected.mDate + ": " + selected.mStatus + " " + selected.mDoing);

        // Starts the list page with an empty month map.
        SerializableMap map = new SerializableMap();
        map.setMap(new HashMap());
        Bundle args = new Bundle();
        args.putSerializable("KEY_CALENDAR_LIST_MAP", map);
        args.putInt("KEY_YEAR", selected.mSolar.mYear);
        args.putInt("KEY_MONTH", selected.mSolar.mMonth);
        // The range runs from month 1 to the selected card's month; a card in March gives months 1
        // to 3.
        args.putInt("KEY_MONTH_MIN", 1);
        args.putInt("KEY_MONTH_MAX", selected.mSolar.mMonth);
        CalendarListFragment list = CalendarListFragment.newInstance(args);
        // The calendar page was started with request code -1; the list page is started with 10, as
        // in MonthListTest.
        host.startFragmentForResult(list, 10);
        VerticalFlingLayout<CalendarMonthListLayout> fling =
                (VerticalFlingLayout<CalendarMonthListLayout>) list.getView().findViewById(R.id.fling_layout);
        // Waits for the current month view's state to reach 1, then idles 100 ms more so posted
        // work can run before the grid's children are read.
        waitUntil(() -> fling.getCurView().getState() == 1);
        CalendarTestBase.idleFor(100);
        RecyclerView grid = (RecyclerView) fling.getCurView().findViewById(R.id.recycler_view);
        System.out.println("List page: " + ((TextView) list.getView().findViewById(R.id.cur_month_tv))
                .getText() + ", " + grid.getAdapter().getItemCount() + " days");
        // getChildCount counts only the cells the RecyclerView has laid out, so just the visible
        // days are printed, not every adapter item.
        for (int i = 0; i < grid.getChildCount(); i++) {
            System.out.println("  " + ((TextView) grid.getChildAt(i).findViewById(R.id.day_tv)).getText()
                    + "  " + ((TextView) grid.getChildAt(i).findViewById(R.id.doing_tv)).getText());
        }
        service.stop();
    }
}
