package com.torbedor.plugin.calendar.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.ui.view.widget.OverallRefreshView;
import com.torbedor.iReader.ui.view.widget.TitleBar;
import com.torbedor.plugin.calendar.CalendarTestBase;
import com.torbedor.plugin.calendar.adapter.CalendarPagerAdapter;

import org.junit.Test;

public class CalendarFragmentTest extends CalendarTestBase {

    /**
     * The month title that the page put into the host toolbar, the first custom view on the right.
     */
    static LinearLayout titleOf(CalendarFragment fragment) {
        TitleBar bar = ((OverallRefreshView) fragment.getView()).getToolbar();
        return (LinearLayout) bar.getChildAt(bar.getChildCount() - 1);
    }

    @Test
    public void opensWithThisMonthsCardsNewestSelected() {
        CalendarFragment fragment = openCalendar();
        CalendarPagerAdapter adapter = (CalendarPagerAdapter) fragment.mViewPager.getAdapter();
        assertEquals(15, adapter.getCount());
        assertEquals("20260301", adapter.getCalendar(0).mDate);
        assertEquals(14, fragment.mViewPager.getCurrentItem());
        LinearLayout title = titleOf(fragment);
        assertEquals("3月", ((TextView) title.getChildAt(0)).getText().toString());
        assertTrue(title.getChildAt(1) instanceof ImageView);
        assertEquals(View.VISIBLE, fragment.nextNoticeView.getVisibility());
        assertEquals(View.INVISIBLE, fragment.preNoticeView.getVisibility());
    }
}
