/*
 * Fetches a month of calendar data over HTTP and caches each successful payload in the plugin's
 * key-value store under its yyyymm key. When the request fails, it falls back to that cache.
 * requestCalendarList builds and signs the URL and hands a CalendarResponseListener to PluginRely.
 * That listener then calls back into cacheCalendarInfo, loadCachedCalendar and the notify methods.
 * Results reach the caller on the main thread because notifications are posted through a Handler
 * bound to the main looper.
 */
package com.torbedor.plugin.calendar.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.plugin.calendar.model.Calendar;
import com.torbedor.plugin.calendar.model.CalendarInfo;
import com.torbedor.plugin.calendar.sp.PluginSpStore;

import java.util.HashMap;
import java.util.Map;

public class CalendarRequest {

    // 请求接口路径
    private static final String CALENDAR_LIST_URL = PluginRely.URL_BASE_PHP + "/zybk/api/calendar/list";

    private Handler handler;

    public CalendarRequest() {
        // 回调切换到主线程
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 根据日期获取日历数据
     */
    public void requestCalendarList(int date, final CalendarRequestCallback<CalendarInfo> callback) {
        StringBuilder builder = new StringBuilder();
        builder.append(CALENDAR_LIST_URL);
        // Only a positive date goes into the query string; 0 or a negative value leaves the date
        // parameter off.
        if (date > 0) {
            builder.append("?date=").append(date);
        }
        String url = PluginRely.appendURLParam(builder.toString());
        // appendSignParams joins with ? or & depending on whether the URL already contains a
        // query.
        url = appendSignParams(url, date);
        CalendarResponseListener listener = new CalendarResponseListener(this, callback, date);
        PluginRely.getUrlString(false, url, listener, null);
    }


    void cacheCalendarInfo(CalendarInfo calendarInfo) {
        // 缓存接口数据
        if (calendarInfo != null && calendarInfo.mServerDate != null &&
                calendarInfo.mCalendarList != null && !calendarInfo.mCalendarList.isEmpty()) {
            int curDate = calendarInfo.mServerDate.getYearMonth();
            // 比较record数据是否为当前月份的
            Calendar calendar = calendarInfo.mCalendarList.get(0);
            if (calendar != null && calendar.mSolar != null) {
                int dataDate = calendar.mSolar.getYearMonth();
                LOG.D("calendar2", "savePastMonthCache curDate: " + curDate + " dataDate: " + dataDate);
                // The key is the month of the data itself, not the server's month, so a past month
                // fetched by date is stored under its own yyyymm.
                String key = String.valueOf(dataDate);
                String jsonValues = JSON.toJSONString(calendarInfo);
                PluginSpStore.getInstance().put(key, jsonValues);
                // Only data for the server's current month updates KEY_SERVER_TIME, which
                // loadCachedCalendar(-1) reads to find the current-month entry.
                if (curDate == dataDate) {
                    PluginSpStore.getInstance().put("KEY_SERVER_TIME", String.valueOf(curDate));
                }
            }
        }
    }

    CalendarInfo loadCachedCalendar(int date) {
        LOG.D("calendar2", "fetchCacheCalendar date: " + date);

        String key = String.valueOf(date);
        // -1 means no explicit month, so the key is looked up indirectly through the month last
        // stored under KEY_SERVER_TIME.
        if (date == -1) {
            key = PluginSpStore.getInstance().get("KEY_SERVER_TIME");
        }
        String content = PluginSpStore.getInstance().get(key);
        CalendarInfo calendarInfo = null;
        // An empty or missing cache entry yields null, which the listener turns into failure code
        // -3.
        if (!TextUtils.isEmpty(content)) {
            calendarInfo = CalendarInfo.parse(content);
            LOG.D("calendar2", "fetchCacheCalendar calendarInfo: " + calendarInfo);
        } else {
            LOG.D("calendar2", "fetchCacheCalendar no cache data");
        }
        return calendarInfo;
    }

    /**
     * Posts to the main looper, so the callback runs later on the main thread rather than inside
     * this call.
     */
    void notifySuccess(CalendarRequestCallback callback, Object o) {
        if (handler != null) {
            handler.post(new SuccessNotifier(this, callback, o));
        }
    }

    final void notifyFailure(CalendarRequestCallback callback, int code, String message) {
        if (handler != null) {
            handler.post(new FailureNotifier(this, callback, code, message));
        }
    }

    private String appendSignParams(String url, int date) {
        Map<String, String> params = new HashMap<String, String>();
        String userName = PluginRely.getUserName();
        // Only -1 leaves date out of the signed parameters; any other value, 0 included, is added.
        if (date != -1) {
            params.put("date", String.valueOf(date));
        }
        if (!TextUtils.isEmpty(userName)) {
            params.put("usr", userName);
        }
        PluginRely.addSignParam(params);
        // The sign string is built after addSignParam has added to the map, so it includes date,
        // usr and whatever that call put in.
        String sign = PluginRely.getUrledParamStr(params, new String[]{"usr"});
        LOG.D("calendar2", "getSignUrl sign: " + sign);
        // An empty or null URL is returned unchanged, without the sign string.
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("?")) {
                url = url + "&" + sign;
            } else {
                url = url + "?" + sign;
            }
        }
        return url;
    }
}
