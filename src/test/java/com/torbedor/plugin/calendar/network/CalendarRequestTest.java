/*
 * Runs CalendarRequest against the loopback service and checks what it caches and which failure
 * codes reach the callback. Answer records either the data or the code, whichever arrives, and
 * request runs the main looper until one of them has. The host is opened before each test, then
 * requests go out through a fresh CalendarRequest.
 */
package com.torbedor.plugin.calendar.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.torbedor.plugin.calendar.CalendarTestBase;
import com.torbedor.plugin.calendar.model.CalendarInfo;
import com.torbedor.plugin.calendar.sp.PluginSpStore;

import org.junit.Before;
import org.junit.Test;

public class CalendarRequestTest extends CalendarTestBase {

    static class Answer implements CalendarRequestCallback<CalendarInfo> {
        CalendarInfo info;
        Integer code;

        @Override
        public void onSuccess(CalendarInfo data) {
            info = data;
        }

        @Override
        public void onFailed(int code, String message) {
            this.code = code;
        }

        boolean done() {
            return info != null || code != null;
        }
    }

    static Answer request(int date) {
        Answer answer = new Answer();
        new CalendarRequest().requestCalendarList(date, answer);
        waitUntil(answer::done);
        return answer;
    }

    @Before
    public void openTheHost() {
        openHost();
    }

    @Test
    public void cachesEachMonthAndMovesServerTimeOnlyForTheCurrentMonth() {
        PluginSpStore store = PluginSpStore.getInstance();
        // A past month, 202602, is cached under its year-month key but leaves KEY_SERVER_TIME
        // unset.
        assertEquals(28, request(202602).info.mCalendarList.size());
        assertEquals(28, CalendarInfo.parse(store.get("202602")).mCalendarList.size());
        assertNull(store.get("KEY_SERVER_TIME"));

        // Date -1 answers with March's 15 days and sets KEY_SERVER_TIME to 202603, caching March
        // under its own key as well.
        assertEquals(15, request(-1).info.mCalendarList.size());
        assertEquals("202603", store.get("KEY_SERVER_TIME"));
        assertEquals(15, CalendarInfo.parse(store.get("202603")).mCalendarList.size());
    }

    @Test
    public void failuresFallBackToTheCacheOrGiveTheirCode() {
        // 202604, a month after the fixed today, gets code 1001 from the service.
        assertEquals(1001, (int) request(202604).code);
        setOnline(false);
        // Offline with nothing cached gives -3; once February has been fetched online, an offline
        // request answers with the cached days instead.
        assertEquals(-3, (int) request(202602).code);
        setOnline(true);
        request(202602);
        setOnline(false);
        assertEquals("20260201", request(202602).info.mCalendarList.get(0).mDate);

        Answer noBody = new Answer();
        // Hands the listener a raw answer directly; a body that is missing, or whose data is not a
        // card list, fails with -2.
        new CalendarResponseListener(new CalendarRequest(), noBody, -1)
                .onHttpEvent(5, "{\"code\":0,\"msg\":\"ok\"}");
        waitUntil(noBody::done);
        assertEquals(-2, (int) noBody.code);

        Answer badBody = new Answer();
        new CalendarResponseListener(new CalendarRequest(), badBody, -1)
                .onHttpEvent(5, "{\"code\":0,\"msg\":\"ok\",\"body\":{\"data\":\"none\"}}");
        waitUntil(badBody::done);
        assertEquals(-2, (int) badBody.code);
    }
}
