/*
 * Parses the common response envelope with org.json into a code, the msg text and a body that is
 * either an object or an array. Text that does not parse leaves code at -1, so isCodeOk, which
 * accepts only 0, reports failure.
 */
package com.torbedor.plugin.calendar.network;

import org.json.JSONArray;
import org.json.JSONObject;

public class CalendarResponse {
    public int code = -1;
    public String message;
    public JSONObject body;
    public JSONArray bodyArray;

    public boolean isCodeOk() {
        return this.code == 0;
    }

    public static CalendarResponse parse(String str) {
        CalendarResponse response = new CalendarResponse();
        JSONObject json = toJsonObject(str);
        if (json != null) {
            try {
                // optInt returns 0 when code is absent, so an envelope without a code field counts
                // as OK.
                response.code = json.optInt("code");
                response.message = json.optString("msg");
                response.body = json.optJSONObject("body");
            } catch (Exception e) {
                e.printStackTrace();
                response.code = -1;
            }
        }
        return response;
    }

    public static CalendarResponse parseByArray(String str) {
        CalendarResponse response = new CalendarResponse();
        JSONObject json = toJsonObject(str);
        if (json != null) {
            try {
                response.code = json.optInt("code");
                response.message = json.optString("msg");
                // Same envelope as parse, but body is read as a JSON array; a body that is an
                // object leaves bodyArray null.
                response.bodyArray = json.optJSONArray("body");
            } catch (Exception e) {
                e.printStackTrace();
                response.code = -1;
            }
        }
        return response;
    }

    private static JSONObject toJsonObject(String str) {
        JSONObject jsonObject = null;
        try {
            // Invalid or null text makes the constructor throw; the exception is printed and null
            // is returned.
            jsonObject = new JSONObject(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
