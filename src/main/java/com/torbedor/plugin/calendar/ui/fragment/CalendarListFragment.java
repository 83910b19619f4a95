/*
 * Shows one month of calendar entries at a time inside a three-page vertical fling layout, with
 * the previous and next pages filled in advance. The month bounds and an initial month-to-list map
 * come from the arguments. That shared map is the only cache updateLayout reads; a month missing
 * from it makes the presenter fetch, and the result returns through onFetchSuccess, which stores
 * it and redraws every bound page. Flings, the header buttons and jumpToMonth all change the
 * shared month field, then refresh the fling directions, the current page and its neighbours.
 * Tapping an item sets the chosen entry as an OK result and calls finish.
 */
package com.torbedor.plugin.calendar.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.plugin.calendar.R;
import com.torbedor.plugin.calendar.callback.ItemClickCallback;
import com.torbedor.plugin.calendar.model.Calendar;
import com.torbedor.plugin.calendar.model.CalendarInfo;
import com.torbedor.plugin.calendar.model.SerializableMap;
import com.torbedor.plugin.calendar.presenter.CalendarListPresenter;
import com.torbedor.plugin.calendar.util.ViewUtils;
import com.torbedor.plugin.calendar.widget.CalendarMonthListLayout;
import com.torbedor.plugin.calendar.widget.VerticalFlingLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 日历列表界面
 */

public class CalendarListFragment extends BaseFragment<CalendarListPresenter> {

    /*-----------------------Fragment创建相关----------------------*/

    public CalendarListFragment() {
        // Attached at construction, so the presenter is in place before any lifecycle callback can
        // reach updateLayout.
        setPresenter(new CalendarListPresenter(this));
    }

    /**
     * The bundle is only read later, in onCreate, so it must already hold the map and the year,
     * month and bound keys.
     */
    public static CalendarListFragment newInstance(Bundle bundle) {
        CalendarListFragment calendarListFragment = new CalendarListFragment();
        calendarListFragment.setArguments(bundle);
        return calendarListFragment;
    }

    /**
     * With no arguments, year, month and both bounds stay 0, so neither neighbour is filled, both
     * fling directions are blocked and jumpToMonth accepts only 0.
     */
    public static CalendarListFragment newInstance() {
        return new CalendarListFragment();
    }
    /*-----------------------对象变量和View声明----------------------*/

    //日历列表
    private Map<Integer, List<Calendar>> calendarListMap = new HashMap<>();

    //年份，最大最小可切换月份，当前显示月份
    private int year;
    /**
     * minMonth and maxMonth are inclusive bounds for flings, button presses and neighbour
     * preloading.
     */
    private int minMonth;
    private int maxMonth;
    /**
     * Kept inside the bounds by the fling permissions and by the range check in jumpToMonth;
     * showPreMonth and showNextMonth change it without checking.
     */
    int month;

    //头部区域相关
    private View titleView;
    private TextView monthText;
    private ImageButton preButton;
    private ImageButton nextButton;

    /**
     * Holds the current, previous and next pages; refreshAfterFling relies on the month already
     * stored on whichever page is current after a fling.
     */
    private VerticalFlingLayout<CalendarMonthListLayout> flingLayout;

    /**
     * Kept across view recreation so later onCreateView calls return the same root, with its pages
     * and their data.
     */
    public View mRootView;

    /*-----------------------生命周期方法回调----------------------*/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built through newInstance(Bundle), the month map and the bounds come from the bundle,
        // which must hold KEY_CALENDAR_LIST_MAP. Without arguments the map starts empty.
        Bundle arguments = getArguments();
        if (arguments != null) {
            //获取数据Map
            SerializableMap mapSerializable = (SerializableMap) arguments.getSerializable("KEY_CALENDAR_LIST_MAP");
            calendarListMap = mapSerializable.getMap();
            //获取参数数据
            year = arguments.getInt("KEY_YEAR");
            month = arguments.getInt("KEY_MONTH");
            minMonth = arguments.getInt("KEY_MONTH_MIN");
            maxMonth = arguments.getInt("KEY_MONTH_MAX");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The first call inflates without a parent; later calls pass the kept root through
        // ViewUtils.removeView, because a view can only be added to one parent. initViews runs
        // each time and re-registers the listeners, replacing the earlier ones.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_calendar_list, null);
        } else {
            ViewUtils.removeView(mRootView);
        }
        initViews(mRootView);
        return mRootView;
    }

    private void initViews(View mRootView) {
        titleView = mRootView.findViewById(R.id.public_title);
        monthText = (TextView) mRootView.findViewById(R.id.cur_month_tv);
        preButton = (ImageButton) mRootView.findViewById(R.id.pre_ib);
        nextButton = (ImageButton) mRootView.findViewById(R.id.next_ib);

        if (getIsImmersive()) {
            int statusBarHeight = PluginRely.getStatusBarHeight();
            // A reused root already has this padding, so its height grows only by the change.
            int addedHeight = statusBarHeight - titleView.getPaddingTop();
            titleView.setPadding(0, statusBarHeight, 0, 0);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            // E.g. a 60 px title with a 24 px status bar becomes 84 px on the first pass, and a
            // reused root adds 0.
            layoutParams.height += addedHeight;
            titleView.setLayoutParams(layoutParams);
        }

        flingLayout = (VerticalFlingLayout) mRootView.findViewById(R.id.fling_layout);

        // showPreMonth and showNextMonth do no range check of their own; they depend on the
        // directions allowed in updateFlingPermissions.
        flingLayout.setOnFlingListener(new VerticalFlingLayout.OnFlingListener() {
            @Override
            public void onFing2Pre() {
                showPreMonth();
            }

            @Override
            public void onFing2Next() {
                showNextMonth();
            }
        });

        // The buttons go through jumpToMonth, which ignores targets outside the bounds: at month 3
        // with minMonth 3, this asks for 2 and nothing changes.
        preButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //滑动到上个月
                jumpToMonth(month - 1);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //滑动到下一个月
                jumpToMonth(month + 1);
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //更新头部区域UI
        getResources().getString(R.string.format_month);
        monthText.setText(this.month + "月");

        //更新月份列表区域UI
        updateLayout(flingLayout.getCurView(), this.month, true);

        LOG.D("calendar2", "onViewCreated mMonth: " + this.month + " mMinMonth: " + minMonth + " mMaxMonth: " + maxMonth);
        if (this.month > minMonth) {
            updateLayout(flingLayout.getPreView(), this.month - 1, true);
        }
        if (this.month < maxMonth) {
            updateLayout(flingLayout.getNextView(), this.month + 1, true);
        }

        updateFlingPermissions();
    }

    /*-----------------------数据更新API----------------------*/

    private void updateLayout(CalendarMonthListLayout calendarMonthListLayout, int month, boolean isFetch) {
        // Binds the page to a month and the shared click callback, then fills it from the cache. A
        // non-empty list is set unless the page's state is 1. Otherwise the page shows loading,
        // and the presenter is asked for year and month only when isFetch is true. onFetchSuccess
        // passes false, so a month that comes back empty does not start a second request.
        if (calendarMonthListLayout != null) {
            //更新界面数据
            calendarMonthListLayout.setMonth(month);
            calendarMonthListLayout.setItemClickCallback(itemClickCallback);
            LOG.D("calendar2", "updateCalendarListData month: " + month + " layout: " + calendarMonthListLayout);
            List<Calendar> calendarList = calendarListMap.get(month);
            if (calendarList != null && !calendarList.isEmpty()) {
                // jumpToMonth and preloadAdjacentMonths reset the state to 0 first, so their newly
                // bound month does get its rows set here.
                if (calendarMonthListLayout.getState() != 1) {
                    calendarMonthListLayout.setData(calendarList);
                }
            } else {
                if (isFetch) {
                    mPresenter.fetchMonthData(year, month);
                }
                calendarMonthListLayout.showLoading();
            }
        }
    }

    /*-----------------------手势滑动相关方法----------------------*/

    final void showPreMonth() {
        //更新月份
        month--;
        // month changes before the header and before refreshAfterFling, which places the
        // neighbours relative to the new value.
        monthText.setText(month + "月");
        //更新可滑动方向
        updateFlingPermissions();
        //更新当前布局和预加载上下月份数据
        refreshAfterFling();
    }

    /**
     * Mirrors showPreMonth for a fling to the following month.
     */
    final void showNextMonth() {
        //更新月份
        month++;
        monthText.setText(month + "月");
        //更新可滑动方向
        updateFlingPermissions();
        //更新当前布局和预加载上下月份数据
        refreshAfterFling();
    }

    private void refreshAfterFling() {
        // Refreshes the page that is now current, using the month stored on it, and scrolls it to
        // the top; a page whose stored month is 0 is skipped. Both neighbours are then rebuilt.
        CalendarMonthListLayout curView = flingLayout.getCurView();
        LOG.D("calendar2", "onFing2NextPage curLayout.getMonth(): " + curView.getMonth() + " curLayout: " + curView);
        if (curView.getMonth() != 0) {
            updateLayout(curView, curView.getMonth(), true);
            curView.scrollToPosition(0);
        }
        preloadAdjacentMonths();
    }

    private void preloadAdjacentMonths() {
        // Each neighbour inside the bounds is scrolled to the top, hidden, bound to month minus or
        // plus one, and reset to state 0 so updateLayout sets its rows. E.g. at month 5 with
        // bounds 3..5, only the page for 4 is prepared.
        if (month > minMonth) {
            CalendarMonthListLayout preLayout = flingLayout.getPreView();
            preLayout.scrollToPosition(0);
            preLayout.setVisibility(View.INVISIBLE);
            preLayout.setMonth(month - 1);
            preLayout.setState(0);
            LOG.D("calendar2", "onFing2NextPage preLayout.getMonth(): " + preLayout.getMonth() + " preLayout: " + preLayout);
            updateLayout(preLayout, preLayout.getMonth(), true);
        }
        if (month < maxMonth) {
            CalendarMonthListLayout nextLayout = flingLayout.getNextView();
            nextLayout.scrollToPosition(0);
            nextLayout.setVisibility(View.INVISIBLE);
            nextLayout.setMonth(month + 1);
            nextLayout.setState(0);
            LOG.D("calendar2", "onFing2NextPage nextLayout.getMonth(): " + nextLayout.getMonth() + " nextLayout: " + nextLayout);
            updateLayout(nextLayout, nextLayout.getMonth(), true);
        }
    }

    private void jumpToMonth(int month) {
        // Rebinds the current page in place instead of flinging; the parameter shadows the field,
        // hence this.month.
        if (month >= minMonth && month <= maxMonth) {
            this.month = month;
            monthText.setText(this.month + "月");
            updateFlingPermissions();
            //更新数据区域
            CalendarMonthListLayout curLayout = flingLayout.getCurView();
            curLayout.setState(0);
            //手动更新一次月份
            curLayout.setMonth(this.month);
            updateLayout(curLayout, curLayout.getMonth(), true);
            //更新相邻月份的数据
            preloadAdjacentMonths();
        }
    }

    private void refreshAllLayouts(boolean isFetch) {
        // Runs after a fetch result; the fetched month may sit on any of the three pages, so every
        // page with a non-zero month is redrawn.
        CalendarMonthListLayout curLayout = flingLayout.getCurView();
        if (curLayout.getMonth() != 0) {
            updateLayout(curLayout, curLayout.getMonth(), isFetch);
        }

        CalendarMonthListLayout preLayout = flingLayout.getPreView();
        if (preLayout.getMonth() != 0) {
            updateLayout(preLayout, preLayout.getMonth(), isFetch);
        }

        CalendarMonthListLayout nextLayout = flingLayout.getNextView();
        if (nextLayout.getMonth() != 0) {
            updateLayout(nextLayout, nextLayout.getMonth(), isFetch);
        }
    }

    private void updateFlingPermissions() {
        // E.g. month 5 with bounds 3..5 blocks a fling to the next month and allows one to the
        // previous.
        flingLayout.setIsAllowFling2Next(month < maxMonth);
        flingLayout.setIsAllowFling2Pre(month > minMonth);
    }

    //Item点击事件回调接口
    private ItemClickCallback<Calendar> itemClickCallback = new ItemClickCallback<Calendar>() {
        @Override
        public void onItemClick(Calendar calendar, int position) {
            // The tapped entry is returned under KEY_CALENDAR with RESULT_OK, and finish is called
            // right after.
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            LOG.D("calendar2", " finish cur date: " + calendar.mDate);
            bundle.putSerializable("KEY_CALENDAR", calendar);
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    };

    /*-----------------------请求接口数据回调----------------------*/

    public void onFetchSuccess(CalendarInfo calendarInfo) {
        // Results without a server date are dropped. Otherwise the list, even an empty one,
        // replaces the cached list for that month, and the bound pages redraw without fetching.
        if (calendarListMap != null) {
            if (calendarInfo != null && calendarInfo.mServerDate != null) {
                //目前是用月份，这个地方其实需要判断年
                calendarListMap.put(calendarInfo.mServerDate.mMonth, calendarInfo.mCalendarList);
                refreshAllLayouts(false);
            }
        }
    }

    public void onFetchError(int code, String msg) {
        // Only logs; nothing in this class clears the loading state of the page that asked.
        LOG.E("calendar2", "code: " + code + " msg: " + msg);
    }
}
