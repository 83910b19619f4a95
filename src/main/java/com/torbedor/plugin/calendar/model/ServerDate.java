/*
 * Server-side current date and share text from the response's info block, parsed by fastjson. Its
 * helpers pack the date into yyyymm and yyyymmdd integers in the same format as Calendar.Solar.
 */
package com.torbedor.plugin.calendar.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import org.json.JSONObject;

public class ServerDate implements Serializable {
    @JSONField(name = "year")
    public int mYear;
    @JSONField(name = "month")
    public int mMonth;
    @JSONField(name = "day")
    public int mDay;
    @JSONField(name = "minMonth")
    public int mMinMonth;
    @JSONField(name = "maxMonth")
    public int mMaxMonth;

    @JSONField(name = "shareTitle")
    public String mShareTitle;// 日历分享标题
    @JSONField(name = "shareDesc")
    public String mShareDesc; // 分享描述
    @JSONField(name = "shareUrl")
    public String mShareUrl; // 分享网页

    /**
     * Returns the previous month as yyyymm within the same year, so month 5 gives year times 100
     * plus 4. Month 1 or below, including an unset 0, returns -1 instead of rolling back into the
     * prior year.
     */
    public int getPreRequestMonth() {
        return mMonth <= 1 ? -1 : mYear * 100 + (mMonth - 1);
    }

    public int getYearMonth() {
        return mYear * 100 + mMonth;
    }

    public int getYearMonthDay() {
        return mYear * 10000 + mMonth * 100 + mDay;
    }


    public static ServerDate parse(String content) {
        return JSON.parseObject(content, ServerDate.class);
    }

    public static ServerDate parse(JSONObject jsonObject) {
        return jsonObject == null ? null : parse(jsonObject.toString());
    }
}
