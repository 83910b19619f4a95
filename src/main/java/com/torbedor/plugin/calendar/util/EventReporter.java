/*
 * Fills an EventInfo with page, resource type, name and action and passes it to PluginRely.event,
 * and also provides a fixed plugin-info query string.
 */
package com.torbedor.plugin.calendar.util;

import com.torbedor.iReader.Platform.Collection.EventInfo;
import com.torbedor.iReader.plugin.PluginRely;

public class EventReporter {

    public static String getPluginInfo() {
        return "plugin_name=pluginweb_pub_bookstore&plugin_ver=8";
    }

    public static void clickSection(String page, String res_type, String res_name) {
        reportEvent(page,res_type,res_name,"click");
    }



    public static void reportEvent(String mPageName, String mResType, String mResName,
                                   String clickAction) {
        EventInfo eventInfo = new EventInfo();
        eventInfo.page = mPageName;
        eventInfo.res_type = mResType;
        eventInfo.res_name = mResName;
        // clickAction becomes report_type; clickSection always passes "click".
        eventInfo.report_type = clickAction;
        PluginRely.event(eventInfo);
    }
}
