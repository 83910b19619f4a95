/*
 * Opens the month list in two ways, by tapping the calendar page's title to show it in a side
 * window and by starting the list page directly. It then checks the grid, moving between months
 * with the buttons and with drags, a failed load and its retry, and the day handed back to the
 * calendar page. Helpers read the current month's grid and title and the month data the request
 * cached, so assertions follow the plug-in's own cache. March, the month of the fixed today
 * 20260315, shows 15 days; frames are pumped after each move so animations and scrolls finish.
 */
package com.torbedor.plugin.calendar.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.ui.view.widget.OverallRefreshView;
import com.torbedor.iReader.ui.view.widget.TitleBar;
import com.torbedor.plugin.calendar.CalendarTestBase;
import com.torbedor.plugin.calendar.R;
import com.torbedor.plugin.calendar.model.Calendar;
import com.torbedor.plugin.calendar.model.CalendarInfo;
import com.torbedor.plugin.calendar.model.SerializableMap;
import com.torbedor.plugin.calendar.sp.PluginSpStore;
import com.torbedor.plugin.calendar.ui.fragment.CalendarFragment;
import com.torbedor.plugin.calendar.ui.fragment.CalendarListFragment;
import com.torbedor.plugin.calendar.widget.CalendarMonthListLayout;
import com.torbedor.plugin.calendar.widget.SideGestureWindow;
import com.torbedor.plugin.calendar.widget.VerticalFlingLayout;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;

/**
 * The month list, as a side window over the calendar page and as the list page.
 */
public class MonthListTest extends CalendarTestBase {

    /**
     * Looked up again on each call, since after a month change getCurView may return another month
     * view.
     */
    static RecyclerView gridOf(VerticalFlingLayout<CalendarMonthListLayout> fling) {
        return (RecyclerView) fling.getCurView().findViewById(R.id.recycler_view);
    }

    /**
     * Works on any root that holds cur_month_tv, the side window or the list page's view, and
     * gives text such as 3月.
     */
    static String monthOf(View list) {
        return ((TextView) list.findViewById(R.id.cur_month_tv)).getText().toString();
    }

    /**
     * The first day of the month, cached by the request, that has an entry.
     */
    static int firstDayWithEntry(String yearMonth) {
        // Parses the month's JSON cached under its year-month key, such as 202601, as the request
        // stores it.
        List<Calendar> days = CalendarInfo.parse(PluginSpStore.getInstance().get(yearMonth)).mCalendarList;
        for (Calendar day : days) {
            // A day whose doing text is empty has no entry; the first non-empty one's day of month
            // is returned, so its grid position is day - 1.
            if (!TextUtils.isEmpty(day.mDoing)) {
                return day.mSolar.mDay;
            }
        }
        throw new AssertionError("no entry in " + yearMonth);
    }

    SideGestureWindow openMonthList(CalendarFragment fragment) {
        TitleBar bar = ((OverallRefreshView) fragment.getView()).getToolbar();
        // The month title is the toolbar's last child; clicking it opens the side window.
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        ViewGroup root = (ViewGroup) fragment.getView().getParent().getParent();
        // The side window is searched for from the grandparent of the fragment's view.
        SideGestureWindow window = find(root, SideGestureWindow.class);
        // 500 ms of frames outlast the panel's 300 ms slide-in, so the panel is fully in and the
        // open callback has run.
        frames(500);
        return window;
    }

    @Test
    public void monthListFromTheTitlePicksADayOfAnotherMonth() {
        CalendarFragment fragment = openCalendar();
        SideGestureWindow window = openMonthList(fragment);
        VerticalFlingLayout<CalendarMonthListLayout> fling =
                (VerticalFlingLayout<CalendarMonthListLayout>) window.findViewById(R.id.fling_layout);
        assertEquals("3月", monthOf(window));
        // March shows 15 days in 3 columns; the cell at position 14, the 15th, is selected and the
        // one before it is not.
        assertEquals(15, gridOf(fling).getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) gridOf(fling).getLayoutManager()).getSpanCount());
        assertTrue(gridOf(fling).findViewHolderForAdapterPosition(14).itemView.isSelected());
        assertTrue(!gridOf(fling).findViewHolderForAdapterPosition(13).itemView.isSelected());

        // The title changes at once, while the grid fills only when February's 28 days arrive.
        window.findViewById(R.id.pre_ib).performClick();
        assertEquals("2月", monthOf(window));
        waitUntil(() -> gridOf(fling).getAdapter().getItemCount() == 28);
        frames(100);
        // A downward drag of 300 px moves one month earlier, from February to January, once the
        // frames let the settle animation finish.
        drag(fling, 300);
        frames(1000);
        assertEquals("1月", monthOf(window));
        waitUntil(() -> gridOf(fling).getAdapter().getItemCount() == 31);
        // At January the previous-month button is invisible.
        assertEquals(View.INVISIBLE, window.findViewById(R.id.pre_ib).getVisibility());

        int day = firstDayWithEntry("202601");
        frames(100);
        // Clicks the first January day with an entry, at position day - 1 since the cells start at
        // the 1st.
        gridOf(fling).findViewHolderForAdapterPosition(day - 1).itemView.performClick();
        frames(500);
        // Picking a day closes the window and removes it from its parent.
        assertNull(window.getParent());
        // January and February, cached on disk by the list, are joined before March.
        assertEquals(31 + 28 + 15, fragment.mViewPager.getAdapter().getCount());
        // January's 31 cards come first, so a picked January day lands at index day - 1; the 5th
        // gives item 4.
        assertEquals(day - 1, fragment.mViewPager.getCurrentItem());

        window = openMonthList(fragment);
        // Back with the window open closes only the window; the calendar page stays on top.
        activity.onBackPressed();
        frames(500);
        assertNull(window.getParent());
        assertSame(fragment, activity.top());
    }

    @Test
    public void aMonthThatFailsToLoadShowsTheErrorUntilRetried() {
        CalendarFragment fragment = openCalendar();
        // Going offline before the window opens makes the February request below fail.
        setOnline(false);
        SideGestureWindow window = openMonthList(fragment);
        VerticalFlingLayout<CalendarMonthListLayout> fling =
                (VerticalFlingLayout<CalendarMonthListLayout>) window.findViewById(R.id.fling_layout);
        window.findViewById(R.id.pre_ib).performClick();
        // A failed month view reaches state 2, with its error layout shown.
        waitUntil(() -> fling.getCurView().getState() == 2);
        View error = fling.getCurView().findViewById(R.id.error_layout);
        assertEquals(View.VISIBLE, error.getVisibility());

        setOnline(true);
        // Tapping the error retries at once: the loading layout shows right away, and the 28 days
        // follow once online.
        error.performClick();
        assertEquals(View.VISIBLE, fling.getCurView().findViewById(R.id.loading_layout).getVisibility());
        waitUntil(() -> gridOf(fling).getAdapter().getItemCount() == 28);
    }

    @Test
    public void listPageFetchesItsMonthsAndReturnsThePickedDay() {
        CalendarFragment calendar = openCalendar();
        SerializableMap<List<Calendar>> map = new SerializableMap<>();
        map.setMap(new HashMap<Integer, List<Calendar>>());
        Bundle args = new Bundle();
        args.putSerializable("KEY_CALENDAR_LIST_MAP", map);
        args.putInt("KEY_YEAR", 2026);
        args.putInt("KEY_MONTH", 3);
        args.putInt("KEY_MONTH_MIN", 1);
        args.putInt("KEY_MONTH_MAX", 3);
        CalendarListFragment list = CalendarListFragment.newInstance(args);
        activity.startFragmentForResult(list, 10);
        VerticalFlingLayout<CalendarMonthListLayout> fling =
                (VerticalFlingLayout<CalendarMonthListLayout>) list.getView().findViewById(R.id.fling_layout);
        // The list opens on the KEY_MONTH month, March, and waits for its 15 days from the
        // service.
        waitUntil(() -> gridOf(fling).getAdapter().getItemCount() == 15);
        assertEquals("3月", monthOf(list.getView()));

        // At March, the KEY_MONTH_MAX month, the next button leaves the month unchanged.
        list.getView().findViewById(R.id.next_ib).performClick();
        assertEquals("3月", monthOf(list.getView()));
        list.getView().findViewById(R.id.pre_ib).performClick();
        assertEquals("2月", monthOf(list.getView()));
        waitUntil(() -> gridOf(fling).getAdapter().getItemCount() == 28);
        frames(100);
        // The grid takes the drag until it is at its end.
        gridOf(fling).scrollBy(0, 10000);
        frames(100);
        // An upward drag of 300 px moves one month later, from February back to March.
        drag(fling, -300);
        frames(1000);
        assertEquals("3月", monthOf(list.getView()));

        list.getView().findViewById(R.id.pre_ib).performClick();
        frames(100);
        // Back on February, the cell at position 4, the 5th, is picked.
        gridOf(fling).findViewHolderForAdapterPosition(4).itemView.performClick();
        // Picking a day closes the list and brings the calendar page back to the top.
        assertSame(calendar, activity.top());
        // The list fetched January beside February, and both are joined from the disk cache.
        assertEquals(31 + 28 + 15, calendar.mViewPager.getAdapter().getCount());
        // January's 31 cards come first, so 5 February sits at 31 + 4 = 35.
        assertEquals(31 + 4, calendar.mViewPager.getCurrentItem());
    }

    @Test
    public void listPageOpensWithoutArgumentsAndKeepsItsImmersiveTitleWhenItsViewIsMadeAgain() {
        openHost();
        // Started with no arguments, the list page still builds its fling layout.
        activity.startFragmentForResult(CalendarListFragment.newInstance(), 10);
        assertNotNull(activity.top().getView().findViewById(R.id.fling_layout));

        // An anonymous subclass forces immersive mode on.
        CalendarListFragment list = new CalendarListFragment() {
            @Override
            public boolean getIsImmersive() {
                return true;
            }
        };
        activity.startFragmentForResult(list, 10);
        View title = list.getView().findViewById(R.id.public_title);
        int height = title.getLayoutParams().height;
        // Running onCreateView a second time against the same parent must leave the title height
        // that the first pass set.
        list.onCreateView(LayoutInflater.from(activity), (ViewGroup) list.getView().getParent(), null);
        assertEquals(height, title.getLayoutParams().height);
    }
}
