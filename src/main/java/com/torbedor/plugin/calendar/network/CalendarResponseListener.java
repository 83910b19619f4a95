/*
 * Handles PluginRely's HTTP events for one calendar request and holds the request, the caller's
 * callback and the requested date. A failure event serves cached data for that date when present.
 * A string event is parsed, cached and delivered. Each outcome of these two events reaches the
 * caller through the request's main-thread notify methods, and other event types are ignored.
 */
package com.torbedor.plugin.calendar.network;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.plugin.calendar.model.CalendarInfo;

class CalendarResponseListener implements PluginRely.IPluginHttpListener {

    final CalendarRequest request;
    final CalendarRequestCallback callback;
    final int date;

    CalendarResponseListener(CalendarRequest request, CalendarRequestCallback callback, int date) {
        this.request = request;
        this.callback = callback;
        this.date = date;
    }

    public <T> void onHttpEvent(int type, Object o, Object... obj) {
        switch (type) {
            case 0: // 请求失败，尝试读取缓存
                CalendarInfo calendarInfo = request.loadCachedCalendar(date);
                if (calendarInfo != null) {
                    request.notifySuccess(callback, calendarInfo);
                } else {
                    // -3 marks a failed request with no cached data to fall back on.
                    request.notifyFailure(callback, -3, null);
                }
                break;
            case 5: // 收到字符串数据
                try {
                    String content = String.valueOf(o);
                    CalendarResponse calendarResponse = CalendarResponse.parse(content);
                    if (calendarResponse.isCodeOk()) {// 服务器返回的code字段的值正常
                        // A missing or non-object body makes parse return null, which becomes
                        // error -2.
                        CalendarInfo calendar = CalendarInfo.parse(calendarResponse.body);
                        if (calendar != null) {
                            request.cacheCalendarInfo(calendar);// 先保存一下到缓存
                            request.notifySuccess(callback, calendar);
                        } else {
                            request.notifyFailure(callback, -2, null);
                        }
                    } else {
                        // The server's own non-zero code is passed on unchanged; an envelope that
                        // did not parse arrives here as -1.
                        request.notifyFailure(callback, calendarResponse.code, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // -2 also covers exceptions thrown while parsing or caching the data, so a
                    // cache write that throws reports failure instead of success.
                    request.notifyFailure(callback, -2, null);
                }
                break;
        }
    }
}
