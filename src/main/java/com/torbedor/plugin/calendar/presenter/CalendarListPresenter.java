/*
 * Requests one month of calendar data and hands the result or error to the attached
 * CalendarListFragment. fetchMonthData packs year and month into one number for the
 * CalendarRequest built in onCreate, so onCreate must run before any fetch. The callback holds the
 * presenter weakly and reaches the view only while the presenter exists and its view is attached.
 */
package com.torbedor.plugin.calendar.presenter;

import android.os.Bundle;

import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.plugin.calendar.model.CalendarInfo;
import com.torbedor.plugin.calendar.network.CalendarRequest;
import com.torbedor.plugin.calendar.network.CalendarRequestCallback;
import com.torbedor.plugin.calendar.ui.fragment.CalendarListFragment;

import java.lang.ref.WeakReference;

public class CalendarListPresenter extends FragmentPresenter<CalendarListFragment> {
    private CalendarRequest calendarRequest;

    public CalendarListPresenter(CalendarListFragment view) {
        super(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        calendarRequest = new CalendarRequest();
    }

    public void fetchMonthData(int year, int month) {
        // The month fills the last two digits, so year 10 and month 3 give 1003.
        int yearAndMonth = year * 100 + month;
        calendarRequest.requestCalendarList(yearAndMonth, new CalendarListCallback(this, month));
    }

    static class CalendarListCallback implements CalendarRequestCallback<CalendarInfo> {
        /**
         * A weak reference lets the presenter, and the fragment it points to, be collected while a
         * request is still pending.
         */
        private WeakReference<CalendarListPresenter> presenterRef;
        private int month;

        public CalendarListCallback(CalendarListPresenter presenter, int month) {
            presenterRef = new WeakReference<>(presenter);
            this.month = month;
        }

        @Override
        public void onSuccess(CalendarInfo calendarInfo) {
            CalendarListPresenter presenter = presenterRef.get();
            if (presenterRef.get() != null && presenterRef.get().isViewAttached()) {
                if (calendarInfo != null && calendarInfo.mServerDate != null) {
                    // Stamps the month that was asked for onto the returned server date before the
                    // view sees it.
                    calendarInfo.mServerDate.mMonth = month;
                }
                presenter.getView().onFetchSuccess(calendarInfo);
            }
        }

        @Override
        public void onFailed(int errorCode, String msg) {
            CalendarListPresenter presenter = presenterRef.get();
            if (presenterRef.get() != null && presenterRef.get().isViewAttached()) {
                presenter.getView().onFetchError(errorCode, msg);
            }
        }
    }
}
