/*
 * Drives the calendar list page through its VerticalFlingLayout: openList shows a month of January
 * to March 2026 with its grid scrolled down, drag moves the page, and frames or animate advance
 * time before the month title and the current page's top are read. The tests expect flings past
 * either bound to be refused, a short drag to spring back and a long one to bring in the previous
 * month.
 */
package com.torbedor.plugin.calendar.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.torbedor.plugin.calendar.CalendarTestBase;
import com.torbedor.plugin.calendar.R;
import com.torbedor.plugin.calendar.model.SerializableMap;
import com.torbedor.plugin.calendar.ui.fragment.CalendarListFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.HashMap;

public class VerticalFlingLayoutTest extends CalendarTestBase {

    private CalendarListFragment list;

    /**
     * Shows the list page at the month, with January to March to move in.
     */
    VerticalFlingLayout<CalendarMonthListLayout> openList(int month) {
        openHost();
        SerializableMap map = new SerializableMap();
        map.setMap(new HashMap());
        Bundle args = new Bundle();
        args.putSerializable("KEY_CALENDAR_LIST_MAP", map);
        args.putInt("KEY_YEAR", 2026);
        args.putInt("KEY_MONTH", month);
        args.putInt("KEY_MONTH_MIN", 1);
        args.putInt("KEY_MONTH_MAX", 3);
        list = CalendarListFragment.newInstance(args);
        activity.startFragmentForResult(list, -1);
        final VerticalFlingLayout<CalendarMonthListLayout> fling =
                (VerticalFlingLayout<CalendarMonthListLayout>) list.getView().findViewById(R.id.fling_layout);
        waitUntil(() -> fling.getCurView().getState() == 1);
        RecyclerView grid = (RecyclerView) fling.getCurView().findViewById(R.id.recycler_view);
        frames(100);
        // The grid takes an upward drag until it is at its end.
        grid.scrollBy(0, 10000);
        frames(100);
        return fling;
    }

    String month() {
        return ((TextView) list.getView().findViewById(R.id.cur_month_tv)).getText().toString();
    }

    @Test
    public void flingsStopAtTheFirstAndLastMonth() {
        VerticalFlingLayout<CalendarMonthListLayout> fling = openList(1);
        // Positive drags go toward the previous month, which January lacks, so the title stays and
        // the page returns to top 0.
        drag(fling, 300);
        frames(1000);
        assertEquals("1月", month());
        assertEquals(0, fling.getCurView().getTop());

        fling = openList(3);
        // At March an upward drag would reach April, past KEY_MONTH_MAX, and is refused the same
        // way.
        drag(fling, -300);
        frames(1000);
        assertEquals("3月", month());
        assertEquals(0, fling.getCurView().getTop());
    }

    /**
     * Runs the page's animation to the given time from its start, as frames would.
     */
    static void animate(View page, long time) {
        // With the start at 0, time is an offset into the animation; getTransformation evaluates
        // it as a frame would and, once time passes the duration, ends it and calls its end
        // listener.
        Animation animation = page.getAnimation();
        animation.setStartTime(0);
        animation.getTransformation(time, new Transformation());
    }

    @Test
    public void flingBackSlidesThePreviousMonthInAndAShortDragSpringsBack() {
        VerticalFlingLayout<CalendarMonthListLayout> fling = openList(2);
        // At the first row the grid cannot scroll further up, so the downward drag moves the page.
        fling.getCurView().scrollToPosition(0);
        frames(100);
        // Frames come only as the test runs the animations.
        ShadowChoreographer.setPaused(true);
        // A 40-pixel drag is short: at 100 the page is still below its place, and by 200 it is
        // back at 0 with February kept.
        drag(fling, 40);
        animate(fling.getCurView(), 100);
        assertTrue(fling.getCurView().getTop() > 0);
        animate(fling.getCurView(), 200);
        assertEquals(0, fling.getCurView().getTop());
        assertEquals("2月", month());

        CalendarMonthListLayout previous = fling.getPreView();
        // A 300-pixel drag is long: at 400 the previous page shows partly above and the current
        // one has moved down.
        drag(fling, 300);
        animate(fling.getCurView(), 400);
        int height = fling.getHeight();
        assertTrue(previous.getTop() > -height && previous.getTop() < 0);
        assertTrue(fling.getCurView().getTop() > 0);
        animate(fling.getCurView(), 800);
        idleFor(100);
        assertEquals("1月", month());
        assertEquals(previous, fling.getCurView());
    }
}
