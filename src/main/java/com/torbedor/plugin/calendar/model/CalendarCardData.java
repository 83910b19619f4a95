/*
 * Resource attached to a calendar card, bound to JSON through fastjson annotations;
 * Calendar.getStyleType reads type to choose the card style, and audio, book and extend carry the
 * resource's details.
 */
package com.torbedor.plugin.calendar.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class CalendarCardData implements Serializable {
    @JSONField(name = "type")
    public int type; // 1-读书  2-听书  3-音频
    @JSONField(name = "audio")
    public String audio;
    @JSONField(name = "book")
    public BookInfo book;
    @JSONField(name = "extend")
    public ExtendInfo extend;

    /**
     * Book details for the resource, read from the book object's bookName, author and url keys.
     */
    public class BookInfo implements Serializable {
        @JSONField(name = "bookName")
        public String bookName;
        @JSONField(name = "author")
        public String author;
        @JSONField(name = "url")
        public String url;
    }

    public class ExtendInfo implements Serializable {
        @JSONField(name = "prefix")
        public String prefix;
        @JSONField(name = "name")
        public String name;
        @JSONField(name = "url")
        public String url;
    }
}
