package com.torbedor.plugin.calendar.util;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {

    /**
     * Detaches the view from its parent, if it has one.
     */
    public static void removeView(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
