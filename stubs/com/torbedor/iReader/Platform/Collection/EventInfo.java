// Stand-in of the reader app (host): one statistics event.
package com.torbedor.iReader.Platform.Collection;

public class EventInfo {
    public String page;
    public String res_type;
    public String res_name;
    public String report_type;

    @Override
    public String toString() {
        return "page=" + page + " res_type=" + res_type + " res_name=" + res_name + " report_type="
                + report_type;
    }
}
