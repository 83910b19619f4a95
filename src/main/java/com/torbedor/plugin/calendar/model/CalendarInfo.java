/*
 * Top-level payload of the calendar list response, with server date info under info and day
 * entries under data, parsed with fastjson from text or an org.json object. mStatus has no
 * @JSONField annotation and starts as STATUS_LOADING.
 */
package com.torbedor.plugin.calendar.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class CalendarInfo implements Serializable {

    public static final int STATUS_LOADING = 100;
    public static final int STATUS_SUCCESS = 101;
    public static final int STATUS_ERROR = 102;


    public int mStatus = STATUS_LOADING;

    @JSONField(name = "info")
    public ServerDate mServerDate;
    @JSONField(name = "data")
    public List<Calendar> mCalendarList;


    public static CalendarInfo parse(String content) {
        return JSON.parseObject(content, CalendarInfo.class);
    }

    public static CalendarInfo parse(JSONObject jsonObject) {
        return jsonObject == null ? null : parse(jsonObject.toString());
    }

    /**
     * Returns the month of the first entry's solar date. It returns -1 when the list is null or
     * empty, or when the first entry or its solar date is missing.
     */
    public int getCalendarListMonth() {
        if (mCalendarList != null && !mCalendarList.isEmpty()) {
            Calendar calendar = mCalendarList.get(0);
            if (calendar != null && calendar.mSolar != null) {
                return calendar.mSolar.mMonth;
            }
        }
        return -1;
    }
}
