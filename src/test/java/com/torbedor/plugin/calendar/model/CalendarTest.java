/*
 * Checks that getStyleType picks the card style from the res type: 1 gives book, 2 ting, 3 audio,
 * and 7 or no res at all the simple style.
 */
package com.torbedor.plugin.calendar.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CalendarTest {

    static int styleOf(Integer type) {
        Calendar calendar = new Calendar();
        // A null type leaves mRes unset, which covers a day without res.
        if (type != null) {
            calendar.mRes = new CalendarCardData();
            calendar.mRes.type = type;
        }
        return calendar.getStyleType();
    }

    @Test
    public void styleFollowsTheResType() {
        assertEquals(Calendar.STYLE_TYPE_BOOK, styleOf(1));
        assertEquals(Calendar.STYLE_TYPE_TING, styleOf(2));
        assertEquals(Calendar.STYLE_TYPE_AUDIO, styleOf(3));
        assertEquals(Calendar.STYLE_TYPE_SIMPLE, styleOf(7));
        assertEquals(Calendar.STYLE_TYPE_SIMPLE, styleOf(null));
    }
}
