/*
 * Loads calendar months for CalendarFragment, keeps loaded months in a map keyed by month number,
 * and passes results to the view. The first request, sent with -1 when the view is created without
 * saved state, records the server date and its allowed month range. Later fetchMonthData(month)
 * calls use that range and the requesting flag to send one request at a time, and only for months
 * not yet held. getAllCalendarList fills the map and one list from months cached in PluginSpStore,
 * and getSerializableMap copies the map for saving. onCreate must run before any fetch because it
 * builds the request object.
 */
package com.torbedor.plugin.calendar.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.plugin.calendar.helper.AudioUtil;
import com.torbedor.plugin.calendar.model.Calendar;
import com.torbedor.plugin.calendar.model.CalendarInfo;
import com.torbedor.plugin.calendar.model.SerializableMap;
import com.torbedor.plugin.calendar.model.ServerDate;
import com.torbedor.plugin.calendar.network.CalendarRequest;
import com.torbedor.plugin.calendar.network.CalendarRequestCallback;
import com.torbedor.plugin.calendar.sp.PluginSpStore;
import com.torbedor.plugin.calendar.ui.fragment.CalendarFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarPresenter extends FragmentPresenter<CalendarFragment> {
    private CalendarRequest calendarRequest;
    /**
     * Keyed by month number, not yyyymm; a month counts as loaded only when its entry has a
     * non-empty calendar list.
     */
    private HashMap<Integer, CalendarInfo> calendarListMap = new HashMap<>();
    private ServerDate serverDate;
    /**
     * Set before a request and cleared in either callback; while true, fetchMonthData(int) sends
     * nothing.
     */
    public boolean requesting = false;

    public CalendarPresenter(CalendarFragment view) {
        super(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        calendarRequest = new CalendarRequest();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only a fresh start fetches here; on restore no request is sent.
        if (savedInstanceState==null) {
            requesting = true;
            fetchMonthData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AudioUtil.quitAudioCur();
    }

    public void fetchMonthData() {
        // -1 asks for the default month, and loadMore false routes the result to onFetchSuccess.
        calendarRequest.requestCalendarList(-1, new MonthDataCallback(this, false));
    }

    public void fetchMonthData(int month) {
        if (!requesting && !hasMonthData(month)) {
            // Nothing is sent until a response has set serverDate, or for a month outside
            // mMinMonth..mMaxMonth; with min 3 and max 7, months 2 and 8 are ignored without
            // notice.
            if (serverDate != null && (month >= serverDate.mMinMonth && month <= serverDate.mMaxMonth)) {
                requesting = true;
                // Same yyyymm packing, using the server's year.
                int yearAndMonth = serverDate.mYear * 100 + month;
                calendarRequest.requestCalendarList(yearAndMonth, new MonthDataCallback(this, true));
            }
        }
    }

    private boolean hasMonthData(int month) {
        CalendarInfo calendarInfo = calendarListMap.get(month);
        return calendarInfo != null && calendarInfo.mCalendarList != null && !calendarInfo.mCalendarList.isEmpty();
    }

    /**
     * New map, same CalendarInfo objects, so the copy shares its values with calendarListMap.
     */
    public SerializableMap getSerializableMap() {
        SerializableMap serializableMap = new SerializableMap();
        HashMap<Integer, CalendarInfo> tmpMap = new HashMap<>();
        for (Map.Entry<Integer, CalendarInfo> entry : calendarListMap.entrySet()) {
            tmpMap.put(entry.getKey(), entry.getValue());
        }
        serializableMap.setMap(tmpMap);
        return serializableMap;
    }

    /**
     * Walks months from mMaxMonth-1 down to mMinMonth, stopping at the first with no cached text
     * or an empty list, and prepends each cached list so the result runs oldest first. With max 7,
     * min 3 and months 6 and 5 cached but not 4, it reads 6, puts 5 in front of it, breaks at 4,
     * and ends with calendarInfo's own list.
     */
    public List<Calendar> getAllCalendarList(CalendarInfo calendarInfo) {
        List<Calendar> list;
        if (calendarInfo != null && calendarInfo.mServerDate != null) {
            list = new ArrayList<>();
            ServerDate serverDate = calendarInfo.mServerDate;
            int maxMonth = serverDate.mMaxMonth;
            int minMonth = serverDate.mMinMonth;
            for (int i = maxMonth - 1; i >= minMonth; i--) {
                // String form of yyyymm, the same format as the request's month argument.
                String key = "" + (serverDate.mYear * 100 + i);
                String value = PluginSpStore.getInstance().get(key);
                if (TextUtils.isEmpty(value)) {
                    break;
                }
                CalendarInfo preCalendar = CalendarInfo.parse(value);
                if (preCalendar == null || preCalendar.mCalendarList == null || preCalendar.mCalendarList.isEmpty()) {
                    break;
                } else {
                    // Cached months also go into the map, so hasMonthData treats them as loaded
                    // and no request is sent for them.
                    calendarListMap.put(i, preCalendar);
                    list.addAll(0, preCalendar.mCalendarList);
                }
            }
            list.addAll(calendarInfo.mCalendarList);
        } else {
            // Without a server date, the response's own list is returned as is, not copied.
            list = calendarInfo.mCalendarList;
        }
        return list;
    }

    /**
     * Scans from the end, so the last entry whose mDate matches wins; TextUtils.equals treats two
     * null dates as equal. Returns -1 for null input or no match.
     */
    public int findCalendarIndex(List<Calendar> list, Calendar targetCal) {
        if (list == null || targetCal == null) {
            return -1;
        }
        Calendar cal;
        for (int i = list.size() - 1; i >= 0; i--) {
            cal = list.get(i);
            if (cal != null && TextUtils.equals(cal.mDate, targetCal.mDate)) {
                return i;
            }
        }
        return -1;
    }

    public ServerDate getServerDate() {
        return serverDate;
    }

    public void setServerDate(ServerDate serverDate) {
        this.serverDate = serverDate;
    }

    public HashMap<Integer, CalendarInfo> getCalendarListMap() {
        return calendarListMap;
    }

    /**
     * Replaces the map outright, such as with one restored from saved state, and later
     * hasMonthData checks use it.
     */
    public void setCalendarListMap(HashMap<Integer, CalendarInfo> calendarListMap) {
        this.calendarListMap = calendarListMap;
    }

    /**
     * loadMore is true for fetchMonthData(int) requests and false for the first one.
     */
    static class MonthDataCallback implements CalendarRequestCallback<CalendarInfo> {
        private WeakReference<CalendarPresenter> presenterRef;
        private boolean loadMore;

        public MonthDataCallback(CalendarPresenter presenter, boolean loadMore) {
            presenterRef = new WeakReference<>(presenter);
            this.loadMore = loadMore;
        }

        @Override
        public void onSuccess(CalendarInfo calendarInfo) {
            CalendarPresenter presenter = presenterRef.get();
            if (presenterRef.get() != null && presenterRef.get().isViewAttached()) {
                // Each response's server date replaces the stored one, which refreshes the range
                // that fetchMonthData(int) checks.
                presenter.serverDate = calendarInfo.mServerDate;
                presenter.requesting = false;
                int calendarListMonth = calendarInfo.getCalendarListMonth();
                LOG.D("calendar2", "CalendarRequestCallback onSuccess month: " + calendarListMonth);
                // An already held month is dropped without telling the view, and requesting has
                // already been cleared above.
                if (presenter.hasMonthData(calendarListMonth)) {
                    LOG.D("calendar2", "CalendarRequestCallback isRequested, so return");
                    return;
                }
                // A month of -1 is not stored in the map, but the result still goes to the view.
                if (calendarListMonth != -1) {
                    calendarInfo.mStatus = CalendarInfo.STATUS_SUCCESS;
                    presenter.calendarListMap.put(calendarListMonth, calendarInfo);
                }
                if (loadMore) {
                    // The server date's month is lowered by one before onFetchMoreSuccess, so 6
                    // becomes 5.
                    calendarInfo.mServerDate.mMonth--;
                    presenter.getView().onFetchMoreSuccess(calendarInfo);
                } else {
                    presenter.getView().onFetchSuccess(calendarInfo);
                }
            }
        }

        @Override
        public void onFailed(int errorCode, String msg) {
            CalendarPresenter presenter = presenterRef.get();
            if (presenterRef.get() != null && presenterRef.get().isViewAttached()) {
                // Clearing the flag lets a later fetchMonthData(int) try again.
                presenter.requesting = false;
                presenter.getView().onFetchError(errorCode, msg);
            }
        }
    }
}
