/*
 * Data model for one calendar day card, bound to JSON keys through fastjson field annotations and
 * parsed from a JSON array string. The nested Solar, Lunar and Weather classes hold the day's
 * Gregorian date, lunar date and weather. mRes carries the attached resource, and its type picks
 * the card style. Solar packs its date into integers, and CalendarRequest uses the year-month one
 * as its cache key.
 */
package com.torbedor.plugin.calendar.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class Calendar implements Serializable {

    public static final int STYLE_TYPE_SIMPLE = 1;
    public static final int STYLE_TYPE_AUDIO = 2;
    public static final int STYLE_TYPE_BOOK = 3;
    public static final int STYLE_TYPE_TING = 4;

    @JSONField(name = "desc")
    public String mDesc;
    @JSONField(name = "title")
    public String mTitle;
    @JSONField(name = "bgImg")
    public String mBgImg;
    @JSONField(name = "status")
    public String mStatus;
    @JSONField(name = "doing")
    public String mDoing;
    @JSONField(name = "solar")
    public Solar mSolar;
    @JSONField(name = "lunar")
    public Lunar mLunar;
    @JSONField(name = "weather")
    public Weather mWeather;
    @JSONField(name = "res")
    public CalendarCardData mRes;
    @JSONField(name = "date")
    public String mDate;

    public static List<Calendar> parseArray(String content) {
        return JSON.parseArray(content, Calendar.class);
    }

    /**
     * Null input returns null rather than throwing; otherwise the org.json object is turned back
     * into text and parsed by fastjson.
     */
    public static List<Calendar> parseArray(JSONObject jsonObject) {
        return jsonObject == null ? null : parseArray(jsonObject.toString());
    }

    /**
     * 根据资源类型返回卡片样式
     * 1-读书  2-听书  3-音频
     */
    public int getStyleType() {
        // This is the default style when there is no resource or its type is not 1, 2 or 3.
        int styleType = STYLE_TYPE_SIMPLE;
        if (mRes != null) {
            // Resource type codes and style constants use different numbering: type 1 gives
            // STYLE_TYPE_BOOK (3), type 2 gives STYLE_TYPE_TING (4) and type 3 gives
            // STYLE_TYPE_AUDIO (2).
            switch (mRes.type) {
                case 1:
                    styleType = STYLE_TYPE_BOOK;
                    break;
                case 2:
                    styleType = STYLE_TYPE_TING;
                    break;
                case 3:
                    styleType = STYLE_TYPE_AUDIO;
                    break;
            }
        }
        return styleType;
    }

    public String getStatusDoing() {
        // String concatenation turns a null status or doing into the text null, so a status of a
        // with doing missing gives "a-null".
        return mStatus + "-" + mDoing;
    }

    public static class Solar implements Serializable {
        @JSONField(name = "year")
        public int mYear;
        @JSONField(name = "month")
        public int mMonth;
        @JSONField(name = "day")
        public int mDay;
        @JSONField(name = "holiday")
        public String mHoliday;
        @JSONField(name = "week")
        public String mWeek;

        /**
         * Packs year and month as yyyymm, year times 100 plus month, so month 9 puts 09 after the
         * year digits; this value is the per-month cache key.
         */
        public int getYearMonth() {
            return mYear * 100 + mMonth;
        }

        public int getYearMonthDay() {
            // Packs the full date as yyyymmdd: year times 10000, plus month times 100, plus day.
            return mYear * 10000 + mMonth * 100 + mDay;
        }
    }

    public class Lunar implements Serializable {
        @JSONField(name = "year")
        public String mYear;
        @JSONField(name = "month")
        public String mMonth;
        @JSONField(name = "day")
        public String mDay;
        @JSONField(name = "animal")
        public String mAnimal;
    }

    public class Weather implements Serializable {
        @JSONField(name = "conditon")
        public String mConditon;
        @JSONField(name = "tmp")
        public String mTmp;
        @JSONField(name = "city")
        public String mCity;
    }
}
