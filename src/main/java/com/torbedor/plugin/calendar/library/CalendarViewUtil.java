/*
 * Sets a view's layer type with no paint, in one static call.
 */
package com.torbedor.plugin.calendar.library;

import android.view.View;

public class CalendarViewUtil {

    public static void setLayerType(View view, int layerType) {
        view.setLayerType(layerType, null);
    }
}
