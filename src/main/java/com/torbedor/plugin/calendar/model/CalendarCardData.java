package com.torbedor.plugin.calendar.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * type selects the card style in Calendar.getStyleType. Any other value falls back to the simple
 * style.
 */
public class CalendarCardData {
    @JSONField(name = "type")
    public int type; // 1-读书  2-听书  3-音频
    @JSONField(name = "audio")
    public String audio;
    @JSONField(name = "book")
    public BookInfo book;

    public class BookInfo {
        @JSONField(name = "bookName")
        public String bookName;
        @JSONField(name = "author")
        public String author;
        @JSONField(name = "url")
        public String url;
    }
}
