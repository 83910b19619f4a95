/*
 * Builds and drives a side panel that lists one month of calendar days at a time, with previous
 * and next arrows and vertical flings that move between minMonth and maxMonth. startCalendarList
 * inflates the SideGestureWindow, restores the month state from a Bundle, wires up the views and
 * attaches the window to a container two levels above the fragment's view. A VerticalFlingLayout
 * holds three CalendarMonthListLayouts for the previous, current and next months, and loadLayout
 * fills each one from the calendarInfos cache or starts a request and shows loading. Request
 * results are written into calendarInfos by month, and the three layouts are then redrawn without
 * new requests.
 */
package com.torbedor.plugin.calendar.helper;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.plugin.calendar.R;
import com.torbedor.plugin.calendar.callback.ItemClickCallback;
import com.torbedor.plugin.calendar.model.Calendar;
import com.torbedor.plugin.calendar.model.CalendarInfo;
import com.torbedor.plugin.calendar.model.SerializableMap;
import com.torbedor.plugin.calendar.model.ServerDate;
import com.torbedor.plugin.calendar.network.CalendarRequest;
import com.torbedor.plugin.calendar.network.CalendarRequestCallback;
import com.torbedor.plugin.calendar.ui.fragment.CalendarFragment;
import com.torbedor.plugin.calendar.util.CommonUtils;
import com.torbedor.plugin.calendar.util.ViewUtils;
import com.torbedor.plugin.calendar.widget.CalendarMonthListLayout;
import com.torbedor.plugin.calendar.widget.SideGestureWindow;
import com.torbedor.plugin.calendar.widget.VerticalFlingLayout;

import java.lang.ref.WeakReference;
import java.util.Map;

public class CalendarListHelper {

    public View rootView;

    private View titleView;
    private TextView monthText;
    private ImageButton nextButton;
    private ImageButton preButton;
    private VerticalFlingLayout<CalendarMonthListLayout> flingLayout;

    /**
     * Package-visible for the listener classes in this package: sideWindow and parent are used for
     * closing and detaching, fragment and requestCode for delivering the chosen day.
     */
    SideGestureWindow sideWindow;
    ViewGroup parent;
    CalendarFragment fragment;
    int requestCode;
    /**
     * True between attachToParent and the window's close callback; read by isFilterRootShow.
     */
    boolean attached = false;

    /**
     * External listener to which SideWindowListener forwards open and close events.
     */
    SideGestureWindow.SideWindowCallback windowCallback;

    private ItemClickCallback<Calendar> itemClickListener = new CalendarItemClickListener(this);

    private SideGestureWindow.SideWindowCallback sideListener = new SideWindowListener(this);

    /**
     * Year and currently shown month; month moves within minMonth..maxMonth through flings and the
     * arrow buttons.
     */
    int year;
    int month;
    private int day;
    private int minMonth;
    private int maxMonth;
    /**
     * serverMonth and serverDay come from the restored ServerDate and are passed to
     * getFullCalendar for every month that is shown.
     */
    private int serverDay;

    private int serverMonth;
    /**
     * key: month
     */
    private Map<Integer, CalendarInfo> calendarInfos;
    private ServerDate serverDate;

    private CalendarRequest requester;

    // ============================================================================================

    public void startCalendarList(Activity activity, CalendarFragment fragment, Bundle bundle, int requestCode) {
        // Order matters: onCreate restores the month state before the views read it, fragment must
        // be set before initViews checks getIsImmersive, and requester must exist before
        // onViewCreated, whose loadLayout calls can start requests.
        LayoutInflater inflater = LayoutInflater.from(activity);
        this.requestCode = requestCode;
        sideWindow = (SideGestureWindow) inflater.inflate(R.layout.frament_calendar_list_slide, null, false);
        sideWindow.setListenerWindow(sideListener);
        onCreate(bundle);
        this.fragment = fragment;
        if (parent == null) {
            // The window is added to the grandparent of the fragment's view so that it overlays
            // the fragment; a parent that is already set is kept.
            parent = (ViewGroup) (fragment.getView().getParent().getParent());
        }
        this.requester = new CalendarRequest();
        this.rootView = sideWindow;
        initViews(rootView);
        onViewCreated(rootView, null);

        attachToParent();
    }

    public void onCreate(Bundle savedInstanceState) {
        // Restores the cached month infos, the shown year, month and day, and the server-date
        // bounds; with a null bundle every field keeps its previous value.
        if (savedInstanceState != null) {
            SerializableMap map = (SerializableMap) savedInstanceState.getSerializable("KEY_CALENDAR_LIST_MAP");
            calendarInfos = map.getMap();
            year = savedInstanceState.getInt("KEY_YEAR");
            month = savedInstanceState.getInt("KEY_MONTH");
            day = savedInstanceState.getInt("KEY_DAY");
            serverDate = (ServerDate) savedInstanceState.getSerializable("KEY_SERVER_DATE");
            if (serverDate != null) {
                minMonth = serverDate.mMinMonth;
                maxMonth = serverDate.mMaxMonth;

                serverMonth = serverDate.mMonth;
                serverDay = serverDate.mDay;
            }
        }
    }

    private void attachToParent() {
        if (parent != null) {
            ViewUtils.removeView(sideWindow);
            parent.addView(sideWindow);
            attached = true;
        }
    }

    private void initViews(View rootView) {
        titleView = rootView.findViewById(R.id.public_title);
        monthText = (TextView) rootView.findViewById(R.id.cur_month_tv);
        preButton = (ImageButton) rootView.findViewById(R.id.pre_ib);
        nextButton = (ImageButton) rootView.findViewById(R.id.next_ib);

        // In immersive mode the title bar is padded down by the status-bar height and grown by the
        // same amount, e.g. a 48-pixel title with a 24-pixel status bar becomes 72 pixels tall
        // with 24 pixels of top padding.
        if (fragment.getIsImmersive()) {
            int statusBarHeight = PluginRely.getStatusBarHeight();
            titleView.setPadding(0, statusBarHeight, 0, 0);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            params.height += statusBarHeight;
            titleView.setLayoutParams(params);
        }

        flingLayout = (VerticalFlingLayout<CalendarMonthListLayout>) rootView.findViewById(R.id.fling_layout);
        flingLayout.setOnFlingListener(new FlingListener(this));

        preButton.setOnClickListener(new PrevClickListener(this));
        nextButton.setOnClickListener(new NextClickListener(this));
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Renders the restored month into the three slots: the current layout scrolls to the
        // restored day (day 1 is row 0), the previous month to its last row and the next month to
        // its first, each neighbor only when it lies within the bounds.
        monthText.setText(month + "月");

        CalendarMonthListLayout curLayout = flingLayout.getCurView();
        curLayout.setServerYMD(currentYmd());
        curLayout.scrollToPosition(day - 1);
        loadLayout(curLayout, month, true);

        if (month > minMonth) {
            int pre = month - 1;
            CalendarMonthListLayout preLayout = flingLayout.getPreView();
            preLayout.setServerYMD(currentYmd());
            loadLayout(preLayout,
                    pre, true);
            preLayout.scrollToLastPosition();
        }

        if (month < maxMonth) {
            int next = month + 1;
            CalendarMonthListLayout nextLayout = flingLayout.getNextView();
            nextLayout.setServerYMD(currentYmd());
            loadLayout(nextLayout,
                    next, true);
            nextLayout.scrollToPosition(0);
        }

        updateFlingLimits();
        updateArrows();
    }

    private void updateArrows() {
        preButton.setVisibility(month > minMonth ? View.VISIBLE : View.INVISIBLE);
        // The next arrow hides at maxMonth and the previous arrow at minMonth, matching the fling
        // limits.
        nextButton.setVisibility(month >= maxMonth ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Chooses what a month layout shows from calendarInfos: cached success data is expanded with
     * getFullCalendar, an error shows retry, and a missing or loading entry shows loading and
     * starts a request when hasNet is true. Refreshes that follow a response pass false, so they
     * never trigger another request.
     */
    private void loadLayout(CalendarMonthListLayout calendarLayout, int month, boolean hasNet) {

        if (calendarLayout != null) {

            calendarLayout.setMonth(month);
            calendarLayout.setItemClickCallback(itemClickListener);

            CalendarInfo calendarInfo = calendarInfos.get(month);
            if (calendarInfo != null) {
                if (calendarInfo.mStatus == CalendarInfo.STATUS_SUCCESS) {
                    // Data is set only when the layout's state is not 1; prepareAdjacentViews and
                    // jumpToMonth reset the state to 0 so that their layouts are filled again.
                    if (calendarLayout.getState() != 1) {
                        calendarLayout.setData(CommonUtils.getFullCalendar(
                                calendarInfo.mCalendarList,
                                year,
                                serverMonth,
                                serverDay));
                    }
                }
                else if (calendarInfo.mStatus == CalendarInfo.STATUS_ERROR) {
                    calendarLayout.showError();
                    // The retry handler is bound to this layout and this month.
                    calendarLayout.setOnRetryListener(new RetryClickListener(this, calendarLayout, month));
                }
                else if (calendarInfo.mStatus == CalendarInfo.STATUS_LOADING) {
                    if (hasNet) {
                        fetchMonthData(year, month);
                    }
                    calendarLayout.showLoading();
                }
            }
            else {
                if (hasNet) {
                    fetchMonthData(year, month);
                }
                calendarLayout.showLoading();
            }
        }
    }

    /**
     * prev
     */
    final void showPrevMonth() {
        // Reached through FlingListener with no range check of its own; updateFlingLimits allows
        // flings only toward months inside the bounds.
        month--;
        monthText.setText(month + "月");
        updateFlingLimits();
        refreshCurrent(false);
    }

    /**
     * next
     */
    final void showNextMonth() {
        month++;
        monthText.setText(month + "月");
        updateFlingLimits();
        refreshCurrent(true);
    }

    private void refreshCurrent(boolean isForward) {
        CalendarMonthListLayout curLayout = flingLayout.getCurView();
        LOG.D("calendar2", "onFing2NextPage curLayout.getMonth(): " + curLayout.getMonth() + " curLayout: " + curLayout);
        // A layout whose month is 0 is skipped; otherwise the current layout is reloaded under the
        // month it already holds.
        if (curLayout.getMonth() != 0) {
            loadLayout(curLayout, curLayout.getMonth(), true);
        }
        prepareAdjacentViews();
    }

    /**
     * Reassigns the previous and next slots to month-1 and month+1, hides them and resets their
     * state to 0 so that loadLayout refills their data. The previous month is placed at its last
     * row and the next month at its first. A neighbor that would fall outside the bounds is left
     * unchanged.
     */
    private void prepareAdjacentViews() {
        if (month > minMonth) {
            CalendarMonthListLayout preLayout = flingLayout.getPreView();
            int pre = month - 1;
            preLayout.setVisibility(View.INVISIBLE);
            preLayout.setMonth(pre);
            preLayout.setState(0);
            loadLayout(preLayout, preLayout.getMonth(), true);
            preLayout.scrollToLastPosition();
        }

        if (month < maxMonth) {
            CalendarMonthListLayout nextLayout = flingLayout.getNextView();
            int next = month + 1;
            nextLayout.setVisibility(View.INVISIBLE);
            nextLayout.setMonth(next);
            nextLayout.setState(0);
            loadLayout(nextLayout, nextLayout.getMonth(), true);
            nextLayout.scrollToPosition(0);
        }
        updateArrows();
    }

    void jumpToMonth(int targetMonth) {
        // Targets outside minMonth..maxMonth are ignored, e.g. the previous arrow does nothing at
        // minMonth.
        if (targetMonth >= minMonth && targetMonth <= maxMonth) {
            this.month = targetMonth;
            monthText.setText(this.month + "月");
            updateFlingLimits();

            CalendarMonthListLayout curLayout = flingLayout.getCurView();
            curLayout.setState(0);
            curLayout.setMonth(this.month);
            loadLayout(curLayout, curLayout.getMonth(), true);
            // A jump always starts the current month at its first row.
            curLayout.scrollToPosition(0);

            prepareAdjacentViews();
        }
    }


    /**
     * Reloads each of the three slots for the month it already holds; after a response it is
     * called with false, so cached entries are drawn without new requests.
     */
    private void refreshAllViews(boolean hasNet) {
        //cur
        CalendarMonthListLayout curLayout = flingLayout.getCurView();
        if (curLayout.getMonth() != 0) {
            loadLayout(curLayout, curLayout.getMonth(), hasNet);
        }
        //pre
        CalendarMonthListLayout preLayout = flingLayout.getPreView();
        if (preLayout.getMonth() != 0) {
            loadLayout(preLayout, preLayout.getMonth(), hasNet);
        }
        //next
        CalendarMonthListLayout nextLayout = flingLayout.getNextView();
        if (nextLayout.getMonth() != 0) {
            loadLayout(nextLayout, nextLayout.getMonth(), hasNet);
        }
    }

    private void updateFlingLimits() {
        flingLayout.setIsAllowFling2Next(month < maxMonth);
        flingLayout.setIsAllowFling2Pre(month > minMonth);
    }


    // ======================================================================================================


    class CalendarInfoCallback implements CalendarRequestCallback<CalendarInfo> {

        /**
         * The weak reference lets the helper be collected while a request is pending; any result
         * that arrives after that is dropped.
         */
        private WeakReference<CalendarListHelper> helperRef;
        private int month;

        public CalendarInfoCallback(CalendarListHelper helper, int month) {
            helperRef = new WeakReference<CalendarListHelper>(helper);
            this.month = month;
        }

        @Override
        public void onSuccess(CalendarInfo calendarInfo) {
            if (helperRef.get() != null) {
                if (calendarInfo != null) {
                    if (calendarInfo.mServerDate != null) {
                        // The requested month is written into the result because onFetchSuccess
                        // stores it under mServerDate.mMonth; a result without mServerDate is
                        // discarded there.
                        calendarInfo.mServerDate.mMonth = month;
                    }
                    calendarInfo.mStatus = CalendarInfo.STATUS_SUCCESS;
                }
                helperRef.get().onFetchSuccess(calendarInfo);
            }
        }

        @Override
        public void onFailed(int errorCode, String error) {
            // A failure becomes a STATUS_ERROR entry for the requested month, so loadLayout shows
            // the error state with retry rather than loading.
            CalendarInfo errorInfo = new CalendarInfo();
            ServerDate serverDate = new ServerDate();
            serverDate.mMonth = month;
            errorInfo.mServerDate = serverDate;
            errorInfo.mStatus = CalendarInfo.STATUS_ERROR;
            if (helperRef.get() != null) {
                helperRef.get().onFetchError(errorInfo, errorCode, error);
            }
        }
    }

    public void onFetchSuccess(CalendarInfo calendarInfo) {
        if (calendarInfos != null && calendarInfo != null && calendarInfo.mServerDate != null) {
            // After storing, all three slots are refreshed, which updates whichever one shows this
            // month.
            calendarInfos.put(calendarInfo.mServerDate.mMonth, calendarInfo);
            refreshAllViews(false);
        }
    }

    public void onFetchError(CalendarInfo errorInfo, int errorCode, String error) {
        LOG.E("calendar2", "code: " + errorCode + " msg: " + error);
        if (calendarInfos != null && errorInfo != null && errorInfo.mServerDate != null) {
            calendarInfos.put(errorInfo.mServerDate.mMonth, errorInfo);
            refreshAllViews(false);
        }
    }

    public void fetchMonthData(int year, int month) {
        // The month is packed as year*100+month, e.g. year 10 and month 3 give 1003.
        requester.requestCalendarList(year * 100 + month, new CalendarInfoCallback(this, month));
    }

    public boolean isFilterRootShow() {
        // True only while the window is attached to its parent.
        return sideWindow != null && attached;
    }

    public void close() {
        if (sideWindow != null) {
            sideWindow.close(true);
        }
    }

    public void setSideWindowCallback(SideGestureWindow.SideWindowCallback windowCallback) {
        this.windowCallback = windowCallback;
    }

    private int currentYmd() {
        // Packed as year*10000+month*100+day, e.g. year 10, month 3, day 7 give 100307; each month
        // layout receives it as its server date.
        return year * 10000 + month * 100 + day;
    }
}
