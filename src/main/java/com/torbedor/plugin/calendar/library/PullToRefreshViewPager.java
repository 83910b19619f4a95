/*
 * Wraps a FirstLayoutViewPager in a frame, sized to fill it, and hands the pager out through
 * getRefreshableView so callers work on the pager itself.
 */
package com.torbedor.plugin.calendar.library;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torbedor.plugin.calendar.R;
import com.torbedor.plugin.calendar.widget.FirstLayoutViewPager;

/**
 * Holds the pager of the calendar page. Nothing pulls to refresh, so it only wraps the pager.
 */
public class PullToRefreshViewPager extends FrameLayout {

    private final ViewPager refreshableView;

    public PullToRefreshViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView = new FirstLayoutViewPager(context);
        // Android saves and restores a view's state only when it has an id, so the pager gets the
        // fixed R.id.viewpager.
        refreshableView.setId(R.id.viewpager);
        addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public ViewPager getRefreshableView() {
        return refreshableView;
    }
}
